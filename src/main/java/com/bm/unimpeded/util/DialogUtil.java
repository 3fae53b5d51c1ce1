/*
 * Returns a centred dialog that is not yet shown, one new Dialog per call. The callback runs right
 * after setContentView and before the window attributes below are applied.
 */
package com.bm.unimpeded.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bm.unimpeded.R;

/**
 * Builds a dialog from a layout of the caller's: the layout is inflated, handed with the dialog to
 * InitView (which wires its buttons and dismisses the dialog itself), and the window is sized as a
 * share of the screen. The caller shows the returned dialog.
 */
public class DialogUtil {

	public DialogUtil() {
	}

	/**
	 * @param layoutId    the dialog's layout
	 * @param widthScale  window width as a share of the screen width
	 * @param heightScale window height as a share of the screen height
	 * @param alpha       window alpha (1 = opaque)
	 * @param x           horizontal offset of the window from the centre, in pixels
	 * @param y           vertical offset of the window from the centre, in pixels
	 */
	public Dialog showCustomDia(Context context, int layoutId, float widthScale, float heightScale,
			float alpha, int x, int y, InitView initView) {
		Dialog customDia = new Dialog(context, R.style.mydailog);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		customDia.setContentView(view);
		// Tapping outside closes the dialog unless InitView changes this.
		customDia.setCanceledOnTouchOutside(true);
		initView.initView(view, customDia);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Window window = customDia.getWindow();
		// A white box of the given size, whatever the layout's own background.
		window.setBackgroundDrawableResource(R.color.white);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// E.g. widthScale 0.8 on a 1080-pixel-wide screen gives 864 pixels; the cast drops any
		// fraction.
		lp.width = (int) (dm.widthPixels * widthScale);
		// Likewise heightScale 0.5 on a 1920-pixel-high screen gives 960 pixels, so the box has a
		// fixed size whatever its content.
		lp.height = (int) (dm.heightPixels * heightScale);
		lp.alpha = alpha;
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
		return customDia;
	}

	public interface InitView {
		/**
		 * Receives the inflated root and the dialog, so it can find views, set their handlers and
		 * dismiss the dialog from them.
		 */
		void initView(View view, Dialog customDia);
	}
}
