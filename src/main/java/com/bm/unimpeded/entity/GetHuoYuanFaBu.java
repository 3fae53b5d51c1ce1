/*
 * Serializable carrier for a route: start and end each as province, city and area codes plus a
 * free-text address, with a goodsInfo string.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class GetHuoYuanFaBu implements Serializable {

	private static final long serialVersionUID = -7819498102619483872L;

	public String beginProvinceCode;
	public String beginCityCode;
	public String beginAreaCode;
	public String beginAddress;
	public String endProvinceCode;
	public String endCityCode;
	public String endAreaCode;
	public String endAddress;
	public String goodsInfo;

}
