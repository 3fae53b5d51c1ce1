/*
 * First registration step: takes a phone number, a referrer phone and an SMS code, and carries
 * them in a new RegisterPostEntity whose type comes from the launching intent's "type" extra.
 * Sending a code calls LoginService.getCode, and the code the server returns is kept in code and
 * written into the input field. Next is allowed only when the entered code equals that stored code
 * and both numbers pass Util.isMobileNO. The entity is then passed to RegistPersonInfoActivity as
 * the "post" extra.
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
import com.bm.unimpeded.post.RegisterPostEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;

import java.util.HashMap;

public class RegistPersonPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView btn_send_code;
	private TextView btn_next;
	private EditText et_phone;

	private EditText et_tjr_phone;
	private EditText et_code;
	private String phone;
	/**
	 * Starts empty so that next is refused until a code request has succeeded.
	 */
	private String code = "";
	private RegisterPostEntity post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_regist_person_phone);
		initView();
		setTitleName("注册");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		post = new RegisterPostEntity();
		Intent intent = getIntent();
		post.type = intent.getStringExtra("type");
		et_phone = findEditTextById(R.id.et_phone);
		et_code = findEditTextById(R.id.et_code);
		et_tjr_phone = findEditTextById(R.id.et_tjr_phone);
		btn_send_code = findTextViewById(R.id.btn_send_code);
		btn_next = findTextViewById(R.id.btn_next);

		btn_send_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are copied into post on every click, before the switch, so the entity
		// holds the latest input whichever button was tapped.
		post.loginName = et_phone.getText().toString().trim();
		post.referees = et_tjr_phone.getText().toString().trim();
		post.authCode = et_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_send_code:
			if (post.loginName.equals("")) {
				toast("请输入手机号码");
			} else if (!Util.isMobileNO(post.loginName)) {
				toast("请输入正确的手机号码");
			} else {
				phone = et_phone.getText().toString().trim();
				getCode();
			}
			break;
		case R.id.btn_next:
			// Compares the untrimmed field text while authCode above is trimmed, so a code typed
			// with a surrounding space fails here.
			if (code.length() == 0 || !code.equals(et_code.getText().toString())) {
				toast("请输入正确验证码");
			} else if (!Util.isMobileNO(post.loginName)) {
				toast("请输入正确的手机号码");
			} else if ("".equals(et_tjr_phone.getText().toString())) {
				toast("请输入推荐人号码");
			} else if (!Util.isMobileNO(et_tjr_phone.getText().toString())) {
				toast("请输入正确的推荐人号码");
			} else {
				Intent intent = new Intent(context, RegistPersonInfoActivity.class);
				intent.putExtra("post", post);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public void getCode() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("mobileNumber", phone);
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
						// The countdown is built with 120000 ms in total and 1000 ms steps and is
						// given the send button and the phone field.
						TimeCount t = new TimeCount(1000 * 120, 1000, btn_send_code, et_phone);
						t.start();
						// The server's code is kept for the check in onClick and also placed in
						// the input field.
						code = result.data;
						et_code.setText(code);
					}
				});
	}
}
