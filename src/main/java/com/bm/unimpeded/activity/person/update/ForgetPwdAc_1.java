/*
 * First step of password recovery: requests an SMS code for the entered phone and, once the
 * entered code matches the one the server returned, opens ForgetPwdAc_2 with the phone and code as
 * extras. A receiver for the "ForgetFinish" broadcast finishes this screen. ForgetPwdAc_2 sends
 * that broadcast after a successful reset, so this step closes with it. The receiver is registered
 * in initView and unregistered in onDestroy, and the two calls must stay paired.
 */
package com.bm.unimpeded.activity.person.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ForgetPwdAc_1 extends BaseActivity implements View.OnClickListener {

	private TextView btn_send_code;
	private TextView btn_next;
	private EditText et_phone1;
	private EditText et_code;
	/**
	 * Stays null until a code request succeeds; equals with a null argument returns false, so next
	 * is refused before that.
	 */
	private String code;
	private MyBraodCast braodCast;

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

	private void initView() {
		braodCast = new MyBraodCast();
		// Registered during onCreate so the later step can close this screen.
		registerReceiver(braodCast, new IntentFilter("ForgetFinish"));
		btn_send_code = findTextViewById(R.id.btn_send_code);
		btn_next = findTextViewById(R.id.btn_next);
		et_phone1 = findEditTextById(R.id.et_phone1);
		et_code = findEditTextById(R.id.et_code);

		btn_send_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_code:
			// Both buttons check the phone the same way: first for empty, then for format via
			// Util.isMobileNO.
			if (TextUtils.isEmpty(et_phone1.getText().toString())) {
				toast("请输入手机号码");
			} else if (!Util.isMobileNO(et_phone1.getText().toString())) {
				toast("请输入正确的手机号码");
			} else {
				getCode();
			}
			break;
		case R.id.btn_next:
			if (TextUtils.isEmpty(et_phone1.getText().toString())) {
				toast("请输入手机号码");
			} else if (!Util.isMobileNO(et_phone1.getText().toString())) {
				toast("请输入正确的手机号码");
			} else if (TextUtils.isEmpty(et_code.getText())) {
				toast("请输入验证码");
			} else if (!et_code.getText().toString().equals(code)) {
				toast("请输入正确验证码");
			} else {
				Intent intent = new Intent(context, ForgetPwdAc_2.class);
				intent.putExtra("phone", et_phone1.getText().toString());
				intent.putExtra("code", et_code.getText().toString());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public void getCode() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("mobileNumber", et_phone1.getText().toString());
		showProgressDialog("发送中...");
		LoginService.getInstance().getCode(data,
				new ServiceCallback<CommonResult<String>>() {
					@Override
					public void error(String eMsg) {
						hideProgressDialog();
						toast(eMsg);
					}

					@Override
					public void done(int requestCode, CommonResult<String> result) {
						hideProgressDialog();
						toast("验证码发送成功！");
						// Countdown built with 120000 ms in total and 1000 ms steps, given the
						// send button and the phone field.
						TimeCount t = new TimeCount(1000 * 120, 1000, btn_send_code, et_phone1);
						t.start();
						code = result.data;
					}
				});
	}

	/**
	 * Closes this activity on any intent that matches the "ForgetFinish" filter.
	 */
	private class MyBraodCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in initView; without this call Android reports the
		// registration as leaked when the activity is destroyed.
		unregisterReceiver(braodCast);
		super.onDestroy();
	}
}
