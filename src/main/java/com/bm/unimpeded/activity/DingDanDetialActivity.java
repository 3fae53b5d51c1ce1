/*
 * Shows one order's details and lets the user act on it. The order id comes from the serializable
 * "post" extra and is sent to ShouYeService.getCarDetial. The result fills the views, is kept in
 * carOrderDetialEntity, and supplies createUsersId for a follow-up OrderCenterService call that
 * loads that user's reviews. The progress dialog opened in getData stays up through both requests
 * and closes when the review list arrives or either request fails. Tapping tv_qd checks the login
 * and profile flags in SharedPreferencesHelper, then qingdan posts the order and opens
 * TianXieHuoWuActivity.
 */
package com.bm.unimpeded.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.activity.person.update.WanShanZLAc_1;
import com.bm.unimpeded.adapter.DingDanDetialForPingJiaAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.entity.CheYuanSeachEntity;
import com.bm.unimpeded.entity.PingJiaMessageEntity;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.Util;
import com.bm.unimpeded.view.MyGridView;
import com.bm.unimpeded.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses inherited helpers such as contentView, findTextViewById, showProgressDialog and toast;
 * onClick handles only tv_qd and tv_qx.
 */
public class DingDanDetialActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	private TextView tv_fkfs, tv_bz, tv_start_city, tv_cx, tv_chang, tv_kuan, tv_gao, tv_total_volume, tv_total_weight, tv_shengyu_weight, tv_pinche, tv_yunfei, tv_qd, tv_qx, tv_end_city,
			tv_more;

	private TextView tv_ddh, tv_fbtime, tv_starttime, tv_endtime, tv_startaddress, tv_endaddress;

	private CheckBox cb_hgjgzz, cb_tgysfp;

	private LinearLayout ll_hgjgzz, ll_tgysfp;

	private MyGridView mgv_chepic;

	private MyListView mlv_pingjia;

	private DingDanDetialForPingJiaAdapter dingDanDetialForPingJiaAdapter;

	/**
	 * The same list object is handed to the adapter, so rows added in getPingJia go straight into
	 * the adapter's data.
	 */
	private ArrayList<PingJiaMessageEntity> pingJiaMessageEntities = new ArrayList<PingJiaMessageEntity>();

	private CheYuanSeachEntity post;

	private boolean flg1 = false;

	private boolean flg2 = false;

	/**
	 * Stays null until getCarDetial succeeds; qingdan returns early while it is null, so tapping
	 * tv_qd before loading finishes does nothing.
	 */
	private CarOrderDetialEntity carOrderDetialEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView(R.layout.ac_ding_dan_detial);
		context = this;
		setTitleName("订单详情");
		setRightName("交往历史");
		// getData reads post.ordersId with no null check, so starting this activity without a
		// "post" extra throws when the request is built.
		post = (CheYuanSeachEntity) getIntent().getSerializableExtra("post");
		initView();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	@Override
	public void clickRight() {
		Intent intent = new Intent();
		// If not logged in, the history screen is replaced by the login screen.
		if (SharedPreferencesHelper.getBoolean("isLogin")) {
			intent.setClass(context, JiaoWangHistoryActivity.class);
		} else {
			intent.setClass(context, LoginAc_1.class);
		}
		startActivity(intent);
		super.clickRight();
	}

	private void initView() {
		tv_fkfs = findTextViewById(R.id.tv_fkfs);
		tv_bz = findTextViewById(R.id.tv_bz);

		tv_start_city = findTextViewById(R.id.tv_start_city);
		tv_end_city = findTextViewById(R.id.tv_end_city);
		tv_startaddress = findTextViewById(R.id.tv_startaddress);
		tv_endaddress = findTextViewById(R.id.tv_endaddress);
		tv_ddh = findTextViewById(R.id.tv_ddh);
		tv_fbtime = findTextViewById(R.id.tv_fbtime);
		tv_starttime = findTextViewById(R.id.tv_starttime);
		tv_endtime = findTextViewById(R.id.tv_endtime);

		tv_cx = findTextViewById(R.id.tv_cx);
		tv_chang = findTextViewById(R.id.tv_chang);
		tv_kuan = findTextViewById(R.id.tv_kuan);
		tv_gao = findTextViewById(R.id.tv_gao);
		tv_total_volume = findTextViewById(R.id.tv_total_volume);
		tv_total_weight = findTextViewById(R.id.tv_total_weight);
		tv_shengyu_weight = findTextViewById(R.id.tv_shengyu_weight);
		tv_pinche = findTextViewById(R.id.tv_pinche);
		tv_yunfei = findTextViewById(R.id.tv_yunfei);
		tv_more = findTextViewById(R.id.tv_more);

		cb_hgjgzz = (CheckBox) findViewById(R.id.cb_hgjgzz);
		cb_tgysfp = (CheckBox) findViewById(R.id.cb_tgysfp);

		ll_hgjgzz = findLinearLayoutById(R.id.ll_hgjgzz);
		ll_tgysfp = findLinearLayoutById(R.id.ll_tgysfp);

		mgv_chepic = (MyGridView) findViewById(R.id.mgv_chepic);
		mlv_pingjia = (MyListView) findViewById(R.id.mlv_pingjia);

		tv_qd = findTextViewById(R.id.tv_qd);
		tv_qx = findTextViewById(R.id.tv_qx);

		tv_qd.setOnClickListener(this);
		tv_qx.setOnClickListener(this);
		
		tv_more.setOnClickListener(this);

		// "1" is passed to the adapter as it stands.
		dingDanDetialForPingJiaAdapter = new DingDanDetialForPingJiaAdapter(context, pingJiaMessageEntities, "1");

		mlv_pingjia.setAdapter(dingDanDetialForPingJiaAdapter);

		// Called last because its callbacks write into the views bound above.
		getData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qd:
			Intent intent = new Intent();
			// There are three outcomes: not logged in opens LoginAc_1, logged in without the
			// isWanShan flag shows a warning dialog, and both flags set calls qingdan.
			if (SharedPreferencesHelper.getBoolean("isLogin")) {
				if (SharedPreferencesHelper.getBoolean("isWanShan")) {
					qingdan();
				} else {
					// Cancel only dismisses the dialog. Confirm dismisses it and opens
					// WanShanZLAc_1 so the profile can be completed.
					new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("").setContentText("您还未完善资料，不能抢单，请完善资料后抢单！")
							.setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
									Intent intent = new Intent();
									intent.setClass(context, WanShanZLAc_1.class);
									startActivity(intent);
								}
							}).show();
				}
			} else {
				intent.setClass(context, LoginAc_1.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_qx:
			finish();
			break;
		default:
			break;
		}
	}

	private void getData() {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ordersId", post.ordersId);
		// On success the dialog is left open on purpose; getPingJia's callback closes it after the
		// second request.
		ShouYeService.getInstance().getCarDetial(map, new ServiceCallback<CommonResult<CarOrderDetialEntity>>() {

			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);

			}

			@Override
			public void done(int what, final CommonResult<CarOrderDetialEntity> obj) {
				// The entity is stored before setData so qingdan and the grid's click listener can
				// use it later.
				carOrderDetialEntity = obj.data;
				setData(obj.data);
				flg1 = true;
				getPingJia(carOrderDetialEntity.createUsersId);
			}
		});
	}

	private void setData(final CarOrderDetialEntity carOrderDetialEntity) {
		tv_startaddress.setText(carOrderDetialEntity.beginProvinceName);
		tv_endaddress.setText(carOrderDetialEntity.endProvinceName);
		// The city is always shown, and the area and street address are appended only when
		// non-empty, with no separators between the parts.
		tv_start_city.setText((carOrderDetialEntity.beginCityName) + (!TextUtils.isEmpty(carOrderDetialEntity.beginAreaName) ? carOrderDetialEntity.beginAreaName : "")
				+ (!TextUtils.isEmpty(carOrderDetialEntity.beginAddress) ? carOrderDetialEntity.beginAddress : ""));
		tv_end_city.setText((carOrderDetialEntity.endCityName) + (!TextUtils.isEmpty(carOrderDetialEntity.endAreaName) ? carOrderDetialEntity.endAreaName : "")
				+ (!TextUtils.isEmpty(carOrderDetialEntity.endAddress) ? carOrderDetialEntity.endAddress : ""));

		tv_ddh.setText("订单号 : " + carOrderDetialEntity.ordersCode);
		// Converts each timestamp from yyyyMMddHHmmss to yyyy.MM.dd. All three share one try
		// block, so if one fails to parse, the fields after it keep their layout text.
		try {
			tv_fbtime.setText(Util.toString(carOrderDetialEntity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd") + "发布");
			tv_starttime.setText(Util.toString(carOrderDetialEntity.beginTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
			tv_endtime.setText(Util.toString(carOrderDetialEntity.endTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		tv_cx.setText((carOrderDetialEntity.appCarInfo.tbCarTypeName) + "/" + (carOrderDetialEntity.appCarInfo.tbCarBoxTypeName));
		tv_chang.setText(carOrderDetialEntity.appCarInfo.carBoxLong + "");
		tv_kuan.setText(carOrderDetialEntity.appCarInfo.carBoxWide + "");
		tv_gao.setText(carOrderDetialEntity.appCarInfo.carBoxHigh + "");
		tv_pinche.setText("1".equals(carOrderDetialEntity.isCarPooling) ? "拼车" : "整车");

		// Weights are shown with two decimals followed by the unit string from appCarInfo, with no
		// space between them.
		tv_shengyu_weight.setText(Util.toNumber("0.00", Float.valueOf(carOrderDetialEntity.surplusWeight)) + carOrderDetialEntity.appCarInfo.unit);
		tv_total_weight.setText(Util.toNumber("0.00", Float.valueOf(carOrderDetialEntity.appCarInfo.weight)) + carOrderDetialEntity.appCarInfo.unit);
		// Volume is high × long × wide, parsed from the box fields. For example, 2 × 4.2 × 1.8
		// gives "15.12立方米".
		tv_total_volume.setText(
				Util.toNumber("0.00", Float.valueOf((Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxHigh) * Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxLong)
						* Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxWide)))) + "立方米");

		// Each flag counts as set only when it is exactly "1"; any other value unchecks the box
		// and hides its row.
		if (carOrderDetialEntity.appCarInfo.isCustomsControl.equals("1")) {
			cb_hgjgzz.setChecked(true);
			ll_hgjgzz.setVisibility(View.VISIBLE);
		} else {
			cb_hgjgzz.setChecked(false);
			ll_hgjgzz.setVisibility(View.GONE);
		}

		if (carOrderDetialEntity.isInvoice.equals("1")) {
			cb_tgysfp.setChecked(true);
			ll_tgysfp.setVisibility(View.VISIBLE);
		} else {
			cb_tgysfp.setChecked(false);
			ll_tgysfp.setVisibility(View.GONE);
		}

		tv_yunfei.setText(carOrderDetialEntity.freight + "元");
		// paymentType is a 1-based index into Constant.zffs, so "2" shows zffs[1]. A non-numeric
		// value throws NumberFormatException.
		tv_fkfs.setText("付款方式: " + Constant.zffs[Integer.valueOf(carOrderDetialEntity.paymentType) - 1]);
		tv_bz.setText("备注:" + carOrderDetialEntity.remark);

		// Each cell inflates a fresh item_image view without reusing arg1, and the cell count
		// equals the number of carImage URLs.
		mgv_chepic.setAdapter(new BaseAdapter() {
			@Override
			public View getView(final int arg0, View arg1, ViewGroup arg2) {
				View view = View.inflate(context, R.layout.item_image, null);
				ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
				ImageLoader.getInstance().displayImage(carOrderDetialEntity.appCarInfo.carImage[arg0], iv_image, App.getInstance().getListViewDisplayImageOptions());
				return view;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public int getCount() {
				return carOrderDetialEntity.appCarInfo.carImage.length;
			}
		});

		// Passes the tapped index and the whole image array so the pager can open at that image.
		mgv_chepic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(DingDanDetialActivity.this, ImageViewPagerActivity.class);
				intent.putExtra("position", arg2);
				intent.putExtra("tag", "1");
				intent.putExtra("images", carOrderDetialEntity.appCarInfo.carImage);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the order, the current user as the one taking it, and the order's creator to
	 * getOrderHz, then moves on to TianXieHuoWuActivity once the request succeeds.
	 */
	private void qingdan() {
		if (carOrderDetialEntity == null) {
			return;
		}
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// The log line prints ids from post, while the request uses the ids from the loaded
		// entity.
		System.out.println("ordersId" + post.ordersId + "===rushUserId" + App.getInstance().getCurrentUser().userId + "==userId" + post.createUsersId);
		map.put("ordersId", carOrderDetialEntity.ordersId);
		map.put("rushUserId", App.getInstance().getCurrentUser().userId);// 抢单用户
		map.put("userId", carOrderDetialEntity.createUsersId);// 发布用户
		// "2" is sent as the order type as it stands.
		map.put("ordersType", "2");
		ShouYeService.getInstance().getOrderHz(map, new ServiceCallback<BaseResult>() {

			@Override
			public void error(String msg) {
				hideProgressDialog();
				dialogToast(msg);
			}

			// Success navigates without looking inside obj. The entity is passed as an extra along
			// with its id and creator id.
			@Override
			public void done(int what, final BaseResult obj) {
				Intent intent = new Intent();
				intent.setClass(context, TianXieHuoWuActivity.class);
				intent.putExtra("ordersId", carOrderDetialEntity.ordersId);
				intent.putExtra("createUsersId", carOrderDetialEntity.createUsersId);
				intent.putExtra("carOrderDetialEntity", carOrderDetialEntity);
				startActivity(intent);
				hideProgressDialog();
			}
		});

	}

	// 发布用户的评价列表
	private void getPingJia(String createUsersId) {

		// Requests only page 1 of the creator's reviews.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("usersId", createUsersId);
		map.put("pageNumber", "1");

		OrderCenterService.getInstance().getPingJiaList(map, new ServiceCallback<CommonListResult<PingJiaMessageEntity>>() {

			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);

			}

			@Override
			public void done(int what, final CommonListResult<PingJiaMessageEntity> obj) {
				// When data is null the list is left as it is, but the dialog is still hidden
				// below.
				if (obj.data != null) {
					// Both branches make tv_more invisible, so it stays hidden whatever the count.
					if (obj.data.size() > 2) {
						tv_more.setVisibility(View.INVISIBLE);
					} else {
						tv_more.setVisibility(View.INVISIBLE);
					}
					// Keeps at most the first three reviews; with five results only indices 0, 1
					// and 2 are added.
					for (int i = 0; i < obj.data.size(); i++) {
						if (i < 3) {
							pingJiaMessageEntities.add(obj.data.get(i));
						}
					}
					// Hands the adapter the same list it was built with, which lets it refresh
					// with the new rows.
					dingDanDetialForPingJiaAdapter.setData(pingJiaMessageEntities);
				}
				// Closes the progress dialog that getData opened before the detail request.
				hideProgressDialog();

			}
		});
	}

}
