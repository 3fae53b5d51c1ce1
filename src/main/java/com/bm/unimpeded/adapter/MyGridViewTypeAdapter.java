/*
 * Keeps a list of ticked flags parallel to the types and applies it to each CheckBox in getView.
 * The flags, not the CheckBoxes, hold the state, since recycled cells would otherwise show another
 * cell's tick. The constructor and updateData reset every flag to false; setData changes one flag
 * and redraws.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.SpinnerEntity;

import java.util.ArrayList;

/**
 * Goods-type grid of the cargo filter: one CheckBox per type. booleans holds the ticked state by
 * position; the screen flips it through setData when a cell is tapped (the CheckBox itself takes
 * no clicks, so the grid's item click fires).
 */
public class MyGridViewTypeAdapter extends BaseAdapter {
	private ArrayList<SpinnerEntity> data;
	private Context mContext;
	/**
	 * Rebuilt to getCount() entries whenever the types are set; entry i is the tick of type i, and
	 * the screen reads it to see what is chosen.
	 */
	public ArrayList<Boolean> booleans = new ArrayList<Boolean>();

	public MyGridViewTypeAdapter(Context context, ArrayList<SpinnerEntity> data) {
		this.mContext = context;
		this.data = data;
		resetBooleans();
	}

	/**
	 * Sizes the flags from getCount, so it has to run after data is assigned.
	 */
	private void resetBooleans() {
		booleans.clear();
		for (int i = 0; i < getCount(); i++) {
			booleans.add(false);
		}
	}

	/** Replaces the types; every cell starts unticked. */
	public void updateData(ArrayList<SpinnerEntity> data) {
		this.data = data;
		resetBooleans();
		notifyDataSetChanged();
	}

	public void setData(int position, boolean checked) {
		// position must be below booleans.size(); set replaces an entry and never grows the list.
		booleans.set(position, checked);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public SpinnerEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_grid_type, null);
			holder.cb_type = (CheckBox) convertView.findViewById(R.id.cb_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cb_type.setText(getItem(position).name);
		holder.cb_type.setChecked(booleans.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb_type;
	}
}
