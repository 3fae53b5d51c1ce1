package com.bm.unimpeded.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.unimpeded.R;

import java.util.List;

/**
 * Popup list of plain strings. msg keeps the list so setConvertView can index it by position.
 */
public class PopupAdapter extends BaseAd<String> {
	public List<String> msg;

	public PopupAdapter(Context context, List<String> msg) {
		this.setActivity(context, msg);
		this.msg = msg;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected View setConvertView(View convertView, int position) {
		ItemView itemView = null;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = mInflater.inflate(R.layout.item_list_pop_text, null);
			itemView.secName = (TextView) convertView.findViewById(R.id.secName);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		String info = msg.get(position);
		itemView.secName.setText(getNullData(info));

		// The first row is black. Other rows are set back to the layout's colour, as a recycled view
		// keeps the colour last set on it.
		if (position == 0) {
			itemView.secName.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
		} else {
			itemView.secName.setTextColor(mInflater.getContext().getResources().getColor(R.color.text_gray));
		}

		return convertView;
	}

	class ItemView {
		private TextView secName;
	}

}
