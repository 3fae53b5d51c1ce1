/*
 * One province row, the root that CityModel rows point to by code.
 */
package com.bm.unimpeded.DB.model;

/**
 * 省份 (a row of Kao.db's ProvinceModel table)
 */
public class ProvinceModel {

	public String code;// 省份code (GB/T 2260)
	public String name;// 省份名称

}
