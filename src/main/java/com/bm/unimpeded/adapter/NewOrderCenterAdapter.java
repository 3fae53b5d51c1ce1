/*
 * Binds a list of order entities to list rows, inflating each row layout once and caching its
 * views in a ViewHolder on the row's tag so recycled rows skip the findViewById lookups. setData
 * swaps the whole list and redraws. getView reads each order by position and fills the route, car
 * type, publish date, freight and an order-type label. Whether the status label shows depends on
 * the isOrder flag read from MainAc's shared instance when each row is bound, not on anything
 * passed to this adapter.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;

public class NewOrderCenterAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<XuanZeShenSuDingDanEntity> orders;
	private int tag;

	public NewOrderCenterAdapter(Context context, ArrayList<XuanZeShenSuDingDanEntity> orders, int tag)
	{
		this.mContext = context;
		this.orders = orders;
		this.tag = tag;
	}

	public void setData(ArrayList<XuanZeShenSuDingDanEntity> orders, int tag)
	{
		this.orders = orders;
		this.tag = tag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before any data arrives.
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// The order is read before the holder is set up; positions come from the list view and
		// stay below getCount.
		XuanZeShenSuDingDanEntity order = orders.get(i);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_new_order_center, null);
			holder.tv_start_sf = (TextView) convertView.findViewById(R.id.tv_start_sf);
			holder.tv_end_sf = (TextView) convertView.findViewById(R.id.tv_end_sf);
			/**订单状态*/
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_start_cs = (TextView) convertView.findViewById(R.id.tv_start_cs);
			holder.tv_end_cs = (TextView) convertView.findViewById(R.id.tv_end_cs);
			holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_privce = (TextView) convertView.findViewById(R.id.tv_privce);
			holder.tv_sx = (TextView) convertView.findViewById(R.id.tv_sx);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility because a recycled row keeps the visibility the previous
		// order left on it.
		if(("1").equals(MainAc.getInstance.isOrder)){
			holder.tv_state.setVisibility(View.GONE);
		}else{
			holder.tv_state.setVisibility(View.VISIBLE);
			holder.tv_state.setText(order.stageName);
			holder.tv_state.setBackgroundResource(R.drawable.lebel_blue);
		}
		holder.tv_start_sf.setText(order.beginProvinceName);
		holder.tv_end_sf.setText(order.endProvinceName);
		holder.tv_start_cs.setText(order.beginCityName);
		holder.tv_end_cs.setText(order.endCityName);
		try {
			// Util.toString converts createDate from the yyyyMMddHHmmss form to the dotted
			// yyyy.MM.dd form, and 发布 is appended. If it throws ParseException, the stack trace is
			// printed and the date view is left as it was.
			holder.tv_date.setText(Util.toString(order.createDate,"yyyyMMddHHmmss","yyyy.MM.dd")+"发布");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.tv_car_type.setText(order.nature);
		// The empty string in front forces string conversion of freight before 元 is appended.
		holder.tv_privce.setText(""+order.freight+"元");

		// ordersType "1" and "2" select the two label texts. Any other value, null included, hides
		// the label; putting the literal first keeps a null ordersType from throwing.
		if(("1").equals(order.ordersType)){
			holder.tv_sx.setVisibility(View.VISIBLE);
			holder.tv_sx.setText("发货单");
		}else if(("2").equals(order.ordersType)){
			holder.tv_sx.setVisibility(View.VISIBLE);
			holder.tv_sx.setText("抢车单");
		}else{
			holder.tv_sx.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's views so each bind writes straight to them without searching the layout.
	 */
	class ViewHolder{
		public TextView tv_start_sf;
		public TextView tv_end_sf;
		public TextView tv_start_cs;
		public TextView tv_end_cs;
		public TextView tv_car_type;
		public TextView tv_date;
		public TextView tv_privce;
		public TextView tv_state;
		public TextView tv_sx;
	}
}
