/*
 * A compound LinearLayout that shows one order's details as read-only text, checkboxes and images,
 * and fetches that order as soon as it is built. Each constructor inflates the layout, finds every
 * widget and hides the bottom bar rl_bottom. It then asks ShouYeService for the order named by the
 * host activity's ordersId. The success callback passes the returned entity to setData, which
 * fills the views, shows or hides optional sections, loads the goods list into its adapter and
 * builds a tappable grid of cargo images. The Context must be a ComplaintsOrderDetailsActivity,
 * because init casts it and the rest of the class relies on that activity's ordersId, progress
 * dialog, toast and startActivity.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.ImageViewPagerActivity;
import com.bm.unimpeded.activity.order.ComplaintsOrderDetailsActivity;
import com.bm.unimpeded.adapter.HuoWuQingDanAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.Util;
import com.bm.unimpeded.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewOrderDetailsConfirmedFive extends LinearLayout {
	/**
	 * Host activity, taken from getContext() in init; used for the progress dialog, toasts, the
	 * order id, inflating grid cells and launching the image pager.
	 */
	private ComplaintsOrderDetailsActivity activity;

	private MyGridView mgv_chepic;// 车厢图片

	private TextView tv_zjt_much;// 产品信息总立方米
	private TextView tv_start_city;// 发货城市
	private TextView tv_end_city;// 到货城市

	private MyListView mlv_qingdan;// 清单

	private TextView tv_startaddress;// 发货地址
	private TextView tv_endaddress;// 到货地址
	private TextView tv_fbtime;// 发布时间
	private TextView tv_startdate;// 发货日期
	private TextView tv_end_youxiao_time;// 到货有效日期
	private TextView tv_enddate;// 到货日期
	private TextView tv_huozhu;// 货主
	private TextView tv_huozhu_phone;// 货主手机号
	private TextView tv_shouhuoren;// 收货人
	private TextView tv_shouhuoren_phone;// 收货人手机号
	private CheckBox cb_xhg;// 需要海关监管
	private CheckBox cb_bx;// 货物保险
	private LinearLayout ll_bx;// 保险信息
	private CheckBox cb_xyysfp;//需要运输发票
	private LinearLayout ll_xyysfp;//需要运输发票信息
	private TextView tv_ddh;// 订单号
	private TextView tv_hwzl;// 货物种类
	private TextView tv_hw_weight;// 货物重量
	private TextView tv_max_volume;// 最大体积
	private TextView tv_chang;// 长
	private TextView tv_kuan;// 宽
	private TextView tv_gao;// 高
	private TextView tv_car_type;// 车型/车厢类型
	private TextView tv_zcyq;// 运输要求
	private TextView tv_car_num;// 车数
	private TextView tv_yunfei;// 运费
	private TextView tv_tbje;// 投保金额
	private TextView tv_bxf;// 保险费
	private TextView tv_fkfs;// 付款方式

	private TextView tv_fptt;// 发票抬头
	private TextView tv_fphsaddress;// 发票回寄地址

	private RelativeLayout rl_bottom;// 确定，取消按钮

	private EditText et_bz;// 备注

	private TextView tv_qd;
	private TextView tv_qx;
	private TextView tv_start_youxiao_time;// 有效时间截止提货
	private LinearLayout ll_fp;//发票信息
	private LinearLayout ll_cartype;//车型车厢类型布局
	private LinearLayout ll_xyhgjz;//需要海关监管布局
	
	/**
	 * Holds the entity from the latest successful detail request; setData works on the same object
	 * passed straight from the callback.
	 */
	private HuoYuanOrderDetialEntity yuanOrderDetialEntity;
	/**
	 * Adapter for the goods list, built over huoWuQingDanEntities; setData later hands it the
	 * order's goods through initData.
	 */
	private HuoWuQingDanAdapter huoWuQingDanAdapter;
	private ArrayList<QingDanEntity> huoWuQingDanEntities = new ArrayList<QingDanEntity>();

	/**
	 * Every constructor ends in init, so a network request starts whenever this view is created,
	 * whether in code or inflated from XML.
	 */
	@SuppressLint("NewApi")
	public ViewOrderDetailsConfirmedFive(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ViewOrderDetailsConfirmedFive(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewOrderDetailsConfirmedFive(Context context) {
		super(context);
		init();
	}

	private void init() {
		// attachToRoot is true, so the layout's children are added under this view and the
		// findViewById calls in initView can find them.
		LayoutInflater.from(getContext()).inflate(
				R.layout.vw_order_details_confirmed, this, true);
		// Throws ClassCastException if the view is placed in any activity other than
		// ComplaintsOrderDetailsActivity.
		activity = (ComplaintsOrderDetailsActivity) getContext();

		initView();
	}

	private void initView() {
		
		mgv_chepic = (MyGridView) findViewById(R.id.mgv_chepic);
		tv_zjt_much = (TextView) findViewById(R.id.tv_zjt_much);
		tv_start_city = (TextView) findViewById(R.id.tv_start_city);
		tv_end_city = (TextView) findViewById(R.id.tv_end_city);
		mlv_qingdan = (MyListView) findViewById(R.id.mlv_qingdan);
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
		cb_bx = (CheckBox) findViewById(R.id.cb_bx);
		ll_bx = (LinearLayout) findViewById(R.id.ll_bx);
		cb_xyysfp = (CheckBox) findViewById(R.id.cb_xyysfp);
		ll_xyysfp = (LinearLayout) findViewById(R.id.ll_xyysfp);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_hwzl = (TextView) findViewById(R.id.tv_hwzl);
		tv_hw_weight = (TextView) findViewById(R.id.tv_hw_weight);
		tv_max_volume = (TextView) findViewById(R.id.tv_max_volume);
		
		tv_chang = (TextView) findViewById(R.id.tv_chang);
		tv_kuan = (TextView) findViewById(R.id.tv_kuan);
		tv_gao = (TextView) findViewById(R.id.tv_gao);
		ll_xyhgjz = (LinearLayout) findViewById(R.id.ll_xyhgjz);
		
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_zcyq = (TextView) findViewById(R.id.tv_zcyq);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);

		tv_start_youxiao_time = (TextView) findViewById(R.id.tv_start_youxiao_time);
		tv_end_youxiao_time = (TextView) findViewById(R.id.tv_end_youxiao_time);
		tv_tbje = (TextView) findViewById(R.id.tv_tbje);
		tv_bxf = (TextView) findViewById(R.id.tv_bxf);
		tv_fkfs = (TextView) findViewById(R.id.tv_fkfs);
		tv_fptt = (TextView) findViewById(R.id.tv_fptt);
		tv_fphsaddress = (TextView) findViewById(R.id.tv_fphsaddress);

		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

		
		et_bz = (EditText) findViewById(R.id.et_bz);
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_qx = (TextView) findViewById(R.id.tv_qx);
		ll_fp = (LinearLayout) findViewById(R.id.ll_fp);
		ll_cartype = (LinearLayout) findViewById(R.id.ll_cartype);
		
		
		// The bottom bar is hidden because this view only displays an order.
		rl_bottom.setVisibility(View.GONE);

		// The list adapter is attached before getData runs, so it already exists when the callback
		// calls initData on it.
		huoWuQingDanAdapter = new HuoWuQingDanAdapter(activity,
				huoWuQingDanEntities);
		mlv_qingdan.setAdapter(huoWuQingDanAdapter);

		getData();
	}

	private void getData() {
		// Both callback branches hide this dialog, on error and on success alike.
		activity.showProgressDialog();

		HashMap<String, String> map = new HashMap<String, String>();
		// The service takes the order id under the key "ordersId", read from the host activity.
		map.put("ordersId", activity.ordersId);

		ShouYeService.getInstance().getHuoYuanDetial(map,
				new ServiceCallback<CommonResult<HuoYuanOrderDetialEntity>>() {
					public void error(String msg) {
						activity.hideProgressDialog();
						activity.toast(msg);
					}

					public void done(
							int what,
							CommonResult<HuoYuanOrderDetialEntity> obj) {
						yuanOrderDetialEntity = obj.data;
						// The entity is stored before setData runs, and the progress dialog stays
						// up until setData returns.
						setData(obj.data);
						activity.hideProgressDialog();
					}
				});
	}

	private void setData(final HuoYuanOrderDetialEntity detialEntity) {

		// 发布城市
		tv_start_city.setText(detialEntity.beginCityName
				+ (!TextUtils.isEmpty(detialEntity.beginAreaName) ? detialEntity.beginAreaName
						: "")
				+ (!TextUtils.isEmpty(detialEntity.beginAddress) ? detialEntity.beginAddress
						: ""));
		// 目标城市
		tv_end_city.setText(detialEntity.endCityName
				+ (!TextUtils.isEmpty(detialEntity.endAreaName) ? detialEntity.endAreaName
						: "")
				+ (!TextUtils.isEmpty(detialEntity.endAddress) ? detialEntity.endAddress
						: ""));
		// 发货地址
		tv_startaddress.setText(detialEntity.beginProvinceName);
		// 到货地址
		tv_endaddress.setText(detialEntity.endProvinceName);
		// 发布时间
		// 开始发货时间和结束发货时间
		try {
			// Each date arrives as a yyyyMMddHHmmss string and is shown as dotted year, month and
			// day with the time dropped. All five conversions share one try, so if one date fails
			// to parse, the date views after it keep their old text.
			tv_fbtime.setText(Util.toString(detialEntity.createDate,
					"yyyyMMddHHmmss", "yyyy.MM.dd")
					+ "发布");
			tv_startdate.setText(Util.toString(detialEntity.beginTransportDate,
					"yyyyMMddHHmmss", "yyyy.MM.dd"));
			tv_enddate.setText(Util.toString(detialEntity.endTransportDate,
					"yyyyMMddHHmmss", "yyyy.MM.dd"));

			tv_start_youxiao_time.setText(Util.toString(
					detialEntity.beginValidDate, "yyyyMMddHHmmss",
					"yyyy.MM.dd"));
			tv_end_youxiao_time.setText(Util.toString(
					detialEntity.endValidDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));

		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// 订单号
		tv_ddh.setText(detialEntity.ordersCode);
		// 货物种类
		tv_hwzl.setText(detialEntity.tbGoodsTypeCode);
		// Dangerous goods are shown in red. The else branch sets the normal colour explicitly, so
		// every possible type value ends with a defined colour.
		if ("危险品".equals(detialEntity.tbGoodsTypeCode)) {
			tv_hwzl.setTextColor(Color.RED);
		} else {
			tv_hwzl.setTextColor(getResources().getColor(R.color.text_black));
		}
		// 是否需要海关监管
		if ("1".equals(detialEntity.isCustomsControl)) {
			// Only the string "1" counts as true. Any other value, including null, unchecks the
			// box and hides the section. The insurance and invoice flags below follow the same
			// rule.
			cb_xhg.setChecked(true);
			ll_xyhgjz.setVisibility(View.VISIBLE);
		} else {
			ll_xyhgjz.setVisibility(View.GONE);
			cb_xhg.setChecked(false);
		}
		// 货物保险
		if ("1".equals(detialEntity.isCargoInsurance)) {
			cb_bx.setChecked(true);
			ll_bx.setVisibility(View.VISIBLE);
		} else {
			cb_bx.setChecked(false);
			ll_bx.setVisibility(View.GONE);
		}
		// 是否需要运输发票
		if ("1".equals(detialEntity.isInvoice)) {
			cb_xyysfp.setChecked(true);
			ll_xyysfp.setVisibility(View.VISIBLE);
		} else {
			cb_xyysfp.setChecked(false);
			ll_xyysfp.setVisibility(View.GONE);
		}
		// 货物重量
		tv_hw_weight.setText(detialEntity.weight + detialEntity.unit);
		// 最大体积
		if (!TextUtils.isEmpty(detialEntity.bestLong)) {
			// Only bestLong is checked. For example, bestLong "2", bestWide "1" and bestHigh "1.5"
			// give "长2米、宽1米、高1.5米", and an empty bestLong shows "无".
			tv_max_volume.setText("长" + detialEntity.bestLong + "米、宽"
					+ detialEntity.bestWide + "米、高" + detialEntity.bestHigh
					+ "米");
		} else {
			tv_max_volume.setText("无");
		}
		// 产品信息总立方米
		tv_zjt_much.setText(detialEntity.totalVolume + "立方米");
		// The total length, width and height are shown as raw strings with no units added.
		tv_chang.setText(detialEntity.totalLong);
		tv_kuan.setText(detialEntity.totalWide);
		tv_gao.setText(detialEntity.totalHigh);
		// 车型/车厢类型
		if (!TextUtils.isEmpty(detialEntity.tbCarTypeCode)) {
			ll_cartype.setVisibility(View.VISIBLE);
			tv_car_type.setText(detialEntity.tbCarTypeCode + "/"
					+ detialEntity.tbCarBoxTypeCode);
		} else {
			// INVISIBLE rather than GONE, so the car-type row keeps its space in the layout when
			// there is no car type.
			ll_cartype.setVisibility(View.INVISIBLE);
		}
		// 运输要求
		if ("1".equals(detialEntity.isCarSharing)) {
			// "1" means shared transport. Any other value, or no value, is shown as a whole-truck
			// order.
			tv_zcyq.setText("拼车");
		} else {
			tv_zcyq.setText("整车");
		}

		// 车数
		tv_car_num.setText(detialEntity.carCount + "辆");
		// 运费
		tv_yunfei.setText(detialEntity.freight + "元");
		// 投保金额
		tv_tbje.setText(detialEntity.insuredMoney);
		// 保险费
		tv_bxf.setText(detialEntity.insuranceMoney);
		// 付款方式
		if (!TextUtils.isEmpty(detialEntity.paymentType)) {
			// paymentType is a 1-based index into Constant.zffs, so "1" selects zffs[0]. A value
			// that is not a number, or that falls outside 1 to zffs.length, throws and stops
			// setData at this point.
			tv_fkfs.setText(Constant.zffs[Integer
					.valueOf(detialEntity.paymentType) - 1]);
		}
		// 收货人
		if (!TextUtils.isEmpty(detialEntity.consignor)) {
			// The consignee and consignee-phone views are set only when the field is non-empty;
			// otherwise they keep whatever text the layout gives them.
			tv_shouhuoren.setText("收货人:" + detialEntity.consignor);
		}
		// 收货人电话
		if (!TextUtils.isEmpty(detialEntity.harvestPhone)) {
			tv_shouhuoren_phone.setText(detialEntity.harvestPhone);
		}
		// 货主
		if (!TextUtils.isEmpty(detialEntity.consigner)) {
			tv_huozhu.setText("货主:" + detialEntity.consigner);
		} else {
			// With no consigner on the order, the name and phone below fall back to the user held
			// by App.getInstance().getCurrentUser().
			tv_huozhu.setText("货主:" + App.getInstance().getCurrentUser().userName);
		}
		// 货主电话
		if (!TextUtils.isEmpty(detialEntity.consignerPhone)) {
			tv_huozhu_phone.setText(detialEntity.consignerPhone);
		} else {
			tv_huozhu_phone.setText(App.getInstance().getCurrentUser().mobileNumber);
		}
		// 发票信息
		if (detialEntity.invoiceInfo != null) {
			// The invoice section appears only when invoiceInfo exists and has a return address.
			if (TextUtils.isEmpty(detialEntity.invoiceInfo.address)) {
				ll_fp.setVisibility(View.GONE);
			} else {
				ll_fp.setVisibility(View.VISIBLE);
				// Invoice type "1" shows "个人" (personal), "2" shows the company name, and any
				// other type leaves the title empty.
				tv_fptt.setText("1".equals(detialEntity.invoiceInfo.type) ? "个人"
						: ("2".equals(detialEntity.invoiceInfo.type) ? detialEntity.invoiceInfo.company
								: ""));
				// 发票回寄地址
				tv_fphsaddress.setText(detialEntity.invoiceInfo.address);
			}
		} else {
			ll_fp.setVisibility(View.GONE);
		}
		// 备注
		et_bz.setText(detialEntity.remark);

		// 货物清单
		huoWuQingDanAdapter.initData(detialEntity.goods);
		// 车厢图片
		if (detialEntity.goodsImage != null) {
			// The grid gets an adapter only when goodsImage is non-null, so an order with no image
			// array shows an empty grid. getView ignores convertView and inflates a new cell for
			// each call. Each image is loaded by ImageLoader from the array entry at that
			// position, using the options from Util.imageLoderAppInit().
			mgv_chepic.setAdapter(new BaseAdapter() {
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = View.inflate(activity,
							R.layout.item_image, null);
					RoundImageViewFive iv_image = (RoundImageViewFive) view.findViewById(R.id.iv_image);
					System.out.println(detialEntity.goodsImage[position]+"大声道");
					ImageLoader.getInstance().displayImage(
							detialEntity.goodsImage[position], iv_image,
							Util.imageLoderAppInit());
					return view;
				}

				// Item ids and items are never used. The click handler works from the position
				// alone.
				public long getItemId(int position) {
					return 0;
				}

				public Object getItem(int position) {
					return null;
				}

				public int getCount() {
					// The cell count equals the length of the image array, which keeps every
					// position inside goodsImage.
					return detialEntity.goodsImage.length;
				}
			});

			mgv_chepic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// The pager receives the tapped index, tag "1" and the whole image array, so
					// it can open on the chosen image and page through the rest.
					Intent intent = new Intent();
					intent.setClass(activity, ImageViewPagerActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("tag", "1");
					intent.putExtra("images", detialEntity.goodsImage);
					activity.startActivity(intent);

				}
			});
		}

	
	}



}
