/*
 * Shows each tracking point with its address text (remark), report time and a map hint, caching
 * the views in a ViewHolder in the row tag. setData replaces the list and redraws; a null list
 * shows no rows.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.CheYuanWuLiuEntity;
import com.bm.unimpeded.util.Util;

import java.util.ArrayList;

/**
 * Binds logistics tracking points: the address, the time it was reported and, when the point has
 * coordinates, the hint that a tap shows it. Entities whose fields are all unset give empty rows.
 */
public class OrderCheYuanXinxiAdapter extends BaseAdapter {
	private ArrayList<CheYuanWuLiuEntity> data;
	private Context mContext;

	public OrderCheYuanXinxiAdapter(Context context, ArrayList<CheYuanWuLiuEntity> data) {
		this.mContext = context;
		this.data = data;
	}

	public void setData(ArrayList<CheYuanWuLiuEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public CheYuanWuLiuEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_wuliu, null);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_map = (TextView) convertView.findViewById(R.id.tv_map);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CheYuanWuLiuEntity entity = getItem(position);
		holder.tv_address.setText(entity.remark != null ? entity.remark : "");
		// createDate is yyyyMMddHHmmss; a missing or unreadable one leaves the time blank.
		String time = "";
		try {
			// e.g. 20150312093000 shows as 2015.03.12 09:30.
			time = Util.toString(entity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm");
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv_time.setText(time);
		// The hint depends only on ongitude being non-empty, and it is set both ways so a recycled
		// row never keeps another point's hint.
		holder.tv_map.setVisibility(TextUtils.isEmpty(entity.ongitude) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_address;
		public TextView tv_time;
		public TextView tv_map;
	}
}
