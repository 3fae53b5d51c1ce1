/*
 * Edits an already published cargo listing and passes it on through the HuoYuanFaBuPostEntity held
 * by the App singleton. On creation it reads the order passed as the "post" extra, registers a
 * receiver for place results and fetches the listing by user id and order id. The reply becomes
 * the shared entity and fills the date views, the place views and the cached region fields. Place
 * rows open AddressDetailsActivity and date rows open wheel date pickers. The next-step button
 * checks the input, writes it back into the shared entity and opens TianXieHuoWuMessageActivity
 * with the order id.
 */
package com.bm.unimpeded.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amo.demo.wheelview.ShowDateTimePickerUtil;
import com.amo.demo.wheelview.WheelView;
import com.bm.unimpeded.R;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.HuoYuanFaBuService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 修改已发布的货源
 * 
 */
public class XiuGaiHuoYuanActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Each rl_ row is a tappable area handled in onClick, and tv_qd/tv_zd show the chosen province
	 * while tv_qd1/tv_zd1 show city, area and address joined by spaces.
	 */
	private TextView tv_xyb, tv_qd, tv_zd, tv_qydate, tv_dddate, tv_yxq, tv_zhi,
			tv_qd1, tv_zd1;
	private RelativeLayout rl_qd, rl_zd, rl_qydate, rl_dddate, rl_yxq, rl_zhi;
	private MyBroadCast myBroadCast;
	/**
	 * Cached codes and names for the begin side (the qd fields) and the end side (the zd fields),
	 * seeded by setData, replaced by MyBroadCast and copied into the shared entity on the next
	 * step.
	 */
	private String qdshengCode, qdshiCode, qdquCode, qdsheng, qdshi, qdqu,
			qdaddress, zdshengCode, zdshiCode, zdquCode, zdsheng, zdshi, zdqu,
			zdaddress;
	/**
	 * Order passed in as the "post" extra; its ordersId keys both the fetch in getData and the
	 * extra handed to the next screen, so the activity needs this extra to be present.
	 */
	public XuanZeShenSuDingDanEntity post;
	/**
	 * Local handle on the listing; getData replaces it with the fetched entity or, when none comes
	 * back, with a new empty one.
	 */
	HuoYuanFaBuPostEntity huoYuanFaBuPostEntity = new HuoYuanFaBuPostEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.fg_huoyuan_fb);
		context = this;
		post = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra(
				"post");
		setTitleName("修改货源");
		myBroadCast = new MyBroadCast();
		// Place choices come back as broadcasts with this action; from TIRAMISU on the receiver is
		// registered as not exported, so broadcasts from other apps are not delivered to it.
		IntentFilter filter = new IntentFilter(
				"com.bm.unimpeded.fragment.HuoYuanFabuFragment");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myBroadCast, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myBroadCast, filter);
		}
		initView();
	}

	@Override
	public void clickLeft() {
		// 左按钮点击事件，销毁当前类
		this.finish();
		super.clickLeft();
	}

	/**
	 * Views must be bound before getData runs, because its callback writes into them through
	 * setData.
	 */
	private void initView() {
		tv_xyb = (TextView) findViewById(R.id.tv_xyb);
		rl_qd = (RelativeLayout) findViewById(R.id.rl_qd);
		rl_zd = (RelativeLayout) findViewById(R.id.rl_zd);
		rl_qydate = (RelativeLayout) findViewById(R.id.rl_qydate);
		rl_dddate = (RelativeLayout) findViewById(R.id.rl_dddate);
		rl_yxq = (RelativeLayout) findViewById(R.id.rl_yxq);
		rl_zhi = (RelativeLayout) findViewById(R.id.rl_zhi);
		tv_qydate = (TextView) findViewById(R.id.tv_qydate);
		tv_dddate = (TextView) findViewById(R.id.tv_dddate);
		tv_yxq = (TextView) findViewById(R.id.tv_yxq);
		tv_zhi = (TextView) findViewById(R.id.tv_zhi);
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_zd = (TextView) findViewById(R.id.tv_zd);
		tv_qd1 = (TextView) findViewById(R.id.tv_qd1);
		tv_zd1 = (TextView) findViewById(R.id.tv_zd1);
		tv_xyb.setOnClickListener(this);
		rl_qd.setOnClickListener(this);
		rl_zd.setOnClickListener(this);
		rl_qydate.setOnClickListener(this);
		rl_dddate.setOnClickListener(this);
		rl_yxq.setOnClickListener(this);
		rl_zhi.setOnClickListener(this);

		getData();
	}

	/**
	 * One handler serves all seven clickable views, chosen by view id; a fresh intent is built on
	 * each click, and only the next-step and place cases start it.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.tv_xyb:// 下一步

			// Only the province views are checked; setData or a broadcast place choice fills them.
			if (TextUtils.isEmpty(tv_qd.getText())) {
				toast("起点不能为空");
				return;
			} else if (TextUtils.isEmpty(tv_zd.getText())) {
				toast("终点不能为空");
				return;
			}

			// Dates are parsed in the yyyy-MM-dd form that both the pickers and setData write into
			// the views.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// If either date fails to parse, the exception is only printed and time stays -1, so the
			// step stops as for an arrival before the departure.
			int time = -1;
			try {
				time = Integer.valueOf(Util.twoDateDistance(
						df.parse(tv_qydate.getText().toString()),
						df.parse(tv_dddate.getText().toString())));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Zero passes, so equal dates are accepted; only a negative result from
			// twoDateDistance stops the step.
			if (time < 0) {
				Toast.makeText(this, "到达日期起运日期填写错误", Toast.LENGTH_SHORT).show();
				return;
			} else {
				intent.setClass(this, TianXieHuoWuMessageActivity.class);

				System.out.println(tv_qydate.getText());
				// Edits go into the App-wide entity stored by getData, so the next screen sees the
				// same object; the four dates are copied as shown text even when a view is empty.
				HuoYuanFaBuPostEntity appHuoYuanFaBuPostEntity = App
						.getInstance().getHuoYuanFaBuPostEntity();

				appHuoYuanFaBuPostEntity.beginTransportDate = tv_qydate
						.getText() + "";// 起始发运日期
				appHuoYuanFaBuPostEntity.endTransportDate = tv_dddate.getText()
						+ "";// 到达日期
				appHuoYuanFaBuPostEntity.beginValidDate = tv_yxq.getText() + "";// 有效期起始时间
				appHuoYuanFaBuPostEntity.endValidDate = tv_zhi.getText() + "";// 有效期截止时间

				// Place fields are only overwritten when a cached value is non-empty, so a missing
				// code or name keeps what the fetched listing already held.
				if (!TextUtils.isEmpty(qdshengCode))
					appHuoYuanFaBuPostEntity.beginProvinceCode = qdshengCode;// 起始省编码
				if (!TextUtils.isEmpty(qdshiCode))
					appHuoYuanFaBuPostEntity.beginCityCode = qdshiCode;// 起始市编码
				if (!TextUtils.isEmpty(qdquCode))
					appHuoYuanFaBuPostEntity.beginAreaCode = qdquCode;// 起始区编码
				if (!TextUtils.isEmpty(qdaddress))
					appHuoYuanFaBuPostEntity.beginAddress = qdaddress;// 起始详细地址
				if (!TextUtils.isEmpty(zdshengCode))
					appHuoYuanFaBuPostEntity.endProvinceCode = zdshengCode;// 终止省编码
				if (!TextUtils.isEmpty(zdshiCode))
					appHuoYuanFaBuPostEntity.endCityCode = zdshiCode;// 终止市编码
				if (!TextUtils.isEmpty(zdquCode))
					appHuoYuanFaBuPostEntity.endAreaCode = zdquCode;// 终止区编码
				if (!TextUtils.isEmpty(zdaddress))
					appHuoYuanFaBuPostEntity.endAddress = zdaddress;// 终止详细地址

				if (!TextUtils.isEmpty(qdsheng))
					appHuoYuanFaBuPostEntity.beginProvinceName = qdsheng;// 起始省名称
				if (!TextUtils.isEmpty(qdshi))
					appHuoYuanFaBuPostEntity.beginCityName = qdshi;// 起始市名称
				if (!TextUtils.isEmpty(qdqu))
					appHuoYuanFaBuPostEntity.beginAreaName = qdqu;// 起始区名称
				if (!TextUtils.isEmpty(zdsheng))
					appHuoYuanFaBuPostEntity.endProvinceName = zdsheng;// 终止省名称
				if (!TextUtils.isEmpty(zdshi))
					appHuoYuanFaBuPostEntity.endCityName = zdshi;// 终止市名称
				if (!TextUtils.isEmpty(zdqu))
					appHuoYuanFaBuPostEntity.endAreaName = zdqu;// 终止区名称

				App.getInstance().setHuoYuanFaBuPostEntity(
						appHuoYuanFaBuPostEntity);
				// The extras sign "1" and the order id travel with the intent to
				// TianXieHuoWuMessageActivity.
				intent.putExtra("sign", "1");
				intent.putExtra("ordersId", post.ordersId);
				startActivity(intent);
			}

			break;
		case R.id.rl_qd:// 起点
			// MyBroadCast applies results tagged "起点" to the begin fields; the cached selection
			// goes along only once a province code is set.
			intent.setClass(this, AddressDetailsActivity.class);
			intent.putExtra("tag", "起点");
			if (!TextUtils.isEmpty(qdshengCode)) {
				intent.putExtra("shengCode", qdshengCode);
				intent.putExtra("shiCode", qdshiCode);
				intent.putExtra("quCode", qdquCode);
				intent.putExtra("shengName", qdsheng);
				intent.putExtra("shiName", qdshi);
				intent.putExtra("quName", qdqu);
				intent.putExtra("address", qdaddress);
			}

			startActivity(intent);
			break;
		case R.id.rl_zd:// 终点
			// Same as the begin row, with the tag "终点" that MyBroadCast maps to the end fields.
			intent.setClass(this, AddressDetailsActivity.class);
			intent.putExtra("tag", "终点");
			if (!TextUtils.isEmpty(zdshengCode)) {
				intent.putExtra("shengCode", zdshengCode);
				intent.putExtra("shiCode", zdshiCode);
				intent.putExtra("quCode", zdquCode);
				intent.putExtra("shengName", zdsheng);
				intent.putExtra("shiName", zdshi);
				intent.putExtra("quName", zdqu);
				intent.putExtra("address", zdaddress);
			}
			startActivity(intent);
			break;
		case R.id.rl_qydate:// 起运日期
			// Each of the four date rows opens the same wheel picker and differs only in the view
			// that receives the result; the dialog's confirm button is wired here to dismiss it
			// and write that view.
			ShowDateTimePickerUtil.showDateTimePicker(this,
					new ShowDateTimePickerUtil.InitJt() {

						@Override
						public void initJt(View view, final Dialog dialog,
								final WheelView wv_year,
								final WheelView wv_month,
								final WheelView wv_day) {
							view.findViewById(R.id.btn_datetime_sure)
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											String parten = "00";
											DecimalFormat decimal = new DecimalFormat(
													parten);
											dialog.dismiss();
											// Text is the year item offset by START_YEAR, then
											// month and day items plus one, padded to two digits
											// by the "00" pattern; month item 2 and day item 8
											// give "-03-09".
											tv_qydate.setText(wv_year
													.getCurrentItem()
													+ ShowDateTimePickerUtil.START_YEAR
													+ "-"
													+ decimal
															.format(wv_month
																	.getCurrentItem()
																	+ 1)
													+ "-"
													+ decimal
															.format(wv_day
																	.getCurrentItem()
																	+ 1));
										}
									});
						}
					});
			break;
		case R.id.rl_dddate:// 到达日期
			// Arrival date goes into tv_dddate, which the next step compares with the departure
			// date.
			ShowDateTimePickerUtil.showDateTimePicker(this,
					new ShowDateTimePickerUtil.InitJt() {

						@Override
						public void initJt(View view, final Dialog dialog,
								final WheelView wv_year,
								final WheelView wv_month,
								final WheelView wv_day) {
							view.findViewById(R.id.btn_datetime_sure)
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											String parten = "00";
											DecimalFormat decimal = new DecimalFormat(
													parten);
											dialog.dismiss();
											tv_dddate.setText(wv_year
													.getCurrentItem()
													+ ShowDateTimePickerUtil.START_YEAR
													+ "-"
													+ decimal
															.format(wv_month
																	.getCurrentItem()
																	+ 1)
													+ "-"
													+ decimal
															.format(wv_day
																	.getCurrentItem()
																	+ 1));
										}
									});
						}
					});
			break;
		case R.id.rl_yxq:// 有效期起始时间
			// Validity start, copied as text into beginValidDate on the next step without a date
			// check.
			ShowDateTimePickerUtil.showDateTimePicker(this,
					new ShowDateTimePickerUtil.InitJt() {

						@Override
						public void initJt(View view, final Dialog dialog,
								final WheelView wv_year,
								final WheelView wv_month,
								final WheelView wv_day) {
							view.findViewById(R.id.btn_datetime_sure)
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											String parten = "00";
											DecimalFormat decimal = new DecimalFormat(
													parten);
											dialog.dismiss();
											tv_yxq.setText(wv_year
													.getCurrentItem()
													+ ShowDateTimePickerUtil.START_YEAR
													+ "-"
													+ decimal
															.format(wv_month
																	.getCurrentItem()
																	+ 1)
													+ "-"
													+ decimal
															.format(wv_day
																	.getCurrentItem()
																	+ 1));
										}
									});
						}
					});
			break;
		case R.id.rl_zhi:// 有效期截止时间
			// Validity end, copied as text into endValidDate on the next step without a date
			// check.
			ShowDateTimePickerUtil.showDateTimePicker(this,
					new ShowDateTimePickerUtil.InitJt() {

						@Override
						public void initJt(View view, final Dialog dialog,
								final WheelView wv_year,
								final WheelView wv_month,
								final WheelView wv_day) {
							view.findViewById(R.id.btn_datetime_sure)
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											String parten = "00";
											DecimalFormat decimal = new DecimalFormat(
													parten);
											dialog.dismiss();
											tv_zhi.setText(wv_year
													.getCurrentItem()
													+ ShowDateTimePickerUtil.START_YEAR
													+ "-"
													+ decimal
															.format(wv_month
																	.getCurrentItem()
																	+ 1)
													+ "-"
													+ decimal
															.format(wv_day
																	.getCurrentItem()
																	+ 1));
										}
									});
						}
					});
			break;
		}
	}

	/**
	 * Fetches the listing by the current user's id and this order's ordersId; a progress dialog
	 * covers the request, and both callbacks hide it.
	 */
	private void getData() {
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", App.getInstance().getCurrentUser().userId);
		params.put("ordersId", post.ordersId);
		HuoYuanFaBuService.getInstance().getHuoYuanMessage(params,
				new ServiceCallback<CommonResult<HuoYuanFaBuPostEntity>>() {
					@Override
					public void error(String msg) {
						hideProgressDialog();
						toast(msg);
					}

					@Override
					public void done(int what,
							CommonResult<HuoYuanFaBuPostEntity> obj) {
						// A present listing becomes the App-wide entity and fills the screen; when
						// data is null an empty entity is stored instead, so the next step still
						// has an object to write into while the views stay blank.
						huoYuanFaBuPostEntity = obj.data;
						if (huoYuanFaBuPostEntity != null) {
							App.getInstance().setHuoYuanFaBuPostEntity(
									huoYuanFaBuPostEntity);
							setData(App.getInstance()
									.getHuoYuanFaBuPostEntity());
						} else {
							huoYuanFaBuPostEntity = new HuoYuanFaBuPostEntity();
							App.getInstance().setHuoYuanFaBuPostEntity(
									huoYuanFaBuPostEntity);
						}
						hideProgressDialog();
					}
				});
	}

	/**
	 * The four dates arrive as 14-digit yyyyMMddHHmmss stamps and are cut to yyyy-MM-dd to match
	 * the pickers. A ParseException on one date skips the date lines after it, but the place views
	 * and cached fields below are still set.
	 */
	private void setData(HuoYuanFaBuPostEntity huoYuanFaBuPostEntity) {
		try {
			tv_qydate.setText(Util.toString(
					huoYuanFaBuPostEntity.beginTransportDate,
					"yyyyMMddHHmmss", "yyyy-MM-dd"));
			tv_dddate.setText(Util.toString(
					huoYuanFaBuPostEntity.endTransportDate, "yyyyMMddHHmmss",
					"yyyy-MM-dd"));
			tv_yxq.setText(Util.toString(huoYuanFaBuPostEntity.beginValidDate,
					"yyyyMMddHHmmss", "yyyy-MM-dd"));
			tv_zhi.setText(Util.toString(huoYuanFaBuPostEntity.endValidDate,
					"yyyyMMddHHmmss", "yyyy-MM-dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_qd.setText(huoYuanFaBuPostEntity.beginProvinceName);
		tv_qd1.setText(huoYuanFaBuPostEntity.beginCityName + " "
				+ huoYuanFaBuPostEntity.beginAreaName + " "
				+ huoYuanFaBuPostEntity.beginAddress);
		tv_zd.setText(huoYuanFaBuPostEntity.endProvinceName);
		tv_zd1.setText(huoYuanFaBuPostEntity.endCityName + " "
				+ huoYuanFaBuPostEntity.endAreaName + " "
				+ huoYuanFaBuPostEntity.endAddress);

		// Seeding the cache from the listing lets an untouched place be written back unchanged on
		// the next step.
		qdshengCode = huoYuanFaBuPostEntity.beginProvinceCode;// 起始省编码
		qdshiCode = huoYuanFaBuPostEntity.beginCityCode;// 起始市编码
		qdquCode = huoYuanFaBuPostEntity.beginAreaCode;// 起始区编码
		qdsheng = huoYuanFaBuPostEntity.beginProvinceName;// 起始省名称
		qdshi = huoYuanFaBuPostEntity.beginCityName;// 起始市名称
		qdqu = huoYuanFaBuPostEntity.beginAreaName;// 起始区名称
		qdaddress = huoYuanFaBuPostEntity.beginAddress;// 起始详细地址

		zdshengCode = huoYuanFaBuPostEntity.endProvinceCode;// 终止省编码
		zdshiCode = huoYuanFaBuPostEntity.endCityCode;// 终止市编码
		zdquCode = huoYuanFaBuPostEntity.endAreaCode;// 终止区编码
		zdsheng = huoYuanFaBuPostEntity.endProvinceName;// 终止省名称
		zdshi = huoYuanFaBuPostEntity.endCityName;// 终止市名称
		zdqu = huoYuanFaBuPostEntity.endAreaName;// 终止区名称
		zdaddress = huoYuanFaBuPostEntity.endAddress;// 终止详细地址
	}

	/**
	 * Receives a chosen place and, by its tag, updates the begin or end views and cached fields;
	 * any other tag is ignored. Every field of that side is replaced, with null where an extra is
	 * absent.
	 */
	class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String tag = arg1.getStringExtra("tag");
			String sheng = arg1.getStringExtra("sheng");
			String shi = arg1.getStringExtra("shi");
			String qu = arg1.getStringExtra("qu");
			String shengCode = arg1.getStringExtra("shengCode");
			String shiCode = arg1.getStringExtra("shiCode");
			String quCode = arg1.getStringExtra("quCode");
			String address = arg1.getStringExtra("address");
			if ("起点".equals(tag)) {
				tv_qd.setText(sheng);
				tv_qd1.setText(shi + " " + qu + " " + address);
				qdshengCode = shengCode;
				qdshiCode = shiCode;
				qdquCode = quCode;
				qdsheng = sheng;
				qdshi = shi;
				qdqu = qu;
				qdaddress = address;
			} else if ("终点".equals(tag)) {
				tv_zd.setText(sheng);
				tv_zd1.setText(shi + " " + qu + " " + address);
				zdshengCode = shengCode;
				zdshiCode = shiCode;
				zdquCode = quCode;
				zdsheng = sheng;
				zdshi = shi;
				zdqu = qu;
				zdaddress = address;
			}
		}

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the activity;
		// unregistering a receiver that was never registered would throw.
		unregisterReceiver(myBroadCast);
		super.onDestroy();
	}

}
