/*
 * Shows a car owner's details for an order inside a ComplaintsOrderDetailsActivity: construction
 * inflates the layout, binds the views, wires three document thumbnails and starts loading at
 * once. Loading is a chain of two requests: getData asks for the car info by the host activity's
 * carNameId, and on success getMessage asks for stage "5" of the host's order; only when both have
 * answered does setData fill the views with the two results. The progress dialog opened in getData
 * stays up across both requests and is closed on any error, on a missing payload, or after the
 * second response.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.ImageViewPagerActivity;
import com.bm.unimpeded.activity.order.ComplaintsOrderDetailsActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CarInfoEntity;
import com.bm.unimpeded.entity.FinishOrderStageInfoEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 *
 *         车主信息
 */
public class ViewOrderCheZhuXinXiOfFive extends LinearLayout {
    private ImageView iv_head;
    private ImageView iv_shenfenzheng;
    private ImageView iv_jiashizheng;
    private ImageView iv_xingshizheng;
    private TextView tv_driver_name;
    private TextView tv_phone;
    private TextView tv_chepaihao;
    private TextView tv_zhonglei;
    private TextView tv_guige;
    private TextView tv_zaizhong;
    private MyGridView mgv_chepic;
    private String tag;
    private String userId;
    private Context context;
    /**
     * Image URL arrays for the three document thumbnails; they stay null until setData assigns
     * them, so a tap before loading finishes passes a null images extra to the pager.
     */
    private String[] sfz = null;
    private String[] xsz = null;
    private String[] jsz = null;
    private ComplaintsOrderDetailsActivity activity;

    public ViewOrderCheZhuXinXiOfFive(Context context) {
        super(context);
        this.context = context;
        // The cast ties this view to ComplaintsOrderDetailsActivity: any other host context throws
        // ClassCastException here, and getData and getMessage depend on this reference for the
        // dialog, toasts and request ids.
        activity = (ComplaintsOrderDetailsActivity) getContext();
        init();
    }

    public ViewOrderCheZhuXinXiOfFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (ComplaintsOrderDetailsActivity) getContext();
        init();
    }

    @SuppressLint("NewApi")
    public ViewOrderCheZhuXinXiOfFive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        activity = (ComplaintsOrderDetailsActivity) getContext();
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes this LinearLayout the parent of the layout, which
        // is what lets initView find the children with findViewById, so it must run first.
        LayoutInflater.from(getContext()).inflate(R.layout.view_cheyuanxinxi, this, true);
        initView();
    }

    private void initView() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_shenfenzheng = (ImageView) findViewById(R.id.iv_shenfenzheng);
        iv_jiashizheng = (ImageView) findViewById(R.id.iv_jiashizheng);
        iv_xingshizheng = (ImageView) findViewById(R.id.iv_xingshizheng);
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_chepaihao = (TextView) findViewById(R.id.tv_chepaihao);
        tv_zhonglei = (TextView) findViewById(R.id.tv_zhonglei);
        tv_guige = (TextView) findViewById(R.id.tv_guige);
        tv_zaizhong = (TextView) findViewById(R.id.tv_zaizhong);
        mgv_chepic = (MyGridView) findViewById(R.id.mgv_chepic);

        // Each listener reads its array field at click time, not when it is wired, so it sees the
        // arrays that setData assigns later.
        iv_shenfenzheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ImageViewPagerActivity.class);
                intent.putExtra("images", sfz);
                intent.putExtra("tag", "1");
                getContext().startActivity(intent);
            }
        });
        iv_jiashizheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ImageViewPagerActivity.class);
                intent.putExtra("images", jsz);
                intent.putExtra("tag", "1");
                getContext().startActivity(intent);
            }
        });
        iv_xingshizheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ImageViewPagerActivity.class);
                intent.putExtra("images", xsz);
                intent.putExtra("tag", "1");
                getContext().startActivity(intent);
            }
        });
        // Loading starts from inside the constructor, so every instance fires its request as soon
        // as it is created.
        getData();
    }

    private void getData() {
        // Nothing here closes this dialog; one of the callbacks below or in getMessage always
        // does.
        activity.showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", activity.carNameId);
        OrderCenterService.getInstance().getCarInfo(map, new ServiceCallback<CommonResult<CarInfoEntity>>() {

            @Override
            public void error(String msg) {
                activity.hideProgressDialog();
                activity.toast(msg);
            }

            @Override
            public void done(int what, CommonResult<CarInfoEntity> obj) {
                // With data, the dialog is deliberately left open and closing it becomes
                // getMessage's job; without data it is closed here and the views stay empty.
                if (obj.data != null) {
                    getMessage(obj.data);
                } else {
                    activity.hideProgressDialog();
                }
            }
        });
    }


    /**
     * The car entity from the first request is captured as a final parameter so the second
     * callback can hand both results to setData together.
     */
    private void getMessage(final CarInfoEntity entity) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ordersId", activity.post.ordersId);
        map.put("ordersStage", "5");
        OrderCenterService.getInstance().getOrderStageInfo(map, new ServiceCallback<CommonResult<FinishOrderStageInfoEntity>>() {


            @Override
            public void error(String msg) {
                activity.hideProgressDialog();
                activity.toast(msg);

            }

            @Override
            public void done(int what, CommonResult<FinishOrderStageInfoEntity> obj) {
                // The dialog closes whether or not stage data arrived, but setData runs only when
                // it did, so a missing stage payload leaves the views unfilled.
                if (obj.data != null) {
                    setData(entity, obj.data);
                }
                activity.hideProgressDialog();
            }
        });

    }

    private void setData(CarInfoEntity carInfoEntity, FinishOrderStageInfoEntity data) {
        tv_driver_name.setText("司机姓名:" + carInfoEntity.carName);
        // The full phone number is shown only when both isGoodsFk and isCarFK equal "1"; otherwise
        // only its first three characters are kept, so "12345678901" is shown as "123******".
        if ("1".equals(data.isGoodsFk) && "1".equals(data.isCarFK)) {

            tv_phone.setText("联系电话:" + carInfoEntity.carPhone);
        } else {
            tv_phone.setText("联系电话:" + carInfoEntity.carPhone.substring(0, 3) + "******");
        }
        String year = new SimpleDateFormat("yyyy").format(new Date());
        // The car age defaults to 1 and keeps that value if the registration date cannot be
        // converted; this version expects the date as yyyy-MM-dd, and the exception is only
        // printed.
        int nian = 1;
        try {
            nian = Integer.valueOf(year) - Integer.valueOf(Util.toString(carInfoEntity.registrationDate, "yyyy-MM-dd", "yyyy"));//车龄
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_chepaihao.setText("车牌号:" + carInfoEntity.carMember);
        tv_zhonglei.setText("种类:" + carInfoEntity.tbCarTypeName + "/" + carInfoEntity.tbCarBoxTypeName);
        // The size is the product of the three box dimensions parsed as floats, so height 2.5,
        // length 4 and width 2 show as "20.0立方米".
        tv_guige.setText("规格:" + (Float.valueOf(carInfoEntity.carBoxHigh) * Float.valueOf(carInfoEntity.carBoxLong) * Float.valueOf(carInfoEntity.carBoxWide)) + "立方米");
        tv_zaizhong.setText("载重:" + carInfoEntity.weight + carInfoEntity.unit);
        ImageLoader.getInstance().displayImage(carInfoEntity.userAvatarImage, iv_head, App.getInstance().getListViewDisplayImageOptions());
        sfz = carInfoEntity.cardImage;
        jsz = carInfoEntity.jiashiImage;
        xsz = carInfoEntity.xingshiImage;
        // Each thumbnail shows only the first URL of its array, while the whole arrays are kept in
        // the fields above for the pager.
        ImageLoader.getInstance().displayImage(Util.first(carInfoEntity.cardImage), iv_shenfenzheng, App.getInstance().getListViewDisplayImageOptions());
        ImageLoader.getInstance().displayImage(Util.first(carInfoEntity.jiashiImage), iv_jiashizheng, App.getInstance().getListViewDisplayImageOptions());
        ImageLoader.getInstance().displayImage(Util.first(carInfoEntity.xingshiImage), iv_xingshizheng, App.getInstance().getListViewDisplayImageOptions());
        // The grid shows one cell per carImage URL; getItem and getItemId return fixed values, so
        // the grid depends only on getCount and getView.
        mgv_chepic.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new item view is inflated for every position, and convertView is not reused.
                View view = View.inflate(getContext(), R.layout.item_image, null);
                ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
                ImageLoader.getInstance().displayImage(carInfoEntity.carImage[position], iv_image, App.getInstance().getListViewDisplayImageOptions());
                return view;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public int getCount() {
                return carInfoEntity.carImage.length;
            }
        });
    }
}
