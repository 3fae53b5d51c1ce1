/*
 * Lets the signed-in user change their password. A tap on submit runs sendData, which checks the
 * three fields in order and stops at the first failure with a toast. Only when every check passes
 * does it send the user id, mobile number, new password and old password to PersonCenterService,
 * and it closes the screen on success.
 */
package com.bm.unimpeded.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.PersonCenterService;
import com.bm.unimpeded.service.ServiceCallback;

import java.util.HashMap;

public class PersonSetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView btn_submit;
    private EditText et_old_pwd,et_new_pwd,et_qr_new_pwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_person_setpwd);
        initView();
        setTitleName("重设密码");
    }

    @Override
    public void clickLeft() {
        finish();
        super.clickLeft();
    }

    private void initView() {
        btn_submit=findTextViewById(R.id.btn_submit);
        et_old_pwd=findEditTextById(R.id.et_old_pwd);
        et_new_pwd=findEditTextById(R.id.et_new_pwd);
        et_qr_new_pwd=findEditTextById(R.id.et_qr_new_pwd);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                sendData();
                break;
        }
    }

    /**
     * The checks run in this order: old password empty, new password empty, confirmation empty,
     * new password length from 6 to 12 inclusive, then a match with the confirmation. For example,
     * a 3-character new password falls to the last else and a 13-character one hits the >12
     * branch; both show the same 6-12 message.
     */
    private void sendData() {
        if (TextUtils.isEmpty(et_old_pwd.getText())){
            toast("旧密码不能为空");
        }else if (TextUtils.isEmpty(et_new_pwd.getText())){
            toast("新密码不能为空");
        } else if (TextUtils.isEmpty(et_qr_new_pwd.getText())){
            toast("新密码再次输入不能为空");

        }else if (et_new_pwd.getText().toString().length()>=6){
            if (et_new_pwd.getText().toString().length()>12){
                toast("请输入6-12位密码");
            }else {
                // Plain string comparison, so leading or trailing spaces make the two entries
                // differ.
                if (!et_new_pwd.getText().toString().equals(et_qr_new_pwd.getText().toString())){
                    toast("新密码与再次输入不同");
                }else {
                    // Both error and done hide this dialog, so every request path closes it.
                    showProgressDialog();
                    HashMap<String,String> map=new HashMap<>();
                    map.put("userId", App.getInstance().getCurrentUser().userId);
                    map.put("mobileNumber", App.getInstance().getCurrentUser().mobileNumber);
                    // Both passwords are put in the map as typed, with no hashing in this method.
                    map.put("password",et_new_pwd.getText().toString());
                    map.put("oldPassword",et_old_pwd.getText().toString());
                    PersonCenterService.getInstance().setPwd(map, new ServiceCallback<BaseResult>() {
                        @Override
                        public void error(String msg) {
                            hideProgressDialog();
                            toast(msg);
                        }

                        @Override
                        public void done(int what, BaseResult obj) {
                            finish();
                            hideProgressDialog();
                        }
                    });
                }
            }
        }else {
            toast("请输入6-12位密码");
        }

    }

}
