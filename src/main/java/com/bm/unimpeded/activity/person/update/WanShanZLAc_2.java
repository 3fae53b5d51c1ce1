/*
 * Shows the static screen opened after a successful profile submission, with a back action that
 * closes it.
 */
package com.bm.unimpeded.activity.person.update;

import android.os.Bundle;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;

public class WanShanZLAc_2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_wan_shan_zl_2);
		setTitleName("完善资料");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

}
