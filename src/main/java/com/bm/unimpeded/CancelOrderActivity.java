/*
 * Shows a notice that a grab order was cancelled, built from the order passed in the intent extra
 * "post". onCreate reads the "tag" and "post" extras before initView, which turns the order's
 * creation date and its start and end provinces into one sentence. The back button either opens
 * MainAc with tag "2" or just closes this screen, depending on Constant.isNotNewVersion. Both
 * branches of the tag check do the same thing.
 */
package com.bm.unimpeded;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;

/**
 * 取消抢单
 */
public class CancelOrderActivity extends BaseActivity {
	private String tag;
	private XuanZeShenSuDingDanEntity post;
	private TextView tv_content;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_cancel_order);
		context=this;
		
		tag =getIntent().getStringExtra("tag");
		// post must be set before initView runs, because initView reads its createDate and
		// province fields.
		post = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra("post");
		
		setTitleName("取消抢单");
		initView();
	}
	
	/**
	 * 监听左边的按钮
	 */
	@Override
	public void clickLeft() {
		if ("0".equals(tag)) {
			// In this branch, MainAc is opened with tag "2" and no finish call is made here, so
			// whether this screen closes depends on super.clickLeft.
			if (Constant.isNotNewVersion) {
				Intent intent=new Intent();
				intent.setClass(this, MainAc.class);
				intent.putExtra("tag", "2");
				startActivity(intent);
			}else {
				finish();
			}
		}else {
			if (Constant.isNotNewVersion) {
				Intent intent=new Intent();
				intent.setClass(this, MainAc.class);
				intent.putExtra("tag", "2");
				startActivity(intent);
			}else {
				finish();
			}
		}
		
		super.clickLeft();
	}
	
	private void initView() {
		tv_content = findTextViewById(R.id.tv_content);
		//您已取消2015.12.20发布的【乌鲁木齐至长沙】的抢单
		try {
			// The date is converted from yyyyMMddHHmmss to yyyy.MM.dd, so for example
			// 20151220083000 becomes 2015.12.20.
			tv_content.setText("您已取消" +Util.toString(post.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd")+"发布的【"+post.beginProvinceName+"至"+post.endProvinceName+"】的抢单");
		} catch (ParseException e) {
			// If the date cannot be parsed, tv_content keeps its layout text and the notice is not
			// shown.
			e.printStackTrace();
		}
	}
}
