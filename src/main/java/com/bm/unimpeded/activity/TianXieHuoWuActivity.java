/*
 * Collects the cargo details for an order and submits them. Start and end addresses arrive by
 * broadcast, and cargo type and weight unit come from spinners. Overall and largest-piece
 * dimensions come from a four-wheel number picker, the flags from two checkboxes, and contact name
 * and phone from text fields. onCreate reads the order extras, registers the address receiver and
 * calls initView, which wires listeners and loads the cargo-type list from the service. Tapping
 * tv_xyb runs the checks in order, writes qingDanEntities as JSON into the static post, and calls
 * sendData. sendData fills the remaining fields, sends post, and on success opens
 * QiangDanTiXingActivity.
 */
package com.bm.unimpeded.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.entity.SpinnerEntity;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.HuoYuanFaBuService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.SpinnerUtil;
import com.bm.unimpeded.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.ShowNumberPickerUtil;
import kankan.wheel.widget.WheelView;

/**
 * 填写货物信息
 */
public class TianXieHuoWuActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Static reference set to the instance in onCreate, giving static access to the most recently
	 * created screen.
	 */
	public static TianXieHuoWuActivity getInstance;
	private Context context;
	private String ordersId;
	/**
	 * Created once per loaded class and reused for every submit. onClick sets cargoList and
	 * sendData overwrites the other fields before each send, so values from an earlier submit
	 * persist in any field not rewritten.
	 */
	public static HuoYuanFaBuPostEntity post = new HuoYuanFaBuPostEntity();

	private LinearLayout ll_zdj_left, ll_zdj_right;
	private EditText et_p, et_name;
	private TextView tv_xyb;
	private TextView et_zdjchang, et_zdjkuan, et_zdjgao;
	private TextView et_ggchang, et_ggkuan, et_gggao;
	private EditText et_bz;
	private RelativeLayout rl_qd, rl_zd;
	private TextView tv_qd, tv_zd;
	private EditText et_hwzl;

	/**
	 * chang, kuan and gao are set only in onFocusChange: false while their dimension field has
	 * focus, true after it loses focus.
	 */
	private boolean chang = false;
	private boolean kuan = false;
	private boolean gao = false;
	private android.widget.CheckBox cb_kpc, cb_xhg;
	private Spinner sp_dw;
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Index order matches the sp_dw positions, so onItemSelected maps position 0 to "吨" and 1 to
	 * "公斤".
	 */
	private final static String[] UNITS = { "吨", "公斤" };
	private Spinner spin_hwlx;
	// 货运类型
	ArrayList<SpinnerEntity> huowuleixing = new ArrayList<>();
	// 特殊要求
	String[] tsyqName = { "不限", "防倾斜", "防撞", "不可堆叠", "易碎品", "不可倒置", "防水" };
	/**
	 * Parallel to tsyqName by index, so position 3 pairs "不可堆叠" with code "3".
	 */
	String[] tsyqCode = { "0", "1", "2", "3", "4", "5", "6" };

	/**
	 * Default code, sent unless the cargo-type spinner reports a selection first.
	 */
	private String hwlxCodeContent = "1";// 货物类型
	private String hwzlDwContent = "吨";// 货物重量单位
	private String tsyqCodeContent = "0";// 特殊要求
	/**
	 * isCarSharing and isCustomsControl hold "1" or "0", toggled by cb_kpc and cb_xhg in
	 * onCheckedChanged and copied into post by sendData.
	 */
	private String isCarSharing = "0";// 是否可拼车
	private String isCustomsControl = "0";// 是否需海关管理

	/**
	 * The onClick submit path requires at least one entry here, and onResume shows its size on the
	 * right title.
	 */
	public ArrayList<QingDanEntity> qingDanEntities = new ArrayList<QingDanEntity>();

	private String createUsersId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_tian_xie_huo_wu);
		context = this;
		// ordersId and createUsersId are copied into post by sendData, and carOrderDetialEntity is
		// forwarded to the next screen after a successful send.
		ordersId = getIntent().getStringExtra("ordersId");
		createUsersId = getIntent().getStringExtra("createUsersId");
		carOrderDetialEntity = (CarOrderDetialEntity) getIntent()
				.getSerializableExtra("carOrderDetialEntity");
		setTitleName("填写货物");
		setRightName("货物清单");

		getInstance = this;
		// Address choices arrive as broadcasts with this action string. The receiver stays
		// registered until onDestroy unregisters it.
		myBroadCast = new MyBroadCast();
		registerReceiver(myBroadCast, new IntentFilter(
				"com.bm.unimpeded.activity.TianXieHuoWuMessageActivity"));

		initView();
	}

	@Override
	public void clickRight() {
		Intent intent = new Intent();
		intent.setClass(context, NewHuoWuQingDanActivity.class);
		startActivity(intent);
		super.clickRight();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume so the title tracks the list, e.g. three entries show
		// "查看清单(3)" and an empty list falls back to "货物清单".
		if (qingDanEntities != null && qingDanEntities.size() > 0) {
			setRightName("查看清单(" + qingDanEntities.size() + ")");
		} else {
			setRightName("货物清单");
		}
		super.onResume();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		ll_zdj_left = findLinearLayoutById(R.id.ll_zdj_left);
		ll_zdj_right = findLinearLayoutById(R.id.ll_zdj_right);
		et_p = findEditTextById(R.id.et_p);
		et_name = findEditTextById(R.id.et_name);
		tv_xyb = findTextViewById(R.id.tv_xyb);
		sp_dw = (Spinner) findViewById(R.id.sp_dw);

		spin_hwlx = (Spinner) findViewById(R.id.spin_hwlx);

		et_ggchang = findTextViewById(R.id.et_ggchang);
		et_ggkuan = findTextViewById(R.id.et_ggkuan);
		et_gggao = findTextViewById(R.id.et_gggao);

		cb_kpc = (CheckBox) findViewById(R.id.cb_kpc);
		cb_xhg = (CheckBox) findViewById(R.id.cb_xhg);

		rl_qd = findRelativeLayoutById(R.id.rl_qd);
		rl_zd = findRelativeLayoutById(R.id.rl_zd);
		tv_qd = findTextViewById(R.id.tv_qd);
		tv_zd = findTextViewById(R.id.tv_zd);
		et_hwzl = findEditTextById(R.id.et_hwzl);

		et_zdjchang = findTextViewById(R.id.et_zdjchang);
		et_zdjkuan = findTextViewById(R.id.et_zdjkuan);
		et_zdjgao = findTextViewById(R.id.et_zdjgao);
		et_bz = findEditTextById(R.id.et_bz);

		rl_qd.setOnClickListener(this);
		rl_zd.setOnClickListener(this);
		tv_xyb.setOnClickListener(this);
		et_ggchang.setOnFocusChangeListener(this);
		et_ggkuan.setOnFocusChangeListener(this);
		et_gggao.setOnFocusChangeListener(this);

		et_ggchang.setOnClickListener(this);
		et_ggkuan.setOnClickListener(this);
		et_gggao.setOnClickListener(this);

		et_zdjchang.setOnClickListener(this);
		et_zdjkuan.setOnClickListener(this);
		et_zdjgao.setOnClickListener(this);

		spin_hwlx.setOnItemSelectedListener(this);
		sp_dw.setOnItemSelectedListener(this);

		cb_kpc.setOnCheckedChangeListener(this);
		cb_xhg.setOnCheckedChangeListener(this);

		// 4 货物类型
		HashMap<String, String> map = new HashMap<String, String>();
		// Type "4" requests the cargo-type list. Its response fills spin_hwlx and huowuleixing in
		// the getSpinner callback.
		map.put("type", "4");
		getSpinner(map);

		// 5 特殊要求
		HashMap<String, String> map1 = new HashMap<String, String>();
		// The type "5" response reaches the same callback but is not handled there, so
		// tsyqCodeContent keeps its default "0".
		map1.put("type", "5");
		getSpinner(map1);

		// The unit spinner is filled locally from UNITS at position 0, which matches the default
		// hwzlDwContent of "吨".
		SpinnerUtil spinnerUtil = new SpinnerUtil(sp_dw, R.layout.spinner_item,
				UNITS, 0);
		spinnerUtil.showSpinner(); // 给spinner设置样式
	}

	/**
	 * 获取spinner列表
	 * 
	 * @param map
	 */
	private void getSpinner(final HashMap<String, String> map) {
		HuoYuanFaBuService.getInstance().getSpinnerList(map,
				new ServiceCallback<CommonListResult<SpinnerEntity>>() {

					@Override
					public void error(String msg) {
						toast(msg);
					}

					@Override
					public void done(int what,
							CommonListResult<SpinnerEntity> obj) {
						// Both requests share this callback shape, so the captured map's type
						// tells which list answered.
						if ("4".equals(map.get("type"))) {
							if (obj.data != null) {
								String[] s = new String[obj.data.size()];
								// The response list replaces huowuleixing, and the spinner labels
								// are built from it in the same order, so a spinner position
								// indexes this list directly in onItemSelected.
								huowuleixing = obj.data;
								for (int i = 0; i < huowuleixing.size(); i++) {
									s[i] = huowuleixing.get(i).name;
								}
								SpinnerUtil spinnerUtil = new SpinnerUtil(
										spin_hwlx, R.layout.spinner_item, s, 0);
								spinnerUtil.showSpinner(); // 给spinner设置样式
							} else {
								// With null data the toast is shown, and huowuleixing and the
								// spinner are left as they were.
								toast("类表为空");
							}
						}
					}
				});
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_xyb:
			// 确定
			if ("请选择".equals(tv_qd.getText().toString())) {
				toast("请选择起点");
			} else if ("请选择".equals(tv_zd.getText().toString())) {
				toast("请选择终点");
			} else if (TextUtils.isEmpty(et_hwzl.getText())) {
				toast("货物重量不能为空");
			} else if (TextUtils.isEmpty(et_ggchang.getText())) {
				toast("规格长不能为空");
			} else if (TextUtils.isEmpty(et_gggao.getText())) {
				toast("规格高不能为空");
			} else if (TextUtils.isEmpty(et_ggkuan.getText())) {
				toast("规格宽不能为空");
			} else if (isShow && TextUtils.isEmpty(et_zdjchang.getText())) {
				toast("最大件长不能为空");
			} else if (isShow && TextUtils.isEmpty(et_zdjgao.getText())) {
				toast("最大件高不能为空");
			} else if (isShow && TextUtils.isEmpty(et_zdjkuan.getText())) {
				toast("最大件宽不能为空");
			} else if ("00.00".equals(et_ggchang.getText().toString())) {
				toast("规格长不正确");
			} else if ("00.00".equals(et_ggkuan.getText().toString())) {
				toast("规格宽不正确");
			} else if ("00.00".equals(et_gggao.getText().toString())) {
				toast("规格高不正确");
			} else if (isShow
					&& "00.00".equals(et_zdjchang.getText().toString())) {
				toast("最大件长不正确");
			} else if (isShow
					&& "00.00".equals(et_zdjkuan.getText().toString())) {
				toast("最大件宽不正确");
			} else if (isShow
					&& "00.00".equals(et_zdjgao.getText().toString())) {
				toast("最大件高不正确");
			} else if (isShow
					&& (Float.valueOf(et_zdjchang.getText().toString()) > Float
							.valueOf(et_ggchang.getText().toString()))) {
				toast("最大件长必须小于等于规格长");
			} else if (isShow
					&& (Float.valueOf(et_zdjkuan.getText().toString()) > Float
							.valueOf(et_ggkuan.getText().toString()))) {
				toast("最大件宽必须小于等于规格长宽");
			} else if (isShow
					&& (Float.valueOf(et_zdjgao.getText().toString()) > Float
							.valueOf(et_gggao.getText().toString()))) {
				toast("最大件高必须小于等于规格高");
			} else {
				// 将清单里的值(是个集合)转化为一个 字符串形式(集合不行)
				Gson gson = new Gson();
				// The list is serialized before its size is checked, so post.cargoList is
				// overwritten, e.g. with "[]", even when the send is refused.
				String cargoList = gson.toJson(qingDanEntities);
				post.cargoList = cargoList;

				if (qingDanEntities.size() >= 1) {
					sendData();
				} else {
					toast("清单不能为空，请点击右上角的货物清单");
				}
			}
			break;

		case R.id.rl_qd:

			intent.setClass(context, AddressDetailsActivity.class);
			// Tag "1" marks the start address. The receiver uses the same tag to decide which
			// fields to update.
			intent.putExtra("tag", "1");
			// 传地址过去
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

		case R.id.rl_zd:
			intent.setClass(context, AddressDetailsActivity.class);
			// Tag "2" marks the end address, handled the same way as the start.
			intent.putExtra("tag", "2");
			// 传地址过去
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

		case R.id.et_ggchang:
			// All six dimension fields open the same picker. Only the three overall fields call
			// setFocusable first.
			et_ggchang.setFocusable(true);
			// 出现选择数字的窗口
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View jt, final Dialog dialog,
						final WheelView wv_1, final WheelView wv_2,
						final WheelView wv_3, final WheelView wv_4) {
					final Button button = (Button) jt.findViewById(R.id.btn_qd);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 确定
							et_ggchang.setText(wv_1.getCurrentItem() + "" + wv_2.getCurrentItem() + "."
									+ wv_3.getCurrentItem() + "" + wv_4.getCurrentItem());

							// Dismissed only after the field is set, so closing the dialog any
							// other way leaves the field unchanged.
							dialog.dismiss();
						}
					});
				}
			});
			break;
		case R.id.et_ggkuan:
			et_ggkuan.setFocusable(true);
			// 出现选择数字的窗口
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View jt, final Dialog dialog,
						final WheelView wv_1, final WheelView wv_2,
						final WheelView wv_3, final WheelView wv_4) {
					final Button button = (Button) jt.findViewById(R.id.btn_qd);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 确定
							et_ggkuan.setText(wv_1.getCurrentItem() + "" + wv_2.getCurrentItem() + "."
									+ wv_3.getCurrentItem() + "" + wv_4.getCurrentItem());

							dialog.dismiss();
						}
					});
				}
			});
			break;
		case R.id.et_gggao:
			et_gggao.setFocusable(true);
			// 出现选择数字的窗口
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View jt, final Dialog dialog,
						final WheelView wv_1, final WheelView wv_2,
						final WheelView wv_3, final WheelView wv_4) {
					final Button button = (Button) jt.findViewById(R.id.btn_qd);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 确定
							et_gggao.setText(wv_1.getCurrentItem() + "" + wv_2.getCurrentItem() + "."
									+ wv_3.getCurrentItem() + "" + wv_4.getCurrentItem());

							dialog.dismiss();
						}
					});
				}
			});
			break;
		// Same picker flow for the largest-piece length. The result feeds the isShow checks in
		// onClick and the bestVolume product in sendData.
		case R.id.et_zdjchang:
			// 出现选择数字的窗口
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View jt, final Dialog dialog,
						final WheelView wv_1, final WheelView wv_2,
						final WheelView wv_3, final WheelView wv_4) {
					final Button button = (Button) jt.findViewById(R.id.btn_qd);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 确定
							et_zdjchang.setText(wv_1.getCurrentItem() + "" + wv_2.getCurrentItem() + "."
									+ wv_3.getCurrentItem() + "" + wv_4.getCurrentItem());
							dialog.dismiss();
						}
					});
				}
			});
			break;
		case R.id.et_zdjkuan:
			// 出现选择数字的窗口
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View jt, final Dialog dialog,
						final WheelView wv_1, final WheelView wv_2,
						final WheelView wv_3, final WheelView wv_4) {
					final Button button = (Button) jt.findViewById(R.id.btn_qd);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 确定
							et_zdjkuan.setText(wv_1.getCurrentItem() + "" + wv_2.getCurrentItem() + "."
									+ wv_3.getCurrentItem() + "" + wv_4.getCurrentItem());

							dialog.dismiss();
						}
					});
				}
			});
			break;
		case R.id.et_zdjgao:
			// 出现选择数字的窗口
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View jt, final Dialog dialog,
						final WheelView wv_1, final WheelView wv_2,
						final WheelView wv_3, final WheelView wv_4) {
					final Button button = (Button) jt.findViewById(R.id.btn_qd);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 确定
							et_zdjgao.setText(wv_1.getCurrentItem() + "" + wv_2.getCurrentItem() + "."
									+ wv_3.getCurrentItem() + "" + wv_4.getCurrentItem());
							dialog.dismiss();
						}
					});
				}
			});
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_ggchang:

			// A gained focus clears the flag and a lost focus sets it.
			if (hasFocus) {
				// 获取焦点
				chang = false;
			} else {
				// 失去焦点
				chang = true;
			}
			break;
		case R.id.et_ggkuan:
			if (hasFocus) {
				// 获取焦点
				kuan = false;
			} else {
				// 失去焦点
				kuan = true;
			}
			break;
		case R.id.et_gggao:
			if (hasFocus) {
				// 获取焦点
				gao = false;
			} else {
				// 失去焦点
				gao = true;
			}
			break;
		}
	}

	/**
	 * Starts true, so the largest-piece fields are required until a cargo type is selected that
	 * hides them.
	 */
	private boolean isShow = true;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spin_hwlx:

			// Assumes the spinner's adapter was built from huowuleixing in the same order, so
			// position and list index agree.
			hwlxCodeContent = huowuleixing.get(position).code;

			// Only the names "大件" and "危险品" show the largest-piece rows and make them required.
			// Every other type hides them and turns isShow off.
			if ("大件".equals(huowuleixing.get(position).name)
					|| "危险品".equals(huowuleixing.get(position).name)) {
				ll_zdj_left.setVisibility(View.VISIBLE);
				ll_zdj_right.setVisibility(View.VISIBLE);

				isShow = true;
			} else {
				// 隐藏
				ll_zdj_left.setVisibility(View.GONE);
				ll_zdj_right.setVisibility(View.GONE);

				isShow = false;
			}
			break;
		case R.id.sp_dw:
			// Position maps through UNITS, e.g. position 1 stores "公斤".
			hwzlDwContent = UNITS[position];

			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Checked stores "1" and unchecked stores "0" in isCustomsControl.
		case R.id.cb_xhg:
			// 需要海关控制
			if (isChecked) {
				// 选中
				isCustomsControl = "1";
			} else {
				isCustomsControl = "0";
				// 取消选中
			}

			break;
		// The same "1"/"0" mapping applies to isCarSharing.
		case R.id.cb_kpc:
			// 可拼车
			if (isChecked) {
				// 选中
				isCarSharing = "1";
			} else {
				isCarSharing = "0";
				// 取消选中
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myBroadCast);

		super.onDestroy();
	}

	/**
	 * Updates either the start or the end address from the broadcast extras and keeps the codes
	 * and names for sendData and for reopening the address screen.
	 */
	class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Tag "1" updates the start and tag "2" updates the end. Any other tag changes
			// nothing.
			String tag = intent.getStringExtra("tag");
			String sheng = intent.getStringExtra("sheng");
			String shi = intent.getStringExtra("shi");
			String qu = intent.getStringExtra("qu");
			String shengCode = intent.getStringExtra("shengCode");
			String shiCode = intent.getStringExtra("shiCode");
			String quCode = intent.getStringExtra("quCode");
			String address = intent.getStringExtra("address");
			if ("1".equals(tag)) {
				// The label is the plain concatenation of province, city, district and address.
				// Replacing the "请选择" placeholder here is what lets the onClick start check pass.
				tv_qd.setText(sheng + shi + qu + address);

				qdshengCode = shengCode;
				qdshiCode = shiCode;
				qdquCode = quCode;
				qdsheng = sheng;
				qdshi = shi;
				qdqu = qu;
				qdaddress = address;

			} else if ("2".equals(tag)) {
				// The same concatenation sets the end label, which clears the onClick end check.
				tv_zd.setText(sheng + shi + qu + address);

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

	// ******************************************************************************************************//

	private MyBroadCast myBroadCast;

	// 起地省市区
	private String qdshengCode;
	private String qdshiCode;
	private String qdquCode;
	private String qdsheng;
	private String qdshi;
	private String qdqu;
	private String qdaddress;
	// 终地省市区
	private String zdshengCode;
	private String zdshiCode;
	private String zdquCode;
	private String zdsheng;
	private String zdshi;
	private String zdqu;
	private String zdaddress;

	/**
	 * sb is not used by any of the methods shown here.
	 */
	StringBuilder sb = new StringBuilder();

	private CarOrderDetialEntity carOrderDetialEntity;

	/**
	 * 发送post
	 */
	private void sendData() {
		// Copies the order id, user, addresses, cargo type, unit, weight and overall dimensions
		// into the shared post before the checks below. A refused send therefore still leaves
		// these fields updated.
		post.ordersId = ordersId;

		// Dereferences the current user directly, so a logged-in user must exist when the submit
		// is tapped.
		post.userName = App.getInstance().getCurrentUser().userName;

		post.beginProvinceCode = qdshengCode;// 起点省编号
		post.beginProvinceName = qdsheng;// 起点省
		post.beginCityCode = qdshiCode;// 起点市编号
		post.beginAreaCode = qdquCode;// 起点区编号
		post.beginAddress = qdaddress;// 起点所有地址
		// 终点地址
		post.endProvinceCode = zdshengCode;// 终点省编号
		post.endProvinceName = zdsheng;// 终点省
		post.endCityCode = zdshiCode;// 终点市编号
		post.endAreaCode = zdquCode;// 终点区编号
		post.endAddress = zdaddress;// 终点所有地址

		post.goodsTypeCode = hwlxCodeContent;// 货物类型
		post.unit = hwzlDwContent;// 货物重量单位
		post.weight = et_hwzl.getText().toString();// 货物重量
		post.totalLong = et_ggchang.getText().toString();// 规格尺寸 长
		post.totalWide = et_ggkuan.getText().toString();// 规格尺寸 宽
		post.totalHigh = et_gggao.getText().toString();// 规格尺寸 高
		if (isShow) {
			post.bestLong = et_zdjchang.getText().toString();
			post.bestWide = et_zdjkuan.getText().toString();
			post.bestHigh = et_zdjgao.getText().toString();
		} else {
			// Hidden largest-piece rows send empty strings, and bestVolume is cleared as well.
			post.bestLong = post.bestWide = post.bestHigh = post.bestVolume = "";
		}

		// 大件和危险品的时候必须填写最大件的尺寸
		if (isShow && TextUtils.isEmpty(et_zdjchang.getText())) {
			toast("长不能为空");
		} else if (isShow && TextUtils.isEmpty(et_zdjkuan.getText())) {
			toast("宽不能为空");
		} else if (isShow && TextUtils.isEmpty(et_zdjgao.getText())) {
			toast("高不能为空");
		} else if (TextUtils.isEmpty(et_name.getText())) {
			toast("姓名不能为空");
			Util.setEditTextView(et_name, context);
		} else if (TextUtils.isEmpty(et_p.getText())) {
			toast("联系电话不能为空");
			Util.setEditTextView(et_p, context);
		} else {
			if (isShow) {
				// An unformatted float product turned into a string, e.g. "2.00"×"1.50"×"1.00"
				// gives "3.0".
				post.bestVolume = Float.valueOf(et_zdjchang.getText().toString())
						* Float.valueOf(et_zdjkuan.getText().toString())
						* Float.valueOf(et_zdjgao.getText().toString()) + "";// 最优件尺寸 总体积
			}
			// The overall volume product, e.g. 2.0×1.5×1.0 = 3.0, is passed with the pattern
			// "0.00" to Util.toNumber, unlike bestVolume.
			post.totalVolume = Util.toNumber("0.00", Float.valueOf(et_ggchang.getText().toString())
							* Float.valueOf(et_ggkuan.getText().toString())
							* Float.valueOf(et_gggao.getText().toString()));// 规格尺寸 总体积
			post.remark = et_bz.getText().toString();// 备注

			post.isCarSharing = isCarSharing;// 是否可拼车

			post.isCustomsControl = isCustomsControl;// 是否需海关管理

			post.userId = App.getInstance().getCurrentUser().userId;
			// Name and phone are trimmed here, but the emptiness checks above test the untrimmed
			// text.
			post.consignor = et_name.getText().toString().trim();
			post.harvestPhone = et_p.getText().toString().trim();

			System.out.println("createUsersId=====" + createUsersId);
			post.createUsersId = createUsersId;

			// The progress dialog is hidden in both the error and the done callbacks.
			showProgressDialog();
			ShouYeService.getInstance().huozheQiangDanTianXieMessage(post,
					new ServiceCallback<BaseResult>() {

						@Override
						public void error(String msg) {
							hideProgressDialog();
							toast(msg);
						}

						@Override
						public void done(int what, BaseResult obj) {
							// Any done response opens QiangDanTiXingActivity without reading obj,
							// and this screen is not finished, so it remains in the back stack.
							Intent intent = new Intent();
							intent.setClass(context,
									QiangDanTiXingActivity.class);
							// 填写完基本信息，跳转到下一个
							intent.putExtra("carOrderDetialEntity",
									carOrderDetialEntity);

							startActivity(intent);
							hideProgressDialog();
						}
					});

		}

	}
}
