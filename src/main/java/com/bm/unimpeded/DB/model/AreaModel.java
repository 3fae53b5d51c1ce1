/*
 * One district row, tied to its city by cityCode matching CityModel.code.
 */
package com.bm.unimpeded.DB.model;

/**
 * 区县 (a row of Kao.db's AreaModel table)
 */
public class AreaModel {

	public String code;// 区县code (GB/T 2260)
	public String name;// 区县名称
	public String cityCode;// 所属城市code

}
