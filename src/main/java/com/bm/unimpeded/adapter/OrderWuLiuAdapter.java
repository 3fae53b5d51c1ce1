/*
 * Adds nothing to WaitAffirmAdapter; it gives the transport screen its own adapter type over the
 * same rows.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;

import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;

import java.util.ArrayList;

/**
 * Binds the orders in transport (物流追踪). The rows are those of WaitAffirmAdapter: route, goods and
 * car type, quantity, publish date, the driver who grabbed the order and when.
 */
public class OrderWuLiuAdapter extends WaitAffirmAdapter {

	public OrderWuLiuAdapter(Context context, ArrayList<XuanZeShenSuDingDanEntity> data) {
		super(context, data);
	}
}
