/*
 * Serializable record of one position report for an order: latitude and longitude strings plus a
 * remark.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class CheYuanWuLiuEntity implements Serializable {

	private static final long serialVersionUID = 6016480075648818375L;

	public String ordersId;// 车源订单编号
	public String latitude;// 坐标纬度
	public String ongitude;// 坐标经度
	public String remark;// 地址 上传地址时需要地址编号
	/**
	 * Only this field has a default; the others start null.
	 */
	public String createDate = "20132323232323";

}
