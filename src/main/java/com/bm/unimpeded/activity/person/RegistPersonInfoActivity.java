/*
 * Second registration step: collects real name, sex, ID card number and password into the
 * RegisterPostEntity that RegistPersonPhoneActivity passes in the "post" extra, then submits it
 * through LoginService. The two sex rows act as a pair of exclusive choices because each tap sets
 * both check boxes. Tapping next fills the entity, requires the agreement box, validates the
 * fields in a fixed order and toasts only the first failure. A successful submit opens
 * RegistSuccessActivity, and an error toasts the service message.
 */
package com.bm.unimpeded.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.post.RegisterPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.MD5;

import java.util.HashMap;

/**
 * 信息填写
 */
public class RegistPersonInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_pwd;
	private EditText et_qr_pwd;
	private EditText et_name;
	private TextView btn_next;
	private LinearLayout ll_sex_man;
	private LinearLayout ll_sex_women;
	private CheckBox cb_sex_man;
	private CheckBox cb_sex_women;
	private CheckBox cb_choose_agree;
	private TextView tv_agreement;

	private EditText et_shenfenzheng;
	/**
	 * Registration entity received from the previous step; initView must run before onClick so
	 * this is set, and both onClick and huoZhuRegist read and write it.
	 */
	private RegisterPostEntity post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_regist_person_info);
		initView();
		setTitleName("注册");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		post = (RegisterPostEntity) this.getIntent().getSerializableExtra("post");
		et_name = findEditTextById(R.id.et_name);
		et_shenfenzheng = findEditTextById(R.id.et_shenfenzheng);
		et_pwd = findEditTextById(R.id.et_pwd);
		et_qr_pwd = findEditTextById(R.id.et_qr_pwd);
		btn_next = findTextViewById(R.id.btn_next);
		ll_sex_man = findLinearLayoutById(R.id.ll_sex_man);
		ll_sex_women = findLinearLayoutById(R.id.ll_sex_women);
		cb_sex_man = (CheckBox) findViewById(R.id.cb_sex_man);
		cb_sex_women = (CheckBox) findViewById(R.id.cb_sex_women);
		cb_choose_agree = (CheckBox) findViewById(R.id.cb_choose_agree);
		tv_agreement = findTextViewById(R.id.tv_agreement);

		btn_next.setOnClickListener(this);
		ll_sex_man.setOnClickListener(this);
		ll_sex_women.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_next:
			post.name = et_name.getText().toString().trim();
			// Sex is written before validation; if neither box is checked the field keeps whatever
			// value it already had, and the later check refuses the submit.
			if(cb_sex_man.isChecked()){
				post.sex = "n";
			}else if(cb_sex_women.isChecked()){
				post.sex = "m";
			}
			// The agreement check comes before the ID and password are read, so when it fails
			// those fields are not written into post at all.
			if (!cb_choose_agree.isChecked()) {
				toast("请同意使用条款");
				break;
			}
			post.cardId = et_shenfenzheng.getText().toString().trim();
			// The password is stored only as its MD5 hash; the confirmation check below hashes the
			// second entry the same way, so equal trimmed texts compare equal.
			post.password = MD5.GetMD5Code(et_pwd.getText().toString().trim());
			if (post.name.equals("")) {
				toast("请输入真实姓名");
			} else if (!cb_sex_man.isChecked() && !cb_sex_women.isChecked()) {
				toast("请选择性别");
			} else if (post.cardId.length() < 15) {
				toast("请输入15~18位身份证号码");
			} else if (et_pwd.getText().toString().trim().length() < 6) {
				toast("请输入至少6位数的密码");
			} else if (!post.password.equals(MD5.GetMD5Code(et_qr_pwd.getText().toString().trim()))) {
				toast("再次输入密码不正确");
			} else {
				huoZhuRegist();
			}
			break;
		case R.id.tv_agreement:
			intent.setClass(context, RegistAgreementActivity.class);
			startActivity(intent);
			break;
		// Tapping either row checks its own box and clears the other, so the rows leave at most
		// one sex selected.
		case R.id.ll_sex_man:
			cb_sex_man.setChecked(true);
			cb_sex_women.setChecked(false);
			break;
		case R.id.ll_sex_women:
			cb_sex_man.setChecked(false);
			cb_sex_women.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Submits the filled post entity; both callbacks hide the progress dialog, so it does not stay
	 * on screen after the reply.
	 */
	private void huoZhuRegist() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("type", post.type);
		data.put("loginName", post.loginName);
		data.put("password", post.password);
		data.put("name", post.name);
		data.put("sex", post.sex);
		data.put("cardId", post.cardId);
		data.put("referees", post.referees);
		Log.i("aaa", post.type);
		Log.i("aaa", post.loginName);
		Log.i("aaa", post.name);
		Log.i("aaa", post.sex);
		Log.i("aaa", post.cardId);
		Log.i("aaa", post.referees);

		showProgressDialog("提交中...");
		LoginService.getInstance().huoZhuRegist(post, new ServiceCallback<BaseResult>() {
			@Override
			public void error(String eMsg) {
				hideProgressDialog();
				toast(eMsg);
			}

			@Override
			public void done(int requestCode, BaseResult result) {
				hideProgressDialog();
				Intent intent = new Intent();
				intent.setClass(context, RegistSuccessActivity.class);
				startActivity(intent);
			}
		});
	}
}
