/*
 * Final password-recovery screen whose single button opens LoginAc_1 and finishes this screen.
 */
package com.bm.unimpeded.activity.person.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;

public class ForgetPwdAc_3 extends BaseActivity implements View.OnClickListener {

	private TextView btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_forget_pwd_3);
		initView();
		setTitleName("忘记密码");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		btn_next = findTextViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Finishing here, unlike in RegistSuccessActivity, leaves no recovery screen on the
			// back stack once login opens.
			Intent intent = new Intent(context, LoginAc_1.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

}
