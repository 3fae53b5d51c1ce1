/*
 * Shows the details of one cargo-source order in a second layout. onCreate reads the order id from
 * the intent, initView binds the widgets and the goods-list adapter, and getData asks
 * ShouYeService for the order and passes the result to setData. Compared with
 * DingDanDetialOfHYActivity, setData writes province codes instead of composed addresses, adds
 * clock times and a validity range, and splits the overall size into three views. It also shows
 * the payment type as received and fills the invoice contact fields from consignor data rather
 * than an invoice object. There is no image grid.
 */
package com.bm.unimpeded.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.adapter.HuoWuQingDanAdapter;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Util;
import com.bm.unimpeded.view.MyListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *货源订单详情
 */
public class DingDanDetialTwoActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_startaddress;
	private TextView tv_endaddress;
	private TextView tv_fbtime;
	private TextView tv_startdate;
	private TextView tv_enddate;
	private TextView tv_starttime;
	private TextView tv_endtime;
	private TextView tv_ddh;
	private TextView tv_hwzl;
	private TextView tv_hw_weight;
	private TextView tv_max_volume;
	private TextView tv_chang;
	private TextView tv_kuan;
	private TextView tv_gao;

	private TextView tv_car_type;
	private TextView tv_tsyq;
	private TextView tv_zcyq;
	private TextView tv_car_num;
	private TextView tv_yunfei;

	private TextView tv_tbje;
	private TextView tv_bxf;
	private TextView tv_fkfs;
	private TextView tv_qd;
	private TextView tv_qx;
	private MyListView mlv_qingdan;
	private TextView tv_fphsaddress;
	private EditText et_bz;

	private TextView tv_start_youxiao_time;
	private TextView tv_end_youxiao_time;

	private String ordersId;
	private HuoYuanOrderDetialEntity detialEntity;
	private TextView tv_fptt;
	private TextView tv_fplxr;
	private TextView tv_fplxphone;
	private HuoWuQingDanAdapter huoWuQingDanAdapter;
	private ArrayList<QingDanEntity> huoWuQingDanEntities = new ArrayList<QingDanEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_ding_dan_detial_two);
		context = this;
		setTitleName("订单详情");
		// Read once and sent as the only request parameter in getData; an absent extra leaves it
		// null, and the null is still put into the map.
		ordersId = getIntent().getStringExtra("ordersId");
		initView();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
		tv_endaddress = (TextView) findViewById(R.id.tv_endaddress);
		tv_fbtime = (TextView) findViewById(R.id.tv_fbtime);
		tv_startdate = (TextView) findViewById(R.id.tv_startdate);
		tv_enddate = (TextView) findViewById(R.id.tv_enddate);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_hwzl = (TextView) findViewById(R.id.tv_hwzl);
		tv_hw_weight = (TextView) findViewById(R.id.tv_hw_weight);
		tv_max_volume = (TextView) findViewById(R.id.tv_max_volume);
		tv_chang = (TextView) findViewById(R.id.tv_chang);
		tv_kuan = (TextView) findViewById(R.id.tv_kuan);
		tv_gao = (TextView) findViewById(R.id.tv_gao);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_tsyq = (TextView) findViewById(R.id.tv_tsyq);
		tv_zcyq = (TextView) findViewById(R.id.tv_zcyq);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_start_youxiao_time = (TextView) findViewById(R.id.tv_start_youxiao_time);
		tv_end_youxiao_time = (TextView) findViewById(R.id.tv_end_youxiao_time);
		tv_tbje = (TextView) findViewById(R.id.tv_tbje);
		tv_bxf = (TextView) findViewById(R.id.tv_bxf);
		tv_fkfs = (TextView) findViewById(R.id.tv_fkfs);
		tv_fptt = (TextView) findViewById(R.id.tv_fptt);
		tv_fplxr = findTextViewById(R.id.tv_fplxr);
		tv_fplxphone = findTextViewById(R.id.tv_fplxphone);
		tv_fphsaddress = (TextView) findViewById(R.id.tv_fphsaddress);
		et_bz = (EditText) findViewById(R.id.et_bz);
		mlv_qingdan = (MyListView) findViewById(R.id.mlv_qingdan);
		// The adapter starts over this empty list and only gets rows when setData calls initData
		// with the returned goods.
		huoWuQingDanAdapter = new HuoWuQingDanAdapter(context, huoWuQingDanEntities);
		mlv_qingdan.setAdapter(huoWuQingDanAdapter);
		// Called after all bindings because the callback writes into these widgets.
		getData();
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void getData(){
		// The dialog is hidden on both outcomes: in error, and after setData in done.
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ordersId", ordersId);
		ShouYeService.getInstance().getHuoYuanDetial(map, new ServiceCallback<CommonResult<HuoYuanOrderDetialEntity>>() {

			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);
			}

			@Override
			public void done(int what, CommonResult<HuoYuanOrderDetialEntity> obj) {
				setData(obj.data);
				hideProgressDialog();
			}
		});

	}

	private void setData(HuoYuanOrderDetialEntity detialEntity){
		// Province codes are written exactly as received, with no city, area or street appended.
		tv_startaddress.setText(detialEntity.beginProvinceCode);
		tv_endaddress.setText(detialEntity.endProvinceCode);
		// All seven date fields share one try, so a ParseException on any of them leaves the later
		// ones unset; beginTransportDate and endTransportDate are each formatted twice, to
		// yyyy-MM-dd for the date views and HH:mm for the time views.
		try {
			tv_fbtime.setText(Util.toString(detialEntity.createDate,"yyyyMMddHHmmss","yyyy-MM-dd"));
			tv_startdate.setText(Util.toString(detialEntity.beginTransportDate,"yyyyMMddHHmmss","yyyy-MM-dd"));
			tv_enddate.setText(Util.toString(detialEntity.endTransportDate,"yyyyMMddHHmmss","yyyy-MM-dd"));
			tv_starttime.setText(Util.toString(detialEntity.beginTransportDate,"yyyyMMddHHmmss","HH:mm"));
			tv_endtime.setText(Util.toString(detialEntity.endTransportDate,"yyyyMMddHHmmss","HH:mm"));
			tv_start_youxiao_time.setText(Util.toString(detialEntity.beginValidDate,"yyyyMMddHHmmss","yyyy-MM-dd"));
			tv_end_youxiao_time.setText(Util.toString(detialEntity.endValidDate,"yyyyMMddHHmmss","yyyy-MM-dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_ddh.setText(detialEntity.ordersCode);
		tv_hwzl.setText(detialEntity.tbGoodsTypeCode);
		// The weight always gets the fixed ton suffix here, whatever unit the entity carries.
		tv_hw_weight.setText(detialEntity.weight+"吨");
		// Only bestLong decides between the size line and the none text; width and height are not
		// checked.
		if (!TextUtils.isEmpty(detialEntity.bestLong)) {
			tv_max_volume.setText("长"+detialEntity.bestLong+"米、宽"+detialEntity.bestWide+"米、高"+detialEntity.bestHigh+"米");
		}else{
			tv_max_volume.setText("无");
		}
		// The overall length, width and height go into three separate views with no unit appended.
		tv_chang.setText(detialEntity.totalLong);
		tv_kuan.setText(detialEntity.totalWide);
		tv_gao.setText(detialEntity.totalHigh);
		tv_car_type.setText(detialEntity.tbCarTypeCode);
		// Only the exact string "1" selects the car-sharing text; null or any other value selects
		// the whole-vehicle text.
		if ("1".equals(detialEntity.isCarSharing)) {
			tv_zcyq.setText("拼车");
		}else {
			tv_zcyq.setText("整车");
		}
		tv_car_num.setText(detialEntity.carCount+"辆");
		tv_yunfei.setText(detialEntity.freight+"元");
		tv_tbje.setText(detialEntity.insuredMoney);
		tv_bxf.setText(detialEntity.insuranceMoney);
		// paymentType is shown as received, with no lookup in Constant.zffs.
		tv_fkfs.setText(detialEntity.paymentType);
		// The invoice title and return address are cleared to empty, while the contact name and
		// phone come from consignor and harvestPhone.
		tv_fptt.setText("");
		tv_fplxr.setText(detialEntity.consignor);
		tv_fplxphone.setText(detialEntity.harvestPhone);
		tv_fphsaddress.setText("");
		et_bz.setText(detialEntity.remark);
		huoWuQingDanAdapter.initData(detialEntity.goods);
	}

}
