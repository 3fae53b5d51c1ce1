/*
 * Shows one freight order in read-only form inside a host CheYuanZhuiZongActivity. Each
 * constructor inflates the layout, binds every child view, hides the bottom button bar, attaches
 * an empty goods-list adapter and then sends the detail request. When ShouYeService answers, done
 * stores the entity and setData writes it into the views. The progress dialog is shown before the
 * request and hidden on either callback.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.CheYuanZhuiZongActivity;
import com.bm.unimpeded.adapter.HuoWuQingDanAdapter;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Read-only order detail view. It loads one order by the host activity's post.ordersId and fills
 * every field; the bottom button bar stays hidden.
 */
public class ViewOrderDetailsConfirmedSeven extends LinearLayout {

    /**
     * The host context cast in init; it supplies post.ordersId for the request, the progress
     * dialog and toasts.
     */
    private CheYuanZhuiZongActivity activity;
    private TextView tv_zjt_much;
    private TextView tv_start_city;
    private TextView tv_end_city;
    private MyListView mlv_qingdan;
    private TextView tv_startaddress;
    private TextView tv_endaddress;
    private TextView tv_fbtime;
    private TextView tv_startdate;
    private TextView tv_enddate;
    private TextView tv_huozhu;
    private TextView tv_huozhu_phone;
    private TextView tv_shouhuoren;
    private TextView tv_shouhuoren_phone;
    private CheckBox cb_xhg;
    private CheckBox cb_bx;
    private LinearLayout ll_bx;
    private CheckBox cb_xyysfp;
    private LinearLayout ll_xyysfp;
    private LinearLayout ll_xyhgjz;
    private TextView tv_ddh;
    private TextView tv_hwzl;
    private TextView tv_hw_weight;
    private TextView tv_max_volume;
    private TextView tv_chang;
    private TextView tv_kuan;
    private TextView tv_gao;
    private TextView tv_car_type;
    private TextView tv_zcyq;
    private TextView tv_car_num;
    private TextView tv_yunfei;
    private TextView tv_start_youxiao_time;
    private TextView tv_end_youxiao_time;
    private TextView tv_tbje;
    private TextView tv_bxf;
    private TextView tv_fkfs;
    private TextView tv_fptt;
    private TextView tv_fphsaddress;
    private RelativeLayout rl_bottom;
    private EditText et_bz;
    private TextView tv_qd;
    private TextView tv_qx;
    private LinearLayout ll_fp;
    /**
     * Backing list handed to the goods adapter while still empty; rows arrive later through the
     * adapter's initData.
     */
    private ArrayList<QingDanEntity> huoWuQingDanEntities = new ArrayList<>();
    private HuoWuQingDanAdapter huoWuQingDanAdapter;
    /**
     * Entity from the latest successful response, assigned just before it is rendered.
     */
    private HuoYuanOrderDetialEntity yuanOrderDetialEntity;

    /**
     * All three constructors run the same init, so inflation and the data request happen however
     * the view is created.
     */
    public ViewOrderDetailsConfirmedSeven(Context context) {
        super(context);
        init();
    }

    public ViewOrderDetailsConfirmedSeven(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public ViewOrderDetailsConfirmedSeven(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflation must come before initView, because findViewById only finds children already
     * attached to this layout. The cast needs the context to be a CheYuanZhuiZongActivity,
     * otherwise it throws ClassCastException.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.vw_order_details_confirmed, this, true);
        activity = (CheYuanZhuiZongActivity) getContext();
        initView();
    }

    private void initView() {
        tv_zjt_much = (TextView) findViewById(R.id.tv_zjt_much);
        tv_start_city = (TextView) findViewById(R.id.tv_start_city);
        tv_end_city = (TextView) findViewById(R.id.tv_end_city);
        mlv_qingdan = (MyListView) findViewById(R.id.mlv_qingdan);
        tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
        tv_endaddress = (TextView) findViewById(R.id.tv_endaddress);
        tv_fbtime = (TextView) findViewById(R.id.tv_fbtime);
        tv_startdate = (TextView) findViewById(R.id.tv_startdate);
        tv_enddate = (TextView) findViewById(R.id.tv_enddate);
        tv_huozhu = (TextView) findViewById(R.id.tv_huozhu);
        tv_huozhu_phone = (TextView) findViewById(R.id.tv_huozhu_phone);
        tv_shouhuoren = (TextView) findViewById(R.id.tv_shouhuoren);
        tv_shouhuoren_phone = (TextView) findViewById(R.id.tv_shouhuoren_phone);
        cb_xhg = (CheckBox) findViewById(R.id.cb_xhg);
        cb_bx = (CheckBox) findViewById(R.id.cb_bx);
        ll_bx = (LinearLayout) findViewById(R.id.ll_bx);
        cb_xyysfp = (CheckBox) findViewById(R.id.cb_xyysfp);
        ll_xyysfp = (LinearLayout) findViewById(R.id.ll_xyysfp);
        ll_xyhgjz = (LinearLayout) findViewById(R.id.ll_xyhgjz);
        tv_ddh = (TextView) findViewById(R.id.tv_ddh);
        tv_hwzl = (TextView) findViewById(R.id.tv_hwzl);
        tv_hw_weight = (TextView) findViewById(R.id.tv_hw_weight);
        tv_max_volume = (TextView) findViewById(R.id.tv_max_volume);
        tv_chang = (TextView) findViewById(R.id.tv_chang);
        tv_kuan = (TextView) findViewById(R.id.tv_kuan);
        tv_gao = (TextView) findViewById(R.id.tv_gao);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_zcyq = (TextView) findViewById(R.id.tv_zcyq);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_start_youxiao_time = (TextView) findViewById(R.id.tv_start_youxiao_time);
        tv_end_youxiao_time = (TextView) findViewById(R.id.tv_end_youxiao_time);
        tv_tbje = (TextView) findViewById(R.id.tv_tbje);
        tv_bxf = (TextView) findViewById(R.id.tv_bxf);
        tv_fkfs = (TextView) findViewById(R.id.tv_fkfs);
        tv_fptt = (TextView) findViewById(R.id.tv_fptt);
        tv_fphsaddress = (TextView) findViewById(R.id.tv_fphsaddress);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        et_bz = (EditText) findViewById(R.id.et_bz);
        tv_qd = (TextView) findViewById(R.id.tv_qd);
        tv_qx = (TextView) findViewById(R.id.tv_qx);
        ll_fp = (LinearLayout) findViewById(R.id.ll_fp);

        rl_bottom.setVisibility(GONE);//底部按钮栏隐藏掉


        // The adapter is attached before the request starts, so the list view already has an
        // adapter when setData fills it.
        huoWuQingDanAdapter = new HuoWuQingDanAdapter(activity, huoWuQingDanEntities);
        mlv_qingdan.setAdapter(huoWuQingDanAdapter);


        // The request is sent during construction, so each new instance fetches the order once.
        getData();
    }

    /**
     * Sends the order id as the only request parameter and shows the progress dialog until one of
     * the callbacks hides it.
     */
    private void getData() {
        activity.showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("ordersId", activity.post.ordersId);
        ShouYeService.getInstance().getHuoYuanDetial(map, new ServiceCallback<CommonResult<HuoYuanOrderDetialEntity>>() {
            @Override
            public void error(String msg) {
                // On failure only the message is shown; the views keep the text the layout gave
                // them.
                activity.hideProgressDialog();
                activity.toast(msg);
            }

            @Override
            public void done(int what, CommonResult<HuoYuanOrderDetialEntity> obj) {
                // setData runs before the dialog is hidden, so the dialog covers the view until
                // every field is written.
                yuanOrderDetialEntity = obj.data;
                setData(obj.data);
                activity.hideProgressDialog();
            }
        });
    }

    private void setData(HuoYuanOrderDetialEntity detialEntity) {
        // Joins city, area and street with no separator, skipping an empty area or street; for
        // example city "A" with an empty area and street "B" gives "AB".
        tv_start_city.setText(detialEntity.beginCityName + (!TextUtils.isEmpty(detialEntity.beginAreaName) ? detialEntity.beginAreaName : "") + (!TextUtils.isEmpty(detialEntity.beginAddress) ? detialEntity.beginAddress : ""));
        tv_end_city.setText(detialEntity.endCityName + (!TextUtils.isEmpty(detialEntity.endAreaName) ? detialEntity.endAreaName : "") + (!TextUtils.isEmpty(detialEntity.endAddress) ? detialEntity.endAddress : ""));
        tv_startaddress.setText(detialEntity.beginProvinceName);
        tv_endaddress.setText(detialEntity.endProvinceName);
        // Dates arrive as yyyyMMddHHmmss and are cut to yyyy.MM.dd. A ParseException on one date
        // skips the dates after it in this block, and those keep their earlier text.
        try {
            tv_fbtime.setText(Util.toString(detialEntity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd") + "发布");
            tv_startdate.setText(Util.toString(detialEntity.beginTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
            tv_enddate.setText(Util.toString(detialEntity.endTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
            tv_start_youxiao_time.setText(Util.toString(detialEntity.beginValidDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
            tv_end_youxiao_time.setText(Util.toString(detialEntity.endValidDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_ddh.setText(detialEntity.ordersCode);
        tv_hwzl.setText(detialEntity.tbGoodsTypeCode);
        // Only an exact match with this goods-type text turns the label red; every other value
        // resets it to text_black, so a reused view does not keep the red colour.
        if ("危险品".equals(detialEntity.tbGoodsTypeCode)) {
            tv_hwzl.setTextColor(Color.RED);
        }else {
            tv_hwzl.setTextColor(getResources().getColor(R.color.text_black));
        }
        // Each flag works the same way: only the string "1" checks the box and shows its detail
        // section, while any other value, null included, unchecks it and hides the section.
        if ("1".equals(detialEntity.isCustomsControl)) {
            cb_xhg.setChecked(true);
            ll_xyhgjz.setVisibility(VISIBLE);
        } else {
            ll_xyhgjz.setVisibility(GONE);
            cb_xhg.setChecked(false);
        }

        if ("1".equals(detialEntity.isCargoInsurance)) {
            cb_bx.setChecked(true);
            ll_bx.setVisibility(VISIBLE);
        } else {
            cb_bx.setChecked(false);
            ll_bx.setVisibility(GONE);
        }

        if ("1".equals(detialEntity.isInvoice)) {
            cb_xyysfp.setChecked(true);
            ll_xyysfp.setVisibility(VISIBLE);
        } else {
            cb_xyysfp.setChecked(false);
            ll_xyysfp.setVisibility(GONE);
        }


        tv_hw_weight.setText(detialEntity.weight + "吨");
        // Only bestLong is tested. If it is present, the width and height are added as they are;
        // if it is empty, the whole line shows "无".
        if (!TextUtils.isEmpty(detialEntity.bestLong)) {
            tv_max_volume.setText("长" + detialEntity.bestLong + "米" + "、" + "宽" + detialEntity.bestWide + "米" + "、" + "高" + detialEntity.bestHigh + "米");
        } else {
            tv_max_volume.setText("无");
        }
        // The unit suffix is added only when a volume is present, so an empty value shows "无"
        // rather than a bare unit.
        tv_zjt_much.setText(!TextUtils.isEmpty(detialEntity.totalVolume) ? (detialEntity.totalVolume + "立方米") : "无");
        tv_chang.setText(detialEntity.totalLong);
        tv_kuan.setText(detialEntity.totalWide);
        tv_gao.setText(detialEntity.totalHigh);
        // Vehicle type and box type are joined with "/", for example "X" and "Y" give "X/Y".
        tv_car_type.setText(detialEntity.tbCarTypeCode + "/" + detialEntity.tbCarBoxTypeCode);
        // "1" means a shared load; any other value, null included, shows a whole vehicle.
        if ("1".equals(detialEntity.isCarSharing)) {
            tv_zcyq.setText("拼车");
        }else {
            tv_zcyq.setText("整车");
        }
        tv_car_num.setText(detialEntity.carCount + "辆");
        tv_yunfei.setText(detialEntity.freight + "元");
        tv_tbje.setText(detialEntity.insuredMoney);
        tv_bxf.setText(detialEntity.insuranceMoney);
        // paymentType is 1-based while Constant.zffs is 0-based: "1" reads index 0 and "3" reads
        // index 2. A non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(detialEntity.paymentType)) {
            tv_fkfs.setText(Constant.zffs[Integer.valueOf(detialEntity.paymentType) - 1]);
        }

        // The contact fields are written only when present, so an empty value leaves whatever text
        // the view already holds.
        if (!TextUtils.isEmpty(detialEntity.consigner)) {
            tv_huozhu.setText("货主:" + detialEntity.consigner);
        }

        if (!TextUtils.isEmpty(detialEntity.consignerPhone)) {
            tv_huozhu_phone.setText(detialEntity.consignerPhone);
        }

        if (!TextUtils.isEmpty(detialEntity.consignor)) {
            tv_shouhuoren.setText("收货人:" + detialEntity.consignor);
        }

        if (!TextUtils.isEmpty(detialEntity.harvestPhone)) {
            tv_shouhuoren_phone.setText(detialEntity.harvestPhone);
        }
        // The invoice block is shown only when invoiceInfo exists and has a mailing address. Its
        // title is "个人" for type "1", the company name for type "2", and empty text for any other
        // type.
        if (detialEntity.invoiceInfo != null) {//有发票
            if (TextUtils.isEmpty(detialEntity.invoiceInfo.address)) {
                ll_fp.setVisibility(GONE);
            } else {//有发票邮寄地址
                ll_fp.setVisibility(VISIBLE);
                tv_fptt.setText("1".equals(detialEntity.invoiceInfo.type) ? "个人" : ("2".equals(detialEntity.invoiceInfo.type) ? detialEntity.invoiceInfo.company : ""));
                tv_fphsaddress.setText(detialEntity.invoiceInfo.address);
            }
        }else {
            ll_fp.setVisibility(GONE);
        }
        // The remark is shown in the EditText, and with the bottom bar hidden nothing here reads
        // it back.
        et_bz.setText(detialEntity.remark);

        // Goods rows are passed to the adapter last, after the scalar fields are written.
        huoWuQingDanAdapter.initData(detialEntity.goods);
    }

}
