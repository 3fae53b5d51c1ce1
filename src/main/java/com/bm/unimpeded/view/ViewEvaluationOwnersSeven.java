/*
 * Passes carNameId from the host CheYuanZhuiZongActivity's post field to ViewEvaluationOwners, so
 * post must already be set when this view is built.
 */
package com.bm.unimpeded.view;

import android.content.Context;

import com.bm.unimpeded.activity.order.CheYuanZhuiZongActivity;

/**
 * 他的评价 page of CheYuanZhuiZongActivity.
 */
public class ViewEvaluationOwnersSeven extends ViewEvaluationOwners {

	public ViewEvaluationOwnersSeven(Context context) {
		super(context, ((CheYuanZhuiZongActivity) context).post.carNameId);
	}
}
