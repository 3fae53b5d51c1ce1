/*
 * Confirms an accepted grab. The order from the "post" extra fills one sentence with its date and
 * route, and the two text buttons lead on to payment or back to the order list.
 */
package com.bm.unimpeded;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.util.Util;

/**
 * 接单成功: shown after the owner accepts a driver's grab ("post" = the accepted
 * HuoYuanOrderDetialEntity). 去付款 opens NewPayAc with the same order; 返回订单中心 shows the order
 * centre.
 */
public class OrderCenterActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_content, tv_pay, tv_back;
	private HuoYuanOrderDetialEntity post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_order_center);
		// Required; initView and onClick both use it.
		post = (HuoYuanOrderDetialEntity) getIntent().getSerializableExtra("post");
		setTitleName("确认订单");
		initView();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		tv_content = findTextViewById(R.id.tv_content);
		tv_pay = findTextViewById(R.id.tv_pay);
		tv_back = findTextViewById(R.id.tv_back);
		tv_pay.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		String date = "";
		try {
			// Only the day is kept; if conversion fails, the sentence is shown with an empty date.
			date = Util.toString(post.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 您已同意2015.12.20发布的【乌鲁木齐至长沙】的抢单，请付款
		tv_content.setText("您已同意" + date + "发布的【" + post.beginProvinceName + "至" + post.endProvinceName + "】的抢单，请付款");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_pay:
			intent.setClass(this, NewPayAc.class);
			// This screen stays open under NewPayAc.
			intent.putExtra("post", post);
			startActivity(intent);
			break;
		case R.id.tv_back:
			intent.setClass(this, MainAc.class);
			// The same tag RefuseOrderActivity sends when returning to the order centre; this
			// screen then closes.
			intent.putExtra("tag", "2");
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
