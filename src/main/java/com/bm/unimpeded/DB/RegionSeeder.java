/*
 * Seeds the three region tables once. If the province table has rows, nothing happens. Otherwise
 * Gson reads the asset into the nested Province, City and Area classes, and the tree is flattened
 * into three model lists in which each city and area keeps its parent's code. Provinces, cities
 * and areas are then inserted in that order.
 */
package com.bm.unimpeded.DB;

import android.content.Context;

import com.bm.unimpeded.DB.dao.AreaInsideDao;
import com.bm.unimpeded.DB.dao.CityInsideDao;
import com.bm.unimpeded.DB.dao.ProviceInsideDao;
import com.bm.unimpeded.DB.model.AreaModel;
import com.bm.unimpeded.DB.model.CityModel;
import com.bm.unimpeded.DB.model.ProvinceModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据: fills Kao.db's province, city and area tables from assets/region.json (GB/T 2260 codes)
 * while the province table is still empty, i.e. on the first use of the pickers.
 */
public class RegionSeeder {

	/** region.json: [{"code","name","cities":[{"code","name","areas":[{"code","name"}]}]}] */
	private static class Province {
		/**
		 * Gson fills these by name, so they must match the JSON keys.
		 */
		String code;
		String name;
		List<City> cities;
	}

	private static class City {
		String code;
		String name;
		List<Area> areas;
	}

	private static class Area {
		String code;
		String name;
	}

	public static void seedIfEmpty(Context context) {
		ProviceInsideDao proviceDao = new ProviceInsideDao(context);
		// Only the province table is checked; existing city or area rows do not stop the seeding.
		if (!proviceDao.queryList().isEmpty()) {
			return;
		}
		List<Province> provinces;
		try {
			Reader reader = new InputStreamReader(context.getAssets().open("region.json"), "UTF-8");
			try {
				provinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
				}.getType());
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A missing or unreadable asset leaves all three tables empty, so the next call tries
			// again.
			e.printStackTrace();
			return;
		}
		List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
		List<CityModel> cityList = new ArrayList<CityModel>();
		List<AreaModel> areaList = new ArrayList<AreaModel>();
		for (Province p : provinces) {
			ProvinceModel province = new ProvinceModel();
			province.code = p.code;
			province.name = p.name;
			provinceList.add(province);
			for (City c : p.cities) {
				CityModel city = new CityModel();
				city.code = c.code;
				city.name = c.name;
				// Children point up to their parent by code only; no row ids are used.
				city.provinceCode = p.code;
				cityList.add(city);
				for (Area a : c.areas) {
					AreaModel area = new AreaModel();
					area.code = a.code;
					area.name = a.name;
					area.cityCode = c.code;
					areaList.add(area);
				}
			}
		}
		proviceDao.insertList(provinceList);
		new CityInsideDao(context).insertList(cityList);
		new AreaInsideDao(context).insertList(areaList);
	}
}
