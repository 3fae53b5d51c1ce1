/*
 * Serializable order summary that keeps order facts (route, vehicle, cargo, freight), a review
 * with four ratings and a remark, and coordinates in one flat record.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class XuanZeShenSuDingDanEntity implements Serializable {

	private static final long serialVersionUID = 6016480075648818375L;

	/**
	 * Most strings here default to empty or fixed text, but those without an initializer, such as
	 * evaluatestage, weight, the type codes, stage and unit, start null, so readers must handle
	 * both.
	 */
	public String rushUsersId = "11";// 接单人id
	public String evaluatestage;// 是否挂单0未挂单
	public String weight;// 重量
	public String carTypeCode;// 车型
	public String carNameId;// 车型id
	public String goodsTypeCode;// 货物类型
	public String isCarPooling;// 是否拼车
	public String isCarload;// 是否整车
	public String surplusVolume;// 剩余立方
	public String nature = "五吨";
	public String unit;// 单位 1箱 2吨 3立方米 4方
	public String qdr = "张三";
	public String bqdate = "2014.6.11";

	/**
	 * Review fields start empty rather than null, so they can be read before being filled.
	 */
	public String usersId = "";// 评价人id
	public String reviewId = "";
	public String attitude = "";
	public String speed = "";
	public String intach = "";
	public String sincerity = "";
	public String remark = "";
	public String beginProvinceCode = "";
	public String beginProvinceName = "";
	public String beginCityCode = "";
	public String beginCityName = "";
	public String endProvinceCode = "";
	public String endProvinceName = "";
	public String endCityCode = "";
	public String endCityName = "";
	public String createDate = "";
	public String lastUpdateDate = "";
	public String carName = "";
	public String stage;// 0 货源订单提交 1 车源订单提交
	public String stageName;
	public String ordersType;
	public String carPhone = "";

	public String ordersId = "";
	public String goodsId = "";
	public String freight = "1000";
	/**
	 * Coordinates are kept as strings and start null, unlike the empty-string fields above.
	 */
	public String latitude;// 纬度
	public String longitude;// 经度

}
