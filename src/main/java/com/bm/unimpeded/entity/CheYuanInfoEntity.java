package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 车源信息Entity
 */

public class CheYuanInfoEntity implements Serializable {

	private static final long serialVersionUID = -3503322159115281914L;

	/**
	 * Every field starts as an empty string, so reads give "" rather than null until a value is
	 * assigned.
	 */
	public String isCarload = "";// 是否整车1整车2拼车
	public String isCarPooling = "";// 是否拼车1是2否
	public String surplusLong = "";// 剩余长度
	public String surplusWide = "";// 剩余宽度
	public String surplusHigh = "";// 剩余高度
	public String surplusVolume = "";// 剩余立方
	public String surplusWeight = "";// 剩余重量

	public String remark = "";// 备注
	public String paymentType = "";// 付款方式
	public String isInvoice = "";// 是否能开发票 1是 2否

}
