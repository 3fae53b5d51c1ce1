/*
 * Stand-in for com.jauker.widget.BadgeView of the BadgeView library (not served), written from the
 * app's caller (MainAc.refushTextNum): a small red counter laid over a target view.
 */
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red rounded counter. setTargetView lays it over the top right corner of the target: it joins
 * the target's FrameLayout parent. A count of 0 or less hides it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		setLayoutParams(lp);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		int padH = (int) (5 * density);
		int padV = (int) (1 * density);
		setPadding(padH, padV, padH, padV);
		setMinWidth((int) (16 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackground(background);
		setVisibility(View.GONE);
	}

	public void setTargetView(View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		// A target whose parent is not a FrameLayout gets no badge in this stub, unlike the
		// BadgeView library, which wraps the target in a new FrameLayout to hold the badge.
		if (target.getParent() instanceof FrameLayout) {
			((FrameLayout) target.getParent()).addView(this);
		}
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
