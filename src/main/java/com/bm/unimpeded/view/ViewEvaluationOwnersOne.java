/*
 * Passes the host CarOrderDetailsConfirmedActivity's carNameId to ViewEvaluationOwners, so any
 * other context fails the cast with ClassCastException.
 */
package com.bm.unimpeded.view;

import android.content.Context;

import com.bm.unimpeded.activity.order.CarOrderDetailsConfirmedActivity;

/**
 * 他的评价 page of CarOrderDetailsConfirmedActivity.
 */
public class ViewEvaluationOwnersOne extends ViewEvaluationOwners {

	public ViewEvaluationOwnersOne(Context context) {
		super(context, ((CarOrderDetailsConfirmedActivity) context).carNameId);
	}
}
