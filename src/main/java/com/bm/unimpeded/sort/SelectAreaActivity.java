/*
 * Reuses the province picker's screen and result. It only swaps the title and fills names and
 * codes with the areas whose cityCode matches the "cityCode" extra.
 */
package com.bm.unimpeded.sort;

import com.bm.unimpeded.DB.dao.AreaInsideDao;
import com.bm.unimpeded.DB.model.AreaModel;

/**
 * 选择区县: the areas of the city in the extra "cityCode"; a tap answers resultCode 10 with
 * "provice" = the area name and "code" = its code.
 */
public class SelectAreaActivity extends SelectProviceActivity {

	@Override
	protected void load() {
		setTitleName("选择区县");
		for (AreaModel model : new AreaInsideDao(this).queryList("cityCode = ?",
				new String[] { getIntent().getStringExtra("cityCode") })) {
			names.add(model.name);
			codes.add(model.code);
		}
	}
}
