/*
 * Same screen and answer as the province picker; load() here lists the cities whose provinceCode
 * equals the "proviceCode" extra, in the order the query returns them.
 */
package com.bm.unimpeded.sort;

import com.bm.unimpeded.DB.dao.CityInsideDao;
import com.bm.unimpeded.DB.model.CityModel;

/**
 * 选择城市: the cities of the province in the extra "proviceCode"; a tap answers resultCode 10 with
 * "provice" = the city name and "code" = its code.
 */
public class SelectCityActivity extends SelectProviceActivity {

	@Override
	protected void load() {
		setTitleName("选择城市");
		for (CityModel model : new CityInsideDao(this).queryList("provinceCode = ?",
				new String[] { getIntent().getStringExtra("proviceCode") })) {
			names.add(model.name);
			codes.add(model.code);
		}
	}
}
