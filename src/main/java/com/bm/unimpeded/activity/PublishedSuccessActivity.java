/*
 * Confirmation screen shown after a posting is sent; tapping tv_xyb opens MainAc with the extra
 * tag "2", and the left title action finishes this screen.
 */
package com.bm.unimpeded.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.unimpeded.R;

/**
 * 发布成功页面
 */
public class PublishedSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private TextView tv_xyb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_published_success);
		context = this;
		setTitleName("发布成功");
		initView();
	}
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		tv_xyb = findTextViewById(R.id.tv_xyb);
		tv_xyb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only tv_xyb has this listener, so every click here launches MainAc; this activity is not
		// finished afterwards.
		Intent intent = new Intent();
		intent.setClass(context, MainAc.class);
		intent.putExtra("tag", "2");
		startActivity(intent);
	}

}
