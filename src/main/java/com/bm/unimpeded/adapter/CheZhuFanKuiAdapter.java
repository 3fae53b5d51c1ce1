/*
 * Builds the parent's row and ViewHolder, then rewrites only the grab line with the car owner and
 * the answer. It relies on super.getView returning a view whose tag is WaitAffirmAdapter's
 * ViewHolder.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;

import java.util.ArrayList;

/**
 * Binds the car sources I grabbed that the car owner has answered: the rows of WaitAffirmAdapter,
 * with the car owner and the answer (stage "1" accepted, anything else refused) in place of the grab
 * line.
 */
public class CheZhuFanKuiAdapter extends WaitAffirmAdapter {

	public CheZhuFanKuiAdapter(Context context, ArrayList<XuanZeShenSuDingDanEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.tv_qdr.setText("车主:" + getItem(position).carName);
		// Text and colour are set in both branches, so a recycled row never keeps the other
		// answer's colour.
		if ("1".equals(getItem(position).stage)) {
			holder.tv_bqdate.setText("车主已同意");
			holder.tv_bqdate.setTextColor(Color.rgb(0x2E, 0x7D, 0x32));
		} else {
			holder.tv_bqdate.setText("车主已拒绝");
			holder.tv_bqdate.setTextColor(Color.RED);
		}
		return view;
	}
}
