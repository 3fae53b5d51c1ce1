/*
 * Last page of the reset flow. It shows a confirmation layout, and its next button starts
 * LoginActivity.
 */
package com.bm.unimpeded.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;

/**
 * @Description:重设密码第三页
 */
public class ForgetSetPasswordSuccessActivity extends BaseActivity implements View.OnClickListener{
	private TextView btn_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_forget_setpwd_success);
		initView();
		setTitleName("重设密码");
		
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
	
	private void initView(){
		btn_next = findTextViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:	
			// Starts a new LoginActivity without intent flags and does not finish this page, so
			// the earlier reset screens remain beneath it on the back stack.
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
			break;
		}
	}
}
