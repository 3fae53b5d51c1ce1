/*
 * Shows a form for posting a cargo route, pre-filled from the user's saved entity. The form holds
 * start and end locations, a transport date range and a validity date range. onCreateView
 * registers a receiver for location results, and getData loads the saved entity from a service and
 * hands it to setData. Date rows open a wheel picker, and the two location rows open an address
 * screen whose result arrives through MyBroadCast. The location fields are written by setData and
 * by the receiver and read by onClick. The next button validates the form, copies its values into
 * the App-wide entity and starts the next activity.
 */
package com.bm.unimpeded.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amo.demo.wheelview.ShowDateTimePickerUtil;
import com.amo.demo.wheelview.WheelView;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.AddressDetailsActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.TianXieHuoWuMessageActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.HuoYuanFaBuService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("NewApi")
public class HuoYuanFabuFragment extends Fragment implements View.OnClickListener {

	View view;
	/**
	 * Points at the most recently initialised instance of this fragment, assigned in initView.
	 */
	public static HuoYuanFabuFragment instantceFragment = null;
	private MainAc mainAc;
	/**
	 * The same instance must be passed to both registerReceiver in onCreateView and
	 * unregisterReceiver in onDestroyView.
	 */
	private MyBroadCast myBroadCast;

	private TextView  tv_xyb;
	private RelativeLayout rl_qd, rl_zd, rl_qydate, rl_dddate, rl_yxq, rl_zhi;
	private TextView tv_qydate, tv_dddate, tv_yxq, tv_zhi;
	private TextView tv_qd, tv_zd;
	private TextView tv_qd1, tv_zd1;// 详细起点

	/**
	 * Start-location state is filled either by setData from the loaded entity or by MyBroadCast.
	 * onClick reads it to reopen the address screen with the current choice and to fill the post
	 * entity.
	 */
	private String qdshengCode;
	private String qdshiCode;
	private String qdquCode;
	private String qdsheng;
	private String qdshi;
	private String qdqu;
	private String qdaddress;

	/**
	 * End-location state mirrors the start fields above and has the same writers and readers.
	 */
	private String zdshengCode;
	private String zdshiCode;
	private String zdquCode;
	private String zdsheng;
	private String zdshi;
	private String zdqu;
	private String zdaddress;
	/**
	 * Starts as an empty entity so a non-null object exists before the service answers. The
	 * callback in getData replaces it.
	 */
	HuoYuanFaBuPostEntity huoYuanFaBuPostEntity = new HuoYuanFaBuPostEntity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied
		// against the container.
		view = inflater.inflate(R.layout.fg_huoyuan_fb, null);
		mainAc = (MainAc) getActivity();
		myBroadCast = new MyBroadCast();
		// Only broadcasts with exactly this action string reach MyBroadCast.
		IntentFilter filter = new IntentFilter(
				"com.bm.unimpeded.fragment.HuoYuanFabuFragment");
		// From API 33 a receiver for non-system broadcasts must be registered with an export flag.
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(myBroadCast, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(myBroadCast, filter);
		}
		// Must run after view and mainAc are set, because initView reads view and its getData call
		// uses mainAc.
		initView();
		return view;
	}

	private void initView() {
		instantceFragment = this;

		this.tv_xyb = (TextView) view.findViewById(R.id.tv_xyb);
		this.rl_qd = (RelativeLayout) view.findViewById(R.id.rl_qd);
		this.rl_zd = (RelativeLayout) view.findViewById(R.id.rl_zd);
		this.rl_qydate = (RelativeLayout) view.findViewById(R.id.rl_qydate);
		this.rl_dddate = (RelativeLayout) view.findViewById(R.id.rl_dddate);
		this.rl_yxq = (RelativeLayout) view.findViewById(R.id.rl_yxq);
		this.rl_zhi = (RelativeLayout) view.findViewById(R.id.rl_zhi);

		this.tv_qydate = (TextView) view.findViewById(R.id.tv_qydate);
		this.tv_dddate = (TextView) view.findViewById(R.id.tv_dddate);
		this.tv_yxq = (TextView) view.findViewById(R.id.tv_yxq);
		this.tv_zhi = (TextView) view.findViewById(R.id.tv_zhi);

		this.tv_qd = (TextView) view.findViewById(R.id.tv_qd);
		this.tv_zd = (TextView) view.findViewById(R.id.tv_zd);
		this.tv_qd1 = (TextView) view.findViewById(R.id.tv_qd1);
		this.tv_zd1 = (TextView) view.findViewById(R.id.tv_zd1);

		// These placeholder texts are compared literally in onClick to detect an unset date, so
		// any change to them must also be made there.
		tv_qydate.setText("请输入起运日期");
		tv_dddate.setText("请输入到达日期");

		// The validity start defaults to today in the same yyyy-MM-dd pattern that onClick parses.
		// The end of the validity range starts blank, so it fails to parse until a date is chosen
		// or loaded.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		tv_yxq.setText(str);

		tv_xyb.setOnClickListener(this);
		rl_qd.setOnClickListener(this);
		rl_zd.setOnClickListener(this);
		rl_qydate.setOnClickListener(this);
		rl_dddate.setOnClickListener(this);
		rl_zhi.setOnClickListener(this);

		// getData may overwrite the defaults above once the saved entity arrives.
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases, but only the next-button and location cases start an
		// activity with it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_xyb:
			if ("请输入起运日期".equals(tv_qydate.getText().toString())) {
				Toast.makeText(getActivity(), "起运日期填写错误", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if ("请输入到达日期".equals(tv_dddate.getText().toString())) {
				Toast.makeText(getActivity(), "到达日期填写错误", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Each distance comes from Util.twoDateDistance as a string and goes through
			// Integer.valueOf. The checks below reject a negative value as an end before its
			// start.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			int time = -1;
			int time2 = -1;
			// time3 starts at 0 rather than -1, so the "start after today" check blocks only when
			// a distance was actually computed and is negative.
			int time3 = 0;
			// If a text fails to parse, the catch leaves the remaining distances as they start: a
			// transport or validity date that cannot be read fails its check below like a range
			// in the wrong order.
			try {
				time = Integer.valueOf(Util.twoDateDistance(
						format.parse(tv_qydate.getText().toString()),
						format.parse(tv_dddate.getText().toString())));
				time2 = Integer.valueOf(Util.twoDateDistance(format
						.parse(tv_yxq.getText().toString()),
						format.parse(tv_zhi.getText().toString())));
				// Formatting and reparsing today cuts it to midnight, so the current time of day
				// does not enter the comparison with the start date.
				time3 = Integer.valueOf(Util.twoDateDistance(
						format.parse(format.format(new Date())),
						format.parse(tv_qydate.getText().toString())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (time < 0) {
				Toast.makeText(getActivity(), "到达日期起运日期填写错误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (time2 < 0) {
				Toast.makeText(getActivity(), "有效期填写错误", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if(time3 < 0){
				Toast.makeText(getActivity(), "起运日期必须在今天之后",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The location checks run after the date checks, so only the first failing rule is
			// reported.
			if (TextUtils.isEmpty(tv_qd.getText())) {
				mainAc.toast("起点不能为空");
				return;
			}
			if (TextUtils.isEmpty(tv_zd.getText())) {
				mainAc.toast("终点不能为空");
				return;
			}
			intent.setClass(getActivity(), TianXieHuoWuMessageActivity.class);
			System.out.println(tv_qydate.getText());
			// Writes into the App-wide entity that getData stored, so any fields it holds that
			// this form does not edit are kept. Dates are always overwritten, while each location
			// field is copied only when non-empty. For example, with no start chosen and none
			// loaded, the start codes keep whatever the entity already held.
			HuoYuanFaBuPostEntity postEntity = App.getInstance()
					.getHuoYuanFaBuPostEntity();
			postEntity.beginTransportDate = tv_qydate.getText() + "";
			postEntity.endTransportDate = tv_dddate.getText() + "";
			postEntity.beginValidDate = tv_yxq.getText() + "";
			postEntity.endValidDate = tv_zhi.getText() + "";

			if (!TextUtils.isEmpty(qdshengCode)) {
				postEntity.beginProvinceCode = qdshengCode;
			}
			if (!TextUtils.isEmpty(qdshiCode)) {
				postEntity.beginCityCode = qdshiCode;
			}
			if (!TextUtils.isEmpty(qdquCode)) {
				postEntity.beginAreaCode = qdquCode;
			}
			if (!TextUtils.isEmpty(qdaddress)) {
				postEntity.beginAddress = qdaddress;
			}
			if (!TextUtils.isEmpty(zdshengCode)) {
				postEntity.endProvinceCode = zdshengCode;
			}
			if (!TextUtils.isEmpty(zdshiCode)) {
				postEntity.endCityCode = zdshiCode;
			}
			if (!TextUtils.isEmpty(zdquCode)) {
				postEntity.endAreaCode = zdquCode;
			}
			if (!TextUtils.isEmpty(zdaddress)) {
				postEntity.endAddress = zdaddress;
			}
			if (!TextUtils.isEmpty(qdsheng)) {
				postEntity.beginProvinceName = qdsheng;
			}
			if (!TextUtils.isEmpty(qdshi)) {
				postEntity.beginCityName = qdshi;
			}
			if (!TextUtils.isEmpty(qdqu)) {
				postEntity.beginAreaName = qdqu;
			}
			if (!TextUtils.isEmpty(zdsheng)) {
				postEntity.endProvinceName = zdsheng;
			}
			if (!TextUtils.isEmpty(zdshi)) {
				postEntity.endCityName = zdshi;
			}
			if (!TextUtils.isEmpty(zdqu)) {
				postEntity.endAreaName = zdqu;
			}
			// Stores the same object back, so the next activity reads these values through App.
			App.getInstance().setHuoYuanFaBuPostEntity(postEntity);
			intent.putExtra("sign", "0");
			getActivity().startActivity(intent);
			break;
		// 点击起点进入选择地址界面
		case R.id.rl_qd:
			// The tag tells the address screen which end is being edited, and MyBroadCast matches
			// the same literal on the result. The current choice is passed only once a province
			// code exists, so the first visit carries just the tag.
			intent.setClass(getActivity(), AddressDetailsActivity.class);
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
			getActivity().startActivity(intent);
			break;
		// 点击终点进入选择地址界面
		case R.id.rl_zd:
			intent.setClass(getActivity(), AddressDetailsActivity.class);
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
			getActivity().startActivity(intent);
			break;
		// 起运时间
		case R.id.rl_qydate:
			// The field changes only when the confirm button is pressed; closing the dialog any
			// other way leaves the text unchanged.
			ShowDateTimePickerUtil.showDateTimePicker(getActivity(),
					new ShowDateTimePickerUtil.InitJt() {
						@Override
						public void initJt(final View view,
								final Dialog dialog, final WheelView wv_year,
								final WheelView wv_month,
								final WheelView wv_day) {
							view.findViewById(R.id.btn_datetime_sure)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													String parten = "00";
													DecimalFormat decimal = new DecimalFormat(
															parten);
													dialog.dismiss();
													// Wheel indexes are zero-based, so month and day get
													// +1 and are padded by the "00" format. Month item 0
													// and day item 8 give "-01-09", which keeps the
													// yyyy-MM-dd shape onClick parses.
													tv_qydate.setText((wv_year.getCurrentItem() + ShowDateTimePickerUtil.START_YEAR)
															+ "-"
															+ decimal.format(wv_month.getCurrentItem() + 1)
															+ "-"
															+ decimal.format(wv_day.getCurrentItem() + 1));
												}
											});
						}
					});
			break;
		// 到达时间
		case R.id.rl_dddate:
			// Same picker flow as the start date, writing the arrival date instead.
			ShowDateTimePickerUtil.showDateTimePicker(getActivity(),
					new ShowDateTimePickerUtil.InitJt() {
						@Override
						public void initJt(final View view,
								final Dialog dialog, final WheelView wv_year,
								final WheelView wv_month,
								final WheelView wv_day) {
							view.findViewById(R.id.btn_datetime_sure)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													String parten = "00";
													DecimalFormat decimal = new DecimalFormat(
															parten);
													dialog.dismiss();
													tv_dddate.setText((wv_year.getCurrentItem() + ShowDateTimePickerUtil.START_YEAR)
															+ "-"
															+ decimal.format(wv_month.getCurrentItem() + 1)
															+ "-"
															+ decimal.format(wv_day.getCurrentItem() + 1));
												}
											});
						}
					});
			break;
		// 有效期
		case R.id.rl_yxq:
			// Same picker flow, writing the validity start date.
			ShowDateTimePickerUtil.showDateTimePicker(getActivity(),
					new ShowDateTimePickerUtil.InitJt() {
						@Override
						public void initJt(final View view,
								final Dialog dialog, final WheelView wv_year,
								final WheelView wv_month,
								final WheelView wv_day) {
							view.findViewById(R.id.btn_datetime_sure)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													String parten = "00";
													DecimalFormat decimal = new DecimalFormat(
															parten);
													dialog.dismiss();
													tv_yxq.setText((wv_year.getCurrentItem() + ShowDateTimePickerUtil.START_YEAR)
															+ "-"
															+ decimal.format(wv_month.getCurrentItem() + 1)
															+ "-"
															+ decimal.format(wv_day.getCurrentItem() + 1));
												}
											});
						}
					});
			break;
		// 有效期截止日期
		case R.id.rl_zhi:
			// Same picker flow, writing the validity end date, which is blank until set here or
			// loaded by setData.
			ShowDateTimePickerUtil.showDateTimePicker(getActivity(),
					new ShowDateTimePickerUtil.InitJt() {
						@Override
						public void initJt(final View view,
								final Dialog dialog, final WheelView wv_year,
								final WheelView wv_month,
								final WheelView wv_day) {
							view.findViewById(R.id.btn_datetime_sure)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													String parten = "00";
													DecimalFormat decimal = new DecimalFormat(
															parten);
													dialog.dismiss();
													tv_zhi.setText((wv_year.getCurrentItem() + ShowDateTimePickerUtil.START_YEAR)
															+ "-"
															+ decimal.format(wv_month.getCurrentItem() + 1)
															+ "-"
															+ decimal.format(wv_day.getCurrentItem() + 1));
												}
											});
						}
					});
			break;
		default:
			break;
		}

	}

	// 获取用户所有信息
	public void getData() {
		// The progress dialog is hidden in both done and error, so every path through the callback
		// closes it.
		mainAc.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// Assumes a logged-in user, since getCurrentUser() is dereferenced directly.
		map.put("userId", App.getInstance().getCurrentUser().userId);
		HuoYuanFaBuService.getInstance().getHuoYuanFaBuMessage(map, new ServiceCallback<CommonResult<HuoYuanFaBuPostEntity>>() {

			@Override
			public void done(int what,
					CommonResult<HuoYuanFaBuPostEntity> obj) {
				// The result object itself is assumed non-null; only its data is checked.
				huoYuanFaBuPostEntity =  obj.data;
				if (huoYuanFaBuPostEntity != null) {
					App.getInstance().setHuoYuanFaBuPostEntity(
							huoYuanFaBuPostEntity);
					setData(App.getInstance().getHuoYuanFaBuPostEntity());
				}else{
					// With no saved data, an empty entity is still stored in App so the next
					// button always finds an object to fill.
					huoYuanFaBuPostEntity = new HuoYuanFaBuPostEntity();
					App.getInstance().setHuoYuanFaBuPostEntity(huoYuanFaBuPostEntity);
				}
				mainAc.hideProgressDialog();
			}
			
			@Override
			public void error(String msg) {
				mainAc.hideProgressDialog();
				mainAc.toast(msg);
			}
		});
	}

	/**
	 * Fills the form only when the loaded entity has a start transport date. Stored dates use
	 * yyyyMMddHHmmss and are converted to the display pattern. The validity start is not taken
	 * from the entity and keeps today's date from initView.
	 */
	private void setData(HuoYuanFaBuPostEntity huoYuanFaBuPostEntity) {
		// 起始时间--结束时间--有效期--其它

		if (!TextUtils.isEmpty(huoYuanFaBuPostEntity.beginTransportDate)) {
			// A ParseException skips any date fields not yet set in this block, but the location
			// fields below are still filled.
			try {
				tv_qydate.setText(Util.toString(
						huoYuanFaBuPostEntity.beginTransportDate,
						"yyyyMMddHHmmss", "yyyy-MM-dd"));
				tv_dddate.setText(Util.toString(
						huoYuanFaBuPostEntity.endTransportDate,
						"yyyyMMddHHmmss", "yyyy-MM-dd"));
				tv_zhi.setText(Util.toString(
						huoYuanFaBuPostEntity.endValidDate, "yyyyMMddHHmmss",
						"yyyy-MM-dd"));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The province name goes in the main label, and city, area and street are joined with
			// spaces in the detail label.
			tv_qd.setText(huoYuanFaBuPostEntity.beginProvinceName);
			tv_qd1.setText(huoYuanFaBuPostEntity.beginCityName + " "
					+ huoYuanFaBuPostEntity.beginAreaName + " "
					+ huoYuanFaBuPostEntity.beginAddress);
			tv_zd.setText(huoYuanFaBuPostEntity.endProvinceName);
			tv_zd1.setText(huoYuanFaBuPostEntity.endCityName + " "
					+ huoYuanFaBuPostEntity.endAreaName + " "
					+ huoYuanFaBuPostEntity.endAddress);

			// Copies the loaded location into the fragment state, so onClick and a reopened
			// address screen see the same values as the labels.
			qdshengCode = huoYuanFaBuPostEntity.beginProvinceCode;
			qdshiCode = huoYuanFaBuPostEntity.beginCityCode;
			qdquCode = huoYuanFaBuPostEntity.beginAreaCode;
			qdsheng = huoYuanFaBuPostEntity.beginProvinceName;
			qdshi = huoYuanFaBuPostEntity.beginCityName;
			qdqu = huoYuanFaBuPostEntity.beginAreaName;
			qdaddress = huoYuanFaBuPostEntity.beginAddress;
			zdshengCode = huoYuanFaBuPostEntity.endProvinceCode;
			zdshiCode = huoYuanFaBuPostEntity.endCityCode;
			zdquCode = huoYuanFaBuPostEntity.endAreaCode;
			zdsheng = huoYuanFaBuPostEntity.endProvinceName;
			zdshi = huoYuanFaBuPostEntity.endCityName;
			zdqu = huoYuanFaBuPostEntity.endAreaName;
			zdaddress = huoYuanFaBuPostEntity.endAddress;
		}
	}

	// 广播监听
	class MyBroadCast extends BroadcastReceiver {
		/**
		 * Applies an address-screen result to the start or the end location, depending on the tag
		 * extra. Any other tag, or none, is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String tag = intent.getStringExtra("tag");
			String sheng = intent.getStringExtra("sheng");
			String shi = intent.getStringExtra("shi");
			String qu = intent.getStringExtra("qu");
			String shengCode = intent.getStringExtra("shengCode");
			String shiCode = intent.getStringExtra("shiCode");
			String quCode = intent.getStringExtra("quCode");
			String address = intent.getStringExtra("address");
			if ("起点".equals(tag)) {
				tv_qd.setText(sheng);
				// The detail label is built as city, area and address separated by single spaces,
				// the same format setData uses.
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
	public void onDestroyView() {
		// Unregisters before the view is torn down, pairing with the registration in onCreateView
		// for each create and destroy cycle of the view.
		getActivity().unregisterReceiver(myBroadCast);
		super.onDestroyView();
	}
}
