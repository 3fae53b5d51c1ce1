/*
 * First step of registration, where the user picks personal or logistics-company sign-up and then
 * moves on. Tapping either row checks its box and unchecks the other, so the two boxes act as one
 * choice. The next button routes by which box is checked and passes a "type" extra.
 */
package com.bm.unimpeded.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.person.update.RegisterAc_1;

public class RegistChooseStatusActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_regist_person,ll_regist_wuliu;
    private CheckBox cb_regist_person,cb_regist_wuliu;
    private TextView btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_regist_choose_status);
        initView();
        setTitleName("注册");
    }

    @Override
    public void clickLeft() {
        finish();
        super.clickLeft();
    }

    private void initView() {
        ll_regist_person=findLinearLayoutById(R.id.ll_regist_person);
        ll_regist_wuliu=findLinearLayoutById(R.id.ll_regist_wuliu);
        cb_regist_person=(CheckBox) findViewById(R.id.cb_regist_person);
        cb_regist_wuliu=(CheckBox) findViewById(R.id.cb_regist_wuliu);
        btn_next=findTextViewById(R.id.btn_next);
        ll_regist_person.setOnClickListener(this);
        ll_regist_wuliu.setOnClickListener(this);
        btn_next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clicks are taken on the rows; the boxes only show the state that these handlers set.
            case R.id.ll_regist_person:
                cb_regist_person.setChecked(true);
                cb_regist_wuliu.setChecked(false);
                break;
            case R.id.ll_regist_wuliu:
                cb_regist_person.setChecked(false);
                cb_regist_wuliu.setChecked(true);
                break;
            case R.id.btn_next:
                Intent intent=new Intent();
                // Anything other than a checked personal box, including neither box being checked,
                // goes to the logistics path with type "3". RegistLogisticsPhoneActivity copies
                // that extra into post.type.
                if (cb_regist_person.isChecked()){
                    intent.setClass(context,RegisterAc_1.class);
                    intent.putExtra("type","1");
                }else {
                    intent.setClass(context,RegistLogisticsPhoneActivity.class);
                    intent.putExtra("type","3");
                }
                startActivity(intent);
                // Finishing drops the chooser from the back stack, so Back from the next step does
                // not return here.
                finish();
                break;

        }
    }

}
