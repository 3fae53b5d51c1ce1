/*
 * Passes the host YiTongGuoDetailActivity's carNameId to ViewEvaluationOwners, so any other
 * context fails the cast with ClassCastException.
 */
package com.bm.unimpeded.view;

import android.content.Context;

import com.bm.unimpeded.activity.order.YiTongGuoDetailActivity;

/**
 * 他的评价 page of YiTongGuoDetailActivity.
 */
public class ViewEvaluationOwnersTwo extends ViewEvaluationOwners {

	public ViewEvaluationOwnersTwo(Context context) {
		super(context, ((YiTongGuoDetailActivity) context).carNameId);
	}
}
