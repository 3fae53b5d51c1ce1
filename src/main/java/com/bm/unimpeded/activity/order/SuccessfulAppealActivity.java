/*
 * Shows the confirmation screen after an appeal is submitted; its only behaviour is the title and
 * closing on back.
 */
package com.bm.unimpeded.activity.order;

import android.os.Bundle;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;

public class SuccessfulAppealActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_successful_appeal);
		initView();
	}
	
	private void initView() {
		setTitleName("申诉");
		
	}
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
}
