package com.bm.unimpeded.sort;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.DB.RegionSeeder;
import com.bm.unimpeded.DB.dao.AreaInsideDao;
import com.bm.unimpeded.DB.model.AreaModel;
import com.bm.unimpeded.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区县: the areas of the city in the extra "cityCode"; a tap answers resultCode 10 with
 * "provice" = the area name and "code" = its code.
 */
public class SelectAreaActivity extends BaseActivity {
	private ListView lv_region;
	private List<AreaModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_select_region);
		setTitleName("选择区县");
		RegionSeeder.seedIfEmpty(this);
		list = new AreaInsideDao(this).queryList("cityCode = ?",
				new String[] { getIntent().getStringExtra("cityCode") });
		List<String> names = new ArrayList<String>();
		for (AreaModel model : list) {
			names.add(model.name);
		}
		lv_region = findListViewById(R.id.lv_region);
		lv_region.setAdapter(new ArrayAdapter<String>(this, R.layout.item_select_region, names));
		lv_region.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("provice", list.get(position).name);
				intent.putExtra("code", list.get(position).code);
				setResult(10, intent);
				finish();
			}
		});
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
}
