/*
 * Shows a confirmation that an order-grab request is pending, built from the order passed in the
 * carOrderDetialEntity extra. A button returns to MainAc.
 */
package com.bm.unimpeded.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;

/**
 * 抢单提醒
 */

public class QiangDanTiXingActivity extends BaseActivity {
	private Context context;
	private TextView tv_qd, tv_context;
	private CarOrderDetialEntity carOrderDetialEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_qiang_dan_ti_xing);
		carOrderDetialEntity = (CarOrderDetialEntity) getIntent().getSerializableExtra("carOrderDetialEntity");
		this.context = this;
		setTitleName("抢单提醒");
		initView();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	};

	

	private void initView() {

		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_context = (TextView) findViewById(R.id.tv_context);
		try {
			// createDate is passed to Util.toString with the patterns yyyyMMddHHmmss and
			// yyyy.MM.dd. If a ParseException is thrown, it is printed and the text is not set.
			tv_context.setText("您已申请了"
					+ Util.toString(carOrderDetialEntity.createDate,"yyyyMMddHHmmss", "yyyy.MM.dd") 
					+ "发布的【" 
					+ carOrderDetialEntity.beginProvinceName 
					+ " 至 " 
					+ carOrderDetialEntity.endProvinceName 
					+ " 的 "
					+ carOrderDetialEntity.appCarInfo.tbCarTypeName
					+ "】的抢单，请耐心等待车主审核");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_qd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// MainAc is started with tag "2", and this screen is not finished here.
				Intent intent = new Intent();
				intent.putExtra("tag", "2");
				intent.setClass(context, MainAc.class);
				startActivity(intent);
			}
		});

	}
}
