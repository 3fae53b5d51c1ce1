/*
 * Shows the manual-service screen. On creation it requests text with type "3" from the server and
 * renders it in the WebView, and its call button opens the dialer with a fixed number.
 */
package com.bm.unimpeded.activity.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;

import java.util.HashMap;

public class SetUpServiceActivity extends BaseActivity implements View.OnClickListener {
	private TextView btn_tel;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_setup_service);
		initView();
		setTitleName("人工服务");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		btn_tel = findTextViewById(R.id.btn_tel);
		btn_tel.setOnClickListener(this);

		wv = (WebView) findViewById(R.id.wv);

		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tel:
			// ACTION_DIAL opens the dialer with the number, which needs no runtime permission.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The progress dialog shown here is hidden in both callbacks, so a failed request still clears
	 * it and shows the server's message.
	 */
	private void getData() {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "3");
		LoginService.getInstance().getTerms(map, new ServiceCallback<CommonResult<String>>() {

			@Override
			public void error(String msg) {
				toast(msg);
				hideProgressDialog();
			}

			@Override
			public void done(int what, CommonResult<String> obj) {
				if (obj.data != null) {
					// The server text is HTML-escaped. &lt; and &gt; become tags, while &quot;,
					// &amp;nbsp; and a bare &amp;quot are removed.
					Util.initViewWebData(wv, obj.data.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "").replace("&amp;nbsp;", "")
							.replace("&amp;quot", ""));
				} else {
					// With no text, the WebView gets a zero-size layout so the empty page takes no
					// room on the screen.
					wv.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				}
				hideProgressDialog();
			}

		});
	}

}
