/*
 * Stand-in for com.amo.demo.wheelview.WheelView (the "amo demo" wheel, not served), written from the
 * app's callers (ShowDateTimePickerUtil and the date picker layout): the same wheel as the
 * kankan.wheel.widget.WheelView stand-in, under the name the date picker uses.
 */
package com.amo.demo.wheelview;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends kankan.wheel.widget.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
