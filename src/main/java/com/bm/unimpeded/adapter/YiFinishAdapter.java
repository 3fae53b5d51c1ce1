/*
 * Builds the row through WaitAffirmAdapter, then rewrites its grab line through the parent's
 * ViewHolder, read back from the row tag.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Binds completed orders: the rows of WaitAffirmAdapter, with the car owner and the date the order
 * was completed (lastUpdateDate) in place of the grab line.
 */
public class YiFinishAdapter extends WaitAffirmAdapter {

	public YiFinishAdapter(Context context, ArrayList<XuanZeShenSuDingDanEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.tv_qdr.setText("车主:" + getItem(position).carName);
		try {
			// e.g. 20150312093000 shows as 2015.03.12完成; a date that cannot be parsed leaves
			// whatever text the parent or an earlier row put there.
			holder.tv_bqdate.setText(Util.toString(getItem(position).lastUpdateDate, "yyyyMMddHHmmss", "yyyy.MM.dd") + "完成");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return view;
	}
}
