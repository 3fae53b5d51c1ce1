/*
 * Billing stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask, written from its only
 * caller, com.bm.unimpeded.alipay.PayUtils. It takes no money and talks to nobody: every payment
 * answers unpaid (resultStatus 6001, cancelled) unless a test's own call to setPaidForTest(true)
 * says the payer paid. Nothing in the app calls setPaidForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;
	/** The order string of the last payment asked for (amount in total_fee), for tests to read. */
	public static volatile String lastOrderInfo;

	/**
	 * The activity is ignored in this stub, unlike the Alipay SDK, which uses it to open its
	 * payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/** Only tests call this: whether the following payments succeed. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	/**
	 * Returns the client's result string, "resultStatus={..};memo={..};result={..}": 9000 paid,
	 * 6001 cancelled by the payer.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
