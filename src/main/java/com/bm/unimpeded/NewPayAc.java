/*
 * Payment screen for the cargo order passed as the "post" extra. init shows the payment method and
 * the total, and hides the Alipay choice unless the order's method is the first entry of
 * Constant.zffs. On confirm, that first method goes through PayUtils with the Alipay checkbox
 * required. Any other method sends a confirmation to OrderCenterService. When it succeeds, a 110
 * message to the handler opens SuccessfulPaymentActivity and this screen finishes. The static
 * getInstance field exposes the most recently created screen.
 */
package com.bm.unimpeded;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.order.SuccessfulPaymentActivity;
import com.bm.unimpeded.alipay.PayUtils;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.HashMap;

/**
 * 支付
 */
public class NewPayAc extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	/**
	 * This is assigned in onCreate, so it refers to the last NewPayAc created, even after that
	 * screen finishes.
	 */
	public static NewPayAc getInstance;
	private TextView tv_fkfs;
	private TextView tv_total_money;
	private TextView tv_queren;
	private CheckBox cb_zhifubao;
	private CheckBox cb_kuaiqian;
	private LinearLayout ll_zhifubao;
	private LinearLayout ll_kuaiqian;
	private LinearLayout ll_zffss;
	private HuoYuanOrderDetialEntity yuanOrderDetialEntity;
	/**
	 * onClick updates this field, but the confirm branch reads cb_zhifubao directly rather than
	 * this value.
	 */
	private String zfState = "1";// 支付状态 （1：支付宝，2：快钱）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_new_pay);
		setTitleName("支付");
		mContext = this;
		getInstance = this;
		yuanOrderDetialEntity = (HuoYuanOrderDetialEntity) getIntent().getSerializableExtra("post");
		init();
	}

	/**
	 * 监听左边的按钮
	 */
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		tv_fkfs = findTextViewById(R.id.tv_fkfs);
		tv_total_money = findTextViewById(R.id.tv_total_money);
		tv_queren = findTextViewById(R.id.tv_queren);

		cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		cb_kuaiqian = (CheckBox) findViewById(R.id.cb_kuaiqian);
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		ll_kuaiqian = (LinearLayout) findViewById(R.id.ll_kuaiqian);
		ll_zffss = (LinearLayout) findViewById(R.id.ll_zffss);

		ll_kuaiqian.setOnClickListener(this);
		ll_zhifubao.setOnClickListener(this);
		tv_queren.setOnClickListener(this);

		// paymentType is a 1-based numeric string into Constant.zffs, so "1" selects zffs[0]. A
		// non-numeric value throws NumberFormatException, and a value out of range throws
		// ArrayIndexOutOfBoundsException.
		if (!Constant.zffs[0]
				.equals(Constant.zffs[Integer
						.valueOf(yuanOrderDetialEntity.paymentType) - 1])) {
			ll_zhifubao.setVisibility(View.GONE);
			ll_zffss.setVisibility(View.GONE);
		}

		tv_fkfs.setText(Constant.zffs[Integer
				.valueOf(yuanOrderDetialEntity.paymentType) - 1]);

		// Empty amounts count as "0.00".
		if (TextUtils.isEmpty(yuanOrderDetialEntity.insuranceMoney)) {
			yuanOrderDetialEntity.insuranceMoney = "0.00";
		}
		if (TextUtils.isEmpty(yuanOrderDetialEntity.freight)) {
			yuanOrderDetialEntity.freight = "0.00";
		}
		// The total is the freight plus the premium (insuranceMoney), fen kept. For example,
		// freight "30.80" plus premium "12.50" gives "43.30".
		String totMoney = Util.toNumber(
				"0.00",
				Float.valueOf(yuanOrderDetialEntity.insuranceMoney)
						+ Float.valueOf(yuanOrderDetialEntity.freight));
		// The "元" suffix added here is stripped again when the amount is passed to pay.
		tv_total_money.setText(totMoney + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhifubao:// 支付宝
			// Row clicks keep the two checkboxes mutually exclusive. The checkboxes are not given
			// listeners of their own here.
			cb_zhifubao.setChecked(true);
			cb_kuaiqian.setChecked(false);
			zfState = "1";
			break;
		case R.id.ll_kuaiqian:// 快钱
			cb_zhifubao.setChecked(false);
			cb_kuaiqian.setChecked(true);
			zfState = "2";
			break;
		case R.id.tv_queren:
			// This repeats the paymentType test from init, so the same method decides both the
			// visibility and the payment path.
			if (Constant.zffs[0]
					.equals(Constant.zffs[Integer
							.valueOf(yuanOrderDetialEntity.paymentType) - 1])) {
				ll_zhifubao.setVisibility(View.VISIBLE);
				ll_zffss.setVisibility(View.VISIBLE);
				if (cb_zhifubao.isChecked()) {
					try {
						// The amount passed is the displayed total minus "元", for example "43.30元"
						// becomes "43.30", and ordersId identifies the order.
						PayUtils.getInstance(this,"100")
								.pay("支付",
										"您已通过在"
												+ Util.toString(
														yuanOrderDetialEntity.createDate,
														"yyyyMMddHHmmss",
														"yyyy.MM.dd")
												+ "发布的【"
												+ yuanOrderDetialEntity.beginProvinceName
												+ "至"
												+ yuanOrderDetialEntity.endProvinceName
												+ "】的抢单，抢单司机是"
												+ yuanOrderDetialEntity.consigner
												+ "。", tv_total_money.getText().toString().replace("元", ""),
										yuanOrderDetialEntity.ordersId);
					} catch (ParseException e) {
						// If createDate cannot be parsed, the description cannot be built and no
						// payment is started.
						e.printStackTrace();
					}
				} else {
					toast("请选择支付方式");
				}
			} else {
				ll_zhifubao.setVisibility(View.GONE);
				ll_zffss.setVisibility(View.GONE);
				sendData();
			}
			break;

		default:
			break;
		}
	}

	public void sendData() {
		showProgressDialog();
		// In this path, empty insuredMoney and insuranceMoney are sent as "0" rather than left
		// blank.
		if (TextUtils.isEmpty(yuanOrderDetialEntity.insuredMoney)) {
			yuanOrderDetialEntity.insuredMoney = "0";
		}
		if (TextUtils.isEmpty(yuanOrderDetialEntity.insuranceMoney)) {
			yuanOrderDetialEntity.insuranceMoney = "0";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ordersId", yuanOrderDetialEntity.ordersId);
		map.put("insuredMoney", yuanOrderDetialEntity.insuredMoney);
		map.put("insuranceMoney", yuanOrderDetialEntity.insuranceMoney);
		map.put("goodsId", yuanOrderDetialEntity.goodsId);

		OrderCenterService.getInstance().queRenPay(map,
				new ServiceCallback<BaseResult>() {

					@Override
					public void error(String msg) {
						hideProgressDialog();
						toast(msg);
					}

					@Override
					public void done(int what, BaseResult obj) {
						// A successful confirmation opens the success screen and closes this one.
						handler.sendEmptyMessage(110);
						// finish is called right after the message is posted. The handler still
						// delivers the message, so the success screen opens after this one closes.
						finish();
						hideProgressDialog();
					}
				});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the UI thread, so startActivity runs there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (110 == msg.what) {
				Intent intent = new Intent();
				intent.setClass(NewPayAc.this.context,
						SuccessfulPaymentActivity.class);
				// The success screen receives the extra tz set to "0".
				intent.putExtra("tz", "0");
				startActivity(intent);
			}
			super.handleMessage(msg);
		}
	};
}
