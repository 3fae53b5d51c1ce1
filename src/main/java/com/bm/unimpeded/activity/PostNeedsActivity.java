/*
 * Shows a read-only summary of a cargo posting held in the shared App entity and, when tv_xyb is
 * tapped, sends it to HuoYuanFaBuService either as a new posting or as an update to an existing
 * order. onCreate reads the intent extra sign (and ordersId when sign is "1") and then initView
 * fills each TextView from that entity. onClick routes by sign to sendData or updateData. Both
 * methods copy the shared entity field by field into buPostEntity, collect the attached files and
 * upload them with a progress listener. On success they open PublishedSuccessActivity.
 */
package com.bm.unimpeded.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.HuoYuanFaBuService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.Util;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布需求
 * 
 */
public class PostNeedsActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private TextView tv_xyb, tv_post_1, tv_post_2,tv_post_3,tv_post_4,tv_post_5,
	                 tv_post_6,tv_post_7,tv_post_8,tv_post_9,tv_post_10,tv_post_11,
	                 tv_post_12,tv_post_13,tv_post_14,tv_post_33;
	/**
	 * sign "0" means a new posting and "1" an update of order ordersId; any other value makes the
	 * confirm click do nothing. ordersId is read only when sign is "1", so otherwise it stays
	 * null.
	 */
	private String sign,ordersId;
	/**
	 * Request object built by this screen; it is created once per activity and reused, so values
	 * set by an earlier click, such as ordersId or company, are still present on later clicks.
	 */
	HuoYuanFaBuPostEntity buPostEntity=new HuoYuanFaBuPostEntity();
	/**
	 * Source of every displayed and sent value; sendData and updateData also write the serialized
	 * cargoList back onto it.
	 */
	private HuoYuanFaBuPostEntity huoYuanFaBuPostEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_post_needs);
		context = this;
		setTitleName("发布需求");
		sign=getIntent().getStringExtra("sign");
		if("1".equals(sign)){
			ordersId=getIntent().getStringExtra("ordersId");
		}
		// Must be non-null with its fields filled, since initView dereferences it and several of
		// its strings directly.
		huoYuanFaBuPostEntity=App.getInstance().getHuoYuanFaBuPostEntity();
		initView();
	}
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
	
	private void initView(){
		tv_post_1=findTextViewById(R.id.tv_post_1);
		tv_post_2=findTextViewById(R.id.tv_post_2);
		tv_post_3=findTextViewById(R.id.tv_post_3);
		tv_post_33=findTextViewById(R.id.tv_post_33);
		tv_post_4=findTextViewById(R.id.tv_post_4);
		tv_post_5=findTextViewById(R.id.tv_post_5);
		tv_post_6=findTextViewById(R.id.tv_post_6);
		tv_post_7=findTextViewById(R.id.tv_post_7);
		tv_post_8=findTextViewById(R.id.tv_post_8);
		tv_post_9=findTextViewById(R.id.tv_post_9);
		tv_post_10=findTextViewById(R.id.tv_post_10);
		tv_post_11=findTextViewById(R.id.tv_post_11);
		tv_post_12=findTextViewById(R.id.tv_post_12);
		tv_post_13=findTextViewById(R.id.tv_post_13);
		tv_post_14=findTextViewById(R.id.tv_post_14);
		
		tv_xyb = findTextViewById(R.id.tv_xyb);
		tv_xyb.setOnClickListener(this);
		
		// A null field is concatenated as the text "null" rather than skipped.
		tv_post_1.setText(huoYuanFaBuPostEntity.beginProvinceName+huoYuanFaBuPostEntity.beginCityName+huoYuanFaBuPostEntity.beginAreaName+huoYuanFaBuPostEntity.beginAddress+" "+"至"+" "+huoYuanFaBuPostEntity.endProvinceName+huoYuanFaBuPostEntity.endCityName+huoYuanFaBuPostEntity.endAreaName+	huoYuanFaBuPostEntity.endAddress);
		tv_post_2.setText(huoYuanFaBuPostEntity.goodsTypeName+"、货物重量"+huoYuanFaBuPostEntity.weight+huoYuanFaBuPostEntity.unit);
		// Each flag adds its phrase only when it is exactly "1"; any other value, null included,
		// gives the alternative text or nothing.
		tv_post_3.setText("需"+huoYuanFaBuPostEntity.carTypeName+"/"+huoYuanFaBuPostEntity.carBoxTypeName+"  "+huoYuanFaBuPostEntity.carCount+"辆 "+("1".equals(huoYuanFaBuPostEntity.isCarSharing)?"可拼车":"整车")+("1".equals(huoYuanFaBuPostEntity.isCargoInsurance)?" 需保险":" ")+("1".equals(huoYuanFaBuPostEntity.isInvoice)?"、需发票":" ")+("1".equals(huoYuanFaBuPostEntity.isCustomsControl)?"、需海关监管资质":""));
		// Volume is the product of the three total dimensions parsed as floats, e.g. 2 × 1.5 × 1 =
		// 3.0, formatted by Util.toNumber with the pattern "0.00". A null or non-numeric dimension
		// throws here. The largest-piece part is appended only when bestVolume is non-empty.
		tv_post_33.setText("总约"+Util.toNumber("0.00",Float.valueOf(huoYuanFaBuPostEntity.totalLong)*Float.valueOf(huoYuanFaBuPostEntity.totalWide)*Float.valueOf(huoYuanFaBuPostEntity.totalHigh))+"立方米"+(TextUtils.isEmpty(huoYuanFaBuPostEntity.bestVolume)?"":"最大件约"+huoYuanFaBuPostEntity.bestVolume+"立方米"));
		// Dashes become slashes, so a "yyyy-MM-dd" value shows as "yyyy/MM/dd"; both dates must be
		// non-null or replaceAll throws.
		tv_post_4.setText("起止时间: "+huoYuanFaBuPostEntity.beginTransportDate.replaceAll("-", "/")+"--"+huoYuanFaBuPostEntity.endTransportDate.replaceAll("-", "/"));
		tv_post_9.setText("订单有效期: "+huoYuanFaBuPostEntity.beginValidDate.replaceAll("-", "/")+"--"+huoYuanFaBuPostEntity.endValidDate.replaceAll("-", "/"));
		tv_post_5.setText("运价:"+huoYuanFaBuPostEntity.freight+"元");
		tv_post_6.setText("发货人:"+huoYuanFaBuPostEntity.consigner+"  电话: "+huoYuanFaBuPostEntity.consignerPhone);
		tv_post_7.setText("收货人:"+huoYuanFaBuPostEntity.consignor+"  电话: "+huoYuanFaBuPostEntity.harvestPhone);
		tv_post_8.setText("备注:"+huoYuanFaBuPostEntity.remark);
		tv_post_10.setText("投保金额:"+huoYuanFaBuPostEntity.insuredMoney);
		tv_post_11.setText("保险费:"+huoYuanFaBuPostEntity.insuranceMoney);
		// paymentType is 1-based: "1" selects Constant.zffs[0]. It must parse as an int and fall
		// within the array, or this line throws.
		tv_post_12.setText("付款方式:"+Constant.zffs[Integer.valueOf(huoYuanFaBuPostEntity.paymentType)-1]);
		tv_post_13.setText("发票信息:"+(TextUtils.isEmpty(huoYuanFaBuPostEntity.company)?"":huoYuanFaBuPostEntity.company));
		tv_post_14.setText("发票寄送地址:"+(TextUtils.isEmpty(huoYuanFaBuPostEntity.address)?"":huoYuanFaBuPostEntity.address));
		
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xyb:
		    if("0".equals(sign)){
		    	sendData();
		    }else
		    if("1".equals(sign)){
		    	// The update request needs the order id, and buPostEntity starts without one, so
		    	// it is set right before updateData copies the rest.
		    	buPostEntity.ordersId = ordersId;
		    	updateData();
		    }
			break;
		}
	}
	
	private void sendData(){
		showProgressDialog();
		// Each path in allMultiFile1 becomes a File for the multipart upload. With no paths the
		// list is empty and the progress listener never changes the dialog text.
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < huoYuanFaBuPostEntity.allMultiFile1.size(); i++) {
			files.add(new File(huoYuanFaBuPostEntity.allMultiFile1.get(i)));
		}
		Gson gson = new Gson();
		// cargoList1 is turned into a JSON string by Gson and stored on both entities, so the
		// shared entity holds the same text that is sent.
		final String cargoList = gson.toJson(huoYuanFaBuPostEntity.cargoList1);
		System.out.println(cargoList+"+++cargoList");
		huoYuanFaBuPostEntity.cargoList = cargoList;
		
		buPostEntity.cargoList = cargoList;
		buPostEntity.beginAddress=huoYuanFaBuPostEntity.beginAddress;
		buPostEntity.beginAreaCode=huoYuanFaBuPostEntity.beginAreaCode;
		buPostEntity.beginCityCode=huoYuanFaBuPostEntity.beginCityCode;
		buPostEntity.beginProvinceCode=huoYuanFaBuPostEntity.beginProvinceCode;
		
		buPostEntity.beginTransportDate=huoYuanFaBuPostEntity.beginTransportDate;
		buPostEntity.beginValidDate=huoYuanFaBuPostEntity.beginValidDate;
		buPostEntity.bestHigh=huoYuanFaBuPostEntity.bestHigh;
		buPostEntity.bestLong=huoYuanFaBuPostEntity.bestLong;
		buPostEntity.bestVolume=huoYuanFaBuPostEntity.bestVolume;
		buPostEntity.bestWide=huoYuanFaBuPostEntity.bestWide;
		buPostEntity.carBoxTypeCode=huoYuanFaBuPostEntity.carBoxTypeCode;
		buPostEntity.carCount=huoYuanFaBuPostEntity.carCount;
		buPostEntity.carTypeCode=huoYuanFaBuPostEntity.carTypeCode;
		buPostEntity.consigner=huoYuanFaBuPostEntity.consigner;
		buPostEntity.consignerPhone=huoYuanFaBuPostEntity.consignerPhone;
		buPostEntity.consignor=huoYuanFaBuPostEntity.consignor;
		buPostEntity.endAddress=huoYuanFaBuPostEntity.endAddress;
		buPostEntity.endAreaCode=huoYuanFaBuPostEntity.endAreaCode;
		buPostEntity.endCityCode=huoYuanFaBuPostEntity.endCityCode;
		buPostEntity.endProvinceCode=huoYuanFaBuPostEntity.endProvinceCode;
		
		buPostEntity.endTransportDate=huoYuanFaBuPostEntity.endTransportDate;
		buPostEntity.endValidDate=huoYuanFaBuPostEntity.endValidDate;
		buPostEntity.freight=huoYuanFaBuPostEntity.freight;
		buPostEntity.goodsTypeCode=huoYuanFaBuPostEntity.goodsTypeCode;
		buPostEntity.harvestPhone=huoYuanFaBuPostEntity.harvestPhone;
		buPostEntity.insuranceMoney=huoYuanFaBuPostEntity.insuranceMoney;
		buPostEntity.insuredMoney=huoYuanFaBuPostEntity.insuredMoney;
		buPostEntity.isCargoInsurance=huoYuanFaBuPostEntity.isCargoInsurance;
		buPostEntity.isCarSharing=huoYuanFaBuPostEntity.isCarSharing;
		buPostEntity.isCustomsControl=huoYuanFaBuPostEntity.isCustomsControl;
		buPostEntity.isInvoice=huoYuanFaBuPostEntity.isInvoice;
		buPostEntity.paymentType=huoYuanFaBuPostEntity.paymentType;
		
		buPostEntity.remark=huoYuanFaBuPostEntity.remark;
		buPostEntity.totalHigh=huoYuanFaBuPostEntity.totalHigh;
		buPostEntity.totalLong=huoYuanFaBuPostEntity.totalLong;
		buPostEntity.totalWide=huoYuanFaBuPostEntity.totalWide;
		buPostEntity.totalVolume=huoYuanFaBuPostEntity.totalVolume;
		buPostEntity.unit=huoYuanFaBuPostEntity.unit;
		// The current user must exist; a null user would throw here before any request is made.
		buPostEntity.userId=App.getInstance().getCurrentUser().userId;
		buPostEntity.weight=huoYuanFaBuPostEntity.weight;
		// Like updateData, this also copies the invoice and contact fields fpType, number,
		// nature, address, linkMan and phone.
		buPostEntity.fpType=huoYuanFaBuPostEntity.fpType;
		buPostEntity.number=huoYuanFaBuPostEntity.number;
		buPostEntity.nature=huoYuanFaBuPostEntity.nature;
		buPostEntity.carBoxTypeCode = huoYuanFaBuPostEntity.carBoxTypeCode;
		// When company is empty, buPostEntity keeps whatever company it already held instead of
		// being cleared.
		if(!TextUtils.isEmpty(huoYuanFaBuPostEntity.company)){
		    buPostEntity.company=huoYuanFaBuPostEntity.company;
		}
		buPostEntity.address=huoYuanFaBuPostEntity.address;
		buPostEntity.linkMan=huoYuanFaBuPostEntity.linkMan;
		buPostEntity.phone=huoYuanFaBuPostEntity.phone;
		
		// On error the dialog is hidden and the message toasted. On success
		// PublishedSuccessActivity is started and the dialog hidden, and this activity is not
		// finished.
		HuoYuanFaBuService.getInstance().releaseRourceOfGoods(buPostEntity, files, new ServiceCallback<BaseResult>() {
			
			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);
			}

			@Override
			public void done(int what, BaseResult obj) {
				Intent intent = new Intent();
				intent.setClass(context, PublishedSuccessActivity.class);
				startActivity(intent);
				hideProgressDialog();
			}
			
		},new ProgressMultiPartEntity.ProgressListener() {
			// Byte count reported through total(); transferred divides by it to get the
			// percentage.
			long total = 0;

			@Override
			public void transferred(long num) {
				if (files.size() > 0) {
					// For example, 512 of 2048 gives floor(25.0) = 25.0, shown as "25.0%";
					// Math.floor returns a double, so the text keeps ".0".
					String pd = Math.floor((double) num / total * 100) + "%";
					postShowProgressDialog("上传进度:" + pd);
				}
			}

			@Override
			public void total(long num) {
				// Only recorded when files are attached, matching the check in transferred.
				if (files.size() > 0) {
					total = num;
				}
			}
		}); 
	}
	
	/**
	 * Same request as sendData for an existing order, invoice and contact fields included;
	 * ordersId must already be set on buPostEntity.
	 */
	private void updateData(){
		showProgressDialog();
		// Same file collection as sendData: one File per stored path, none when the list is empty.
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < huoYuanFaBuPostEntity.allMultiFile1.size(); i++) {
			files.add(new File(huoYuanFaBuPostEntity.allMultiFile1.get(i)));
		}
		Gson gson = new Gson();
		// Serialized the same way as in sendData and written back to the shared entity too.
		final String cargoList = gson.toJson(huoYuanFaBuPostEntity.cargoList1);
		System.out.println(cargoList+"+++cargoList");
		huoYuanFaBuPostEntity.cargoList = cargoList;
		
		buPostEntity.cargoList = cargoList;
		buPostEntity.beginAddress=huoYuanFaBuPostEntity.beginAddress;
		buPostEntity.beginAreaCode=huoYuanFaBuPostEntity.beginAreaCode;
		buPostEntity.beginCityCode=huoYuanFaBuPostEntity.beginCityCode;
		buPostEntity.beginProvinceCode=huoYuanFaBuPostEntity.beginProvinceCode;
		
		buPostEntity.beginTransportDate=huoYuanFaBuPostEntity.beginTransportDate;
		buPostEntity.beginValidDate=huoYuanFaBuPostEntity.beginValidDate;
		buPostEntity.bestHigh=huoYuanFaBuPostEntity.bestHigh;
		buPostEntity.bestLong=huoYuanFaBuPostEntity.bestLong;
		buPostEntity.bestVolume=huoYuanFaBuPostEntity.bestVolume;
		buPostEntity.bestWide=huoYuanFaBuPostEntity.bestWide;
		buPostEntity.carBoxTypeCode=huoYuanFaBuPostEntity.carBoxTypeCode;
		buPostEntity.carCount=huoYuanFaBuPostEntity.carCount;
		buPostEntity.carTypeCode=huoYuanFaBuPostEntity.carTypeCode;
		buPostEntity.consigner=huoYuanFaBuPostEntity.consigner;
		buPostEntity.consignerPhone=huoYuanFaBuPostEntity.consignerPhone;
		buPostEntity.consignor=huoYuanFaBuPostEntity.consignor;
		buPostEntity.endAddress=huoYuanFaBuPostEntity.endAddress;
		buPostEntity.endAreaCode=huoYuanFaBuPostEntity.endAreaCode;
		buPostEntity.endCityCode=huoYuanFaBuPostEntity.endCityCode;
		buPostEntity.endProvinceCode=huoYuanFaBuPostEntity.endProvinceCode;
		
		buPostEntity.endTransportDate=huoYuanFaBuPostEntity.endTransportDate;
		buPostEntity.endValidDate=huoYuanFaBuPostEntity.endValidDate;
		buPostEntity.freight=huoYuanFaBuPostEntity.freight;
		buPostEntity.goodsTypeCode=huoYuanFaBuPostEntity.goodsTypeCode;
		buPostEntity.harvestPhone=huoYuanFaBuPostEntity.harvestPhone;
		buPostEntity.insuranceMoney=huoYuanFaBuPostEntity.insuranceMoney;
		buPostEntity.insuredMoney=huoYuanFaBuPostEntity.insuredMoney;
		buPostEntity.isCargoInsurance=huoYuanFaBuPostEntity.isCargoInsurance;
		buPostEntity.isCarSharing=huoYuanFaBuPostEntity.isCarSharing;
		buPostEntity.isCustomsControl=huoYuanFaBuPostEntity.isCustomsControl;
		buPostEntity.isInvoice=huoYuanFaBuPostEntity.isInvoice;
		buPostEntity.paymentType=huoYuanFaBuPostEntity.paymentType;
		
		buPostEntity.remark=huoYuanFaBuPostEntity.remark;
		
		buPostEntity.carBoxTypeCode = huoYuanFaBuPostEntity.carBoxTypeCode;
		
		buPostEntity.totalHigh=huoYuanFaBuPostEntity.totalHigh;
		buPostEntity.totalLong=huoYuanFaBuPostEntity.totalLong;
		buPostEntity.totalWide=huoYuanFaBuPostEntity.totalWide;
		buPostEntity.totalVolume=huoYuanFaBuPostEntity.totalVolume;
		buPostEntity.unit=huoYuanFaBuPostEntity.unit;
		// As in sendData, a logged-in user is required.
		buPostEntity.userId=App.getInstance().getCurrentUser().userId;
		buPostEntity.weight=huoYuanFaBuPostEntity.weight;
		buPostEntity.fpType=huoYuanFaBuPostEntity.fpType;
		buPostEntity.number=huoYuanFaBuPostEntity.number;
		buPostEntity.nature=huoYuanFaBuPostEntity.nature;
		// An empty company leaves the previous value on buPostEntity in place.
		if(!TextUtils.isEmpty(huoYuanFaBuPostEntity.company)){
		    buPostEntity.company=huoYuanFaBuPostEntity.company;
		}
		buPostEntity.address=huoYuanFaBuPostEntity.address;
		buPostEntity.linkMan=huoYuanFaBuPostEntity.linkMan;
		buPostEntity.phone=huoYuanFaBuPostEntity.phone;
		
		// Only the service method differs from sendData; the error, success and progress handling
		// are the same.
		HuoYuanFaBuService.getInstance().updateRourceOfGoods(buPostEntity, files, new ServiceCallback<BaseResult>() {
			
			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);
			}

			@Override
			public void done(int what, BaseResult obj) {
				Intent intent = new Intent();
				intent.setClass(context, PublishedSuccessActivity.class);
				startActivity(intent);
				hideProgressDialog();
			}
			
		},new ProgressMultiPartEntity.ProgressListener() {
			long total = 0;

			@Override
			public void transferred(long num) {
				if (files.size() > 0) {
					// Same percentage as in sendData, e.g. 1024 of 4096 gives "25.0%".
					String pd = Math.floor((double) num / total * 100) + "%";
					postShowProgressDialog("上传进度:" + pd);
				}
			}

			@Override
			public void total(long num) {
				if (files.size() > 0) {
					total = num;
				}
			}
		}); 
	}
	
}
