/*
 * Builds the Alipay order string from the caller's fields, runs PayTask on a new thread because
 * the call blocks, and passes the result string to a Handler on the main looper. The handler reads
 * the resultStatus code and, on 9000, calls sendData on the static instance of the screen named by
 * type, so that screen must still be alive.
 */
package com.bm.unimpeded.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bm.unimpeded.NewPayAc;
import com.bm.unimpeded.activity.order.PaymentActivity;

/**
 * 支付宝支付。The order string goes to the Alipay client on a worker thread; the answer comes back
 * on the main thread. On success the screen that asked confirms the payment with the server:
 * type "2" PaymentActivity, type "100" NewPayAc. Any other answer only shows a toast.
 */
public class PayUtils {
	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private String type;

	private PayUtils(Activity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	public static PayUtils getInstance(Activity activity, String type) {
		// Returns a new object on every call; its activity and type decide which screen confirms
		// the payment.
		return new PayUtils(activity, type);
	}

	/**
	 * @param price 金额，元，如 "115.0"
	 * @param ordersId 订单id，作商户订单号
	 */
	public void pay(String subject, String body, String price, String ordersId) {
		// Each value is wrapped in double quotes and joined with &; e.g. ordersId 123 and price
		// 115.0 give out_trade_no="123" and total_fee="115.0".
		final String orderInfo = "out_trade_no=\"" + ordersId + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// true asks PayTask to show its loading view; the call waits for the user to
				// finish in the Alipay client.
				String result = new PayTask(activity).pay(orderInfo, true);
				mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}).start();
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SDK_PAY_FLAG) {
				return;
			}
			String resultStatus = resultStatus((String) msg.obj);
			if ("9000".equals(resultStatus)) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				if ("2".equals(type)) {
					PaymentActivity.getInstance.sendData();
				} else if ("100".equals(type)) {
					NewPayAc.getInstance.sendData();
				}
			} else if ("8000".equals(resultStatus)) {
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** "resultStatus={9000};memo={};result={...}" gives "9000". */
	private static String resultStatus(String result) {
		String key = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(key);
		// A null result or a missing key gives "", which the handler counts as a failure.
		if (start < 0) {
			return "";
		}
		start += key.length();
		return result.substring(start, result.indexOf("}", start));
	}
}
