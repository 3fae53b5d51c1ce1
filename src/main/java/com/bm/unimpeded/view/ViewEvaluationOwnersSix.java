/*
 * Passes carNameId from the host DetailsOfCompletedOrdersActivity's post field to
 * ViewEvaluationOwners, so post must already be set when this view is built.
 */
package com.bm.unimpeded.view;

import android.content.Context;

import com.bm.unimpeded.activity.order.DetailsOfCompletedOrdersActivity;

/**
 * 他的评价 page of DetailsOfCompletedOrdersActivity.
 */
public class ViewEvaluationOwnersSix extends ViewEvaluationOwners {

	public ViewEvaluationOwnersSix(Context context) {
		super(context, ((DetailsOfCompletedOrdersActivity) context).post.carNameId);
	}
}
