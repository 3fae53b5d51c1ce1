/*
 * Builds a ListView of strings, wraps it in a focusable PopupWindow and drops it below the anchor,
 * right-aligned to the anchor's edge. The row listener captures the popup and the caller's
 * Handler, reports the tap and then dismisses the popup.
 */
package com.bm.unimpeded.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.unimpeded.R;
import com.bm.unimpeded.adapter.PopupAdapter;

import java.util.List;

/**
 * The filter menu: a list in a PopupWindow dropped below the anchor (the title bar), at its right
 * side under the "筛选" button. A tap on row n sends Message{what, arg1 = n} to the handler and
 * closes the popup; a tap outside closes it.
 */
public class PopupUtil {

	/** Width of the popup as a share of the anchor's width. */
	private static final float WIDTH_SCALE = 0.5f;

	public static void showPopupWindow(Context context, List<String> list, View anchor,
			final Handler handler, final int what) {
		ListView listView = new ListView(context);
		listView.setBackgroundColor(context.getResources().getColor(R.color.white));
		listView.setAdapter(new PopupAdapter(context, list));

		int width = (int) (anchor.getWidth() * WIDTH_SCALE);
		// Before layout the anchor's width is 0, so the popup falls back to half the screen width,
		// e.g. 540 px on a 1080 px screen.
		if (width <= 0) {
			width = context.getResources().getDisplayMetrics().widthPixels / 2;
		}
		final PopupWindow popupWindow = new PopupWindow(listView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		popupWindow.setOutsideTouchable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// obtainMessage(what) sets the target handler and the what code. arg1 carries the
				// 0-based row position.
				Message msg = handler.obtainMessage(what);
				msg.arg1 = position;
				handler.sendMessage(msg);
				popupWindow.dismiss();
			}
		});
		// The x offset lines up the right edges: a 720 px anchor and a 360 px popup give an offset
		// of 360. With the fallback width and a zero-width anchor, the offset is negative.
		popupWindow.showAsDropDown(anchor, anchor.getWidth() - width, 0);
	}
}
