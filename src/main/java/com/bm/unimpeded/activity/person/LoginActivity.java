/*
 * Login screen. When it opens, it fills in the phone and password from SharedPreferences if a
 * saved user name exists. On login it checks both fields, saves or clears the stored credentials
 * according to the remember checkbox, and calls LoginService.login. A reply that carries user data
 * is stored in App and SharedPreferences, then MainAc opens and this screen finishes. The other
 * buttons open registration and the password reset flow.
 */
package com.bm.unimpeded.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;

import java.util.HashMap;

/**
 * @Title: LoginActivity
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView btn_login,btn_goto_regist,btn_findpwd;
	private EditText et_phone,et_pwd;
	private CheckBox cb_remenber_pwd;
	private LinearLayout ll_choose_remenber_pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_login);
		initView();
		setTitleName("登录");
	}
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
	
	private void initView(){
		btn_login = findTextViewById(R.id.btn_login);
		btn_goto_regist = findTextViewById(R.id.btn_goto_regist);
		btn_findpwd = findTextViewById(R.id.btn_findpwd);
		cb_remenber_pwd=(CheckBox) findViewById(R.id.cb_remenber_pwd);
		ll_choose_remenber_pwd = findLinearLayoutById(R.id.ll_choose_remenber_pwd);
		et_phone = findEditTextById(R.id.et_phone);
		et_pwd = findEditTextById(R.id.et_pwd);
		btn_login.setOnClickListener(this);
		btn_goto_regist.setOnClickListener(this);
		btn_findpwd.setOnClickListener(this);
		ll_choose_remenber_pwd.setOnClickListener(this);
		// Must run after the fields and checkbox are bound, because it writes into them.
		setUserName();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The row toggles the checkbox only when a phone number has been typed. Otherwise a dialog
		// prompt appears and the state is left unchanged.
		case R.id.ll_choose_remenber_pwd://点击记住密码
			if (et_phone.getText().length() == 0) {
				dialogToast("请输入手机号!");
			} else {
					if (cb_remenber_pwd.isChecked()) {
						cb_remenber_pwd.setChecked(false);
					} else {
						cb_remenber_pwd.setChecked(true);
					}
			}
			break;
		case R.id.btn_goto_regist:
			intent.setClass(context, RegistChooseStatusActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_findpwd:
			intent.setClass(context, ForgetPasswordPhoneActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_login:
			doLogin();
			break;
		}
	}
	
	/**
	 * <b>描述信息:</b>登录
	 */
	private void doLogin() {
		if (et_phone.getText().length() == 0) {
			dialogToast("请输入手机号!");
		} else if (et_pwd.getText().length() == 0) {
			dialogToast("请输入密码!");
		}else {
			// The saved credentials are updated before the request is sent, so the remember choice
			// takes effect even if the login then fails. Unchecked removes both keys, and checked
			// stores the trimmed phone and password.
			if (!cb_remenber_pwd.isChecked()) {
				if (SharedPreferencesHelper.contain("UserName")) {
					SharedPreferencesHelper.remove("UserName");	
				}
				if (SharedPreferencesHelper.contain("PassWord")) {
					SharedPreferencesHelper.remove("PassWord");
				}
			} else {
				SharedPreferencesHelper.saveString("UserName",et_phone
						.getText().toString().trim());
				SharedPreferencesHelper.saveString("PassWord",et_pwd
						.getText().toString().trim());
			}
			showProgressDialog("正在登陆...");
			HashMap<String, String> map = new HashMap<String, String>();
			// The request uses the untrimmed text while the saved values are trimmed, so what is
			// stored and what is sent can differ by surrounding spaces.
			map.put("mobileNumber",et_phone.getText().toString());
			map.put("password", et_pwd.getText().toString());
			map.put("userType", "1");
			// The push fields are added only when both the push user id and the channel id are
			// non-empty. Otherwise userId, channelId and deviceType are all left out of the
			// request.
			if (!TextUtils.isEmpty(App.getInstance().getPushUserId())
					&& !TextUtils.isEmpty(App.getInstance().getChannelId())) {
				map.put("userId", App.getInstance().getPushUserId());
				map.put("channelId", App.getInstance().getChannelId());
				map.put("deviceType", "3");
			}
			LoginService.getInstance().login(map,
					new ServiceCallback<CommonResult<User>>() {
						@Override
						public void error(String msg) {
						    hideProgressDialog();
							dialogToast(msg);
						}

						@Override
						public void done(int what, CommonResult<User> obj) {
							hideProgressDialog();
							// A null reply or null data is treated as a failed login even though
							// done was called.
							if (obj != null && obj.data != null) {
							      App.getInstance().setUser(obj.data);
								  SharedPreferencesHelper.saveBoolean("isLogin",true);
								  SharedPreferencesHelper.saveJSON("last",obj.data);
								  // isWanShan is true only when perfect equals "1". A null perfect
								  // gives false, because the literal is on the left of equals.
								  SharedPreferencesHelper.saveBoolean("isWanShan","1".equals(obj.data.perfect));
								  Intent intent = new Intent(LoginActivity.this.context,MainAc.class);
								  startActivity(intent);
								  finish();
							} else {
								dialogToast("登陆失败, 请重试!");
							}
						}
				
			});
		}
	}
	
	/**
	 * <b>描述信息:</b>设置用户名
	 */
	private void setUserName(){
		// Only the UserName key decides whether to prefill. PassWord is read whatever it holds,
		// since doLogin always writes or removes the two keys together.
		if (SharedPreferencesHelper.getString("UserName") != null) {
			et_phone.setText(SharedPreferencesHelper.getString("UserName"));
			et_pwd.setText(SharedPreferencesHelper.getString("PassWord"));
			cb_remenber_pwd.setChecked(true);
		}else {
			et_phone.setText("");
			et_pwd.setText("");
			cb_remenber_pwd.setChecked(false);
		}	
	}
	
}
