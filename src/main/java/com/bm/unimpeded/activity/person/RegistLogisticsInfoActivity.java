/*
 * Second step of logistics-company registration. It takes the partly filled
 * RegisterGongSiPostEntity from the phone step and adds the hashed password, address, contact name
 * and fixed telephone. Once the terms are agreed and the passwords match, it uploads the entity
 * with any chosen photo through LoginService. A single photo slot in a flow layout opens a
 * camera/album dialog, and onPhotoTaked from the capture base class replaces the stored path and
 * rebuilds the slot. Upload progress is shown in the progress dialog, and success opens
 * RegistSuccessActivity.
 */
package com.bm.unimpeded.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseCaptureActivity;
import com.bm.unimpeded.dialog.ThreeButtonDialog;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.RegisterGongSiPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.MD5;
import com.bm.unimpeded.util.Util;
import com.bm.unimpeded.widget.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RegistLogisticsInfoActivity extends BaseCaptureActivity implements View.OnClickListener {

    private FlowLayout fl_add_pic;
    /**
     * Paths of chosen images; onPhotoTaked keeps at most one, and regist turns each into a File
     * for the upload.
     */
    private List<String> uploadListImg = new ArrayList<String>();
    private EditText et_pwd, et_qr_pwd, et_gs_address, et_lxr, et_gs_tel;
    private CheckBox cb_choose_agree;
    private TextView btn_next, tv_agreement;
    /**
     * Arrives through the "post" Intent extra and is filled further here before it is submitted.
     */
    private RegisterGongSiPostEntity post;
    private ThreeButtonDialog threeButtonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_regist_logistics_info);
        initView();
        setTitleName("注册");
    }


    @Override
    public void clickLeft() {
        finish();
        super.clickLeft();
    }

    private void initView() {
        post = (RegisterGongSiPostEntity) getIntent().getSerializableExtra("post");
        et_pwd = findEditTextById(R.id.et_pwd);
        et_qr_pwd = findEditTextById(R.id.et_qr_pwd);
        et_gs_address = findEditTextById(R.id.et_gs_address);
        et_lxr = findEditTextById(R.id.et_lxr);
        et_gs_tel = findEditTextById(R.id.et_gs_tel);
        btn_next = findTextViewById(R.id.btn_next);
        cb_choose_agree = (CheckBox) findViewById(R.id.cb_choose_agree);
        tv_agreement = findTextViewById(R.id.tv_agreement);
        fl_add_pic = (FlowLayout) findViewById(R.id.fl_add_pic);
        btn_next.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);

        // 使用两个按钮的dialog
        threeButtonDialog = new ThreeButtonDialog(this).setFirstButtonText("拍照")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        takePhoto();
                    }
                })
                .setSecondButtonText("相册")
                .setBtn2Listener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        pickPhoto();
                    }
                }).autoHide();
        // 设置图片view初始状态
        setImage();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_next:
                //提交
                post.password = MD5.GetMD5Code(et_pwd.getText().toString());
                post.address = et_gs_address.getText().toString();
                post.name = et_lxr.getText().toString();
                post.fixedTelephone = et_gs_tel.getText().toString();
                // Agreement is checked first, then the password match; the other fields are not
                // checked for emptiness here.
                if (!cb_choose_agree.isChecked()) {
                    toast("请同意使用条款");
                } else if (!et_pwd.getText().toString().equals(et_qr_pwd.getText().toString())) {
                    toast("再次输入密码不正确");
                } else {
                    regist();
                }
                break;
            case R.id.tv_agreement:
                intent.setClass(context, RegistAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void regist() {

        showProgressDialog("提交中...");
        // If no photo was chosen, an empty list is passed.
        List<File> files = new ArrayList<>();
        for (int i = 0; i < uploadListImg.size(); i++) {
            File f = new File(uploadListImg.get(i));
            files.add(f);
        }

        LoginService.getInstance().wuLiuRegist(post, files, new ServiceCallback<BaseResult>() {
                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        toast(msg);
                    }

                    @Override
                    public void done(int what, BaseResult obj) {
                        hideProgressDialog();
                        Intent intent = new Intent();
                        intent.setClass(context, RegistSuccessActivity.class);
                        // This screen is not finished, so it stays in the stack under the success
                        // screen.
                        startActivity(intent);
                    }
                },
                new ProgressMultiPartEntity.ProgressListener() {
                    // Set by total() and read by transferred(), so the total must be reported
                    // before progress for the percentage to mean anything.
                    long total = 0;

                    @Override
                    public void transferred(long num) {
                        // With a total of 2000 and 500 transferred, floor(25.0) gives 25.0;
                        // because Math.floor returns a double, the text reads "25.0%".
                        String pd = Math.floor(((double) num / total) * 100) + "%";
                        postShowProgressDialog("上传进度:" + pd);
                    }

                    @Override
                    public void total(long num) {
                        total = num;
                    }
                });
    }

    /**
     * 设置图片
     */
    private void setImage() {
        // 添加
        if (uploadListImg.size() > 0) {
            for (int i = 0; i < uploadListImg.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.getScaleType();
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
                imageView.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage("file://" + uploadListImg.get(i),
                        imageView, Util.imageLoderAppInit());
                fl_add_pic.addView(imageView);

                imageView.setTag(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        threeButtonDialog.show();
                    }
                });
            }
        }

        // The add button is added only when the layout does not hold exactly one view. At start
        // the layout has 0 children, so the button appears. After onPhotoTaked clears the layout
        // and adds one thumbnail, the count is 1 and no button is added, leaving the thumbnail as
        // the only slot.
        if (fl_add_pic.getChildCount() != 1) {
            ImageView imageView = new ImageView(context);
            imageView.getScaleType();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(R.drawable.tianjia);
            fl_add_pic.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    threeButtonDialog.show();
                }
            });
        }
    }

    @Override
    protected void onPhotoTaked(String photoPath) {
        // Clearing the views and the paths first keeps the layout in step with uploadListImg.
        // Without it, setImage would append to the existing children and change the outcome of the
        // child-count check.
        fl_add_pic.removeAllViews();
        uploadListImg.clear();
        uploadListImg.add(photoPath);
        setImage();
    }

}
