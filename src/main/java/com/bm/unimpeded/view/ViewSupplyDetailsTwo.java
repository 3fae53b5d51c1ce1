/*
 * Builds the cargo-detail panel for one order. It inflates its layout, requests the order's cargo
 * record from OrderCenterService as soon as it is constructed, and copies the reply into text
 * fields, two check boxes with their rows, and a goods list. Construction runs init, then
 * initView, then getData. The reply arrives later through done, which calls setData. The view
 * reads ordersId from its host activity and uses that activity's progress dialog and toasts, so
 * the host must be a YiTongGuoDetailActivity whose ordersId is already set.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.YiTongGuoDetailActivity;
import com.bm.unimpeded.adapter.HuoWuQingDanAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class ViewSupplyDetailsTwo extends LinearLayout {

	/**
	 * Host activity taken from the context; it supplies ordersId, the progress dialog and toasts.
	 */
	private YiTongGuoDetailActivity activity;
	/**
	 * Holds an empty entity until a reply with non-null data replaces it.
	 */
	private HuoYuanOrderDetialEntity detialEntity = new HuoYuanOrderDetialEntity();
	/**
	 * Backing list given to the adapter when the adapter is created in initView.
	 */
	private ArrayList<QingDanEntity> huoWuQingDanEntities = new ArrayList<QingDanEntity>();
	private HuoWuQingDanAdapter huoWuQingDanAdapter;

	private TextView tv_ysqzdd;
	private TextView tv_yszd;
	private TextView tv_hzxm;
	private TextView tv_lxdh;
	private TextView tv_hwlx;
	private TextView tv_hwzl;
	private TextView tv_gg;
	private TextView tv_zdj;
	private CheckBox cb_hgjgzz;
	private CheckBox cb_tgysfp;
	private TextView tv_bz;
	private MyListView mlv_qingdan;

	private LinearLayout ll_hgjgzz;
	private LinearLayout ll_tgysfp;
	private TextView tv_qx;
	private TextView tv_qd;

	public ViewSupplyDetailsTwo(Context context) {
		super(context);
		init();
	}

	public ViewSupplyDetailsTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewSupplyDetailsTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Inflating first attaches the layout's children to this view, so the findViewById calls
		// in initView can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.vw_cargo_information, this, true);
		// A host of any other type fails this cast with a ClassCastException while the view is
		// being built.
		activity = (YiTongGuoDetailActivity) getContext();
		initView();
	}

	private void initView() {
		tv_ysqzdd = (TextView) findViewById(R.id.tv_ysqzdd);
		tv_yszd = (TextView) findViewById(R.id.tv_yszd);
		tv_hzxm = (TextView) findViewById(R.id.tv_hzxm);
		tv_lxdh = (TextView) findViewById(R.id.tv_lxdh);
		tv_hwlx = (TextView) findViewById(R.id.tv_hwlx);
		tv_hwzl = (TextView) findViewById(R.id.tv_hwzl);
		tv_gg = (TextView) findViewById(R.id.tv_gg);
		tv_zdj = (TextView) findViewById(R.id.tv_zdj);
		tv_bz = (TextView) findViewById(R.id.tv_bz);
		cb_hgjgzz = (CheckBox) findViewById(R.id.cb_hgjgzz);
		cb_tgysfp = (CheckBox) findViewById(R.id.cb_tgysfp);
		ll_hgjgzz = (LinearLayout) findViewById(R.id.ll_hgjgzz);
		ll_tgysfp = (LinearLayout) findViewById(R.id.ll_tgysfp);
		mlv_qingdan = (MyListView) findViewById(R.id.mlv_qingdan);

		// The adapter is attached before getData starts the request, so it is already in place
		// when setData runs.
		huoWuQingDanAdapter = new HuoWuQingDanAdapter(activity, huoWuQingDanEntities);
		mlv_qingdan.setAdapter(huoWuQingDanAdapter);

		// The request starts during construction, so the host's ordersId must be set before this
		// view is inflated.
		getData();
	}

	private void getData() {
		activity.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ordersId", activity.ordersId);
		System.out.println("---------------------" + activity.ordersId);
		OrderCenterService.getInstance().getOrderHuoWuMessage(map, new ServiceCallback<CommonResult<HuoYuanOrderDetialEntity>>() {

			@Override
			public void error(String msg) {
				activity.hideProgressDialog();
				activity.toast(msg);
			}

			@Override
			public void done(int what, CommonResult<HuoYuanOrderDetialEntity> obj) {
				// A reply with null data leaves the layout's own texts in place; the dialog is
				// still hidden below.
				if (obj.data != null) {
					detialEntity = obj.data;
					setData(obj.data);

				}
				activity.hideProgressDialog();
			}
		});

	}

	private void setData(HuoYuanOrderDetialEntity detialEntity) {
		// Joins province, city and area with no separator; for example, A, B and C give ABC.
		tv_ysqzdd.setText(detialEntity.rushBeginProvinceName + detialEntity.rushBeginCityName + detialEntity.rushBeginAreaName);
		tv_yszd.setText(detialEntity.rushEndProvinceName + detialEntity.rushEndCityName + detialEntity.rushEndAreaName);
		// Shipper name and phone come from the logged-in user held by App, not from the order
		// record.
		tv_hzxm.setText(App.getInstance().getCurrentUser().userName);
		tv_lxdh.setText(App.getInstance().getCurrentUser().mobileNumber);
		tv_hwlx.setText(detialEntity.tbGoodsTypeCode);
		// Appends the ton unit to the weight, so 5 becomes 5吨.
		tv_hwzl.setText(  detialEntity.weight + "吨");
		// Shows length, width and height in metres; for example, 6, 2 and 3 give 长6米 宽2米 高3米.
		tv_gg.setText("长" + detialEntity.totalLong + "米 宽" + detialEntity.totalWide + "米 高" + detialEntity.totalHigh + "米");
		// Only bestLong decides this branch. When it is null or empty the field shows 无, even if
		// the other best sizes are set.
		if (!TextUtils.isEmpty(detialEntity.bestLong)) {
			tv_zdj.setText("长" + detialEntity.bestLong + "米、宽" + detialEntity.bestWide + "米、高" + detialEntity.bestHigh + "米");
		} else {
			tv_zdj.setText("无");
		}
		// Only the exact string 1 checks the box and shows its row. Any other value, null
		// included, unchecks the box and hides the row, because equals is called on the literal.
		if ("1".equals(detialEntity.isCustomsControl)) {
			cb_hgjgzz.setChecked(true);
			ll_hgjgzz.setVisibility(View.VISIBLE);
		} else {
			cb_hgjgzz.setChecked(false);
			ll_hgjgzz.setVisibility(View.GONE);
		}

		// Applies the same rule to the invoice flag and its row.
		if ("1".equals(detialEntity.isInvoice)) {
			cb_tgysfp.setChecked(true);
			ll_tgysfp.setVisibility(View.VISIBLE);
		} else {
			cb_tgysfp.setChecked(false);
			ll_tgysfp.setVisibility(View.GONE);
		}
		tv_bz.setText(detialEntity.remark);
		// Passes the order's goods to the adapter's initData for the list on screen.
		huoWuQingDanAdapter.initData(detialEntity.goods);
	}

}
