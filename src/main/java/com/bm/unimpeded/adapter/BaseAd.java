/*
 * Leaves subclasses only the row-building step: the count, item lookup and positional ids all come
 * from the list stored by setActivity.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters that keep their rows in a List: setActivity stores the list and creates
 * mInflater, getView hands each row to setConvertView.
 */
public abstract class BaseAd<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	private List<T> list;

	/**
	 * Has to be called before the adapter is shown: until then getCount reports 0 and mInflater,
	 * which subclasses inflate rows with, is null.
	 */
	public void setActivity(Context context, List<T> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setConvertView(convertView, position);
	}

	/** Builds or refills the row view for position. */
	protected abstract View setConvertView(View convertView, int position);

	/** The text, or "" for null. */
	protected String getNullData(String data) {
		return data == null ? "" : data;
	}
}
