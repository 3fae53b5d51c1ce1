/*
 * Builds a full-width dialog pinned to the bottom of the screen from one inflated layout. Its two
 * action buttons get wrapper click handlers that read the autoHide flag and the listener fields
 * only when tapped. Because of that late reading, the text and listener setters can be called in
 * any order, even after show(). Tapping outside the dialog closes it as well.
 */
package com.bm.unimpeded.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bm.unimpeded.R;

/**
 * A bottom dialog with two action buttons and a cancel button (e.g. "拍照" / "相册" / "取消").
 * The setters return the dialog so they can be chained. After autoHide(), a tap on either action
 * button also closes the dialog; the cancel button always closes it.
 */
public class ThreeButtonDialog {

	private Dialog dialog;
	private TextView btn1, btn2, btnCancel;
	private View.OnClickListener btn1Listener, btn2Listener;
	/**
	 * Starts false, and nothing in this class sets it back once autoHide() has set it.
	 */
	private boolean autoHide = false;

	public ThreeButtonDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_three_button, null);
		btn1 = (TextView) view.findViewById(R.id.btn_three_first);
		btn2 = (TextView) view.findViewById(R.id.btn_three_second);
		btnCancel = (TextView) view.findViewById(R.id.btn_three_cancel);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's listener runs, so that listener can
				// open another dialog or screen on top.
				if (autoHide) {
					dialog.dismiss();
				}
				if (btn1Listener != null) {
					btn1Listener.onClick(v);
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (autoHide) {
					dialog.dismiss();
				}
				// A button with no listener set still closes the dialog after autoHide(), but does
				// nothing else.
				if (btn2Listener != null) {
					btn2Listener.onClick(v);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(activity, R.style.mydailog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Gravity BOTTOM with a MATCH_PARENT width stretches the window across the bottom edge of
		// the screen.
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	public ThreeButtonDialog setFirstButtonText(String text) {
		btn1.setText(text);
		return this;
	}

	public ThreeButtonDialog setBtn1Listener(View.OnClickListener listener) {
		this.btn1Listener = listener;
		return this;
	}

	public ThreeButtonDialog setSecondButtonText(String text) {
		btn2.setText(text);
		return this;
	}

	public ThreeButtonDialog setBtn2Listener(View.OnClickListener listener) {
		this.btn2Listener = listener;
		return this;
	}

	/** Makes a tap on either action button close the dialog. */
	public ThreeButtonDialog autoHide() {
		this.autoHide = true;
		return this;
	}

	public void show() {
		dialog.show();
	}
}
