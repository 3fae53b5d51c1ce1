/*
 * Shows order entities as list rows, and the tag given at construction chooses between two row
 * formats. With tag "1", the amount slot shows the remaining volume plus a pooling word and the
 * type line is hidden. With any other tag, that slot shows the car name. Rows are inflated once,
 * with their views cached in a ViewHolder on the row's tag. setData replaces the list and redraws,
 * and getView reads every field through getItem at the bound position.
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

public class PersonDealAdapter extends BaseAdapter {
	private ArrayList<XuanZeShenSuDingDanEntity> data;
	private Context mContext;
	private String tag;

	public PersonDealAdapter(Context context,ArrayList<XuanZeShenSuDingDanEntity> data,String tag) {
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
		// A null list counts as empty, so getView is never asked for a row before data is set.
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
			convertView = View.inflate(mContext, R.layout.item_list_person_deal, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_qscity = (TextView) convertView.findViewById(R.id.tv_qscity);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_much = (TextView) convertView.findViewById(R.id.tv_much);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is fixed for the adapter's life, since setData leaves it alone, so every row of
		// one adapter gets the same type-line visibility.
		if(("1").equals(tag)){
			holder.tv_type.setVisibility(View.GONE);
		}
		if(("1").equals(tag)){
			holder.tv_qscity.setText(getItem(position).beginProvinceCode);
			holder.tv_city.setText(getItem(position).endProvinceCode);
			holder.tv_type.setText("属"+getItem(position).goodsTypeCode+" 需"+getItem(position).carTypeCode);
			// Goods type 危险品 turns the text red. The else branch sets it back to black, so a
			// recycled row does not keep the red.
			if("危险品".equals(getItem(position).goodsTypeCode)){
				holder.tv_type.setTextColor(Color.RED);
			}else{
				holder.tv_type.setTextColor(Color.BLACK);
			}
			holder.tv_price.setText(""+getItem(position).freight+"元");
			String pc = "";
			// isCarPooling "1" selects 拼车, and any other value, null included, selects 整车. For
			// example, surplusVolume 12 with isCarPooling "1" shows "剩余12立方米  拼车".
			if(("1").equals(getItem(position).isCarPooling)){
				pc = "拼车";
			}else{
				pc = "整车";
			}
			holder.tv_much.setText("剩余"+getItem(position).surplusVolume+"立方米"+"  "+pc);
			try {
				// createDate is converted from yyyyMMddHHmmss to yyyy.MM.dd with 发布 appended. On a
				// parse failure the trace is printed and the date text is left unchanged.
				holder.tv_date.setText(Util.toString(getItem(position).createDate,"yyyyMMddHHmmss","yyyy.MM.dd")+"发布");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			holder.tv_qscity.setText(getItem(position).beginProvinceCode);
			holder.tv_city.setText(getItem(position).endProvinceCode);
			holder.tv_type.setText("属"+getItem(position).goodsTypeCode+" 需"+getItem(position).carTypeCode);
			if("危险品".equals(getItem(position).goodsTypeCode)){
				holder.tv_type.setTextColor(Color.RED);
			}else{
				holder.tv_type.setTextColor(Color.BLACK);
			}
			holder.tv_price.setText(""+getItem(position).freight+"元");
			// In this format the amount slot shows the car name instead of a volume.
			holder.tv_much.setText(getItem(position).carName);
			try {
				holder.tv_date.setText(Util.toString(getItem(position).createDate,"yyyyMMddHHmmss","yyyy.MM.dd")+"发布");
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
		public TextView tv_price;
		public TextView tv_much;
		public TextView tv_date;
	}
	
}
