/*
 * Shows the registration service terms: on creation it requests the terms text with type "4" from
 * LoginService under a progress dialog, then loads the returned markup into the WebView, or
 * collapses the WebView when no text comes back.
 */
package com.bm.unimpeded.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bm.unimpeded.R;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;

import java.util.HashMap;

public class ShenSuTiaoKuanAc extends BaseActivity {

	private Context context;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_tiao_kuan);
		context = this;
		setTitleName("注册服务条款");
		initView();
	}

	@Override
	public void clickLeft() {
		// 左按钮点击事件，销毁当前类
		this.finish();
		super.clickLeft();
	}

	private void initView() {
		wv = (WebView) findViewById(R.id.wv);

		getData();

	}

	private void getData() {
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "4");
		LoginService.getInstance().getTerms(params,
				new ServiceCallback<CommonResult<String>>() {

					@Override
					public void error(String msg) {
						toast(msg);
						hideProgressDialog();
					}

					@Override
					public void done(int what, CommonResult<String> obj) {
						if (obj.data != null) {
							// Escaped markup is turned back into HTML before loading: &lt; and
							// &gt; become angle brackets, while &quot;, &amp;nbsp; and &amp;quot
							// are removed rather than restored.
							Util.initViewWebData(
									wv,
									obj.data.replace("&lt;", "<")
											.replace("&gt;", ">")
											.replace("&quot;", "")
											.replace("&amp;nbsp;", "")
											.replace("&amp;quot", ""));
						} else {
							// Zero width and height layout params hide the WebView when the
							// response carries no data.
							wv.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
						}
						hideProgressDialog();
					}

				});
	}

}
