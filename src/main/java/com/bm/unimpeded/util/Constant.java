/*
 * Compile-time switches and lookup tables; zffs[paymentType - 1] names a payment type, e.g. 3
 * gives 电子回单.
 */
package com.bm.unimpeded.util;

public class Constant {

	/**
	 * false: 新版订单中心(NewOrderCenterFragment)和新版个人中心
	 */
	public static final boolean isNotNewVersion = false;

	/**
	 * 付款方式, 下标为paymentType-1: 1 通过平台支付, 2-4 双方自行结算
	 */
	public static final String[] zffs = {"通过平台支付", "现金", "电子回单", "转账"};
}
