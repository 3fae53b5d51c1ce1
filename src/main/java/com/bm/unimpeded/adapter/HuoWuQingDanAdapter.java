/*
 * Shows each goods item as a name and a count, caching both views in a ViewHolder in the row tag.
 * initData swaps the list and redraws; getCount treats a null list as empty, so no row is asked
 * for.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.QingDanEntity;

import java.util.ArrayList;

/**
 * Read-only cargo list (货物清单): one row per item with its name and count. initData takes the
 * order's goods list, which may be null (no items).
 */
public class HuoWuQingDanAdapter extends BaseAdapter {
	private ArrayList<QingDanEntity> data;
	private Context mContext;

	public HuoWuQingDanAdapter(Context context, ArrayList<QingDanEntity> data) {
		this.mContext = context;
		this.data = data;
	}

	/**
	 * Keeps the caller's list, not a copy; later changes to it appear only after another
	 * notifyDataSetChanged.
	 */
	public void initData(ArrayList<QingDanEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public QingDanEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row id is 0, so clicks have to go by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_huowu_qingdan, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(getItem(position).name);
		holder.tv_count.setText(getItem(position).count);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_count;
	}
}
