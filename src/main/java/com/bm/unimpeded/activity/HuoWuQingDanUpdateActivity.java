/*
 * Edits the cargo list as rows of name and count fields and manages the photo tiles for a posting
 * flow held on the App singleton. initView loads the goods list from the App entity and builds one
 * row per entry through addCostuomView, or one blank row when there are none; it also draws the
 * photos kept in the static uploadListImg. Each row's text watchers write straight into that row's
 * entity, index tracks the position for new rows, and the minus button removes a row together with
 * its entity. Next checks that every row has a name, stores both lists in the App entity and
 * starts YunJiaAndPhoneActivity.
 */
package com.bm.unimpeded.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.dialog.ThreeButtonDialog;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.util.Util;
import com.bm.unimpeded.widget.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HuoWuQingDanUpdateActivity extends BaseCaptureActivity implements OnClickListener {
    private FlowLayout fl_hw_add;
    private TextView tv_add = null;
    private Context context;
    /**
     * Static, so the photo paths belong to the class rather than to this screen: they survive
     * finishing it and are drawn again by the next instance's setImage.
     */
    public static List<String> uploadListImg = new ArrayList<>();
    private ThreeButtonDialog threeButtonDialog;
    private TextView tv_xyb;
    private LinearLayout ll_lv;
    /**
     * Cargo rows. When the App entity's goods list is non-null this becomes that same list object,
     * so edits here show up in it directly.
     */
    private ArrayList<QingDanEntity> qingDanEntities = new ArrayList<>();
    /**
     * Position the next new row takes. It starts at the list size, rises with each added row and
     * falls with each removal. Example: two loaded rows give 2, an add makes 3, and removing one
     * gives 2.
     */
    private int index;
    private String sign;
    private String ordersId;
    InputMethodManager imm;
    QingDanEntity danEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_huo_wu_qing_dan_update);
        context = this;
        setTitleName("货源发布");
        this.sign = getIntent().getStringExtra("sign");
        // Only sign "1" reads ordersId, which next forwards again.
        if ("1".equals(sign)) {
            this.ordersId = getIntent().getStringExtra("ordersId");
        }
        this.imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    public void clickLeft() {
        finish();
        super.clickLeft();
    }

    private void initView() {
        fl_hw_add = (FlowLayout) findViewById(R.id.fl_hw_add);
        tv_add = findTextViewById(R.id.tv_add);
        ll_lv = findLinearLayoutById(R.id.ll_lv);
        tv_xyb = findTextViewById(R.id.tv_xyb);
        tv_add.setOnClickListener(this);
        tv_xyb.setOnClickListener(this);
        if (App.getInstance().getHuoYuanFaBuPostEntity().goods != null)
            qingDanEntities = App.getInstance().getHuoYuanFaBuPostEntity().goods;
        threeButtonDialog = new ThreeButtonDialog(this).
                setFirstButtonText("拍照").setBtn1Listener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                }).setSecondButtonText("相册").setBtn2Listener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pickPhoto();
                    }
                }).autoHide();
        setImage();
        // Example: three goods entries give index 3 and three filled rows. An empty list gives
        // index 0, then one blank row at position 0, which raises index to 1.
        index = qingDanEntities.size();
        for (int i = 0; i < qingDanEntities.size(); i++) {
            addCostuomView(i, false);
        }
        if (qingDanEntities.size() == 0) {
            addCostuomView(index, true);
        }
    }

    /**
     * Inflates a row for the entity at pos and appends it to ll_lv. With tag true it first appends
     * a new empty entity and bumps index, so pos must equal the old list size; with tag false it
     * fills the fields from the existing entity. Example: with size 2 and index 2, add calls this
     * with 2, the list grows to 3 and get(2) returns the new entity.
     */
    private void addCostuomView(final int pos, boolean tag) {

        if (tag) {
            index = index + 1;
            qingDanEntities.add(new QingDanEntity());
        }
        // The row is bound to its entity, so removing other rows does not move it.
        final QingDanEntity entity = qingDanEntities.get(pos);

        final View view = View.inflate(context, R.layout.item_list_qd, null);
        // The row made for position 0 keeps its minus button hidden, so that row cannot be deleted
        // from its own button. INVISIBLE still keeps the button's space in the layout.
        if (pos == 0) {
            view.findViewById(R.id.ib_jian).setVisibility(View.INVISIBLE);
        }
        // The delete listener is set through a queued runnable rather than directly; it closes
        // over this row view and its entity, not over pos.
        view.findViewById(R.id.ib_jian).post(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.ib_jian).setOnClickListener(clickListener(view, entity));
            }
        });
        EditText name = (EditText) view.findViewById(R.id.et_name);
        EditText count = (EditText) view.findViewById(R.id.et_number);
        // Prefilling happens before the watchers are added, so it does not write back into the
        // entity. A new row starts empty, matching its blank entity.
        if (!tag) {
            name.setText(qingDanEntities.get(pos).name);
            count.setText(qingDanEntities.get(pos).count);
        }
        // Every keystroke writes into the row's entity, so next can read the list without
        // touching the fields.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                entity.name = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                entity.count = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ll_lv.addView(view);
    }

    /**
     * Builds a row's delete handler from the row view and its entity, so it removes the matching
     * pair however many rows were removed before it.
     */
    private View.OnClickListener clickListener(final View view, final QingDanEntity entity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_lv.removeView(view);
                // Removes the row's own entity, wherever earlier removals have left it.
                qingDanEntities.remove(entity);
                // Keeps index equal to the list size, so the next add appends at the end.
                index = index - 1;
                ll_lv.invalidate();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xyb://下一步
                // Every row must have a name; counts are not checked here.
                for (int i = 0; i < qingDanEntities.size(); i++) {
                    if (TextUtils.isEmpty(qingDanEntities.get(i).name)) {
                        toast("请填写货物名称！");
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(context, YunJiaAndPhoneActivity.class);
                // The post entity travels through the App singleton rather than an intent extra;
                // it is updated in place and stored back before the next screen starts.
                HuoYuanFaBuPostEntity postEntity = App.getInstance().getHuoYuanFaBuPostEntity();
                postEntity.cargoList1 = qingDanEntities;
                postEntity.allMultiFile1 = uploadListImg;
                App.getInstance().setHuoYuanFaBuPostEntity(postEntity);
                intent.putExtra("sign", sign);
                if ("1".equals(sign))
                    intent.putExtra("ordersId", ordersId);
                startActivity(intent);
                break;
            case R.id.tv_add:
                // index equals the list size here, so the new row and its entity go at the end.
                addCostuomView(index, true);
                break;
        }
    }

    /**
     * Same tile building as the create screen: one 100x100 tile per path, tagged with its index,
     * then the add tile unless the layout holds exactly three children. It only appends, so
     * callers clear fl_hw_add first.
     */
    private void setImage() {
        if (uploadListImg.size() > 0) {
            for (int i = 0; i < uploadListImg.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.getScaleType();
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
                imageView.setLayoutParams(layoutParams);
                ImageLoader.getInstance()
                        .displayImage("file://" + uploadListImg.get(i), imageView, Util.imageLoderAppInit());
                fl_hw_add.addView(imageView);
                final int index = i;
                imageView.setTag(index);
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] images = new String[uploadListImg.size()];
                        for (int i = 0; i < uploadListImg.size(); i++) {
                            images[i] = "file://" + uploadListImg.get(i);
                        }
                        int position = (int) v.getTag();
                        Intent intent = new Intent();
                        intent.setClass(context, ImageViewPagerActivity.class);
                        intent.putExtra("images", images);
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }
        if (fl_hw_add.getChildCount() != 3) {
            ImageView imageView = new ImageView(context);
            imageView.getScaleType();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(R.drawable.icon_tianjia);
            fl_hw_add.addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    threeButtonDialog.show();
                }
            });
        }

    }

    @Override
    protected void onPhotoTaked(String photoPath) {
        // Clearing comes first because setImage appends, and the old tiles and add tile would
        // otherwise stay ahead of the new set.
        this.fl_hw_add.removeAllViews();
        this.uploadListImg.add(photoPath);
        setImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);

        // Equal codes mean the viewer's delete button, since request and result are both 1. The
        // removal goes into the static list, so it also holds for later instances, and rebuilding
        // from the shortened list resets each tile's tag to its index.
        if (requestCode == resultCode) {
            int pos = mIntent.getIntExtra("position", -1);
            if (pos >= 0) {
                fl_hw_add.removeAllViews();
                uploadListImg.remove(mIntent.getIntExtra("position", 0));
                setImage();
            }
        }
    }
}
