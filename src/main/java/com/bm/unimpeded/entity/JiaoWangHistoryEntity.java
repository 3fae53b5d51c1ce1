package com.bm.unimpeded.entity;

import java.io.Serializable;

public class JiaoWangHistoryEntity implements Serializable {

	private static final long serialVersionUID = 448710570441331727L;

	/**
	 * The province fields start with place names, not codes. Only these, nature and lastUpdateDate
	 * are initialized; the rest are null.
	 */
	public String beginProvinceCode = "上海";// 下货省
	public String endProvinceCode = "徐州";// 上货省
	public String nature = "水果";// 货物品名
	public String isCarload;// 是否整车1整车2拼车
	public String isCarPooling;// 是否拼车1是2否
	public String surplusLong;// 车长
	public String carTypeCode;// 车型
	public String goodsTypeCode;// 货物类型
	public String freight;// 运费
	public String ordersId;// 车源订单编号
	public String stage;// 国行0 阳光1 物流2 龙骑士3
	public String ordersType;// 粗粒类型0 龙骑士
	public String carLoginName;// 车主登入名
	public String goodsLoginName;// 货主登入名
	public String lastUpdateDate = "2014.6.16";// 完成时间
	public String createDate;// 创建时间
	public String goodsName;// 货源名称
	public String carName;// 车辆名字
}
