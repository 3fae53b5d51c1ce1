/*
 * Shows the full detail of one message, chosen by the infoId intent extra. onCreate stores infoId,
 * then initView binds the views and calls getData. getData asks LoginService for the message. The
 * success callback fills the title, the two date views, a greeting with the current user's name,
 * and the body. The right button opens MainAc with tag "2" and closes this screen.
 */
package com.bm.unimpeded;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.MessageCenterEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.HashMap;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity {
	private TextView tv_title;//标题
	private TextView tv_date,tv_content_date;//时间
	private TextView tv_user_name;//用户名
	private TextView tv_content;//通知内容
	// 传递过来的消息id
	private String infoId;
	private MessageCenterEntity centerEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_message_center);
		// infoId must be read before initView, because getData sends it as the only request
		// parameter.
		infoId = getIntent().getStringExtra("infoId");
		context=this;
		setTitleName("消息中心");
		setRightName("查看订单");
		initView();
	}
	
	/**
	 * 监听左边的按钮
	 */
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
	
	/**
	 * 监听右边的按钮
	 */
	@Override
	public void clickRight() {
		Intent intent=new Intent(context,MainAc.class);
		intent.putExtra("tag", "2");
		startActivity(intent);
		finish();
		super.clickRight();
	}
	
	private void initView() {
		tv_title=this.findTextViewById(R.id.tv_title);
		tv_date = findTextViewById(R.id.tv_date);
		tv_user_name = findTextViewById(R.id.tv_user_name);
		tv_content = findTextViewById(R.id.tv_content);
		tv_content_date = findTextViewById(R.id.tv_content_date);
		getData();
	}
	
	private void getData() {
		// The progress dialog is hidden in both the error and done callbacks, so every finished
		// request dismisses it.
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("infoId", infoId);
		LoginService.getInstance().getUserMessage(map, new ServiceCallback<CommonResult<MessageCenterEntity>>() {

			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);
			}

			@Override
			public void done(int what, CommonResult<MessageCenterEntity> obj) {
				// obj.data is used without a null check, so the server must return the message for
				// this infoId.
				centerEntity=obj.data;
				tv_title.setText(centerEntity.title);
				// Both date views show the same createDate, reformatted to yyyy.MM.dd. If parsing
				// fails, both stay unset, but the rest of the page is still filled.
				try {
					tv_date.setText(Util.toString(centerEntity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
					tv_content_date.setText(Util.toString(centerEntity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// This needs a logged-in user, because App.getCurrentUser().userName is read
				// directly.
				tv_user_name.setText("尊敬的"+App.getInstance().getCurrentUser().userName+"您好:");
				tv_content.setText(centerEntity.content);
				hideProgressDialog();
			}
		});
	}
}
