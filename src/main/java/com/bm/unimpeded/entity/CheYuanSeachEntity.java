package com.bm.unimpeded.entity;

import java.io.Serializable;

public class CheYuanSeachEntity implements Serializable {

	private static final long serialVersionUID = 6016480075648818375L;

	public String ordersId;// 车源订单编号
	/**
	 * Several fields start with fixed values rather than null. Any field the caller doesn't
	 * overwrite keeps them.
	 */
	public String beginProvinceCode = "上海";// 下货省
	public String endProvinceCode = "天津";// 上货省
	public String beginCityName = "";// 下货市
	public String endCityName = "";// 上货市
	public String isCarload;// 是否整车
	public String isCarPooling;// 是否可拼车
	public String carTypeCode = "有槽罐车";// 车型
	public String surplusVolume = "120";// 剩余立方
	public String goodsTypeCode;// 货物类型
	public String nature;// 货物性质
	public String surplusWeight = "120";// 剩余重量
	public String freight = "1000";// 期望货价
	public String createUsersId;// 发布人id
	public String createDate = "";// 开始时间

}
