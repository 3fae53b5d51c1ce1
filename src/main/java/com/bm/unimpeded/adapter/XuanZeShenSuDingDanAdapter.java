/*
 * Lists order entities as rows showing the route, goods and car type, an amount line and a publish
 * date. The tag given at construction picks the amount line: "0" shows the nature, and any other
 * value shows the weight followed by the unit. Rows are inflated once, with their views cached in
 * a ViewHolder on the row's tag. setData replaces the list and redraws but leaves the tag
 * unchanged.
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
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;

public class XuanZeShenSuDingDanAdapter extends BaseAdapter {
	private ArrayList<XuanZeShenSuDingDanEntity> data;
	private Context mContext;
	private String tag;

	public XuanZeShenSuDingDanAdapter(Context context,ArrayList<XuanZeShenSuDingDanEntity> data,String tag) {
		this.mContext = context;
		this.data = data;
		this.tag = tag;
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
		// There is no bounds check; positions passed in stay below getCount.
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
			convertView = View.inflate(mContext, R.layout.item_list_xuanze_shensu_dingdan, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_qscity = (TextView) convertView.findViewById(R.id.tv_qscity);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_much = (TextView) convertView.findViewById(R.id.tv_much);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_qscity.setText(getItem(position).beginProvinceCode);
		holder.tv_city.setText(getItem(position).endProvinceCode);
		// Two spaces separate the goods part from the car part in this list.
		holder.tv_type.setText("属"+getItem(position).goodsTypeCode+"  需"+getItem(position).carTypeCode);
		// 危险品 turns the text red, and any other type resets it to black for recycled rows.
		if("危险品".equals(getItem(position).goodsTypeCode)){
			holder.tv_type.setTextColor(Color.RED);
		}else{
			holder.tv_type.setTextColor(Color.BLACK);
		}
		// Putting the literal first means a null tag takes the else branch instead of throwing.
		if(("0").equals(tag)){
			holder.tv_much.setText("有"+getItem(position).nature);
		}else{
			// Weight and unit are joined with no space; weight 5 and unit "t" give "有5t".
			holder.tv_much.setText("有"+getItem(position).weight+getItem(position).unit);
		}

		// A null or empty createDate, or one that fails to parse, leaves the date text empty.
		// This list shows yyyy-MM-dd with dashes, not the dotted form.
		holder.tv_date.setText("");
		if(!TextUtils.isEmpty(getItem(position).createDate)){
			try {
				holder.tv_date.setText(Util.toString(getItem(position).createDate,"yyyyMMddHHmmss","yyyy-MM-dd")+"发布");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}
	class ViewHolder{
		public TextView tv_city;
		public TextView tv_qscity;
		public TextView tv_type;
		public TextView tv_much;
		public TextView tv_date;
	}
	
}
