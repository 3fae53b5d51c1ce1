/*
 * Turns each search result into a six-field row, caching the views in a ViewHolder kept in the
 * row's tag so recycled rows skip the findViewById calls. The ordersType fixed at construction
 * picks one layout of the type and quantity lines for every row; route, freight and publish date
 * are shared by both.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.CheYuanSeachEntity;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Rows of the home search lists. ordersType "2" (car sources) shows the car type and the room
 * left; "1" (cargo sources) shows the goods type, the car wanted and the quantity. The adapter
 * reads the list it was given, which the search views fill.
 */
public class CheYuanSeachAdapter extends BaseAdapter {
	private ArrayList<CheYuanSeachEntity> data;
	private Context mContext;
	private String ordersType;

	public CheYuanSeachAdapter(Context context, ArrayList<CheYuanSeachEntity> data, String ordersType) {
		this.mContext = context;
		this.data = data;
		this.ordersType = ordersType;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public CheYuanSeachEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item clicks have to go by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_seach, null);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_much = (TextView) convertView.findViewById(R.id.tv_much);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CheYuanSeachEntity entity = getItem(position);
		// Province code and city name are joined with a space; a null field prints as the word
		// null.
		holder.tv_start.setText(entity.beginProvinceCode + " " + entity.beginCityName);
		holder.tv_end.setText(entity.endProvinceCode + " " + entity.endCityName);
		if ("2".equals(ordersType)) {
			// isCarPooling "1" shows 可拼车; any other value, null included, shows 整车.
			holder.tv_type.setText(entity.carTypeCode + "  " + ("1".equals(entity.isCarPooling) ? "可拼车" : "整车"));
			// The colour is set in both branches because a recycled row would otherwise keep the
			// red of a dangerous-goods row.
			holder.tv_type.setTextColor(Color.BLACK);
			holder.tv_much.setText("剩余" + entity.surplusWeight + "吨  " + entity.surplusVolume + "立方米");
		} else {
			holder.tv_type.setText("属" + entity.goodsTypeCode + "  需" + entity.carTypeCode);
			holder.tv_type.setTextColor("危险品".equals(entity.goodsTypeCode) ? Color.RED : Color.BLACK);
			holder.tv_much.setText("有" + entity.nature);
		}
		holder.tv_price.setText(entity.freight + "元");
		// Cleared first so a recycled row never keeps an older date when createDate is empty or
		// cannot be parsed; e.g. 20150312093000 becomes 2015-03-12发布.
		holder.tv_date.setText("");
		if (!TextUtils.isEmpty(entity.createDate)) {
			try {
				holder.tv_date.setText(Util.toString(entity.createDate, "yyyyMMddHHmmss", "yyyy-MM-dd") + "发布");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_start;
		public TextView tv_end;
		public TextView tv_type;
		public TextView tv_much;
		public TextView tv_price;
		public TextView tv_date;
	}
}
