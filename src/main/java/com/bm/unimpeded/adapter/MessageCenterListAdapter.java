/*
 * Shows each message's title, date and unread badge, caching the three views in a ViewHolder in
 * the row tag. The date is reformatted from yyyyMMddHHmmss and falls back to the raw text when it
 * cannot be parsed.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.MessageCenterEntity;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 消息中心列表: binds messages into item_list_message_center. It keeps the list it is given, which
 * the screen changes in place before notifyDataSetChanged. stage "0" is an unread message.
 */
public class MessageCenterListAdapter extends BaseAdapter {
	private ArrayList<MessageCenterEntity> data;
	private Context mContext;

	public MessageCenterListAdapter(Context context, ArrayList<MessageCenterEntity> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public MessageCenterEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list is changed in place.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_message_center, null);
			holder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.tv_message_date = (TextView) convertView.findViewById(R.id.tv_message_date);
			holder.tv_message_stage = (TextView) convertView.findViewById(R.id.tv_message_stage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_message_title.setText(getItem(position).title);
		try {
			// e.g. 20150312093000 shows as 2015.03.12 09:30.
			holder.tv_message_date.setText(Util.toString(getItem(position).createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm"));
		} catch (ParseException e) {
			holder.tv_message_date.setText(getItem(position).createDate);
		}
		// The badge is hidden in the else branch so a recycled row never keeps another message's
		// 未读; a null stage counts as read.
		if ("0".equals(getItem(position).stage)) {
			holder.tv_message_stage.setText("未读");
			holder.tv_message_stage.setVisibility(View.VISIBLE);
		} else {
			holder.tv_message_stage.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_message_title;
		public TextView tv_message_date;
		public TextView tv_message_stage;
	}

}
