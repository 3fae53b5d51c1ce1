/*
 * Shows the details of one vehicle order inside YiTongGuoDetailActivity and lets the user go on to
 * ConfirmPaymentActivity. Construction inflates the layout, binds the widgets and requests the
 * order by the activity's ordersId from OrderCenterService.getOrderCarMessage. A response that
 * carries data replaces the entity field and is drawn by setData. The confirm button then sends
 * whatever entity holds at click time, along with the activity's goodsId. The progress dialog
 * opened by getData is closed on both success and error.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.ConfirmPaymentActivity;
import com.bm.unimpeded.activity.order.YiTongGuoDetailActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.HashMap;

public class ViewYiTongGuo extends LinearLayout {
    private TextView tv_startaddress;// 始发地
    private TextView tv_s;// 始发地
    private TextView tv_z;// 目的地
    private TextView tv_endaddress;// 目的地
    private TextView tv_ddh;// 订单号
    private TextView tv_fbtime;// 发布时间
    private TextView tv_total_weight;//整车货重
    private TextView tv_surplus_weight;// 剩余货重
    private TextView tv_total_volume;// 车厢体积
    private TextView tv_guige;// 车厢规格
    private TextView tv_car_type;// 车厢类型
    private TextView tv_pinche;// 拼车
    private TextView tv_yj;// 运价
    private YiTongGuoDetailActivity activity;
    private CheckBox cb_hg;// 通关
    private CheckBox cb_tg;// 发票
    private LinearLayout ll_xhgjgzz;//需货归集及关务资质
    private LinearLayout ll_tgysfp;//特殊运输发票
    private TextView btn_queren;//确认
    /**
     * Starts as an empty entity and is replaced only when a response carries data; the confirm
     * click passes on its current value.
     */
    private CarOrderDetialEntity entity = new CarOrderDetialEntity();
    private LinearLayout ll_address;

    private MyGridView mgv_chepic;
    private Context context;
    public ViewYiTongGuo(Context context) {
        super(context);
        this.context=context;
        init();
    }
    public ViewYiTongGuo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    @SuppressLint("NewApi")
    public ViewYiTongGuo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_yitongguo, this, true);
        // getData and the click handler read ordersId, goodsId and the dialog and toast helpers
        // from YiTongGuoDetailActivity, so any other hosting Context makes this cast throw.
        activity = (YiTongGuoDetailActivity) getContext();
        initView();
    }

    private void initView() {
        mgv_chepic= (MyGridView) findViewById(R.id.mgv_chepic);
        ll_address= (LinearLayout) findViewById(R.id.ll_address);
        tv_s= (TextView) findViewById(R.id.tv_s);
        tv_z= (TextView) findViewById(R.id.tv_z);
        btn_queren= (TextView) findViewById(R.id.btn_queren);
        tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
        tv_endaddress = (TextView) findViewById(R.id.tv_endaddress);
        tv_ddh = (TextView) findViewById(R.id.tv_ddh);
        tv_fbtime = (TextView) findViewById(R.id.tv_fbtime);
        tv_total_weight = (TextView) findViewById(R.id.tv_total_weight);
        tv_surplus_weight = (TextView) findViewById(R.id.tv_surplus_weight);
        tv_total_volume = (TextView) findViewById(R.id.tv_total_volume);
        tv_guige = (TextView) findViewById(R.id.tv_guige);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_pinche = (TextView) findViewById(R.id.tv_pinche);
        tv_yj= (TextView) findViewById(R.id.tv_yj);
        cb_hg = (CheckBox) findViewById(R.id.cb_hg);
        cb_tg = (CheckBox) findViewById(R.id.cb_tg);
        ll_xhgjgzz = (LinearLayout) findViewById(R.id.ll_xhgjgzz);
        ll_tgysfp = (LinearLayout) findViewById(R.id.ll_tgysfp);
        // The request starts before the click listener is set; a tap while it is still loading
        // sends the empty entity.
        getData();
        // The address block is forced visible whatever the response holds.
        ll_address.setVisibility(View.VISIBLE);
        btn_queren.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getContext(), ConfirmPaymentActivity.class);
               // The entity goes under the key post; putExtra accepts it only because
               // CarOrderDetialEntity is Serializable or Parcelable.
               intent.putExtra("post",entity);
                intent.putExtra("goodsId",activity.goodsId);
                getContext().startActivity(intent);
            }
        });

    }
    private void getData() {
        activity.showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // The order is looked up only by the id the hosting activity holds.
        map.put("ordersId", activity.ordersId);
        OrderCenterService.getInstance().getOrderCarMessage(map, new ServiceCallback<CommonResult<CarOrderDetialEntity>>() {

            @Override
            public void error(String msg) {
                activity.hideProgressDialog();
                activity.toast(msg);
            }
            @Override
            public void done(int what, CommonResult<CarOrderDetialEntity> obj) {
                // A response with no data leaves both entity and the widgets unchanged, so the
                // layout defaults remain, but the dialog is still hidden.
                if (null != obj.data) {
                    entity = obj.data;
                 setData(obj.data);

                }
                activity.hideProgressDialog();
            }
        });

    }

    /**
     * data is final so the grid adapter's anonymous methods can keep reading it after setData
     * returns.
     */
    private void setData(final CarOrderDetialEntity data) {
        tv_startaddress.setText(data.beginProvinceName);
        // The short labels show only the province, while the long ones join province, city and
        // area; for example province A, city B and area C gives 始：ABC.
        tv_s.setText("始："+data.beginProvinceName+data.beginCityName+data.beginAreaName);
        tv_endaddress.setText(data.endProvinceName);
        tv_z.setText("至："+data.endProvinceName+data.endCityName+data.endAreaName);
        tv_ddh.setText("订单号:" + data.ordersCode);
        try {
            // createDate is rewritten from yyyyMMddHHmmss to yyyy.MM.dd followed by 发布. If it
            // fails to parse, the stack trace is printed and the label keeps its previous text.
            tv_fbtime.setText(Util.toString(data.createDate,"yyyyMMddHHmmss","yyyy.MM.dd")+"发布");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_car_type.setText(data.appCarInfo.tbCarTypeName  + "/"+data.appCarInfo.tbCarBoxTypeName);
        tv_guige.setText("长"+data.appCarInfo.carBoxLong+"米"+"、宽"+data.appCarInfo.carBoxWide+"米、高" +data.appCarInfo.carBoxHigh +"米");

        // Volume is shown only when all three box dimensions are non-empty, and it is their
        // product as floats. For example 9.6, 2.3 and 2.5 give about 55.2立方米, and float printing
        // may add trailing digits. A non-numeric value makes Float.valueOf throw.
        if (!TextUtils.isEmpty(data.appCarInfo.carBoxLong)&&!TextUtils.isEmpty(data.appCarInfo.carBoxWide)&&!TextUtils.isEmpty(data.appCarInfo.carBoxHigh)){
            tv_total_volume.setText(Float.valueOf(data.appCarInfo.carBoxLong)*Float.valueOf(data.appCarInfo.carBoxWide)*Float.valueOf(data.appCarInfo.carBoxHigh)+"立方米");
        }

        // Total weight joins the value and its own unit with no separator, while the remaining
        // weight is always labelled 吨.
        tv_total_weight.setText( data.appCarInfo.weight + data.appCarInfo.unit);
        tv_surplus_weight.setText( data.surplusWeight+"吨" );
        // Only the exact string 1 counts as carpooling; any other value, null included, shows 整车.
        if ("1".equals(data.isCarPooling)){
            tv_pinche.setText("拼车");
        }else {
            tv_pinche.setText("整车");
        }
        // The customs and invoice flags follow the same rule. A value of 1 checks the box and
        // shows its section, and anything else unchecks it and hides the section with GONE so it
        // takes no space.
        if ("1".equals(data.appCarInfo.isCustomsControl)) {
            cb_hg.setChecked(true);
            ll_xhgjgzz.setVisibility(VISIBLE);

        } else {
            cb_hg.setChecked(false);
            ll_xhgjgzz.setVisibility(GONE);

        }
        if ("1".equals(data.isInvoice)) {
            cb_tg.setChecked(true);
            ll_tgysfp.setVisibility(VISIBLE);

        } else {
            cb_tg.setChecked(false);
            ll_tgysfp.setVisibility(GONE);

        }
        tv_yj.setText(data.freight+"元");
         // Fills the grid with one cell per car image URL. Each cell is inflated fresh, without
         // reusing convertView, and loaded through ImageLoader with the app's list display
         // options. getItem returns null and getItemId returns 0 for every position.
         mgv_chepic.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = View.inflate(getContext(), R.layout.item_image, null);
                    ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
                    ImageLoader.getInstance().displayImage(data.appCarInfo.carImage[position], iv_image, App.getInstance().getListViewDisplayImageOptions());

                    return view;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public int getCount() {
                    // The count comes from the same carImage array that getView indexes, so every
                    // position it is asked for stays in range.
                    return data.appCarInfo.carImage.length;
                }
            });
    }
}
