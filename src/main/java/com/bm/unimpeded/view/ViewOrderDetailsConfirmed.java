/*
 * Shows the details of one order awaiting confirmation and lets the user accept or refuse it. The
 * view must be created with a DaiQueRenDetailActivity as its context. Construction inflates the
 * layout and binds every child view, wires the two buttons and the goods-list adapter, then at
 * once requests the order named by the activity's ordersId. A successful reply is kept in
 * yuanOrderDetialEntity and drawn by setData. Accepting sends that same entity's ids to the agree
 * request and opens OrderCenterActivity, while refusing hands the entity to RefuseOrderActivity.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.OrderCenterActivity;
import com.bm.unimpeded.R;
import com.bm.unimpeded.RefuseOrderActivity;
import com.bm.unimpeded.activity.order.DaiQueRenDetailActivity;
import com.bm.unimpeded.adapter.HuoWuQingDanAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewOrderDetailsConfirmed extends LinearLayout {

	/**
	 * The hosting screen, cast from the context; it supplies ordersId as well as the progress
	 * dialog and toast used by both network calls.
	 */
	private DaiQueRenDetailActivity activity;

	private TextView tv_zjt_much;

	private TextView tv_startaddress; // 起运地
	private TextView tv_start_city; // 起运地详细地址
	private TextView tv_end_city; // 目的地详细地址
	private TextView tv_endaddress; // 目的地
	private TextView tv_fbtime; // 发布时间
	private TextView tv_startdate;
	private TextView tv_enddate;
	private TextView tv_huozhu;
	private TextView tv_huozhu_phone;
	private TextView tv_shouhuoren;
	private TextView tv_shouhuoren_phone;

	private CheckBox cb_xhg;
	private CheckBox cb_bx;
	private LinearLayout ll_bx;
	private CheckBox cb_xyysfp;
	private LinearLayout ll_xyysfp;

	// 货物信息
	private TextView tv_ddh;
	private TextView tv_hwzl;
	private TextView tv_hw_weight; // 货物具体重量
	private TextView tv_max_volume; // 单件最大体积
	private TextView tv_chang;
	private TextView tv_kuan;
	private TextView tv_gao;
	private LinearLayout ll_xyhgjz; // 需要海关监管
	// 物流信息
	private TextView tv_car_type; // 车型
	private TextView tv_zcyq;
	private TextView tv_car_num; // 车辆数
	private TextView tv_yunfei;
	private TextView tv_start_youxiao_time;
	private TextView tv_end_youxiao_time;
	private TextView tv_tbje;
	private TextView tv_bxf;
	private TextView tv_fkfs; // 付款方式
	private TextView tv_fptt;
	private TextView tv_fphsaddress;

	private EditText et_bz;

	private MyListView mlv_qingdan;

	private TextView tv_qd;
	private TextView tv_qx;
	private LinearLayout ll_fp;

	private HuoWuQingDanAdapter huoWuQingDanAdapter;

	/**
	 * Null until the detail request returns; it then holds whatever data the reply carried, which
	 * may itself be null.
	 */
	private HuoYuanOrderDetialEntity yuanOrderDetialEntity;

	/**
	 * Empty list given to the adapter at construction; the goods from the reply reach the adapter
	 * later through initData.
	 */
	private ArrayList<QingDanEntity> huoWuQingDanEntities = new ArrayList<QingDanEntity>();

	public ViewOrderDetailsConfirmed(Context context) {
		super(context);
		init();
	}

	public ViewOrderDetailsConfirmed(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public ViewOrderDetailsConfirmed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// attachToRoot is true, so the inflated children become children of this layout, which is
		// why findViewById on this view finds them in initView.
		LayoutInflater.from(getContext()).inflate(R.layout.vw_order_details_confirmed, this, true);

		// Throws ClassCastException if the view is inflated under any other kind of context.
		activity = (DaiQueRenDetailActivity) getContext();

		initView();

	}

	private void initView() {
		mlv_qingdan = ((MyListView) findViewById(R.id.mlv_qingdan));

		tv_zjt_much = ((TextView) findViewById(R.id.tv_zjt_much));

		tv_startaddress = ((TextView) findViewById(R.id.tv_startaddress));
		tv_start_city = ((TextView) findViewById(R.id.tv_start_city));
		tv_end_city = ((TextView) findViewById(R.id.tv_end_city));
		tv_endaddress = ((TextView) findViewById(R.id.tv_endaddress));
		tv_fbtime = ((TextView) findViewById(R.id.tv_fbtime));
		tv_startdate = ((TextView) findViewById(R.id.tv_startdate));
		tv_enddate = ((TextView) findViewById(R.id.tv_enddate));
		tv_huozhu = ((TextView) findViewById(R.id.tv_huozhu));
		tv_huozhu_phone = ((TextView) findViewById(R.id.tv_huozhu_phone));
		tv_shouhuoren = ((TextView) findViewById(R.id.tv_shouhuoren));
		tv_shouhuoren_phone = ((TextView) findViewById(R.id.tv_shouhuoren_phone));

		cb_xhg = ((CheckBox) findViewById(R.id.cb_xhg));
		cb_bx = ((CheckBox) findViewById(R.id.cb_bx));
		ll_bx = ((LinearLayout) findViewById(R.id.ll_bx));
		cb_xyysfp = ((CheckBox) findViewById(R.id.cb_xyysfp));
		ll_xyysfp = ((LinearLayout) findViewById(R.id.ll_xyysfp));

		tv_ddh = ((TextView) findViewById(R.id.tv_ddh));
		tv_hwzl = ((TextView) findViewById(R.id.tv_hwzl));
		tv_hw_weight = ((TextView) findViewById(R.id.tv_hw_weight));
		tv_max_volume = ((TextView) findViewById(R.id.tv_max_volume));
		tv_chang = ((TextView) findViewById(R.id.tv_chang));
		tv_kuan = ((TextView) findViewById(R.id.tv_kuan));
		tv_gao = ((TextView) findViewById(R.id.tv_gao));
		ll_xyhgjz = ((LinearLayout) findViewById(R.id.ll_xyhgjz));

		tv_car_type = ((TextView) findViewById(R.id.tv_car_type));
		tv_zcyq = ((TextView) findViewById(R.id.tv_zcyq));
		tv_car_num = ((TextView) findViewById(R.id.tv_car_num));
		tv_yunfei = ((TextView) findViewById(R.id.tv_yunfei));
		tv_start_youxiao_time = ((TextView) findViewById(R.id.tv_start_youxiao_time));
		tv_end_youxiao_time = ((TextView) findViewById(R.id.tv_end_youxiao_time));
		tv_tbje = ((TextView) findViewById(R.id.tv_tbje));
		tv_bxf = ((TextView) findViewById(R.id.tv_bxf));
		tv_fkfs = ((TextView) findViewById(R.id.tv_fkfs));
		tv_fptt = ((TextView) findViewById(R.id.tv_fptt));
		tv_fphsaddress = ((TextView) findViewById(R.id.tv_fphsaddress));

		et_bz = ((EditText) findViewById(R.id.et_bz));
		tv_qd = ((TextView) findViewById(R.id.tv_qd));
		tv_qx = ((TextView) findViewById(R.id.tv_qx));
		ll_fp = ((LinearLayout) findViewById(R.id.ll_fp));

		// Accepting and refusing read yuanOrderDetialEntity, which is set only when the detail
		// request succeeds; until then a tap does nothing.
		tv_qd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuanOrderDetialEntity != null) {
					sendData();
				}
			}
		});

		tv_qx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuanOrderDetialEntity == null) {
					return;
				}
				// The entity goes under the "post" extra, the same key the accept path uses for
				// OrderCenterActivity.
				Intent intent = new Intent(getContext(), RefuseOrderActivity.class);
				intent.putExtra("post", yuanOrderDetialEntity);
				getContext().startActivity(intent);
			}
		});

		// The adapter is attached before getData starts the request, so setData can hand it the
		// goods as soon as the reply arrives.
		huoWuQingDanAdapter = new HuoWuQingDanAdapter(activity, huoWuQingDanEntities);
		mlv_qingdan.setAdapter(huoWuQingDanAdapter);
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Shown here and hidden in both callbacks, so every reply, success or error, dismisses it.
		activity.showProgressDialog();

		HashMap<String, String> map = new HashMap<String, String>();

		// Read once during construction, so the activity must assign ordersId before this view is
		// created, for example before setContentView inflates it.
		map.put("ordersId", activity.ordersId);

		ShouYeService.getInstance().getHuoYuanDetial(map, new ServiceCallback<CommonResult<HuoYuanOrderDetialEntity>>() {

			@Override
			public void error(String msg) {
				activity.hideProgressDialog();
				activity.toast(msg);
			}

			@Override
			public void done(int what, CommonResult<HuoYuanOrderDetialEntity> obj) {
				// Stored before display so that accepting and refusing can send the same order
				// later. A null payload leaves the views as they are.
				yuanOrderDetialEntity = obj.data;
				if (obj.data != null) {
					setData(obj.data);
				}
				activity.hideProgressDialog();
			}

		});

	}

	/**
	 * 设置数据
	 */
	private void setData(HuoYuanOrderDetialEntity detialEntity) {
		// 起运地
		tv_start_city.setText(detialEntity.beginCityName + (!TextUtils.isEmpty(detialEntity.beginAreaName) ? detialEntity.beginAreaName : "")
				+ (!TextUtils.isEmpty(detialEntity.beginAddress) ? detialEntity.beginAddress : ""));
		// 目的地
		tv_end_city.setText(detialEntity.endCityName + (!TextUtils.isEmpty(detialEntity.endAreaName) ? detialEntity.endAreaName : "")
				+ (!TextUtils.isEmpty(detialEntity.endAddress) ? detialEntity.endAddress : ""));

		// The province goes in its own view. The city, area and address strings above are joined
		// with no separator, and an empty area or address is simply left out.
		tv_startaddress.setText(detialEntity.beginProvinceName);
		tv_endaddress.setText(detialEntity.endProvinceName);
		// The five dates share one try block, so a ParseException on one leaves that date and
		// every later one unset while the earlier ones keep their text.
		try {
			// Each date arrives as yyyyMMddHHmmss and is shown as yyyy.MM.dd; only the creation
			// date gets the 发布 suffix.
			tv_fbtime.setText(Util.toString(detialEntity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd") + "发布");
			tv_startdate.setText(Util.toString(detialEntity.beginTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
			tv_enddate.setText(Util.toString(detialEntity.endTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));

			tv_start_youxiao_time.setText(Util.toString(detialEntity.beginValidDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
			tv_end_youxiao_time.setText(Util.toString(detialEntity.endValidDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		tv_ddh.setText(detialEntity.ordersCode);
		tv_hwzl.setText(detialEntity.tbGoodsTypeCode); // 物品种类

		// The goods type is shown as received and turns red only on an exact match with this
		// literal. Any other value resets the colour to text_black.
		if ("危险品".equals(detialEntity.tbGoodsTypeCode)) {
			tv_hwzl.setTextColor(Color.RED);
		} else {
			tv_hwzl.setTextColor(getResources().getColor(R.color.text_black));
		}

		// Each flag is the string "1" when set. Calling equals on the literal makes a null flag
		// behave like any other value: the box is unchecked and its detail row hidden.
		if ("1".equals(detialEntity.isCustomsControl)) {
			cb_xhg.setChecked(true);
			ll_xyhgjz.setVisibility(View.VISIBLE);
		} else {
			ll_xyhgjz.setVisibility(View.GONE);
			cb_xhg.setChecked(false);
		}

		if ("1".equals(detialEntity.isCargoInsurance)) {
			cb_bx.setChecked(true);
			ll_bx.setVisibility(View.VISIBLE);
		} else {
			cb_bx.setChecked(false);
			ll_bx.setVisibility(View.GONE);
		}

		if ("1".equals(detialEntity.isInvoice)) {
			cb_xyysfp.setChecked(true);
			ll_xyysfp.setVisibility(View.VISIBLE);
		} else {
			cb_xyysfp.setChecked(false);
			ll_xyysfp.setVisibility(View.GONE);
		}

		// Weight and unit are joined directly, so "5" and "吨" show as 5吨.
		tv_hw_weight.setText(detialEntity.weight + detialEntity.unit); // 货物重量

		// Only bestLong decides the branch; width and height are appended as they are, even when
		// empty.
		if (!TextUtils.isEmpty(detialEntity.bestLong)) {
			tv_max_volume.setText("长" + detialEntity.bestLong + "米" + "、宽" + detialEntity.bestWide + "米" + "、高" + detialEntity.bestHigh + "米");
		} else {
			tv_max_volume.setText("无");
		}

		tv_zjt_much.setText(!TextUtils.isEmpty(detialEntity.totalVolume) ? detialEntity.totalVolume + "立方米" : "无");

		tv_chang.setText(detialEntity.totalLong);
		tv_kuan.setText(detialEntity.totalWide);
		tv_gao.setText(detialEntity.totalHigh);

		// Car type and box type are shown as one string, joined with "/".
		tv_car_type.setText(detialEntity.tbCarTypeCode + "/" + detialEntity.tbCarBoxTypeCode);

		// Only "1" shows 拼车; any other value, null included, shows 整车.
		if ("1".equals(detialEntity.isCarSharing)) {
			tv_zcyq.setText("拼车");
		} else {
			tv_zcyq.setText("整车");
		}

		tv_car_num.setText(detialEntity.carCount + "辆");
		tv_yunfei.setText(detialEntity.freight + "元");

		tv_tbje.setText(detialEntity.insuredMoney);
		tv_bxf.setText(detialEntity.insuranceMoney);

		// paymentType is a 1-based index into Constant.zffs, so "2" shows zffs[1]. It must be a
		// numeric string from 1 to zffs.length, or Integer.valueOf or the array access throws.
		tv_fkfs.setText(Constant.zffs[Integer.valueOf(detialEntity.paymentType) - 1]);
		// An empty contact field leaves the view with whatever text the layout gave it.
		if (!TextUtils.isEmpty(detialEntity.consigner)) {
			tv_huozhu.setText("货主:" + detialEntity.consigner);
		}
		if (!TextUtils.isEmpty(detialEntity.consignerPhone)) {
			tv_huozhu_phone.setText(detialEntity.consignerPhone);
		}
		if (!TextUtils.isEmpty(detialEntity.consignor)) {
			tv_shouhuoren.setText("收货人:" + detialEntity.consignor);
		}
		if (!TextUtils.isEmpty(detialEntity.harvestPhone)) {
			tv_shouhuoren_phone.setText(detialEntity.harvestPhone);
		}


		// The invoice block shows only when invoiceInfo is present and has an address. For the
		// title, type "1" shows 个人, "2" shows the company name, and anything else shows an empty
		// string.
		if (detialEntity.invoiceInfo != null) {
					if (TextUtils.isEmpty(detialEntity.invoiceInfo.address)) {
						ll_fp.setVisibility(View.GONE);
					} else {
						ll_fp.setVisibility(View.VISIBLE);
						tv_fptt.setText("1".equals(detialEntity.invoiceInfo.type) ? "个人" : "2".equals(detialEntity.invoiceInfo.type) ? detialEntity.invoiceInfo.company : "");
						tv_fphsaddress.setText(detialEntity.invoiceInfo.address);
					}
				} else {
					ll_fp.setVisibility(View.GONE);
				}

		// The order's remark is placed in the editable field.
		et_bz.setText(detialEntity.remark);
		// Hands the reply's goods list to the adapter bound to mlv_qingdan.
		huoWuQingDanAdapter.initData(detialEntity.goods);
	}

	/**
	 * 确定接单时调用
	 */
	private void sendData() {
		activity.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();

		// The order, rush-user and goods ids come from the loaded entity rather than from
		// activity.ordersId. userId is the current app user, and ordersType is always "1" on this
		// path.
		map.put("ordersId", yuanOrderDetialEntity.ordersId);
		map.put("rushUsersId", yuanOrderDetialEntity.rushUsersId);
		map.put("goodsId", yuanOrderDetialEntity.goodsId);
		map.put("userId", App.getInstance().getCurrentUser().userId);
		map.put("ordersType", "1");

		// error hides the dialog and shows the message; done opens the next screen before hiding
		// the dialog.
		OrderCenterService.getInstance().agreeOrder(map, new ServiceCallback<BaseResult>() {

			@Override
			public void error(String msg) {
				activity.hideProgressDialog();
				activity.toast(msg);
			}

			@Override
			public void done(int what, BaseResult obj) {
				// After a successful accept, OrderCenterActivity (接单成功) opens with the entity under
				// "post". This view does not finish its own activity.
				Intent intent = new Intent(getContext(), OrderCenterActivity.class);
				intent.putExtra("post", yuanOrderDetialEntity);
				getContext().startActivity(intent);
				
				// The dialog is hidden only after startActivity has been called.
				activity.hideProgressDialog();
			}
		});
	}

}
