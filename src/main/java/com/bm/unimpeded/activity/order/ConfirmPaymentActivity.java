/*
 * Shows the order from the "post" extra and collects optional insurance amounts before payment.
 * initView fills the summary and decides whether the insurance row is shown, and the checkbox
 * shows or hides the premium fields. onClick checks those fields and forwards everything to
 * PaymentActivity.
 */
package com.bm.unimpeded.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.MyActivityManager;

/**
 * 确认订单: the car order the car owner accepted, and the choice of cargo insurance (offered only
 * when the car can arrange it). 下一步 opens PaymentActivity with the order, isGmhwx ("1" bought),
 * bxf (premium), bxje (insured amount) and goodsId.
 */
public class ConfirmPaymentActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_address, tv_ddh, tv_yunfei, tv_fkfs, tv_fwf, tv_xyb;
	private LinearLayout ll_hwx, ll_bxf;
	private CheckBox cb_gmhwx;
	private EditText et_tbje, et_bxf;

	/** May still be the empty entity when 确认 was tapped before the order had loaded. */
	private CarOrderDetialEntity post;
	/**
	 * Not read here; passed through to PaymentActivity.
	 */
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_confirm_payment);
		post = (CarOrderDetialEntity) getIntent().getSerializableExtra("post");
		goodsId = getIntent().getStringExtra("goodsId");
		// Cleared with the rest of the payment screens after SuccessfulPaymentActivity.
		MyActivityManager.getInstance().pushStack(this);
		setTitleName("确认订单");
		initView();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		tv_address = findTextViewById(R.id.tv_address);
		tv_ddh = findTextViewById(R.id.tv_ddh);
		tv_yunfei = findTextViewById(R.id.tv_yunfei);
		tv_fkfs = findTextViewById(R.id.tv_fkfs);
		tv_fwf = findTextViewById(R.id.tv_fwf);
		tv_xyb = findTextViewById(R.id.tv_xyb);
		ll_hwx = findLinearLayoutById(R.id.ll_hwx);
		ll_bxf = findLinearLayoutById(R.id.ll_bxf);
		cb_gmhwx = (CheckBox) findViewById(R.id.cb_gmhwx);
		et_tbje = findEditTextById(R.id.et_tbje);
		et_bxf = findEditTextById(R.id.et_bxf);

		tv_xyb.setOnClickListener(this);
		// Ticking shows the amount fields and unticking hides them; their text is kept either way.
		cb_gmhwx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ll_bxf.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});

		// With no ordersId, the summary stays as laid out and insurance is hidden, but 下一步 still
		// works and forwards the empty entity.
		if (TextUtils.isEmpty(post.ordersId)) {
			ll_hwx.setVisibility(View.GONE);
			return;
		}
		tv_address.setText(post.beginProvinceName + post.beginCityName + "至" + post.endProvinceName + post.endCityName);
		tv_ddh.setText("订单号:" + post.ordersCode);
		// Only payment type "1" shows an amount; every other type says the freight is settled
		// directly.
		if ("1".equals(post.paymentType)) {
			tv_yunfei.setText(post.freight + "元");
		} else {
			tv_yunfei.setText("运费需通过自行结算");
		}
		if (!TextUtils.isEmpty(post.paymentType)) {
			// paymentType counts from 1, so "1" reads Constant.zffs[0].
			tv_fkfs.setText(Constant.zffs[Integer.valueOf(post.paymentType) - 1]);
		}
		tv_fwf.setText(post.serviceCharge + "元");
		// 车辆可代办货物险时才能购买
		if (post.appCarInfo != null && "1".equals(post.appCarInfo.isCargoInsurance)) {
			ll_hwx.setVisibility(View.VISIBLE);
		} else {
			ll_hwx.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xyb:
			Intent intent = new Intent(context, PaymentActivity.class);
			// With insurance ticked, both fields must be filled before leaving, and the two amount
			// extras are sent only then.
			if (cb_gmhwx.isChecked()) {
				if (TextUtils.isEmpty(et_tbje.getText())) {
					toast("请输入投保金额");
					return;
				}
				if (TextUtils.isEmpty(et_bxf.getText())) {
					toast("请输入保险费");
					return;
				}
				intent.putExtra("isGmhwx", "1");
				intent.putExtra("bxje", et_tbje.getText().toString());
				intent.putExtra("bxf", et_bxf.getText().toString());
			} else {
				intent.putExtra("isGmhwx", "0");
			}
			// post and goodsId are sent in both cases.
			intent.putExtra("post", post);
			intent.putExtra("goodsId", goodsId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
