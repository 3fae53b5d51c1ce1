/*
 * Binds one review per row, caching the views in a ViewHolder in the row tag; setData swaps in a
 * new list and redraws at once. The four scores are joined into one line, and the date is
 * reformatted or shown raw when it cannot be parsed.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.PingJiaMessageEntity;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Reviews shown on an order detail: reviewer, date, the four scores (1 to 5) and the remark.
 */
public class DingDanDetialForPingJiaAdapter extends BaseAdapter {
	private ArrayList<PingJiaMessageEntity> data;
	private Context mContext;
	private String tag;

	public DingDanDetialForPingJiaAdapter(Context context, ArrayList<PingJiaMessageEntity> data, String tag) {
		this.mContext = context;
		this.data = data;
		this.tag = tag;
	}

	/**
	 * Keeps the list reference rather than a copy; a null list shows no rows because getCount then
	 * returns 0.
	 */
	public void setData(ArrayList<PingJiaMessageEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public PingJiaMessageEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0, so clicks have to go by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_dingdan_pingjia, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PingJiaMessageEntity entity = getItem(position);
		holder.tv_name.setText(entity.reviewName);
		// Dates come as yyyyMMddHHmmss; anything else is shown as it came.
		try {
			// e.g. 20150312093000 shows as 2015.03.12.
			holder.tv_date.setText(Util.toString(entity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
		} catch (ParseException e) {
			holder.tv_date.setText(entity.createDate);
		}
		// e.g. attitude 5, speed 4, intach 5 and sincerity 3 give 态度5分  速度4分  完好5分  诚信3分; each
		// field is concatenated as it is, so a null one prints as null.
		holder.tv_score.setText("态度" + entity.attitude + "分  速度" + entity.speed + "分  完好" + entity.intach + "分  诚信"
				+ entity.sincerity + "分");
		holder.tv_content.setText(entity.remark);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_date;
		public TextView tv_score;
		public TextView tv_content;
	}
}
