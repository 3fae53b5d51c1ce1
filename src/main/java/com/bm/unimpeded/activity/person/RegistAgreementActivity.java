/*
 * Shows the terms-of-use screen from its layout; initView does nothing and the back action only
 * closes it. It is opened from the agreement link on the logistics registration form.
 */
package com.bm.unimpeded.activity.person;

import android.os.Bundle;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;

public class RegistAgreementActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_regist_agreement);
        initView();
        setTitleName("使用同意条款");
    }

    @Override
    public void clickLeft() {
        finish();
        super.clickLeft();
    }

    private void initView() {
    }

}
