/*
 * Gathers the same cascading province, city and area codes, vehicle type and date as a plain
 * filter screen, plus any number of cargo types picked in a checkbox grid. Two spinner-list
 * requests run at start-up, type "5" for vehicle types and type "4" for cargo types, and one
 * callback sorts the replies by the request map. Each grid tap flips one position in
 * adapter.booleans and rebuilds listSp2 from all checked positions. Confirming turns listSp2 into
 * a JSON array and broadcasts every value with action huoyuansaixuan.
 */
package com.bm.unimpeded.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amo.demo.wheelview.ShowDateTimePickerUtil;
import com.amo.demo.wheelview.ShowDateTimePickerUtil.InitJt;
import com.amo.demo.wheelview.WheelView;
import com.bm.unimpeded.R;
import com.bm.unimpeded.adapter.MyGridViewTypeAdapter;
import com.bm.unimpeded.adapter.MyGridViewTypeAdapter.ViewHolder;
import com.bm.unimpeded.entity.SpinnerEntity;
import com.bm.unimpeded.entity.TypeEntity;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.sort.SelectAreaActivity;
import com.bm.unimpeded.sort.SelectCityActivity;
import com.bm.unimpeded.sort.SelectProviceActivity;
import com.bm.unimpeded.util.ActionSheetDialog;
import com.bm.unimpeded.util.ActionSheetDialog.OnSheetItemClickListener;
import com.bm.unimpeded.util.ActionSheetDialog.SheetItemColor;
import com.bm.unimpeded.widget.MyGridView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 抢单筛选
 */

public class QiangDanSXTwoActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private RelativeLayout rl_sheng, rl_shi, rl_qu, rl_cx, rl_date;
	private TextView tv_sheng, tv_shi, tv_qu, tv_cx, tv_date;
	private String proviceCode = "";
	private String cityCode = "";
	private String areaCode = "";
	private String cx = "";
	private String date = "";

	/**
	 * Holds the JSON form of listSp2, and is filled only when the filter is confirmed.
	 */
	private String hwlx = "";//货物类型
	private MyGridView mygv_type;
	private MyGridViewTypeAdapter adapter;
	private ArrayList<TypeEntity> list = new ArrayList<TypeEntity>();
	/**
	 * Cargo-type options shown in the grid. The item-click loop indexes this list in step with
	 * adapter.booleans, so it must be the same list the adapter shows.
	 */
	private ArrayList<SpinnerEntity> listSp = new ArrayList<>();
	/**
	 * Codes of the currently checked cargo types, rebuilt from scratch after every grid tap.
	 */
	private ArrayList<String> listSp2 = new ArrayList<>();

	private ArrayList<SpinnerEntity> cheliangyaoqiu = new ArrayList<SpinnerEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_qiang_dan_sxtwo);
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
		// 抢单筛选(省、市、区、车型、货物类型、日期)
		hwlx = new Gson().toJson(listSp2);

		Intent intent = new Intent();
		intent.setAction("huoyuansaixuan");

		Bundle b = new Bundle();
		b.putString("proviceCode", proviceCode);
		b.putString("cityCode", cityCode);
		b.putString("areaCode", areaCode);
		b.putString("cx", cx);
		b.putString("hwlx", hwlx);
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
		mygv_type  = (MyGridView) findViewById(R.id.mygv_type);
		rl_sheng.setOnClickListener(this);
		rl_shi.setOnClickListener(this);
		rl_qu.setOnClickListener(this);
		rl_cx.setOnClickListener(this);
		rl_date.setOnClickListener(this);
		
		// The adapter starts with the empty listSp and gets the real options later through
		// updateData.
		adapter = new MyGridViewTypeAdapter(context, listSp);
		mygv_type.setAdapter(adapter);
		
		
		// The two requests are independent, and their replies may arrive in either order.
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("type", "5");
		getSpinner(map1);
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "4");
		getSpinner(map);

		mygv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The checkbox is toggled directly on the row's holder, and the adapter flag is
				// flipped to match, so the view and the data agree.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.cb_type.toggle();
				if (adapter.booleans.get(position)) {
					adapter.setData(position, false);
				} else {
					adapter.setData(position, true);
				}

				// Rather than adding or removing one code, the selection is rebuilt by scanning
				// every position. This keeps listSp2 in grid order and free of duplicates.
				listSp2.clear();
				for (int i = 0; i < listSp.size(); i++) {
					System.out.println("++++++++++++++++++++++++++++++++++++++++++++" + adapter.booleans.get(i));
					if (adapter.booleans.get(i)) {
						listSp2.add(listSp.get(i).code);
					}
				}
			}
		});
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
			if (TextUtils.isEmpty(proviceCode)) {
				toast("请选择省份");
				return;
			}
			intent.setClass(context, SelectCityActivity.class);
			intent.putExtra("proviceCode", proviceCode);
			startActivityForResult(intent, 21);
			break;
		case R.id.rl_qu: // 选择区县
			// Area needs a city code, and city needs a province code, so the pickers fill from the
			// top down.
			if (TextUtils.isEmpty(cityCode)) {
				toast("请选择省份和城市");
				return;
			}
			intent.setClass(context, SelectAreaActivity.class);
			intent.putExtra("cityCode", cityCode);
			startActivityForResult(intent, 22);
			break;

		case R.id.rl_cx:

			ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
			actionSheetDialog.builder().setTitle("请选择车型")
					.setCancelable(false).setCanceledOnTouchOutside(false);

			// Items come from cheliangyaoqiu as it stands at tap time; before the type "5" reply
			// arrives, the sheet gets no items.
			for (int i = 0; i < cheliangyaoqiu.size(); i++) {

				actionSheetDialog.addSheetItem(cheliangyaoqiu.get(i).name,
						SheetItemColor.TitleBar,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The code treats which as 1-based, hence the which - 1. The
								// appended 不限 entry clears cx.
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
									String parten = "00";
									DecimalFormat decimal = new DecimalFormat(
											parten);
									dialog.dismiss();
									// Year is the wheel index plus START_YEAR; month and day are
									// index plus one, zero-padded, so index 11 gives "12".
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
		if (20 == requestCode && 10 == resultCode) {
			tv_sheng.setText(data.getStringExtra("provice"));
			proviceCode = data.getStringExtra("code");
			// A new province resets the city and area labels to their prompts and drops their codes.
			tv_shi.setText("请选择城市");
			tv_qu.setText("请选择区县");
			cityCode = "";
			areaCode = "";
		}
		// A new city resets only the area level; the province stays as chosen.
		if (21 == requestCode && 10 == resultCode) {
			tv_shi.setText(data.getStringExtra("provice"));
			cityCode = data.getStringExtra("code");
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
						if ("5".equals(map.get("type"))) {// 车型
							if (obj.data == null) {
								toast("类表为空");
							} else {
								// 不限 is appended after the server entries, so it ends up last in
								// the sheet.
								cheliangyaoqiu = obj.data;
								SpinnerEntity entity = new SpinnerEntity();
								entity.name = "不限";
								cheliangyaoqiu.add(entity);
							}
						}
						if ("4".equals(map.get("type"))) {//货物类型
							if (obj.data == null) {
								toast("类表为空");
							} else {
								// listSp is reassigned as well as handed to the adapter, so that
								// the grid click loop walks the loaded options.
								listSp = obj.data;
								adapter.updateData(listSp);
							}
						}

					}
				});
	}

}
