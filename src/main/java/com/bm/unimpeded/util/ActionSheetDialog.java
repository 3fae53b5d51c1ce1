/*
 * Collects items in a list while the sheet is configured and turns them into rows only in show().
 * The rows go inside a scroll view, on a dialog whose window is pinned to the bottom-left corner
 * at full width. builder() creates the dialog and finds the views that setTitle, setCancelable and
 * show() use. Each row's click handler closes the dialog and then calls that item's own listener
 * with the number fixed when the row was made.
 */
package com.bm.unimpeded.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.unimpeded.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices sliding in at the bottom of the screen, with an optional title above and a
 * cancel row below (iOS action-sheet style). Call builder() first, then the setters and
 * addSheetItem, then show(). A tap on an item closes the sheet and reports the item's 1-based
 * number (the first item added is 1).
 */
public class ActionSheetDialog {

	/** More items than this scroll inside half the screen height. */
	private static final int MAX_ITEMS_UNSCROLLED = 7;

	private Context context;
	private Dialog dialog;
	private TextView tv_sheet_title;
	private ScrollView sv_sheet_items;
	private LinearLayout ll_sheet_items;
	/**
	 * Items in the order added; an item's position plus one is the number its listener receives.
	 */
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A minimum width equal to the screen width keeps the content from shrinking to the width
		// of its text.
		view.setMinimumWidth(dm.widthPixels);
		tv_sheet_title = (TextView) view.findViewById(R.id.tv_sheet_title);
		sv_sheet_items = (ScrollView) view.findViewById(R.id.sv_sheet_items);
		ll_sheet_items = (LinearLayout) view.findViewById(R.id.ll_sheet_items);
		view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.mydailog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// LEFT|BOTTOM with zero offsets and a MATCH_PARENT width puts the window flush against the
		// bottom edge, across the full width.
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		tv_sheet_title.setVisibility(View.VISIBLE);
		tv_sheet_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		// setCancelable(false) also stops the back key from closing the sheet; the cancel row
		// still closes it.
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Rows are built on every show(), so items added after an earlier show() appear the next
		// time.
		setSheetItems();
		dialog.show();
	}

	/** One row per item, numbered from 1 in the order added. */
	private void setSheetItems() {
		// Clearing first keeps a second show() from adding the rows twice.
		ll_sheet_items.removeAllViews();
		if (sheetItems.size() > MAX_ITEMS_UNSCROLLED) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sv_sheet_items.getLayoutParams();
			// E.g. eight items on a 1920-pixel-high screen fix the list at 960 pixels and let it
			// scroll.
			params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
			sv_sheet_items.setLayoutParams(params);
		}
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 1; i <= sheetItems.size(); i++) {
			// Copied into a final local so that each click handler keeps its own number.
			final int index = i;
			final SheetItem sheetItem = sheetItems.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(context.getResources().getColor(R.color.white));
			// An item added with a null colour uses TitleBar.
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.TitleBar : sheetItem.color;
			textView.setTextColor(context.getResources().getColor(color.colorRes));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density + 0.5f));
			// Rows after the first get a 1-pixel top margin, which leaves a thin gap between
			// neighbouring rows.
			lp.topMargin = i == 1 ? 0 : 1;
			textView.setLayoutParams(lp);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first lets the listener open another dialog without this one
					// staying in front.
					dialog.dismiss();
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
				}
			});
			ll_sheet_items.addView(textView);
		}
	}

	public interface OnSheetItemClickListener {
		/** @param which the item's number, 1 for the first item added */
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/** Text colours of the items. */
	public enum SheetItemColor {
		/**
		 * Its resource id is resolved to a colour each time a row is built.
		 */
		TitleBar(R.color.title_bar_background);

		private final int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}
}
