/*
 * Collects search filters (province, city and area codes, a vehicle-type code and a date) and
 * broadcasts them when the right title button is pressed. Province, city and area are chosen in
 * separate activities started for result with request codes 20, 21 and 22. Each accepted pick
 * (result code 10) stores a code and clears the levels below it. A lower level can only be opened
 * once the level above has a code. Vehicle types arrive asynchronously from the spinner-list
 * service and fill an action sheet, while the date comes from a wheel picker.
 */
package com.bm.unimpeded.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amo.demo.wheelview.ShowDateTimePickerUtil;
import com.amo.demo.wheelview.ShowDateTimePickerUtil.InitJt;
import com.amo.demo.wheelview.WheelView;
import com.bm.unimpeded.R;
import com.bm.unimpeded.entity.SpinnerEntity;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.sort.SelectAreaActivity;
import com.bm.unimpeded.sort.SelectCityActivity;
import com.bm.unimpeded.sort.SelectProviceActivity;
import com.bm.unimpeded.util.ActionSheetDialog;
import com.bm.unimpeded.util.ActionSheetDialog.OnSheetItemClickListener;
import com.bm.unimpeded.util.ActionSheetDialog.SheetItemColor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 抢单筛选
 */

public class QiangDanSXActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private RelativeLayout rl_sheng, rl_shi, rl_qu, rl_cx, rl_date;
	private TextView tv_sheng, tv_shi, tv_qu, tv_cx, tv_date;
	/**
	 * An empty string means nothing is chosen; the city and area pickers test for this with
	 * TextUtils.isEmpty before they open.
	 */
	private String proviceCode = "";
	private String cityCode = "";
	private String areaCode = "";
	private String cx = "";
	private String date = "";
	/**
	 * Vehicle-type options. The list starts empty and is replaced wholesale when the type "5"
	 * request succeeds, with a 不限 entry appended last.
	 */
	private ArrayList<SpinnerEntity> cheliangyaoqiu = new ArrayList<SpinnerEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_qiang_dan_sx);
		this.context = this;
		initView();
		setRightName("确认");
		setTitleName("抢单筛选");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	};

	@Override
	public void clickRight() {
		// 抢单筛选(省、市、区、车型、日期)

		Intent intent = new Intent();
		intent.setAction("saixuan");

		Bundle b = new Bundle();
		b.putString("proviceCode", proviceCode);
		b.putString("cityCode", cityCode);
		b.putString("areaCode", areaCode);
		b.putString("cx", cx);
		b.putString("date", date);
		intent.putExtras(b);
		sendBroadcast(intent);
		finish();
		super.clickRight();
	};

	private void initView() {

		rl_sheng = findRelativeLayoutById(R.id.rl_sheng);
		rl_shi = findRelativeLayoutById(R.id.rl_shi);
		rl_qu = findRelativeLayoutById(R.id.rl_qu);
		rl_cx = findRelativeLayoutById(R.id.rl_cx);
		rl_date = findRelativeLayoutById(R.id.rl_date);
		tv_sheng = findTextViewById(R.id.tv_sheng);
		tv_shi = findTextViewById(R.id.tv_shi);
		tv_qu = findTextViewById(R.id.tv_qu);
		tv_cx = findTextViewById(R.id.tv_cx);
		tv_date = findTextViewById(R.id.tv_date);
		rl_sheng.setOnClickListener(this);
		rl_shi.setOnClickListener(this);
		rl_qu.setOnClickListener(this);
		rl_cx.setOnClickListener(this);
		rl_date.setOnClickListener(this);
		// Type "5" requests the vehicle-type list. The callback reads this same map to tell which
		// list it has received.
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("type", "5");
		getSpinner(map1);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.rl_sheng:
			intent.setClass(context, SelectProviceActivity.class);
			startActivityForResult(intent, 20);
			break;
		case R.id.rl_shi:
			// City needs a province code and area needs a city code, so the three pickers can only
			// be filled from the top down.
			if (TextUtils.isEmpty(proviceCode)) {
				toast("请选择省份");
				return;
			}
			intent.setClass(context, SelectCityActivity.class);
			intent.putExtra("proviceCode", proviceCode);
			startActivityForResult(intent, 21);
			break;
		case R.id.rl_qu: // 选择区县
			if (TextUtils.isEmpty(cityCode)) {
				toast("请选择省份和城市");
				return;
			}
			intent.setClass(context, SelectAreaActivity.class);
			intent.putExtra("cityCode", cityCode);
			startActivityForResult(intent, 22);
			break;

		case R.id.rl_cx:

			// The sheet is rebuilt from cheliangyaoqiu on every tap. If the list has not loaded
			// yet, no items are added.
			ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
			actionSheetDialog.builder().setTitle("请选择车型")
					.setCancelable(false).setCanceledOnTouchOutside(false);

			for (int i = 0; i < cheliangyaoqiu.size(); i++) {

				actionSheetDialog.addSheetItem(cheliangyaoqiu.get(i).name,
						SheetItemColor.TitleBar,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The code treats which as 1-based, so the first sheet item maps
								// to index 0. Choosing 不限 clears cx because that appended entry
								// has only its name set.
								if ("不限".equals(cheliangyaoqiu.get(which - 1).name)) {
									cx = "";
								} else {
									cx = cheliangyaoqiu.get(which - 1).code;
								}
								tv_cx.setText(cheliangyaoqiu.get(which - 1).name);
							}
						});
			}
			actionSheetDialog.show();

			break;
		case R.id.rl_date:
			ShowDateTimePickerUtil.showDateTimePicker(this, new InitJt() {

				@Override
				public void initJt(View v, final Dialog dialog,
						final WheelView wv_year, final WheelView wv_month,
						final WheelView wv_day) {
					v.findViewById(R.id.btn_datetime_sure).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The wheels hold zero-based indexes: the year is offset by
									// START_YEAR, and month and day are offset by one and padded
									// to two digits. For example, month index 0 and day index 8
									// give "01" and "09".
									String parten = "00";
									DecimalFormat decimal = new DecimalFormat(
											parten);
									dialog.dismiss();
									date = (wv_year.getCurrentItem() + ShowDateTimePickerUtil.START_YEAR)+ "-"
												+ decimal.format(wv_month.getCurrentItem() + 1)+ "-"
												+ decimal.format(wv_day.getCurrentItem() + 1);
									tv_date.setText((wv_year.getCurrentItem() + ShowDateTimePickerUtil.START_YEAR)
											+ "-"
											+ decimal.format(wv_month
													.getCurrentItem() + 1)
											+ "-"
											+ decimal.format(wv_day
													.getCurrentItem() + 1));
								}
							});
				}
			});
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 counts as a pick; any other result leaves the stored codes
		// unchanged. All three levels read their label from the provice extra.
		if (20 == requestCode && 10 == resultCode) {
			tv_sheng.setText(data.getStringExtra("provice"));
			proviceCode = data.getStringExtra("code");
			// A new province makes the shown city and area stale, so their labels return to the
			// prompt text and their codes are dropped.
			tv_shi.setText("请选择城市");
			tv_qu.setText("请选择区县");
			cityCode = "";
			areaCode = "";
		}
		if (21 == requestCode && 10 == resultCode) {
			tv_shi.setText(data.getStringExtra("provice"));
			cityCode = data.getStringExtra("code");
			// A new city likewise resets the area label and code.
			tv_qu.setText("请选择区县");
			areaCode = "";
		}
		if (22 == requestCode && 10 == resultCode) {
			tv_qu.setText(data.getStringExtra("provice"));
			areaCode = data.getStringExtra("code");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getSpinner(final HashMap<String, String> map) {
		LoginService.getInstance().getSpinnerList(map,
				new ServiceCallback<CommonListResult<SpinnerEntity>>() {

					@Override
					public void error(String msg) {
						toast(msg);
					}

					@Override
					public void done(int what, CommonListResult<SpinnerEntity> obj) {
						// A null data list only shows a toast and keeps the previous options.
						if ("5".equals(map.get("type"))) {// 车型
							if (obj.data == null) {
								toast("类表为空");
							} else {
								cheliangyaoqiu = obj.data;
								SpinnerEntity entity = new SpinnerEntity();
								entity.name = "不限";
								// Because it is added after the server items, 不限 is always the
								// last sheet entry.
								cheliangyaoqiu.add(entity);
							}
						}

					}
				});
	}

}
