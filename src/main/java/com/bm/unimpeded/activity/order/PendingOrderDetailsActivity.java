/*
 * Shows the details of one pending published order and lets the user cancel or edit it. onCreate
 * reads the order id and a post entity from the intent, and initView binds every view before
 * getData runs. getData asks ShouYeService for the detail, and setData copies the result into the
 * views, the cargo list adapter and an image grid. The right title button sends a cancel request
 * through OrderCenterService; on success this screen closes and CancelOrderActivity opens with the
 * same post.
 */
package com.bm.unimpeded.activity.order;

import android.content.Context;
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

import com.bm.unimpeded.CancelOrderActivity;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.ImageViewPagerActivity;
import com.bm.unimpeded.activity.XiuGaiHuoYuanActivity;
import com.bm.unimpeded.adapter.HuoWuQingDanAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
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
 * 说明 待处理详情
 */
public class PendingOrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Holds this activity so that anonymous callbacks and adapters can build intents and inflate
	 * views.
	 */
	private Context context;
	
	/**
	 * Comes from the "ordersId" intent extra and is the only key sent in both the detail request
	 * and the cancel request; if the extra is absent it stays null and null goes into both maps.
	 */
	private String ordersId;
	
	/**
	 * Never read here except to pass it on unchanged to the edit screen and the cancel screen.
	 */
	public XuanZeShenSuDingDanEntity post;
	private TextView tv_zhuangtai,tv_start_city,tv_end_city,tv_startaddress,tv_endaddress,tv_fbtime,
	tv_startdate,tv_enddate,tv_huozhu,tv_huozhu_phone,tv_shouhuoren,tv_shouhuoren_phone,tv_hwzl,
	tv_hw_weight,tv_max_volume,tv_ztj_much,tv_chang,tv_kuan,tv_gao,tv_car_type,tv_zcyq,tv_car_num,
	tv_yunfei,tv_start_youxiao_time,tv_end_youxiao_time,tv_tbje,tv_bxf,tv_fkfs,tv_fpxx,tv_fphsaddress,
	tv_xiugai_huoyuan;
	private EditText et_bz;
	private HuoWuQingDanAdapter huoWuQingDanAdapter;
	private MyListView mlv_qingdan;
	private MyGridView mgv_chepic;
	String[] tsyqName = {"不限", "防倾斜", "防撞", "不可堆叠", "易碎品", "不可倒置", "防水"};
	private LinearLayout ll_xyhgjz,ll_xyysfp,ll_xysfp,ll_fp;
	private CheckBox cb_xhg,cb_xyysfp,cb_xysfp;
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_pending_order_details);
		context=this;
		
		// Extras must be read before initView, because initView ends by calling getData, which
		// sends ordersId.
		ordersId = getIntent().getStringExtra("ordersId");
		post = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra("post");
		
		setTitleName("订单详情");
		setRightName("取消发布");
		initView();
	}
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
	@Override
	public void clickRight() {
		// Tapping the right button sends the cancel request at once; no confirmation step runs
		// first.
		cancel();
		super.clickRight();
	}
	
	private void initView() {
		
		tv_zhuangtai = findTextViewById(R.id.tv_zhuangtai);
		mgv_chepic = (MyGridView) findViewById(R.id.mgv_chepic);
		tv_start_city = (TextView) findViewById(R.id.tv_start_city);
		tv_end_city = (TextView) findViewById(R.id.tv_end_city);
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
		cb_xysfp = (CheckBox) findViewById(R.id.cb_xysfp);
		cb_xyysfp = (CheckBox) findViewById(R.id.cb_xyysfp);
		
		ll_xyysfp = (LinearLayout) findViewById(R.id.ll_xyysfp);
		ll_xysfp = (LinearLayout) findViewById(R.id.ll_xysfp);
		ll_fp = findLinearLayoutById(R.id.ll_fp);
		ll_xyhgjz = findLinearLayoutById(R.id.ll_xyhgjz);
		//货物
		tv_hwzl = (TextView) findViewById(R.id.tv_hwzl);
		tv_hw_weight = (TextView) findViewById(R.id.tv_huowu_weight);
		tv_max_volume = (TextView) findViewById(R.id.tv_max_volume);
		tv_ztj_much = (TextView) findViewById(R.id.tv_ztj_much);
		tv_chang = (TextView) findViewById(R.id.tv_chang);
		tv_kuan = (TextView) findViewById(R.id.tv_kuan);
		tv_gao = (TextView) findViewById(R.id.tv_gao);
		
		//最后
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_zcyq = (TextView) findViewById(R.id.tv_zcyq);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_start_youxiao_time = (TextView) findViewById(R.id.tv_start_youxiao_time);
		tv_end_youxiao_time = (TextView) findViewById(R.id.tv_end_youxiao_time);
		tv_tbje = (TextView) findViewById(R.id.tv_tbje);
		tv_bxf = (TextView) findViewById(R.id.tv_bxf);
		tv_fkfs = (TextView) findViewById(R.id.tv_fkfs);
		tv_fpxx = (TextView) findViewById(R.id.tv_fpxx);
		tv_fphsaddress = (TextView) findViewById(R.id.tv_fphsaddress);
		et_bz = (EditText) findViewById(R.id.et_bz);
		tv_xiugai_huoyuan = findTextViewById(R.id.tv_xiugai_huoyuan);
		mlv_qingdan = (MyListView) findViewById(R.id.mlv_qingdan);
		
		tv_xiugai_huoyuan.setOnClickListener(this);
		
		// The list field is declared further down, but field initializers run before onCreate, so
		// the adapter gets a non-null empty list here.
		huoWuQingDanAdapter = new HuoWuQingDanAdapter(context, huoWuQingDanEntities);
		mlv_qingdan.setAdapter(huoWuQingDanAdapter);
		// Called last because setData writes into every view bound above.
		getData();
	}

	
	@Override
	public void onClick(View v) {
		// Only tv_xiugai_huoyuan registers this listener, so any other id falls to the empty
		// default.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 修改货源
		case R.id.tv_xiugai_huoyuan:
			intent.setClass(context, XiuGaiHuoYuanActivity.class);
			intent.putExtra("post", post);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * The progress dialog shown here is hidden in both callbacks, so an error or a success always
	 * clears it.
	 */
	private void getData() {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ordersId", ordersId);

		ShouYeService.getInstance().getHuoYuanDetial(map,
				new ServiceCallback<CommonResult<HuoYuanOrderDetialEntity>>() {

					@Override
					public void error(String msg) {
						hideProgressDialog();
						toast(msg);
					}

					@Override
					public void done(int what,
							CommonResult<HuoYuanOrderDetialEntity> obj) {
						
						// setData reads obj.data without a null check, so the success path expects
						// the response to carry a detail entity.
						setData(obj.data);
						hideProgressDialog();
					}
				});
	}	
	
	private ArrayList<QingDanEntity> huoWuQingDanEntities = new ArrayList<QingDanEntity>();
	
	private void setData(final HuoYuanOrderDetialEntity detialEntity) {
		// Joins city, area and street with no separators, and an empty or null area or street
		// becomes "". For example, city "上海市", area "浦东新区" and an empty street give "上海市浦东新区".
		tv_start_city.setText(detialEntity.beginCityName 
				+ (!TextUtils.isEmpty(detialEntity.beginAreaName)?detialEntity.beginAreaName:"") 
				+ (!TextUtils.isEmpty(detialEntity.beginAddress)?detialEntity.beginAddress:"" ));
		tv_end_city.setText(detialEntity.endCityName 
				+ (!TextUtils.isEmpty(detialEntity.endAreaName) ? detialEntity.endAreaName:"" )
				+ (!TextUtils.isEmpty(detialEntity.endAddress)?detialEntity.endAddress:""));
		// The province name goes into the address views, while the city views hold city, area and
		// street.
		tv_startaddress.setText(detialEntity.beginProvinceName);
		tv_endaddress.setText(detialEntity.endProvinceName);
		
		// Each date is reformatted from yyyyMMddHHmmss to yyyy.MM.dd. A ParseException skips the
		// remaining dates in this block, but the rest of setData still runs.
		try {
			tv_fbtime.setText(Util.toString(detialEntity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd")+ "发布");
			tv_startdate.setText(Util.toString(detialEntity.beginTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
			tv_enddate.setText(Util.toString(detialEntity.endTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
			tv_start_youxiao_time.setText(Util.toString(detialEntity.beginValidDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
			tv_end_youxiao_time.setText(Util.toString(detialEntity.endValidDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		tv_hwzl.setText(detialEntity.tbGoodsTypeCode);
		// Only the exact text "危险品" is shown in red. Any other value is set back to black
		// explicitly, so the colour never depends on an earlier call.
		if ("危险品".equals(detialEntity.tbGoodsTypeCode)) {
			tv_hwzl.setTextColor(Color.RED);
		}else{
			tv_hwzl.setTextColor(getResources().getColor(R.color.text_black));
		}
		// Weight and unit are joined with no space, so "5" and "吨" show as "5吨".
		tv_hw_weight.setText(detialEntity.weight+detialEntity.unit);
		
		// Only bestLong is tested. When it is set, width and height are appended as they are, even
		// if empty.
		if (!TextUtils.isEmpty(detialEntity.bestLong)) {
			tv_max_volume.setText("长"+detialEntity.bestLong+"米、宽"+detialEntity.bestWide+"米、高"+detialEntity.bestHigh+"米");
		}else{
			tv_max_volume.setText("无");
		}
		
		tv_ztj_much.setText(detialEntity.totalVolume+"立方米");		
		tv_chang.setText(detialEntity.totalLong);
		tv_kuan.setText(detialEntity.totalWide);
		tv_gao.setText(detialEntity.totalHigh);
		
		
		tv_car_type.setText(detialEntity.tbCarTypeCode+"/"+detialEntity.tbCarBoxTypeCode);
		
		// Each flag counts as on only when it equals "1"; null or any other value takes the else
		// branch, so "0" shows "可整车".
		if ("1".equals(detialEntity.isCarSharing)){//isCarSharing -- 1 可拼车
			tv_zcyq.setText("可拼车");
		}else {
			tv_zcyq.setText("可整车");
		}
		
		// The checkbox state and the visibility of its row are set together, so the row is hidden
		// whenever the flag is not "1".
		if ("1".equals(detialEntity.isCustomsControl)) {//isCustomsControl -- 1 需要海关监装
			cb_xhg.setChecked(true);
			ll_xyhgjz.setVisibility(View.VISIBLE);
		}else{
			ll_xyhgjz.setVisibility(View.GONE);
			cb_xhg.setChecked(false);
		}
		
		if ("1".equals(detialEntity.isCargoInsurance)) {//isCargoInsurance -- 1 需要运输险
			cb_xyysfp.setChecked(true);
			ll_xyysfp.setVisibility(View.VISIBLE);
		}else{
			cb_xyysfp.setChecked(false);
			ll_xyysfp.setVisibility(View.GONE);
			
		}
		
		if ("1".equals(detialEntity.isInvoice)) {//isInvoice -- 1 需要发票
			cb_xysfp.setChecked(true);
			ll_xysfp.setVisibility(View.VISIBLE);
		}else{
			cb_xysfp.setChecked(false);
			ll_xysfp.setVisibility(View.GONE);
		}
		
		tv_car_num.setText(detialEntity.carCount+"辆");
		tv_yunfei.setText(detialEntity.freight+"元");
		
		tv_tbje.setText(detialEntity.insuredMoney);
		tv_bxf.setText(detialEntity.insuranceMoney);
		
		//zffs -- 支付方式
		tv_fkfs.setText(Constant.zffs[Integer.valueOf(detialEntity.paymentType)-1]);
		
		
		tv_huozhu.setText(detialEntity.consigner);
		tv_huozhu_phone.setText(detialEntity.consignerPhone);
		tv_shouhuoren.setText(detialEntity.consignor);
		tv_shouhuoren_phone.setText(detialEntity.harvestPhone);
		
		//invoiceInfo -- 发票信息
		if (detialEntity.invoiceInfo != null) {
			// The invoice section appears only when invoiceInfo exists and has a non-empty
			// address.
			if(TextUtils.isEmpty(detialEntity.invoiceInfo.address)){//无发票关闭
				ll_fp.setVisibility(View.GONE);
			}else{
				ll_fp.setVisibility(View.VISIBLE);
				// Type "1" shows "个人", type "2" shows the company name, and any other type leaves
				// the text empty.
				tv_fpxx.setText("1".equals(detialEntity.invoiceInfo.type)?"个人":"2".equals(detialEntity.invoiceInfo.type)?detialEntity.invoiceInfo.company:"");
				tv_fphsaddress.setText(detialEntity.invoiceInfo.address);
			}
		}else{
			ll_fp.setVisibility(View.GONE);
		}

		et_bz.setText(detialEntity.remark);
		
		//货物清单
		huoWuQingDanAdapter.initData(detialEntity.goods);
		//货物图片
		if (detialEntity.goodsImage != null)
		{
			// The grid gets an adapter and a click listener only when goodsImage is non-null. Its
			// item count is the array length, and getItem and getItemId return placeholders
			// because only getView and the click handler use the position.
			mgv_chepic.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {

					// A new view is inflated on every call; convertView is ignored.
					View view = View.inflate(context, R.layout.item_image, null);
					RoundImageViewFive iv_image = (RoundImageViewFive) view.findViewById(R.id.iv_image);
					System.out.println(detialEntity.goodsImage[position]+"大声道");
					// ImageLoader loads the URL at this position into the image view, using the
					// display options from Util.imageLoderAppInit().
					ImageLoader.getInstance().displayImage(detialEntity.goodsImage[position], iv_image,
							Util.imageLoderAppInit());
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
					return detialEntity.goodsImage.length;
				}
			});

			mgv_chepic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(PendingOrderDetailsActivity.this, ImageViewPagerActivity.class);
					// The viewer receives the tapped index, the tag "1" and the whole image array,
					// so it can open at the tapped image.
					intent.putExtra("position", position);
					intent.putExtra("tag","1");
					intent.putExtra("images", detialEntity.goodsImage);
					startActivity(intent);
				}
			});
		}
	}
	/**
	 * Sends stage "0" together with the order id and the current user's id. The progress dialog
	 * shown here is hidden in both callbacks.
	 */
	private void cancel() {
		showProgressDialog();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ordersId", ordersId);
		map.put("stage", "0");
		// Reads userId from the current user without a null check, so a signed-in user is
		// required.
		map.put("userId", App.getInstance().getCurrentUser().userId);

		OrderCenterService.getInstance().cancelFaBu(map, new ServiceCallback<BaseResult>() {

			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);
			}

			@Override
			public void done(int what, BaseResult obj) {
				// On success this screen closes and the cancel result screen opens with the same
				// post. On error the user stays here and sees the message.
				finish();
				Intent intent = new Intent(context, CancelOrderActivity.class);
				intent.putExtra("post", post);
				startActivity(intent);
				
				hideProgressDialog();
			}
		});
	}
	
}
