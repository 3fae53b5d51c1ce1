package com.bm.unimpeded.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid of com.bm.unimpeded.view.MyGridView under the name that
 * QiangDanSXTwoActivity and its layout use.
 */
public class MyGridView extends com.bm.unimpeded.view.MyGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
