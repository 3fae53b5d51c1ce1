/*
 * One city row, tied to its province by provinceCode matching ProvinceModel.code.
 */
package com.bm.unimpeded.DB.model;

/**
 * 城市 (a row of Kao.db's CityModel table)
 */
public class CityModel {

	public String code;// 城市code (GB/T 2260)
	public String name;// 城市名称
	public String provinceCode;// 所属省份code

}
