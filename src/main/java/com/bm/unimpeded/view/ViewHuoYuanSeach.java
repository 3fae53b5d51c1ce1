/*
 * Reuses the whole ViewCheYuanSeach list and overrides only three hooks: the orders type it sends,
 * the filter screen class, and the screen a tapped row opens.
 */
package com.bm.unimpeded.view;

import android.content.Context;
import android.content.Intent;

import com.bm.unimpeded.activity.DingDanDetialOfHYActivity;
import com.bm.unimpeded.activity.QiangDanSXTwoActivity;
import com.bm.unimpeded.entity.CheYuanSeachEntity;

/**
 * 货源搜索 (home tab): the same paged list as ViewCheYuanSeach, for open cargo sources
 * (ordersType "1"). The filter button opens QiangDanSXTwoActivity ("huoyuansaixuan"), and a row
 * opens DingDanDetialOfHYActivity with its "ordersId".
 */
public class ViewHuoYuanSeach extends ViewCheYuanSeach {

	public ViewHuoYuanSeach(Context context) {
		super(context);
	}

	@Override
	protected String getOrdersType() {
		return "1";
	}

	@Override
	protected Class<?> getFilterActivity() {
		return QiangDanSXTwoActivity.class;
	}

	@Override
	protected void openDetail(CheYuanSeachEntity entity) {
		// Only the row's ordersId is passed on, so DingDanDetialOfHYActivity receives no other
		// field of the row.
		Intent intent = new Intent(getContext(), DingDanDetialOfHYActivity.class);
		intent.putExtra("ordersId", entity.ordersId);
		getContext().startActivity(intent);
	}
}
