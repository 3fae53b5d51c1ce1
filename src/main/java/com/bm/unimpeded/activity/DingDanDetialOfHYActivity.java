/*
 * Shows the details of one cargo-source order. onCreate reads the order id from the launching
 * intent. initView binds every widget and attaches the goods-list adapter, then getData asks
 * ShouYeService for the order with that id. When the request finishes, setData fills the widgets
 * from the returned entity, shows or hides rows for the customs, insurance and invoice flags, and
 * builds an image grid whose cells open ImageViewPagerActivity. The widgets must be bound before
 * getData runs because the callback writes straight into them. On failure only a toast is shown
 * and the widgets keep their layout defaults.
 */
package com.bm.unimpeded.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.adapter.HuoWuQingDanAdapter;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.Util;
import com.bm.unimpeded.view.MyGridView;
import com.bm.unimpeded.view.MyListView;
import com.bm.unimpeded.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *货源订单详情
 */
public class DingDanDetialOfHYActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_startaddress;
	private TextView tv_endaddress;
	private TextView tv_fbtime;
	private TextView tv_startdate;
	private TextView tv_enddate;
	private TextView tv_ddh;
	private TextView tv_hwzl;
	private TextView tv_hw_weight;
	private TextView tv_max_volume;
	private TextView tv_car_type;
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


	private String ordersId;
	private HuoYuanOrderDetialEntity detialEntity;
	private LinearLayout ll_fp;//开票
	private TextView tv_fptt;//发票抬头
	private TextView tv_fplxr;//发票联系人
	private TextView tv_fplxphone;//发票联系电话
	private TextView tv_zgg;//总规格
	private TextView tv_zcyq;//整车要求
	private TextView tv_ztj;//总体积
	private CheckBox cb_xhg;//限海关
	private CheckBox cb_hgjgzz;//货运保险
	private CheckBox cb_xyysfp;//需要发票
	private LinearLayout ll_hgjgzz;//货运保险
	private LinearLayout ll_xyysfp;//需要发票
	private LinearLayout ll_xyhgjz;//限海关
	private HuoWuQingDanAdapter huoWuQingDanAdapter;
	private ArrayList<QingDanEntity> huoWuQingDanEntities = new ArrayList<QingDanEntity>();
	private MyGridView mgv_chepic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_ding_dan_detial_of_hy);
		context = this;
		setTitleName("订单详情");
		// Read once here and sent as the only request parameter in getData; if the extra is absent
		// it stays null and is still put into the map.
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
		mgv_chepic = (MyGridView) findViewById(R.id.mgv_chepic);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_hwzl = (TextView) findViewById(R.id.tv_hwzl);
		tv_hw_weight = (TextView) findViewById(R.id.tv_hw_weight);
		tv_max_volume = (TextView) findViewById(R.id.tv_max_volume);
		tv_zgg = (TextView) findViewById(R.id.tv_zgg);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_zcyq = (TextView) findViewById(R.id.tv_zcyq);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_ztj = (TextView) findViewById(R.id.tv_ztj);
		cb_xhg = (CheckBox) findViewById(R.id.cb_xhg);
		cb_hgjgzz = (CheckBox) findViewById(R.id.cb_hgjgzz);
		cb_xyysfp = (CheckBox) findViewById(R.id.cb_xyysfp);
		ll_hgjgzz = findLinearLayoutById(R.id.ll_hgjgzz);
		ll_xyysfp = findLinearLayoutById(R.id.ll_xyysfp);
		tv_tbje = (TextView) findViewById(R.id.tv_tbje);
		tv_bxf = (TextView) findViewById(R.id.tv_bxf);
		tv_fkfs = (TextView) findViewById(R.id.tv_fkfs);
		tv_fptt = (TextView) findViewById(R.id.tv_fptt);
		tv_fplxr = findTextViewById(R.id.tv_fplxr);
		tv_fplxphone = findTextViewById(R.id.tv_fplxphone);
		ll_xyhgjz = findLinearLayoutById(R.id.ll_xyhgjz);
		tv_fphsaddress = (TextView) findViewById(R.id.tv_fphsaddress);
		et_bz = (EditText) findViewById(R.id.et_bz);
		ll_fp = findLinearLayoutById(R.id.ll_fp);
		mlv_qingdan = (MyListView) findViewById(R.id.mlv_qingdan);
		// The adapter starts over this empty list and only gets rows when setData hands it the
		// returned goods through initData.
		huoWuQingDanAdapter = new HuoWuQingDanAdapter(context, huoWuQingDanEntities);
		mlv_qingdan.setAdapter(huoWuQingDanAdapter);
		// Called last so every widget the callback writes to is already bound.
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
				// obj.data is passed on without a null check, so done expects a filled result.
				setData(obj.data);
				hideProgressDialog();
			}
		});

	}

	/**
	 * Bound in initView with the other widgets; setData writes the province-to-province line into
	 * it.
	 */
	private TextView tv_address;

	/**
	 * The parameter is final because the grid adapter and click listener created below capture it
	 * and read goodsImage after this method has returned.
	 */
	private void setData(final HuoYuanOrderDetialEntity detialEntity){
		tv_address.setText(detialEntity.beginProvinceName+" 至 "+detialEntity.endProvinceName);
		// Each of the city, area and street parts becomes an empty string when null or empty, so
		// missing parts drop out; with city null, area "A" and address "B" the text is "AB".
		tv_startaddress.setText((TextUtils.isEmpty(detialEntity.beginCityName)?"":detialEntity.beginCityName) +(TextUtils.isEmpty(detialEntity.beginAreaName)?"":detialEntity.beginAreaName)+
				(TextUtils.isEmpty(detialEntity.beginAddress)?"":detialEntity.beginAddress));
		tv_endaddress.setText((TextUtils.isEmpty(detialEntity.endCityName)?"":detialEntity.endCityName) +(TextUtils.isEmpty(detialEntity.endAreaName)?"":detialEntity.endAreaName)+
				(TextUtils.isEmpty(detialEntity.endAddress)?"":detialEntity.endAddress));
		// All three dates share one try, so a ParseException on createDate also leaves the start
		// and end dates unset; each is passed to Util.toString with source pattern yyyyMMddHHmmss
		// and target pattern yyyy.MM.dd.
		try {
			tv_fbtime.setText(Util.toString(detialEntity.createDate,"yyyyMMddHHmmss","yyyy.MM.dd"));
			tv_startdate.setText(Util.toString(detialEntity.beginTransportDate,"yyyyMMddHHmmss","yyyy.MM.dd"));
			tv_enddate.setText(Util.toString(detialEntity.endTransportDate,"yyyyMMddHHmmss","yyyy.MM.dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_ddh.setText(detialEntity.ordersCode);
		tv_hwzl.setText(detialEntity.tbGoodsTypeCode);
		// A goods type equal to the dangerous-goods literal is drawn in red; the else branch sets
		// the normal black colour from resources.
		if ("危险品".equals(detialEntity.tbGoodsTypeCode)) {
			tv_hwzl.setTextColor(Color.RED);
		}else {
			tv_hwzl.setTextColor(getResources().getColor(R.color.text_black));
		}
		// The weight is joined with the unit string the server sends, with no separator between
		// them.
		tv_hw_weight.setText(detialEntity.weight+detialEntity.unit);
		// Only bestLong decides between the size line and the none text; width and height are not
		// checked.
		if (!TextUtils.isEmpty(detialEntity.bestLong)) {
			tv_max_volume.setText("长"+detialEntity.bestLong+"米、宽"+detialEntity.bestWide+"米、高"+detialEntity.bestHigh+"米");
		}else{
			tv_max_volume.setText("无");
		}
		tv_ztj.setText(detialEntity.totalVolume+"立方米");
		tv_zgg.setText("长"+detialEntity.totalLong+"米、宽"+detialEntity.totalWide+"米、高"+detialEntity.totalHigh+"米");
		tv_car_type.setText(detialEntity.tbCarTypeCode+"/"+detialEntity.tbCarBoxTypeCode);

		// Only the exact string "1" selects the car-sharing text; null or any other value selects
		// the whole-vehicle text.
		if ("1".equals(detialEntity.isCarSharing)) {
			tv_zcyq.setText("可拼车");
		}else {
			tv_zcyq.setText("可整车");
		}
		// Each of the three flags follows the same rule: "1" checks the box and shows its row, and
		// anything else unchecks the box and hides the row.
		if ("1".equals(detialEntity.isCustomsControl)) {
			ll_xyhgjz.setVisibility(View.VISIBLE);
			cb_xhg.setChecked(true);
		}else {
			ll_xyhgjz.setVisibility(View.GONE);
			cb_xhg.setChecked(false);
		}
		if ("1".equals(detialEntity.isCargoInsurance)) {
			cb_hgjgzz.setChecked(true);
			ll_hgjgzz.setVisibility(View.VISIBLE);
		}else {
			cb_hgjgzz.setChecked(false);
			ll_hgjgzz.setVisibility(View.GONE);
		}
		if ("1".equals(detialEntity.isInvoice)) {
			cb_xyysfp.setChecked(true);
			ll_xyysfp.setVisibility(View.VISIBLE);
		}else {
			cb_xyysfp.setChecked(false);
			ll_xyysfp.setVisibility(View.GONE);
		}
		tv_car_num.setText(detialEntity.carCount+"辆");
		tv_yunfei.setText(detialEntity.freight+"元");
		tv_tbje.setText(detialEntity.insuredMoney);
		tv_bxf.setText(detialEntity.insuranceMoney);
		// paymentType is a 1-based index into Constant.zffs, so "1" reads zffs[0]; a non-numeric
		// value throws NumberFormatException, and a value below 1 or above zffs.length throws
		// ArrayIndexOutOfBoundsException.
		tv_fkfs.setText(Constant.zffs[Integer.valueOf(detialEntity.paymentType)-1]);
		// The invoice block is shown only when invoiceInfo exists and has a non-empty address.
		if (detialEntity.invoiceInfo!=null) {
			if (TextUtils.isEmpty(detialEntity.invoiceInfo.address)) {
				ll_fp.setVisibility(View.GONE);
			}else {
				ll_fp.setVisibility(View.VISIBLE);
				// Type "1" shows the personal literal, "2" shows the company name, and any other
				// type leaves the title empty.
				tv_fptt.setText("1".equals(detialEntity.invoiceInfo.type)?"个人":("2".equals(detialEntity.invoiceInfo.type)?detialEntity.invoiceInfo.company:""));
				// Contact name and phone are written only when non-empty; otherwise the views keep
				// whatever text they already had.
				if (!TextUtils.isEmpty(detialEntity.invoiceInfo.linkMan)) {
					tv_fplxr.setText(detialEntity.invoiceInfo.linkMan);
				}
				if (!TextUtils.isEmpty(detialEntity.invoiceInfo.phone)) {
					tv_fplxphone.setText(detialEntity.invoiceInfo.phone);
				}
				tv_fphsaddress.setText(detialEntity.invoiceInfo.address);
			}
		}else {
			ll_fp.setVisibility(View.GONE);
		}
		et_bz.setText(detialEntity.remark);
		huoWuQingDanAdapter.initData(detialEntity.goods);
		// Without images the grid gets no adapter and no click listener.
		if (detialEntity.goodsImage!=null) {
			mgv_chepic.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A new item view is inflated on every call, and convertView is never reused.
					View view = View.inflate(context, R.layout.item_image, null);
					RoundImageViewFive iv_image = (RoundImageViewFive) view.findViewById(R.id.iv_image);
					System.out.println(detialEntity.goodsImage[position]+"大声道");
					ImageLoader.getInstance().displayImage(detialEntity.goodsImage[position], iv_image, Util.imageLoderAppInit());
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
					// The cell count comes straight from the array length, so position in getView
					// and onItemClick always falls inside goodsImage.
					return detialEntity.goodsImage.length;
				}
			});
			mgv_chepic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The pager receives the tapped position, tag "1" and the whole image array.
					Intent intent = new Intent();
					intent.setClass(context, ImageViewPagerActivity.class);
					intent.putExtra("position",position);
					intent.putExtra("tag", "1");
					intent.putExtra("images", detialEntity.goodsImage);
					startActivity(intent);

				}
			});
		}
	}

}
