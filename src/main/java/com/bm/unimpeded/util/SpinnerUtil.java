/*
 * The constructor stores a spinner, an item layout, the strings and a wanted index. showSpinner
 * then builds an ArrayAdapter over them, sets the platform drop-down row layout and applies the
 * index.
 */
package com.bm.unimpeded.util;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Fills a Spinner with plain strings shown in the given item layout (a TextView) and selects one
 * entry. The spinner's OnItemSelectedListener, set before, then reports that entry.
 */
public class SpinnerUtil {

	private Spinner spinner;
	private int itemLayout;
	private String[] items;
	private int selection;

	public SpinnerUtil(Spinner spinner, int itemLayout, String[] items, int selection) {
		this.spinner = spinner;
		this.itemLayout = itemLayout;
		this.items = items;
		this.selection = selection;
	}

	public void showSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), itemLayout, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// An index out of range, such as -1 or items.length, is skipped. The spinner then keeps
		// the first entry that a new adapter selects.
		if (selection >= 0 && selection < items.length) {
			spinner.setSelection(selection);
		}
	}
}
