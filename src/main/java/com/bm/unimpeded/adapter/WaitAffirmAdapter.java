/*
 * Shows orders as rows with the route, goods and car type, nature, the publish date, the date the
 * order was taken and the taker's car name. Rows are inflated once, with their views cached in a
 * ViewHolder on the row's tag. setData replaces the list and redraws, and getView reads each field
 * through getItem at the bound position.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;

public class WaitAffirmAdapter extends BaseAdapter {
	private ArrayList<XuanZeShenSuDingDanEntity> data;
	private Context mContext;

	public WaitAffirmAdapter(Context context,ArrayList<XuanZeShenSuDingDanEntity> data) {
		this.mContext = context;
		this.data = data;
	}

	public void setData(ArrayList<XuanZeShenSuDingDanEntity> data){
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public XuanZeShenSuDingDanEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_wait_affirm, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_qscity = (TextView) convertView.findViewById(R.id.tv_qscity);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_much = (TextView) convertView.findViewById(R.id.tv_much);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_qdr = (TextView) convertView.findViewById(R.id.tv_qdr);
			holder.tv_bqdate = (TextView) convertView.findViewById(R.id.tv_bqdate);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_qscity.setText(getItem(position).beginProvinceCode);
		holder.tv_city.setText(getItem(position).endProvinceCode);
		// The goods type and car type are joined by one space.
		holder.tv_type.setText(getItem(position).goodsTypeCode+" "+getItem(position).carTypeCode);
		// 危险品 turns the text red, and every other type resets it to black so recycled rows do not
		// keep the red.
		if("危险品".equals(getItem(position).goodsTypeCode)){
			holder.tv_type.setTextColor(Color.RED);
		}else{
			holder.tv_type.setTextColor(Color.BLACK);
		}
		holder.tv_much.setText(getItem(position).nature);
		// Both dates share one try block, so if createDate fails to parse, the lastUpdateDate line
		// is skipped and keeps its previous text. Each date is converted from yyyyMMddHHmmss to
		// yyyy.MM.dd, with 发布 or 被抢 appended.
		try {
			holder.tv_date.setText(Util.toString(getItem(position).createDate,"yyyyMMddHHmmss","yyyy.MM.dd")+"发布");
			holder.tv_bqdate.setText(Util.toString(getItem(position).lastUpdateDate,"yyyyMMddHHmmss","yyyy.MM.dd")+"被抢");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Java string concatenation turns a null carName into the text "null" after the 抢单人 label.
		holder.tv_qdr.setText("抢单人:"+getItem(position).carName);
		return convertView;
	}
	class ViewHolder{
		public TextView tv_city;
		public TextView tv_qscity;
		public TextView tv_type;
		public TextView tv_much;
		public TextView tv_date;
		public TextView tv_qdr;
		public TextView tv_bqdate;
	}

}
