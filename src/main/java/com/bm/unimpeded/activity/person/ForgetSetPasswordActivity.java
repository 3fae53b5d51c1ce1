/*
 * Second page of the reset. It checks that the new password is not empty and matches its
 * confirmation. It then sends the mobile number, the new password and the verification code (taken
 * from the intent extras) to LoginService.findPassWord. Any successful reply opens
 * ForgetSetPasswordSuccessActivity, and an error shows the service's message.
 */
package com.bm.unimpeded.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;

import java.util.HashMap;

/**
 * @Description:忘记密码第二页
 */

public class ForgetSetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private TextView btn_submit;
	private EditText et_new_pwd,et_qr_new_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_forget_setpwd);
		initView();
		setTitleName("重设密码");
	}
	
	private void initView(){
		btn_submit = findTextViewById(R.id.btn_submit);
		et_new_pwd = findEditTextById(R.id.et_new_pwd);
		et_qr_new_pwd = findEditTextById(R.id.et_qr_new_pwd);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			findPassword();
			break;
		}
	}
	
	private void findPassword(){
		// TextUtils.isEmpty treats null and zero length alike. Only the first field is tested
		// here, because if the first field is filled and the confirmation is empty, the equality
		// check below rejects it.
		if(TextUtils.isEmpty(et_new_pwd.getText())){
			toast("密码不能为空");
		} else if(!et_new_pwd.getText().toString().equals(et_qr_new_pwd.getText().toString())){
			toast("密码和再次输入不一致");
		} else {
			// phone and code come from the extras set by ForgetPasswordPhoneActivity. If this page
			// is started without them, getStringExtra returns null and those nulls go into the
			// map.
			Intent intent = getIntent();
			String phone = intent.getStringExtra("phone");
			String code = intent.getStringExtra("code");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mobileNumber", phone);
			map.put("password", et_new_pwd.getText().toString());
			map.put("authCode", code);
			showProgressDialog("提交中...");
			LoginService.getInstance().findPassWord(map,
					new ServiceCallback<BaseResult>() {
						@Override
						public void error(String msg) {
						    hideProgressDialog();
							toast(msg);
						}

						@Override
						public void done(int what, BaseResult obj) {
							// The reply's contents are not inspected, so any done callback leads
							// to the success page. This activity is not finished and stays on the
							// back stack.
							Intent intent = new Intent(ForgetSetPasswordActivity.this.context,ForgetSetPasswordSuccessActivity.class);
							startActivity(intent);
							hideProgressDialog();
						}

					});
			}
	}
}
