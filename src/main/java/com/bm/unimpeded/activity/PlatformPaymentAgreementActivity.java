/*
 * Shows the platform payment agreement by requesting the terms text from LoginService.getTerms
 * when the screen is created and rendering the returned HTML in a WebView through
 * Util.initViewWebData. The progress dialog is opened before the request and closed in both the
 * error callback and the done callback. When the result carries no data, the WebView is shrunk to
 * nothing instead.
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

/**
 *  平台付款协议
 */

public class PlatformPaymentAgreementActivity extends BaseActivity {

    private WebView wv;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_platform_payment_agreement);
        context = this;
        setTitleName("平台付款协议");
        initView();
    }

    /**
     * 返回
     */
    @Override
    public void clickLeft() {
        finish();
        super.clickLeft();
    }

    private void  initView(){
        wv = (WebView)findViewById(R.id.wv);
        getData();
    }

    /**
     * 获得数据
     */
    private void getData() {
        // The dialog is hidden in both callbacks, so a failed request does not leave it open.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        LoginService.getInstance().getTerms(map, new ServiceCallback<CommonResult<String>>() {
            @Override
            public void error(String err) {
                toast(err);
                hideProgressDialog();
            }

            @Override
            public void done(int action, CommonResult<String> result) {
                if (result.data != null){
                    // Entities are unescaped before display. "&quot;" and double-escaped
                    // "&amp;nbsp;" are dropped rather than converted.
                    Util.initViewWebData(wv, result.data.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "").replace("&amp;nbsp;", "").replace("&amp;quot", ""));
                } else {
                    // A 0 by 0 layout hides the WebView's area when there is nothing to show.
                    wv.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }
                hideProgressDialog();
            }
        });
    }

}
