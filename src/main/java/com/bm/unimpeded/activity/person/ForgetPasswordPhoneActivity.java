/*
 * First page of the password reset. It checks that the phone number is well formed and asks
 * LoginService to send a verification code. When the next button is pressed, it passes the phone
 * number and the typed code on to ForgetSetPasswordActivity. The next button can only move on
 * after a send has succeeded, because it compares the typed code with the value the server
 * returned. A successful send also starts a TimeCount on the send button and the phone field.
 */
package com.bm.unimpeded.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.helper.TimeCount;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;

import java.util.HashMap;

/**
 * @Description:忘记密码界面第一页
 */

public class ForgetPasswordPhoneActivity extends BaseActivity implements View.OnClickListener{
	private TextView btn_send_code, btn_next;
	private EditText et_phone, et_code;
	/**
	 * Holds the number read when the send button was clicked, and this is the value put into the
	 * next intent. It starts empty rather than null, so the equals check never meets null.
	 */
	private String phone = "";
	/**
	 * Holds the code returned by the server. It stays null until getCode succeeds, and while it is
	 * null the next step is blocked.
	 */
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_forget_pwd);
		initView();
		setTitleName("忘记密码");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
	
	private void initView(){
		btn_send_code = findTextViewById(R.id.btn_send_code);
		btn_next = findTextViewById(R.id.btn_next);
		et_phone = findEditTextById(R.id.et_phone1);
		et_code = findEditTextById(R.id.et_code);
		btn_send_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_code:
			phone = et_phone.getText().toString().trim();
			if(phone.equals("")){
				toast("请输入手机号码");
			}else if(!Util.isMobileNO(phone)){
				toast("请输入正确的手机号码");
			} else {
				getCode();
			}
			break;
		case R.id.btn_next:
			// The null check comes first, so pressing next before any code has arrived shows the
			// prompt instead of throwing.
			if(code == null || !code.equals(et_code.getText().toString())){
				toast("请输入正确验证码");
			} else if(!Util.isMobileNO(et_phone.getText().toString())){
				toast("请输入正确的手机号码");
			} else {
				Intent intent = new Intent(context,ForgetSetPasswordActivity.class);
				// Passes the number captured at send time, not the field's current text that the
				// line above validated.
				intent.putExtra("phone",phone);
				intent.putExtra("code",et_code.getText().toString());
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * <b>描述信息:</b>获取验证码
	 */
	public void getCode() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobileNumber", phone);
		showProgressDialog("发送中...");
		LoginService.getInstance().getCode(map,  
				new ServiceCallback<CommonResult<String>>() {

			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);
			}

			@Override
			public void done(int what, CommonResult<String> obj) {
				hideProgressDialog();
				toast("验证码发送成功！");
				// TimeCount is given a span of 120000 ms with 1000 ms ticks, together with the
				// send button and the phone field.
				TimeCount  count= new TimeCount(120000, 1000, btn_send_code,et_phone);
				count.start();
				// obj.data is the code the server sent. The next button checks the user's input
				// against it.
				code=obj.data;
			}
		});
	}
}
