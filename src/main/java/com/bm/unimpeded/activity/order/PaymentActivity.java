/*
 * Shows the amounts due on a car order and starts payment for them. onCreate reads the order
 * entity and the insurance flag from the launching intent, plus the premium and insured amount
 * when the order is insured. initView then fills freight, premium, service charge and total, and
 * decides whether the Alipay row appears. Tapping next repeats that decision: when nothing is owed
 * it confirms the order through sendData directly; otherwise it needs the Alipay box checked and
 * hands the displayed total to PayUtils. sendData posts the confirmation and opens the success
 * screen once the service reports done.
 */
package com.bm.unimpeded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.alipay.PayUtils;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.MyActivityManager;
import com.bm.unimpeded.util.Util;

import java.util.HashMap;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_yunfei;// 运费
	private TextView tv_baoxianfei;// 保险费
	private TextView tv_total_money;// 总金额
	private TextView tv_fwf;// 服务费
	private TextView tv_xyb;// 下一步

	private LinearLayout ll_zhifubao;
	private LinearLayout ll_kuaiqian;
	private LinearLayout ll_bxf;

	private CheckBox cb_zhifubao;
	private CheckBox cb_kuaiqian;

	private Context context;
	private CarOrderDetialEntity entity;

	/**
	 * Set to the most recently created instance in onCreate and never cleared here.
	 */
	public static PaymentActivity getInstance;

	private String isGmhwx;//是否购买货物险
	private String bxf;//保险费
	private String bxje;//保险金额
	private String goodsId;//货物id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_payment);
		context = this;
		getInstance=this;
		
		entity = (CarOrderDetialEntity) getIntent().getSerializableExtra("post");
		isGmhwx = getIntent().getStringExtra("isGmhwx");
		
		// Uninsured orders get "0" for premium and insured amount, so later Float.valueOf calls
		// always have a number; insured orders must carry both extras, since a missing bxf would
		// make Float.valueOf throw.
		if("1".equals(isGmhwx)){
			bxf = getIntent().getStringExtra("bxf");
			bxje = getIntent().getStringExtra("bxje");
		}else{
			bxf = "0";
			bxje = "0";
		}
		
		goodsId = getIntent().getStringExtra("goodsId");
		
		
		MyActivityManager.getInstance().pushStack(this);
		setTitleName("支付");
		initView();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		tv_yunfei = findTextViewById(R.id.tv_yunfei);
		tv_baoxianfei = findTextViewById(R.id.tv_bxf);
		tv_total_money = findTextViewById(R.id.tv_total_money);
		tv_fwf = findTextViewById(R.id.tv_fwf);

		cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		cb_kuaiqian = (CheckBox) findViewById(R.id.cb_kuaiqian);

		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		ll_kuaiqian = (LinearLayout) findViewById(R.id.ll_kuaiqian);
		
		ll_bxf = (LinearLayout) findViewById(R.id.ll_bxf);
		
		tv_xyb = findTextViewById(R.id.tv_xyb);
		tv_xyb.setOnClickListener(this);

		ll_kuaiqian.setOnClickListener(this);
		ll_zhifubao.setOnClickListener(this);

		// 应付的运费、服务费和保险费都为0时不显示支付宝; 运费自行结算时不计运费
		if (Constant.zffs[0].equals(Constant.zffs[(Integer.valueOf(entity.paymentType) - 1)])) {
			// Fees compare as exact strings: only "0.00" counts as zero, so "0" or "0.0" keeps the
			// Alipay row shown. The premium bxf counts as a number.
			if ("0.00".equals(entity.freight) && "0.00".equals(entity.serviceCharge) && Float.valueOf(bxf) == 0) {
				// This branch is reached when the payment type maps to the same zffs entry as type
				// 1, e.g. paymentType "1" gives index 0; paymentType must parse as an integer from
				// 1 up to the length of zffs, or the lookup throws.
				ll_zhifubao.setVisibility(View.GONE);
			} else {
				ll_zhifubao.setVisibility(View.VISIBLE);
			}
		} else {
			// For other payment types freight is left out, so only the service charge and premium
			// decide whether Alipay is offered.
			if ("0.00".equals(entity.serviceCharge) && Float.valueOf(bxf) == 0) {
				ll_zhifubao.setVisibility(View.GONE);
			} else {
				ll_zhifubao.setVisibility(View.VISIBLE);
			}
		}

		
		// 判断运费是否通过自行解决
		if ("1".equals(entity.paymentType)) {
			tv_yunfei.setText(entity.freight + "元");
		} else {
			tv_yunfei.setText("运费需通过自行结算");
		}
		
		//判断是否购买货物险
		if("1".equals(isGmhwx)){
			// The premium row is only made visible here; for uninsured orders it keeps the
			// layout's own visibility.
			tv_baoxianfei.setText(bxf + "元");
			ll_bxf.setVisibility(View.VISIBLE);
		}
		
		// 判断运费是否通过自行解决
		if ("1".equals(entity.paymentType)) {
			// The sum is formatted "0.00" before "元" is appended, e.g. freight "100.00", bxf "5"
			// and serviceCharge "10.00" give "115.00元".
			tv_total_money.setText(Util.toNumber("0.00", Float.valueOf(entity.freight) + Float.valueOf(bxf) + Float.valueOf(entity.serviceCharge)) + "元");
		} else {
			// Freight settled outside the app is not charged, e.g. bxf "5" and serviceCharge
			// "10.00" give "15.00元".
			tv_total_money.setText(Util.toNumber("0.00", Float.valueOf(bxf) + Float.valueOf(entity.serviceCharge)) + "元");
		}
		tv_fwf.setText(entity.serviceCharge + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhifubao:
			cb_zhifubao.setChecked(true);
			cb_kuaiqian.setChecked(false);
			break;

		case R.id.ll_kuaiqian:
			cb_zhifubao.setChecked(false);
			cb_kuaiqian.setChecked(true);
			break;

		case R.id.tv_xyb:
			// This repeats the test from initView, so the action taken matches what the Alipay row
			// shows.
			if (Constant.zffs[0].equals(Constant.zffs[(Integer.valueOf(entity.paymentType) - 1)])) {
				if ("0.00".equals(entity.freight) && "0.00".equals(entity.serviceCharge) && Float.valueOf(bxf) == 0) {
					ll_zhifubao.setVisibility(View.GONE);
					// Nothing is owed, so the order is confirmed directly with no payment step.
					sendData();
				} else {
					ll_zhifubao.setVisibility(View.VISIBLE);
					// Only the Alipay box leads to payment. The amount sent is the total label
					// with "元" stripped, e.g. "115.00".
					if (!cb_zhifubao.isChecked()) {
						toast("请选择支付方式");
					} else {
						//调转支付宝进行支付
						PayUtils.getInstance(this, "2").pay("pay", "pay", tv_total_money.getText().toString().replace("元", ""),entity.ordersId);
					}
				}
			} else {
				if ("0.00".equals(entity.serviceCharge) && Float.valueOf(bxf) == 0) {
					ll_zhifubao.setVisibility(View.GONE);
					sendData();
				} else {
					ll_zhifubao.setVisibility(View.VISIBLE);
					if (!cb_zhifubao.isChecked()) {
						toast("请选择支付方式");
					} else {
						// This is the same Alipay call as in the branch above, but here the total
						// excludes freight.
						PayUtils.getInstance(this, "2").pay("pay", "pay", tv_total_money.getText().toString().replace("元", ""),entity.ordersId);
					}
				}
			}
		break;

		default:
			break;
		}
	}

	/**
	 * 确认支付
	 */
	public void sendData() {
		showProgressDialog();
		// The service always receives ordersId and goodsId; it receives insuredMoney (bxje) and
		// insuranceMoney (bxf) only for insured orders.
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("ordersId", entity.ordersId);
		
		if("1".equals(isGmhwx)){
			map.put("insuredMoney", bxje);
			map.put("insuranceMoney", bxf);
		}
		map.put("goodsId", goodsId);
		
		OrderCenterService.getInstance().queRenPay(map,
				new ServiceCallback<BaseResult>() {
					@Override
					public void error(String msg) {
						// On failure the dialog is closed and the service's message is shown; the
						// user stays on this screen and can tap next again.
						hideProgressDialog();
						toast(msg);
					}

					@Override
					public void done(int what, BaseResult obj) {
						// Success opens the confirmation screen, and this activity is not finished
						// here.
						Intent intent = new Intent(context,
								SuccessfulPaymentActivity.class);
						startActivity(intent);
						hideProgressDialog();
					}

				});

	}

}
