/*
 * Sends only the find-password button to ForgetPwdAc_1; every other click, including login itself,
 * still goes through LoginActivity's own onClick.
 */
package com.bm.unimpeded.activity.person.update;

import android.content.Intent;
import android.view.View;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.person.LoginActivity;

/**
 * 登录 (revised form of LoginActivity): the same screen and login; the forgotten-password button
 * opens the revised chain ForgetPwdAc_1 → ForgetPwdAc_2 → ForgetPwdAc_3, which returns here.
 */
public class LoginAc_1 extends LoginActivity {

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_findpwd) {
			Intent intent = new Intent(context, ForgetPwdAc_1.class);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

}
