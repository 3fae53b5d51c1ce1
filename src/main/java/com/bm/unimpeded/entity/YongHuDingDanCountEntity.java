/*
 * Serializable pair of an order stage value and the number of a user's orders in it, both strings.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class YongHuDingDanCountEntity implements Serializable {

	private static final long serialVersionUID = 6263891973850046872L;

	public String stage;// 0 车源订单 1 货源订单
	public String count;// 数量

}
