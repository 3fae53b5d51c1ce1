/*
 * Edits a goods list, one inflated row per QingDanEntity in ll_lv, each row with a name field and
 * a count field. initView takes the list held by TianXieHuoWuActivity.getInstance when there is
 * one, draws its rows, and adds a blank row if the list is empty. Each row's watchers write
 * straight into its own entity, so the list stays current without reading the views back. index
 * tracks the list size and is the position where the next new row goes.
 */
package com.bm.unimpeded.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.QingDanEntity;

import java.util.ArrayList;

/**
 * 新建货物清单界面
 */

public class NewHuoWuQingDanActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private TextView tv_add;
    private LinearLayout ll_lv;
    /**
     * Starts empty; initView replaces it with the other screen's list when that list is non-null,
     * and from then on both screens refer to the same list object.
     */
    private ArrayList<QingDanEntity> qingDanEntities = new ArrayList<QingDanEntity>();
    QingDanEntity danEntity = null;
    /**
     * Equals qingDanEntities.size() after initView; it goes up by one when a row is added and down
     * by one when a row is removed.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_huo_wu_qing_dan_new);
        context = this;
        setTitleName("货物清单");
        setRightName("确认");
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
    /**
     * 确认
     */
    @Override
    public void clickRight() {
        // Stops at the first entry whose name is null or empty and keeps the screen open; an empty
        // list passes straight through.
        for (int i = 0; i <qingDanEntities.size();i++) {
            if(TextUtils.isEmpty(qingDanEntities.get(i).name)){
                toast("请填写货物名称！");
                return;
            }
        }
        // Hands the list back to TianXieHuoWuActivity, when there is one, before closing.
        if (TianXieHuoWuActivity.getInstance != null)
            TianXieHuoWuActivity.getInstance.qingDanEntities = qingDanEntities;
        finish();
        super.clickRight();
    }

    private void initView() {
        tv_add = findTextViewById(R.id.tv_add);
        ll_lv = findLinearLayoutById(R.id.ll_lv);
        tv_add.setOnClickListener(this);

        if (TianXieHuoWuActivity.getInstance != null) {
            if(TianXieHuoWuActivity.getInstance.qingDanEntities != null) {
                qingDanEntities = TianXieHuoWuActivity.getInstance.qingDanEntities;
            }
        }

        index = qingDanEntities.size();
        for (int i = 0;i < qingDanEntities.size();i++){
            addCostuomView(i,false);
        }

        // With no entries, one blank row is added; index is 0 here, so the new entity becomes
        // entry 0.
        if(qingDanEntities.size() == 0){
            addCostuomView(index,true);
        }
    }

    /**
     *
     * @param pos 在集合中的位置
     * @param isNew 是否新增一项
     */
    private void addCostuomView(final int pos,boolean isNew){
        // The new entity is appended before the get below, so pos must equal the current size:
        // with 2 entries, index is 2, the entity lands at position 2 and index becomes 3.
        if(isNew){
            index++;
            qingDanEntities.add(new QingDanEntity());
        }
        // 绑定到具体的条目，删除其他行后位置变化也不受影响
        final QingDanEntity entity = qingDanEntities.get(pos);

        final View view = View.inflate(context, R.layout.item_list_qd, null);
        // Only the row built at position 0 hides its minus button, so that row cannot be removed.
        if(pos == 0){
            view.findViewById(R.id.ib_jian).setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.id.ib_jian).post(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.ib_jian).setOnClickListener(clickListener(view,entity));
            }
        });

        final EditText name = (EditText) view.findViewById(R.id.et_name);
        final EditText count = (EditText) view.findViewById(R.id.et_number);

        // The fields are filled before the watchers are attached, so these setText calls do not
        // pass through them.
        if(!isNew){
            name.setText(qingDanEntities.get(pos).name);
            count.setText(qingDanEntities.get(pos).count);
        }

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit overwrites the bound entity's name; clearing the field leaves an empty
                // string, which clickRight rejects.
                entity.name = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                entity.count = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ll_lv.addView(view);
    }

    private View.OnClickListener clickListener(final View view,final QingDanEntity entity){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {// 清单减号
                // The view and its entity are removed together, so the rows on screen and the list
                // stay in the same order.
                ll_lv.removeView(view);
                qingDanEntities.remove(entity);
                index--;
                ll_lv.invalidate();
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                addCostuomView(index,true);
                break;
        }
    }
}
