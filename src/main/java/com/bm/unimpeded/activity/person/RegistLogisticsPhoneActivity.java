/*
 * First step of logistics-company registration. It collects the company name, mobile number and
 * SMS code into a new RegisterGongSiPostEntity whose type comes from the launching Intent. The
 * send-code button checks the number and requests a code through LoginService; the response data
 * is kept as the expected code, and a TimeCount built with 120000 and 1000 is started on the send
 * button and phone field. The next button compares the typed code with that stored value and, on a
 * match, passes the entity on to RegistLogisticsInfoActivity.
 */
package com.bm.unimpeded.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.helper.TimeCount;
import com.bm.unimpeded.post.RegisterGongSiPostEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;

import java.util.HashMap;

public class RegistLogisticsPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView btn_send_code, btn_next;
    private RegisterGongSiPostEntity post;
    private EditText et_phone, et_code, et_gs_name;
    /**
     * phone is the trimmed number that is actually sent; code stays null until a send succeeds.
     */
    private String phone = "", code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_regist_logistics_phone);
        initView();
        setTitleName("注册");
    }

    @Override
    public void clickLeft() {
        finish();
        super.clickLeft();
    }

    private void initView() {
        post = new RegisterGongSiPostEntity();
        Intent intent = getIntent();
        post.type = intent.getStringExtra("type");
        et_gs_name = findEditTextById(R.id.et_gs_name);
        et_phone = findEditTextById(R.id.et_phone);
        et_code = findEditTextById(R.id.et_code);
        btn_send_code = findTextViewById(R.id.btn_send_code);
        btn_next = findTextViewById(R.id.btn_next);
        btn_send_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every click on either button copies the three fields into post first, so the entity
        // carries the latest text when it is forwarded.
        post.loginName = et_phone.getText().toString();
        post.authCode = et_code.getText().toString();
        post.companyName = et_gs_name.getText().toString();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_send_code://获取验证码
                // The emptiness and format checks use the untrimmed loginName, while the request
                // sends the trimmed phone.
                if (post.loginName.equals("")) {
                    toast("请输入手机号码");
                } else if (!Util.isMobileNO(post.loginName)) {
                    toast("请输入正确的手机号码");
                } else {
                    System.out.println("进来了");
                    phone = et_phone.getText().toString().trim();
                    getCode();
                }
                break;
            case R.id.btn_next://下一步
                if (!Util.isMobileNO(post.loginName)) {
                    toast("请输入正确的手机号码");
                } else if (TextUtils.isEmpty(et_code.getText())) {
                    toast("请输入验证码");
                } else if (!et_code.getText().toString().equals(code)) {
                    toast("请输入正确验证码");
                } else {
                    intent.setClass(context, RegistLogisticsInfoActivity.class);
                    intent.putExtra("post", post);
                    // This screen is not finished, so Back returns here with the fields still
                    // filled.
                    startActivity(intent);

                }
                break;

        }
    }

    // 获取验证码
    public void getCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobileNumber", phone);
        showProgressDialog("发送中...");
        LoginService.getInstance().getCode(map,
                new ServiceCallback<CommonResult<String>>() {

                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        toast(msg);
                    }

                    @Override
                    public void done(int what, CommonResult<String> obj) {
                        hideProgressDialog();
                        toast("验证码发送成功！");
                        // The countdown starts only after the server reports success, not when the
                        // button is tapped.
                        TimeCount count = new TimeCount(120000, 1000,
                                btn_send_code, et_phone);
                        count.start();
                        // Kept for the comparison in the next-button branch; a later successful
                        // send replaces it.
                        code = obj.data;
                    }
                });
    }
}
