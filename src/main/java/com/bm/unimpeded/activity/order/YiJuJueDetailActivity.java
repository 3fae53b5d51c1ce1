/*
 * Fetches one order's refusal details through getOrderRejectInfo and shows the cause in a single
 * text view. onCreate reads the order id and type from the intent before initView, because
 * getData, started from initView, sends them at once together with the current user's id and
 * userType 1.
 */
package com.bm.unimpeded.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;

import java.util.HashMap;

/**
 * 已拒绝详情
 * Shows the refusal reason for one order. The order comes from the ordersId and ordersType
 * extras.
 */
public class YiJuJueDetailActivity extends BaseActivity{
    private TextView tv_jjly;
    public String ordersId;
    public String carNameId;
    public String ordersType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_ding_dan_yijujue);
        // These must be read before initView, since getData uses ordersId and ordersType right
        // away; a missing extra gives null, which goes into the request map as is.
        ordersId=getIntent().getStringExtra("ordersId");
        carNameId=getIntent().getStringExtra("carNameId");
        ordersType=getIntent().getStringExtra("ordersType");
        initView();
        setTitleName("订单详情");
    }

    @Override
    public void clickLeft() {
        this.finish();
        super.clickLeft();
    }

    private void initView() {
        tv_jjly=findTextViewById(R.id.tv_jjly);
        getData();
    }

    private void getData() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ordersId",ordersId);
        map.put("userId", App.getInstance().getCurrentUser().userId);
        map.put("userType", "1");
        map.put("ordersType", ordersType);
        System.out.println("ordersId"+ordersId);
        OrderCenterService.getInstance().getOrderRejectInfo(map, new ServiceCallback<CommonResult<CarOrderDetialEntity>>() {
            @Override
            public void error(String msg) {
                hideProgressDialog();
                toast(msg);
            }

            @Override
            public void done(int reqId, CommonResult<CarOrderDetialEntity> res) {
                // A response without data leaves the screen as laid out, but the progress dialog
                // is still hidden below.
                if(res.data != null){
                    setData(res.data);
                }
                hideProgressDialog();

            }
        });
    }

    private void setData(CarOrderDetialEntity data) {
        // A null or empty cause leaves the text view with whatever the layout set.
        if (!TextUtils.isEmpty(data.cause)){
            tv_jjly.setText(data.cause);
        }

    }
}
