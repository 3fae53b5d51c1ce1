/*
 * Passes the host ComplaintsOrderDetailsActivity's carNameId to ViewEvaluationOwners, so any other
 * context fails the cast with ClassCastException.
 */
package com.bm.unimpeded.view;

import android.content.Context;

import com.bm.unimpeded.activity.order.ComplaintsOrderDetailsActivity;

/**
 * 他的评价 page of ComplaintsOrderDetailsActivity.
 */
public class ViewEvaluationOwnersFive extends ViewEvaluationOwners {

	public ViewEvaluationOwnersFive(Context context) {
		super(context, ((ComplaintsOrderDetailsActivity) context).carNameId);
	}
}
