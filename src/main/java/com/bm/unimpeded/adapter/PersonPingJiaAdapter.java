/*
 * Lists review entities, with each row showing the reviewer, route, date, two scores, the remark
 * text and two star bars. Work that needs layout results is deferred with View.post. One posted
 * task collapses or expands the remark by comparing its rendered line count with the item's
 * textNum. Two other tasks size the yellow star overlays as a fraction of the gray bars' measured
 * width. Each task gets the holder back through ObjectRunnable's obj field and reads the item by
 * the position captured when the row was bound. Clicking the more link rewrites textNum across the
 * whole list and redraws, so the expanded state lives in the entities, not in the views.
 */
package com.bm.unimpeded.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.PersonPingJiaEntity;
import com.bm.unimpeded.helper.ObjectRunnable;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;

public class PersonPingJiaAdapter extends BaseAdapter
{
	private ArrayList<PersonPingJiaEntity> data;
	private Context mContext;

	public PersonPingJiaAdapter(Context context, ArrayList<PersonPingJiaEntity> data)
	{
		this.mContext = context;
		this.data = data;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public PersonPingJiaEntity getItem(int position) {
		// There is no bounds check; positions passed in stay below getCount.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_person_pingjia, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_taidu = (TextView) convertView.findViewById(R.id.tv_taidu);
			holder.tv_chengxin = (TextView) convertView.findViewById(R.id.tv_chengxin);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			holder.ll_td_stars_gray = (LinearLayout) convertView.findViewById(R.id.ll_td_stars_gray);
			holder.ll_td_stars_yellow = (LinearLayout) convertView.findViewById(R.id.ll_td_stars_yellow);
			holder.ll_cxd_stars_gray = (LinearLayout) convertView.findViewById(R.id.ll_cxd_stars_gray);
			holder.ll_cxd_stars_yellow = (LinearLayout) convertView.findViewById(R.id.ll_cxd_stars_yellow);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(getItem(position).reviewName);
		holder.tv_address.setText(getItem(position).beginProvinceCode+" 至 "+getItem(position).endProvinceCode);
		try {
			holder.tv_date.setText(Util.toString(getItem(position).createDate,"yyyyMMddHHmmss","yyyy.MM.dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The scores are shown as given with 分 appended. The same strings are parsed as floats
		// below to size the star bars.
		holder.tv_taidu.setText(getItem(position).attitude+"分");
		holder.tv_chengxin.setText(getItem(position).sincerity+"分");
		holder.tv_content.setText(getItem(position).remark);

		// Collapse long content to three lines once the line count is known
		holder.tv_content.post(new ObjectRunnable(holder)
		{
			@Override
			public void run() {
				ViewHolder holder = (ViewHolder) obj;
				// textNum works as a threshold. At or above it, the remark is cut to three lines
				// and the more link is shown. Below it, the remark is allowed 100000 lines and the
				// link is hidden, so an item with textNum 100000 always shows in full.
				if(holder.tv_content.getLineCount() >= data.get(position).textNum) {
					holder.tv_content.setMaxLines(3);
					holder.tv_more.setVisibility(View.VISIBLE);
				}else {
					holder.tv_more.setVisibility(View.GONE);
					holder.tv_content.setMaxLines(100000);
				}
			}
		});

		holder.tv_more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Items that are not already expanded get threshold 2, so any remark of two or
				// more lines collapses. Items already at 100000 stay expanded. For example, with
				// textNums 2, 2, 2 and index 1 clicked, the result is 2, 100000, 2, and
				// notifyDataSetChanged rebinds the rows so the posted checks run again with these
				// thresholds.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).textNum != 100000){
						data.get(i).textNum = 2;
					}
				}
				data.get(position).textNum = 100000;
				notifyDataSetChanged();
			}
		});

		holder.ll_td_stars_yellow.post(new ObjectRunnable(holder) {
			@Override
			public void run() {
				ViewHolder holder = (ViewHolder) obj;
				// The posted task runs after layout, so the gray bar's measured width is
				// available. The yellow width scales on a five-point scale: a 200px gray bar with
				// attitude "3.5" gives 200 * 3.5 / 5 = 140px. Float.parseFloat throws
				// NumberFormatException on non-numeric text.
				int width = holder.ll_td_stars_gray.getMeasuredWidth();
				// The cast requires the yellow bar's parent to be a FrameLayout in
				// item_list_person_pingjia.
				FrameLayout.LayoutParams lp =  (FrameLayout.LayoutParams) holder.ll_td_stars_yellow.getLayoutParams();
				lp.width = (int) (width * Float.parseFloat(getItem(position).attitude) / 5);
				holder.ll_td_stars_yellow.setLayoutParams(lp);
			}
		});

		holder.ll_cxd_stars_yellow.post(new ObjectRunnable(holder) {
			@Override
			public void run() {
				ViewHolder holder = (ViewHolder) obj;
				int width = holder.ll_cxd_stars_gray.getMeasuredWidth();
				FrameLayout.LayoutParams lp =  (FrameLayout.LayoutParams) holder.ll_cxd_stars_yellow.getLayoutParams();
				// This uses the same formula for sincerity; a score of "5" fills the gray bar's
				// full width, and "0" gives width 0.
				lp.width = (int) (width * Float.parseFloat(getItem(position).sincerity) / 5);
				holder.ll_cxd_stars_yellow.setLayoutParams(lp);
			}
		});
		return convertView;
	}
	class ViewHolder{
		public TextView tv_name;
		public TextView tv_address;
		public TextView tv_date;
		public TextView tv_taidu;
		public TextView tv_chengxin;
		public TextView tv_content;
		public TextView tv_more;
		public LinearLayout ll_td_stars_gray;
		public LinearLayout ll_td_stars_yellow;
		public LinearLayout ll_cxd_stars_gray;
		public LinearLayout ll_cxd_stars_yellow;
	}

}
