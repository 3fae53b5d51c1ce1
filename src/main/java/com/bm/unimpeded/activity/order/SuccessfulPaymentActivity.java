/*
 * Confirms a payment and returns the user to the main screen. The "tz" extra and
 * Constant.isNotNewVersion together choose which order screen stays on the stack when the others
 * are popped.
 */
package com.bm.unimpeded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.MyActivityManager;

public class SuccessfulPaymentActivity extends BaseActivity implements
		OnClickListener {
	private TextView tv_xyb;
	private Context context;
	private String tz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_successful_payment);
		context = this;
		tz = getIntent().getStringExtra("tz");
		setTitleName("支付");
		initView();
		// The back button is hidden, so the only way on is the next-step button.
		ib_left.setVisibility(View.INVISIBLE);
		
		/**将当前界面入栈*/
		MyActivityManager.getInstance().pushStack(this);
	}

	private void initView() {
		tv_xyb = findTextViewById(R.id.tv_xyb);
		tv_xyb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xyb:
			// MainAc is started with tag "2" before the stack is trimmed.
			Intent intent = new Intent();
			intent.setClass(this, MainAc.class);
			intent.putExtra("tag", "2");
			startActivity(intent);
			// tz "0" keeps the waiting-for-confirmation screen, old or new style. Any other value,
			// including null, keeps the carrier-feedback or passed-order screen.
			if ("0".equals(tz)) {
				if (Constant.isNotNewVersion) {
					MyActivityManager.popAllActivityExceptOne(WaitAffirmActivity.class);
				}else
					MyActivityManager.popAllActivityExceptOne(DaiQueRenDetailActivity.class);
			} else {
				if (Constant.isNotNewVersion) {
					MyActivityManager.popAllActivityExceptOne(CheZhuFanKuiActivity.class);
				}else
					MyActivityManager.popAllActivityExceptOne(YiTongGuoDetailActivity.class);
			}
			break;

		default:
			break;
		}
	}

}
