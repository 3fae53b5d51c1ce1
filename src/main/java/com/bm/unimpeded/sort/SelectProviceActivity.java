/*
 * Lists regions from the local database and answers with the tapped row's name and code.
 * Subclasses change only load(), which the shared onCreate calls after the region tables are
 * seeded and before the list adapter is built.
 */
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
import com.bm.unimpeded.DB.dao.ProviceInsideDao;
import com.bm.unimpeded.DB.model.ProvinceModel;
import com.bm.unimpeded.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省份: a tap answers resultCode 10 with "provice" = the name and "code" = its code.
 * SelectCityActivity and SelectAreaActivity list other rows the same way.
 */
public class SelectProviceActivity extends BaseActivity {
	private ListView lv_region;
	/** The rows' names and codes, in the same order. */
	protected List<String> names = new ArrayList<String>();
	/**
	 * Filled in step with names; a list position indexes both.
	 */
	protected List<String> codes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_select_region);
		// Seeding comes before load() so that a first run has rows to query.
		RegionSeeder.seedIfEmpty(this);
		load();
		lv_region = findListViewById(R.id.lv_region);
		// The adapter wraps names itself, so load() must have filled it before this line; rows
		// added later would not show unless the adapter is notified.
		lv_region.setAdapter(new ArrayAdapter<String>(this, R.layout.item_select_region, names));
		lv_region.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("provice", names.get(position));
				intent.putExtra("code", codes.get(position));
				// Callers must compare against resultCode 10, not RESULT_OK.
				setResult(10, intent);
				finish();
			}
		});
	}

	/** Sets the title and fills names and codes. */
	protected void load() {
		setTitleName("选择省份");
		for (ProvinceModel model : new ProviceInsideDao(this).queryList()) {
			names.add(model.name);
			codes.add(model.code);
		}
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
}
