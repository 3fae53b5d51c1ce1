/*
 * Collects the goods details of a cargo-source posting and stores them in the shared
 * HuoYuanFaBuPostEntity held by App before opening HuoWuQingDanUpdateActivity. On creation the
 * form is filled from that entity, and the goods-type and vehicle-requirement lists are fetched
 * from HuoYuanFaBuService. Each vehicle-requirement choice fetches a matching car-box list.
 * Dimensions are entered through a four-wheel number picker, and the overall volume label is
 * recomputed whenever all three overall dimensions are set. If the entity carries goods images,
 * each one is downloaded and saved to a local file. The saved paths go into
 * HuoWuQingDanUpdateActivity's static upload list while a progress dialog stays open.
 */
package com.bm.unimpeded.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.unimpeded.R;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.SpinnerEntity;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.HuoYuanFaBuService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.SpinnerUtil;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import kankan.wheel.widget.ShowNumberPickerUtil;
import kankan.wheel.widget.WheelView;

/**
 * The activity is its own listener for clicks, spinner selections, checkbox changes and focus
 * changes, and each handler switches on the view id to find the widget that fired. The car-box
 * spinner is the one exception, with its own listener set in initView.
 */
public class TianXieHuoWuMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_tian_xie_huo_wu_message);
		context = this;
		setTitleName("货源发布");
		// A sign of "1" also brings an ordersId, and both are passed on to the next screen in
		// onClick.
		sign = getIntent().getStringExtra("sign");
		if ("1".equals(sign)) {
			ordersId = getIntent().getStringExtra("ordersId");
		}
		initView();
	}

	private Context context;
	private LinearLayout ll_zdj_left;
	private LinearLayout ll_zdj_right;
	private TextView tv_xyb;
	private Spinner sp_dw;
	/**
	 * The overall dimensions here and the largest-piece dimensions below are TextViews that are
	 * set only by the number-picker dialog, so their text has the picker's "dd.dd" form or
	 * whatever the draft held.
	 */
	private TextView et_ggchang;
	private TextView et_ggkuan;
	private TextView et_gggao;
	private EditText et_xjlc;
	private EditText et_hwzl;
	private EditText et_bz;
	private TextView et_zdjchang;
	private TextView et_zdjkuan;
	private TextView et_zdjgao;
	private Spinner spin_hwlx;
	private Spinner spin_clyq;
	private Spinner spin_cxjg;
	private TextView tv_tjy;
	private CheckBox cb_kpc;
	private CheckBox cb_xhg;
	private String sign;//发布货源与发布订单的标识
	private String ordersId;
	
	/**
	 * The order matters: onItemSelected indexes this array by spinner position, and the first
	 * entry equals the default hwzlDwContent.
	 */
	private final static String UNITS[] = new String[]{"吨","公斤"};
	private ArrayAdapter<String> arrayAdapter;
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
	
	private void initView(){
		// The static list is cleared so that images added on an earlier visit do not build up,
		// because every successful load appends to it.
		HuoWuQingDanUpdateActivity.uploadListImg.clear();
		// Images are loaded only when the draft has them. Message 0 goes through the handler,
		// which posts the runnable that calls loadImage, and the dialog shown here is hidden by
		// message 1 once imageDone has counted every image.
		if (App.getInstance().getHuoYuanFaBuPostEntity() != null && App.getInstance().getHuoYuanFaBuPostEntity().goodsImage != null && App.getInstance().getHuoYuanFaBuPostEntity().goodsImage.size() > 0) {
			showProgressDialog();
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
		ll_zdj_left = findLinearLayoutById(R.id.ll_zdj_left);;
		ll_zdj_right = findLinearLayoutById(R.id.ll_zdj_right);;
		tv_xyb = findTextViewById(R.id.tv_xyb);
		sp_dw = (Spinner) findViewById(R.id.sp_dw);
		et_ggchang = findTextViewById(R.id.et_ggchang);
		et_ggkuan = findTextViewById(R.id.et_ggkuan);
		et_gggao = findTextViewById(R.id.et_gggao);
		et_xjlc = findEditTextById(R.id.et_xjlc);
		et_hwzl = findEditTextById(R.id.et_hwzl);
		et_bz = findEditTextById(R.id.et_bz);
		et_zdjchang = findTextViewById(R.id.et_zdjchang);
		et_zdjkuan = findTextViewById(R.id.et_zdjkuan);
		et_zdjgao = findTextViewById(R.id.et_zdjgao);
		spin_hwlx = (Spinner) findViewById(R.id.spin_hwlx);
		spin_clyq = (Spinner) findViewById(R.id.spin_clyq);
		spin_cxjg = (Spinner) findViewById(R.id.spin_cxjg);
		tv_tjy = findTextViewById(R.id.tv_tjy);
		cb_kpc = (CheckBox) findViewById(R.id.cb_kpc);
		cb_xhg = (CheckBox) findViewById(R.id.cb_xhg);
		
		
		tv_xyb.setOnClickListener(this);
		et_ggchang.setOnClickListener(this);
		et_gggao.setOnClickListener(this);
		et_ggkuan.setOnClickListener(this);
		et_zdjchang.setOnClickListener(this);
		et_zdjkuan.setOnClickListener(this);
		et_zdjgao.setOnClickListener(this);
		spin_hwlx.setOnItemSelectedListener(this);
		sp_dw.setOnItemSelectedListener(this);
		spin_clyq.setOnItemSelectedListener(this);
		cb_kpc.setOnCheckedChangeListener(this);
		cb_xhg.setOnCheckedChangeListener(this);
		
		et_ggchang.setOnFocusChangeListener(this);
		et_ggkuan.setOnFocusChangeListener(this);
		et_gggao.setOnFocusChangeListener(this);
		
		// Type "4" fetches goods types and type "5" fetches vehicle requirements. Type "6" (car
		// box) is fetched later, from the vehicle-requirement selection, because it needs that
		// choice's code.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "4");
		getSpinner(map);
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("type", "5");
		getSpinner(map1);
		SpinnerUtil spinnerUtil = new SpinnerUtil(sp_dw,R.layout.spinner_item, UNITS, 0);
		spinnerUtil.showSpinner();
		
		// The position indexes chexiangjiegou, the list most recently filled by a type "6" reply,
		// and the code and name are kept for the submit step.
		spin_cxjg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				carBoxTypeCode = chexiangjiegou.get(position).code;//车箱结构
				carBoxTypeName = chexiangjiegou.get(position).name;//车箱结构
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// setData reads the entity's fields directly, so App must hold an entity when this
		// activity opens.
		setData(App.getInstance().getHuoYuanFaBuPostEntity());
	}
	
	/**
	 * Shows a short toast on the UI thread, then runs loadImage on a background thread and returns
	 * null. The progress and post-execute steps do nothing.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        UpdateTextTask(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            Toast.makeText(context, "开始执行", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
        	loadImage();
            return null;
        }
        @Override
        protected void
        onProgressUpdate(Integer... values) {
        }
        @Override
        protected void onPostExecute(Integer integer) {
        }
    }
	
	/** How many of the entity's images have finished loading, well or not. */
	private int imagesDone;

	/**
	 * Each URL in the draft's goodsImage is requested from ImageLoader, and the listener callbacks
	 * run as loads finish. Because of this, uploadListImg is filled in completion order, not in
	 * the order of goodsImage.
	 */
	private void loadImage(){
		HuoWuQingDanUpdateActivity.uploadListImg.clear();
		for (int i = 0; i < App.getInstance().getHuoYuanFaBuPostEntity().goodsImage.size(); i++) {
			ImageLoader.getInstance().loadImage(App.getInstance().getHuoYuanFaBuPostEntity().goodsImage.get(i),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							imageDone();
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
							// A random UUID file name keeps each saved bitmap from overwriting
							// another, and Util.saveBitmap's returned path is what gets uploaded
							// later. A failed load adds no path and only counts toward completion.
							String url = Util.saveBitmap(bitmap, "ScreenImage", UUID.randomUUID() + "");
							HuoWuQingDanUpdateActivity.uploadListImg.add(url);
							imageDone();
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}
	}

	/**
	 * Counts one image as finished. Message 1, which hides the progress dialog, is sent once every
	 * image has finished, in whatever order they finish.
	 */
	private void imageDone() {
		// For example, with three images the first two calls bring the count to 1 and 2 and send
		// nothing. The third brings it to 3, which equals the list size, so message 1 is sent.
		if (++imagesDone == App.getInstance().getHuoYuanFaBuPostEntity().goodsImage.size()) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_ggchang:
			if (hasFocus) {
				chang = false;
			}else {
				chang = true;
			}
			break;
		case R.id.et_ggkuan:
			if (hasFocus) {
				kuan = false;
			}else {
				kuan = true;
			}
			break;
		case R.id.et_gggao:
			if (hasFocus) {
				gao = false;
			}else {
				gao = true;
			}
			break;
		default:
			break;
		}
	}
	
	private boolean chang = false;
	private boolean kuan = false;
	private boolean gao = false;
	
	/**
	 * The handler is built when the activity is constructed, so its messages are handled on that
	 * thread. The what values are checked one after another: 0 starts image loading and 1 hides
	 * the dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The post puts loadImage on the same thread as the handler, after the current
				// message has been handled.
				handler.post(runnable);
			}
			if (1 == msg.what) {
				hideProgressDialog();
			}
		};
	};
	
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			loadImage();
		}
	};
	
	@Override
	public void onClick(View v) {
		// The tv_xyb case validates the form and moves on. Every dimension case opens the number
		// picker for that one field.
		switch (v.getId()) {
		//详细信息
		case R.id.tv_xyb:{
			Intent intent = new Intent();
			intent.setClass(context, HuoWuQingDanUpdateActivity.class);
			// The shared entity is changed in place before validation, so these fields keep the
			// user's values even when a check below fails and the screen stays open.
			HuoYuanFaBuPostEntity poste = App.getInstance().getHuoYuanFaBuPostEntity();
			poste.goodsTypeCode = hwlxCodeContent;//货物类型
			poste.goodsTypeName = hwlxNameContent;//货物类型
			poste.weight = et_hwzl.getText().toString();//总重量
			poste.unit = hwzlDwContent;//单位
			poste.totalLong = et_ggchang.getText().toString();//长
			poste.totalWide = et_ggkuan.getText().toString();//宽
			poste.totalHigh = et_gggao.getText().toString();//高
			poste.carBoxTypeCode = carBoxTypeCode;//车箱结构
			poste.carBoxTypeName = carBoxTypeName;//车箱结构
			
			// The checks run in order, and the first one that fails shows its toast and stops the
			// submit. Largest-piece checks apply only while isShow is true. "00.00" is the text
			// the picker gives when all four wheels sit at index 0.
			if (TextUtils.isEmpty(et_ggchang.getText())) {
				toast("信息填写不完整");
			}else if (TextUtils.isEmpty(et_ggkuan.getText())) {
				toast("信息填写不完整");
			}else if (TextUtils.isEmpty(et_gggao.getText())) {
				toast("信息填写不完整");
			}else if (isShow == true && TextUtils.isEmpty(et_zdjchang.getText())) {
				toast("信息填写不完整");
			}else if (isShow == true && TextUtils.isEmpty(et_zdjkuan.getText())) {
				toast("信息填写不完整");
			}else if (isShow == true && TextUtils.isEmpty(et_zdjgao.getText())) {
				toast("信息填写不完整");
			}else if ("00.00".equals(et_ggchang.getText().toString())) {
				toast("规格长不正确");
			}else if ("00.00".equals(et_ggkuan.getText().toString())) {
				toast("规格宽不正确");
			}else if ("00.00".equals(et_gggao.getText().toString())) {
				toast("规格高不正确");
			}else if (isShow == true && "00.00".equals(et_zdjchang.getText().toString())) {
				toast("最大件长不正确");
			}else if (isShow == true && "00.00".equals(et_zdjkuan.getText().toString())) {
				toast("最大件宽不正确");
			}else if (isShow == true && "00.00".equals(et_zdjgao.getText().toString())) {
				toast("最大件高不正确");
			}else if (isShow == true && (Float.valueOf(et_zdjchang.getText().toString()) > Float.valueOf(et_ggchang.getText().toString()))) {
				toast("最大件长必须小于等于规格长");
			}else if (isShow == true && (Float.valueOf(et_zdjkuan.getText().toString()) > Float.valueOf(et_ggkuan.getText().toString()))) {
				toast("最大件宽必须小于等于规格长宽");
			}else if (isShow == true && (Float.valueOf(et_zdjgao.getText().toString()) > Float.valueOf(et_gggao.getText().toString()))) {
				toast("最大件高必须小于等于规格高");
			}else if (TextUtils.isEmpty(et_xjlc.getText())) {
				toast("需几辆车不能为空");
				Util.setEditTextView(et_xjlc, context);
			}else {
				
				// The volume, like bestVolume, goes through the "0.00" pattern, e.g.
				// 12.50 * 2.00 * 3.00 gives "75.00".
				Float jizhixiangtiji = (Float.valueOf(et_ggchang.getText().toString())*Float.valueOf(et_ggkuan.getText().toString())*Float.valueOf(et_gggao.getText().toString()));
				poste.totalVolume = Util.toNumber("0.00", jizhixiangtiji);//集装箱体积
				// When the largest-piece rows are hidden, the best fields are set to empty strings
				// so that values from an earlier draft are not carried on.
				if (isShow == true) {
					poste.bestVolume = Util.toNumber("0.00",(Float.valueOf(et_zdjchang.getText().toString()))*(Float.valueOf(et_zdjkuan.getText().toString()))*(Float.valueOf(et_zdjgao.getText().toString())));//最佳体积
					poste.bestLong = et_zdjchang.getText().toString();//长
					poste.bestWide = et_zdjkuan.getText().toString();//宽
					poste.bestHigh = et_zdjgao.getText().toString();//高
				}else {
					poste.bestVolume = "";//最佳体积
					poste.bestLong = "";//长
					poste.bestWide = "";//宽
					poste.bestHigh = "";//高
				}
				
				poste.carTypeCode = clyqCodeContent;//车辆要求
				poste.carTypeName = clyqNameContent;//车辆要求
				poste.carCount = et_xjlc.getText().toString();//需要车辆几辆
				poste.isCarSharing = isCarSharing;//是否拼车 0不需要 1需要
				poste.isCustomsControl = isCustomsControl;// 是否需要全程海关监控0不需要 1需要
				poste.remark = et_bz.getText().toString();//备注
				// The same entity that was changed above is stored back, so App keeps the updated
				// draft for the next screen.
				App.getInstance().setHuoYuanFaBuPostEntity(poste);
				
				// sign is always forwarded, and ordersId only when sign is "1", matching what
				// onCreate read.
				intent.putExtra("sign", sign);
				if ("1".equals(sign)) {
					intent.putExtra("ordersId", ordersId);
				}
				startActivity(intent);
			}
			break;
				
		}
		case R.id.et_ggchang:{
			// The confirm button joins the four wheels' current indexes as text around a decimal
			// point. For example, wheels at 1, 2, 5 and 0 give "12.50".
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View view, final Dialog dialog, final WheelView wv_1, final WheelView wv_2, final WheelView wv_3, final WheelView wv_4) {
					Button btn_qd = (Button) view.findViewById(R.id.btn_qd);
					btn_qd.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							et_ggchang.setText(wv_1.getCurrentItem()+""+wv_2.getCurrentItem()+"."+wv_3.getCurrentItem()+""+wv_4.getCurrentItem());
							dialog.dismiss();
							// The volume label is refreshed only once all three overall dimensions
							// have text. For example, 12.50, 2.00 and 3.00 give "75.00立方米".
							if (!TextUtils.isEmpty(et_ggchang.getText()) && !TextUtils.isEmpty(et_ggkuan.getText()) && !TextUtils.isEmpty(et_gggao.getText())) {
								//体积 
								tv_tjy.setText(Util.toNumber("0.00",(Float.valueOf(et_ggchang.getText().toString())*Float.valueOf(et_ggkuan.getText().toString())*Float.valueOf(et_gggao.getText().toString())))+"立方米");
							}
						}
					});
					
				}
			});
			break;
		}
		case R.id.et_ggkuan:{
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View view, final Dialog dialog, final WheelView wv_1, final WheelView wv_2, final WheelView wv_3, final WheelView wv_4) {
					Button btn_qd = (Button) view.findViewById(R.id.btn_qd);
					btn_qd.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							et_ggkuan.setText(wv_1.getCurrentItem()+""+wv_2.getCurrentItem()+"."+wv_3.getCurrentItem()+""+wv_4.getCurrentItem());
							dialog.dismiss();
							if (!TextUtils.isEmpty(et_ggchang.getText()) && !TextUtils.isEmpty(et_ggkuan.getText()) && !TextUtils.isEmpty(et_gggao.getText())) {
								tv_tjy.setText(Util.toNumber("0.00",(Float.valueOf(et_ggchang.getText().toString())*Float.valueOf(et_ggkuan.getText().toString())*Float.valueOf(et_gggao.getText().toString())))+"立方米");
							}
						}
					});
					
				}
			});
			break;
		}
		case R.id.et_gggao:{
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View view, final Dialog dialog, final WheelView wv_1, final WheelView wv_2, final WheelView wv_3, final WheelView wv_4) {
					Button btn_qd = (Button) view.findViewById(R.id.btn_qd);
					btn_qd.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							et_gggao.setText(wv_1.getCurrentItem()+""+wv_2.getCurrentItem()+"."+wv_3.getCurrentItem()+""+wv_4.getCurrentItem());
							dialog.dismiss();
							if (!TextUtils.isEmpty(et_ggchang.getText()) && !TextUtils.isEmpty(et_ggkuan.getText()) && !TextUtils.isEmpty(et_gggao.getText())) {
								tv_tjy.setText(Util.toNumber("0.00",(Float.valueOf(et_ggchang.getText().toString())*Float.valueOf(et_ggkuan.getText().toString())*Float.valueOf(et_gggao.getText().toString())))+"立方米");
							}
						}
					});
					
				}
			});
			break;
		}
		case R.id.et_zdjchang:{
			// The largest-piece pickers only set their own field. They do not touch the volume
			// label, which reflects the overall dimensions only.
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View view, final Dialog dialog, final WheelView wv_1, final WheelView wv_2, final WheelView wv_3, final WheelView wv_4) {
					Button btn_qd = (Button) view.findViewById(R.id.btn_qd);
					btn_qd.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							et_zdjchang.setText(wv_1.getCurrentItem()+""+wv_2.getCurrentItem()+"."+wv_3.getCurrentItem()+""+wv_4.getCurrentItem());
							dialog.dismiss();
						}
					});
					
				}
			});
			break;
		}
		case R.id.et_zdjkuan:{
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View view, final Dialog dialog, final WheelView wv_1, final WheelView wv_2, final WheelView wv_3, final WheelView wv_4) {
					Button btn_qd = (Button) view.findViewById(R.id.btn_qd);
					btn_qd.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							et_zdjkuan.setText(wv_1.getCurrentItem()+""+wv_2.getCurrentItem()+"."+wv_3.getCurrentItem()+""+wv_4.getCurrentItem());
							dialog.dismiss();
						}
					});
					
				}
			});
			break;
		}
		case R.id.et_zdjgao:{
			ShowNumberPickerUtil.showNumberPicker(context, new ShowNumberPickerUtil.InitJt() {

				@Override
				public void initJt(View view, final Dialog dialog, final WheelView wv_1, final WheelView wv_2, final WheelView wv_3, final WheelView wv_4) {
					Button btn_qd = (Button) view.findViewById(R.id.btn_qd);
					btn_qd.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							et_zdjgao.setText(wv_1.getCurrentItem()+""+wv_2.getCurrentItem()+"."+wv_3.getCurrentItem()+""+wv_4.getCurrentItem());
							dialog.dismiss();
						}
					});
					
				}
			});
			break;
		}
		default:
			break;
		}
	}
	
	
	/**
	 * Copies the draft into the widgets. The checkbox listeners are already attached, so
	 * setChecked updates isCarSharing and isCustomsControl whenever a box changes state. An
	 * unchanged unchecked box fires nothing and leaves the default "0".
	 */
	private void setData(HuoYuanFaBuPostEntity huoYuanFaBuPostEntity){
		et_hwzl.setText(huoYuanFaBuPostEntity.weight);//货物重量
		if (!TextUtils.isEmpty(huoYuanFaBuPostEntity.tbGoodsTypeCode)) {
			// The spinner position comes from the code as code % 1000 - 1. For example, "1003"
			// gives 3 - 1 = 2, the third entry.
			spin_hwlx.setSelection(Integer.valueOf(huoYuanFaBuPostEntity.tbGoodsTypeCode)%1000-1, true);//货物类型
		}
		if (!TextUtils.isEmpty(huoYuanFaBuPostEntity.tbCarTypeCode)) {
			spin_clyq.setSelection(Integer.valueOf(huoYuanFaBuPostEntity.tbCarTypeCode)%1000-1, true);//车辆要求
		}
		if ("1".equals(huoYuanFaBuPostEntity.isCustomsControl)) {
			cb_xhg.setChecked(true);//报关
		}else {
			cb_xhg.setChecked(false);//报关
		}
		
		if ("1".equals(huoYuanFaBuPostEntity.isCarSharing)) {
			cb_kpc.setChecked(true);//拼车
		}else {
			cb_kpc.setChecked(false);//拼车
		}
		
		et_ggchang.setText(huoYuanFaBuPostEntity.totalLong);//规格长
		et_ggkuan.setText(huoYuanFaBuPostEntity.totalWide);//规格宽
		et_gggao.setText(huoYuanFaBuPostEntity.totalHigh);//规格高
		if (!TextUtils.isEmpty(huoYuanFaBuPostEntity.totalLong)) {
			// When totalLong is set, totalWide and totalHigh must parse as floats too. This label
			// is the raw float product, e.g. "75.0立方米", without the "0.00" pattern used elsewhere.
			tv_tjy.setText((Float.valueOf(huoYuanFaBuPostEntity.totalLong)*Float.valueOf(huoYuanFaBuPostEntity.totalWide)*Float.valueOf(huoYuanFaBuPostEntity.totalHigh))+"立方米");//体积
		}
		
		et_zdjchang.setText(huoYuanFaBuPostEntity.bestLong);//最大件长
		et_zdjkuan.setText(huoYuanFaBuPostEntity.bestWide);//最大件宽
		et_zdjgao.setText(huoYuanFaBuPostEntity.bestHigh);//最大件高
		et_xjlc.setText(huoYuanFaBuPostEntity.carCount);//需要车辆几辆
		et_bz.setText(huoYuanFaBuPostEntity.remark);//备注
		
		
	}
	
	/**
	 * Set by the goods-type selection. It decides whether the largest-piece rows are shown,
	 * checked and saved.
	 */
	private boolean isShow = true;
	ArrayList<SpinnerEntity> huowuleixing = new ArrayList<SpinnerEntity>();//货物类型
	ArrayList<SpinnerEntity> cheliangyaoqiu = new ArrayList<SpinnerEntity>();//车辆要求
	ArrayList<SpinnerEntity> chexiangjiegou = new ArrayList<SpinnerEntity>();//车箱结构
	String tsyqName[] = { "不限", "防倾斜", "防撞", "不可堆叠", "易碎品", "不可倒置", "防水" };
	String tsyqCode[] = { "0", "1", "2", "3", "4", "5", "6" };
	/**
	 * One method serves all three lookups. The reply is routed by the "type" in the request map,
	 * not by anything in the response. A null data list shows a toast and leaves that spinner as
	 * it was.
	 */
	private void getSpinner(HashMap<String, String> map){
		HuoYuanFaBuService.getInstance().getSpinnerList(map,new ServiceCallback<CommonListResult<SpinnerEntity>>() {

			@Override
			public void error(String msg) {
				toast(msg);
			}

			@Override
			public void done(int what, CommonListResult<SpinnerEntity> obj) {
				if ("4".equals(map.get("type"))) {//货物类型
					if (obj.data == null) {
						toast("类表为空");
						return;
					}
					String[] leixing = new String[obj.data.size()];
					// The list field is replaced before the spinner is rebuilt, so onItemSelected
					// indexes the list that matches the spinner's new entries.
					huowuleixing = obj.data;
					for (int i = 0; i < huowuleixing.size(); i++) {
						leixing[i] = huowuleixing.get(i).name;
					}
					// The starting position is wherever the draft's code sits in the new list, or
					// 0 when it is absent.
					SpinnerUtil spinnerUtil = new SpinnerUtil(spin_hwlx,R.layout.spinner_item, leixing, draftPosition(huowuleixing, App.getInstance().getHuoYuanFaBuPostEntity().tbGoodsTypeCode));
					spinnerUtil.showSpinner();
				}
				if ("5".equals(map.get("type"))) {//车辆要求
					if (obj.data == null) {
						toast("类表为空");
						return;
					}
					String[] leixing = new String[obj.data.size()];
					cheliangyaoqiu = obj.data;
					for (int i = 0; i < cheliangyaoqiu.size(); i++) {
						leixing[i] = cheliangyaoqiu.get(i).name;
					}
					SpinnerUtil spinnerUtil = new SpinnerUtil(spin_clyq,R.layout.spinner_item, leixing, draftPosition(cheliangyaoqiu, App.getInstance().getHuoYuanFaBuPostEntity().tbCarTypeCode));
					spinnerUtil.showSpinner();
				}
				
				// The car-box list depends on the chosen vehicle requirement, so this spinner is
				// rebuilt after every vehicle-requirement selection.
				if ("6".equals(map.get("type"))) {//车箱结构
					if (obj.data != null) {
						String[] leixing = new String[obj.data.size()];
						chexiangjiegou = obj.data;
						for (int i = 0; i < chexiangjiegou.size(); i++) {
							leixing[i] = chexiangjiegou.get(i).name;
						}
						SpinnerUtil spinnerUtil = new SpinnerUtil(spin_cxjg,R.layout.spinner_item, leixing, draftPosition(chexiangjiegou, App.getInstance().getHuoYuanFaBuPostEntity().tbCarBoxTypeCode));
						spinnerUtil.showSpinner();
					}else {
						toast("类表为空");
					}
				}
				
			}
		});
	}

	
	/**
	 * The position of the draft's code in a list that has just arrived, 0 when it is not there.
	 */
	private int draftPosition(ArrayList<SpinnerEntity> list, String code) {
		for (int i = 0; i < list.size(); i++) {
			// equals is called on the list entry's code, so every entry needs a non-null code. A
			// null draft code matches nothing and gives position 0.
			if (list.get(i).code.equals(code)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * These defaults are what the submit writes when no selection event has set the matching
	 * field.
	 */
	private String hwlxCodeContent = "1";
	private String hwlxNameContent = "危险品";
	private String hwzlDwContent = "吨";
	private String clyqCodeContent = "1";
	private String clyqNameContent = "牵引车";
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		switch (arg0.getId()) {
		case R.id.spin_hwlx:{//货物类型
			hwlxCodeContent = huowuleixing.get(position).code;
			hwlxNameContent = huowuleixing.get(position).name;
			// Only the names "大件" and "危险品" show the largest-piece rows. Every other goods type
			// hides them and turns off their validation and saving.
			if ("大件".equals(huowuleixing.get(position).name) || "危险品".equals(huowuleixing.get(position).name)) {
				ll_zdj_left.setVisibility(View.VISIBLE);
				ll_zdj_right.setVisibility(View.VISIBLE);
				isShow = true;
			}else {
				ll_zdj_left.setVisibility(View.GONE);
				ll_zdj_right.setVisibility(View.GONE);
				isShow = false;
			}
			
			break;
		}
		case R.id.sp_dw:{//货物重量
			// The position indexes UNITS directly, since sp_dw is filled from UNITS in the same
			// order.
			hwzlDwContent = UNITS[position];
			break;
		}
		case R.id.spin_clyq:{//车辆要求
			clyqCodeContent = cheliangyaoqiu.get(position).code;
			clyqNameContent = cheliangyaoqiu.get(position).name;
			
			System.out.println("wangxiaoming ");
			// Each vehicle-requirement choice fetches its car-box list with codeFK set to the
			// chosen code. The reply rebuilds spin_cxjg, whose own listener then sets
			// carBoxTypeCode.
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("type", "6");
			map2.put("codeFK", clyqCodeContent);
			getSpinner(map2);
			
			break;
		}
		default:
			break;
		}
		
	}

	
	private String tsyqCodeContent = "0";
	private String tsyqCodeContent2 = "0";
	private String tsyqCodeContent3 = "0";
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * These flags are kept as the strings "0" and "1" and copied into the entity unchanged on
	 * submit.
	 */
	private String isCarSharing = "0";//是否拼车 0不需要 1需要
	private String isCustomsControl = "0";// 是否需要全程海关监控0不需要 1需要
	private String carBoxTypeCode = "0";//车箱结构
	private String carBoxTypeName = "集装箱";//车箱结构
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_kpc:{//拼车
			if (isChecked) {
				isCarSharing = "1";//是否拼车 0不需要 1需要
			}else {
				isCarSharing = "0";//是否拼车 0不需要 1需要
			}
			break;
		}
		case R.id.cb_xhg:{//海关
			if (isChecked) {
				isCustomsControl = "1";//是否需要全程海关监控0不需要 1需要
			}else{
				isCustomsControl = "0";//是否需要全程海关监控0不需要 1需要
			}
			break;
		}
		default:
			break;
		}
	}
	
	
}
