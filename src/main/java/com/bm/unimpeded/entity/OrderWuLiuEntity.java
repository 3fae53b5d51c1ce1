/*
 * Serializable record pairing an order id with an address remark and a creation date, all null by
 * default.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class OrderWuLiuEntity implements Serializable {

	private static final long serialVersionUID = 6016480075648818375L;

	public String ordersId;// 车源订单编号
	public String remark;// 地址 上传地址时需要地址编号
	public String createDate;// 传递空

}
