/*
 * Shows the cargo details of an order inside CarOrderDetailsConfirmedActivity. init inflates the
 * layout and resolves the host activity before initView, because initView builds the goods-list
 * adapter with that activity and immediately fetches the details by the host's ordersId. A
 * successful response with data is rendered by setData, which writes the route, size and option
 * fields and hands the goods list to the adapter. The owner name and phone shown come from the
 * logged-in user, not from the response.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.CarOrderDetailsConfirmedActivity;
import com.bm.unimpeded.adapter.HuoWuQingDanAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewSupplyDetails extends LinearLayout {

    private TextView tv_ysqzdd, tv_yszd, tv_hzxm, tv_lxdh, tv_hwlx, tv_hwzl, tv_gg, tv_zdj, tv_bz, tv_qd, tv_qx;
    private CheckBox cb_hgjgzz, cb_tgysfp;
    private LinearLayout ll_hgjgzz, ll_tgysfp;
    /**
     * Replaced by every successful response, even one whose data is null; setData reads its
     * parameter, not this field.
     */
    private HuoYuanOrderDetialEntity detialEntity = new HuoYuanOrderDetialEntity();
    private MyListView mlv_qingdan;
    private HuoWuQingDanAdapter huoWuQingDanAdapter;
    private ArrayList<QingDanEntity> huoWuQingDanEntities = new ArrayList<>();
    private CarOrderDetailsConfirmedActivity activity;

    public ViewSupplyDetails(Context context) {

        super(context);

        init();

    }

    public ViewSupplyDetails(Context context, AttributeSet attrs) {

        super(context, attrs)

        ;

        init();

    }

    @SuppressLint("NewApi")

    public ViewSupplyDetails(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init();

    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.vw_cargo_information, this, true);
        // Must come after inflating and before initView. Any host other than
        // CarOrderDetailsConfirmedActivity throws ClassCastException here.
        activity = (CarOrderDetailsConfirmedActivity) getContext();
        initView();


    }

    private void initView() {

        tv_ysqzdd = (TextView) findViewById(R.id.tv_ysqzdd);

        tv_yszd  = (TextView) findViewById(R.id.tv_yszd );

        tv_hzxm = (TextView) findViewById(R.id.tv_hzxm);

        tv_lxdh = (TextView) findViewById(R.id.tv_lxdh);

        tv_hwlx = (TextView) findViewById(R.id.tv_hwlx);

        tv_hwzl = (TextView) findViewById(R.id.tv_hwzl);

        tv_gg = (TextView) findViewById(R.id.tv_gg);

        tv_zdj = (TextView) findViewById(R.id.tv_zdj);

        tv_bz = (TextView) findViewById(R.id.tv_bz);

        cb_hgjgzz = (CheckBox) findViewById(R.id.cb_hgjgzz);

        cb_tgysfp = (CheckBox) findViewById(R.id.cb_tgysfp);

        ll_hgjgzz = (LinearLayout) findViewById(R.id.ll_hgjgzz);

        ll_tgysfp = (LinearLayout) findViewById(R.id.ll_tgysfp);

        mlv_qingdan = (MyListView) findViewById(R.id.mlv_qingdan);

        // Starts over an empty list; setData later supplies the goods through initData.
        huoWuQingDanAdapter = new HuoWuQingDanAdapter(activity,huoWuQingDanEntities);

        mlv_qingdan.setAdapter(huoWuQingDanAdapter);

        getData();

    }

    private void getData() {
        activity.showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ordersId", activity.ordersId);
        System.out.println("---------------------" + activity.ordersId);
        OrderCenterService.getInstance().getOrderHuoWuMessage(map, new ServiceCallback<CommonResult<HuoYuanOrderDetialEntity>>() {
            @Override
            public void error(String error) {
                activity.hideProgressDialog();
                activity.toast(error);
            }

            @Override
            public void done(int what, CommonResult<HuoYuanOrderDetialEntity> obj) {
                // Assigned before the null check, so a response without data leaves this field
                // null while the views keep their previous text.
                detialEntity = obj.data;
                if (obj.data != null) {
                    setData(obj.data);
                }
                activity.hideProgressDialog();
            }
        });
    }

    private void setData(HuoYuanOrderDetialEntity detialEntity) {
        // Province, city and area names are joined with no separator between them.
        tv_ysqzdd.setText(detialEntity.rushBeginProvinceName + detialEntity.rushBeginCityName + detialEntity.rushBeginAreaName);
        tv_yszd.setText(detialEntity.rushEndProvinceName + detialEntity.rushEndCityName + detialEntity.rushEndAreaName);
        // Name and phone are taken from the current user, not from the order response.
        tv_hzxm.setText(App.getInstance().getCurrentUser().userName);
        tv_lxdh.setText(App.getInstance().getCurrentUser().mobileNumber);
        tv_hwlx.setText(detialEntity.tbGoodsTypeCode);
        tv_hwzl.setText(detialEntity.weight + "吨");
        // Builds a length-width-height line in metres; for example, totalLong 6, totalWide 2 and
        // totalHigh 2.5 give 长6米 宽2米 高2.5米.
        tv_gg.setText("长" + detialEntity.totalLong + "米 宽" + detialEntity.totalWide + "米 高" + detialEntity.totalHigh + "米");
        // Only bestLong is checked: when it is non-empty, all three best sizes are printed even if
        // width or height is empty; otherwise 无 is shown.
        if(!TextUtils.isEmpty(detialEntity.bestLong)){
            tv_zdj.setText("长" + detialEntity.bestLong + "米、宽" + detialEntity.bestWide + "米、高" + detialEntity.bestHigh + "米");
        }else{
            tv_zdj.setText("无");
        }

        // Only the exact string "1" checks the box and shows its row. Any other value, including
        // null, unchecks it and hides the row with GONE, so the row takes no space.
        if ("1".equals(detialEntity.isCustomsControl)) {
            cb_hgjgzz.setChecked(true);
            ll_hgjgzz.setVisibility(View.VISIBLE);
        } else {
            cb_hgjgzz.setChecked(false);
            ll_hgjgzz.setVisibility(View.GONE);
        }
        if ("1".equals(detialEntity.isInvoice)) {
            cb_tgysfp.setChecked(true);
            ll_tgysfp.setVisibility(View.VISIBLE);
        } else {
            cb_tgysfp.setChecked(false);
            ll_tgysfp.setVisibility(View.GONE);
        }
        tv_bz.setText(detialEntity.remark);
        huoWuQingDanAdapter.initData(detialEntity.goods);
    }
}
