/*
 * Shows the same car-order detail layout inside a CheYuanZhuiZongActivity, following the same
 * path: constructors run init, initView starts the ShouYeService request, and done stores the
 * entity and calls setData. The order id comes from the activity's post object. The length, width
 * and height labels show the order's surplus fields, both weight labels show surplusWeight in 吨,
 * the payment type is shown as received, and the checkboxes change state without any row being
 * shown or hidden.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.CheYuanZhuiZongActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.HashMap;

public class ViewCarsDetailsSeven extends LinearLayout {

	private CheYuanZhuiZongActivity activity;
	/**
	 * Set in done before setData runs; the grid adapter reads its picture list from this field.
	 */
	private CarOrderDetialEntity carOrderDetialEntity;
	private TextView tv_start_city, tv_end_city, tv_city, tv_fbtime, tv_start_end_date, tv_cx, tv_chang, tv_bz, tv_kuan, tv_gao, tv_total_volume, tv_total_weight, tv_shengyu_weight, tv_pinche, tv_yunfei, tv_fkfs, tv_ddh;
	private CheckBox cb_hg, cb_tg;
	private MyGridView mgv_chepic;

	public ViewCarsDetailsSeven(Context context) {
		super(context);
		init();
	}

	public ViewCarsDetailsSeven(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public ViewCarsDetailsSeven(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// attachToRoot true adds the inflated children to this layout, so initView can find them
		// on this view.
		LayoutInflater.from(getContext()).inflate(R.layout.vw_cars_detials, this, true);
		// The cast throws ClassCastException for any other context, so this view can only be built
		// inside that activity.
		activity = (CheYuanZhuiZongActivity) this.getContext();
		initView();
	}

	private void initView() {
		tv_start_city = (TextView) findViewById(R.id.tv_start_city);
		tv_end_city = (TextView) findViewById(R.id.tv_end_city);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_fbtime = (TextView) findViewById(R.id.tv_fbtime);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_start_end_date = (TextView) findViewById(R.id.tv_start_end_date);
		tv_cx = (TextView) findViewById(R.id.tv_cx);
		tv_chang = (TextView) findViewById(R.id.tv_chang);
		tv_kuan = (TextView) findViewById(R.id.tv_kuan);
		tv_gao = (TextView) findViewById(R.id.tv_gao);
		tv_total_volume = (TextView) findViewById(R.id.tv_total_volume);
		tv_total_weight = (TextView) findViewById(R.id.tv_total_weight);
		tv_shengyu_weight = (TextView) findViewById(R.id.tv_shengyu_weight);
		tv_pinche = (TextView) findViewById(R.id.tv_pinche);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_fkfs = (TextView) findViewById(R.id.tv_fkfs);
		tv_bz = (TextView) findViewById(R.id.tv_bz);
		cb_hg = (CheckBox) findViewById(R.id.cb_hg);
		cb_tg = (CheckBox) findViewById(R.id.cb_tg);
		mgv_chepic = (MyGridView) findViewById(R.id.mgv_chepic);
		getData();

	}

	private void getData() {
		// Shown before the request and hidden again in both done and error.
		activity.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// activity.post must already be non-null when this view is constructed, since its ordersId
		// is read here.
		map.put("ordersId", activity.post.ordersId);
		ShouYeService.getInstance().getCarDetial(map, new ServiceCallback<CommonResult<CarOrderDetialEntity>>() {

			@Override
			public void done(int what, CommonResult<CarOrderDetialEntity> obj) {
				carOrderDetialEntity = obj.data;
				setData(obj.data);
				activity.hideProgressDialog();
			}

			@Override
			public void error(String msg) {
				activity.hideProgressDialog();
				activity.toast(msg);
			}
		});
	}

	private void setData(CarOrderDetialEntity carOrderDetialEntity) {
		tv_city.setText(carOrderDetialEntity.beginProvinceName + " 至 " + carOrderDetialEntity.endProvinceName);
		// The city name always comes first; area and address follow only when non-empty, joined
		// with no separator.
		tv_start_city.setText(carOrderDetialEntity.beginCityName + (TextUtils.isEmpty(carOrderDetialEntity.beginAreaName) ? "" : carOrderDetialEntity.beginAreaName) + (TextUtils.isEmpty(carOrderDetialEntity.beginAddress) ? "" : carOrderDetialEntity.beginAddress));
		tv_end_city.setText(carOrderDetialEntity.endCityName + (TextUtils.isEmpty(carOrderDetialEntity.endAreaName) ? "" : carOrderDetialEntity.endAreaName) + (TextUtils.isEmpty(carOrderDetialEntity.endAddress) ? "" : carOrderDetialEntity.endAddress));
		tv_ddh.setText("订单号 : " + carOrderDetialEntity.ordersCode);
		// Dates are reformatted from yyyyMMddHHmmss to yyyy.MM.dd. A parse failure is only logged,
		// and a failure on the creation date leaves the transport dates as the layout gave them.
		try {
			tv_fbtime.setText(Util.toString(carOrderDetialEntity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd") + "发布");
			tv_start_end_date.setText("运输起止日期:" + Util.toString(carOrderDetialEntity.beginTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd") + "-" + Util.toString(carOrderDetialEntity.endTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Joins the car type name with the box type code.
		tv_cx.setText(carOrderDetialEntity.appCarInfo.tbCarTypeName + "/" + carOrderDetialEntity.appCarInfo.tbCarBoxTypeCode);
		// These three labels show the order's surplus dimensions, while the volume below is still
		// the product of the appCarInfo box dimensions, so it need not equal the product of the
		// shown numbers.
		tv_chang.setText(carOrderDetialEntity.surplusLong);
		tv_kuan.setText(carOrderDetialEntity.surplusWide);
		tv_gao.setText(carOrderDetialEntity.surplusHigh);
		tv_pinche.setText("1".equals(carOrderDetialEntity.isCarPooling) ? "拼车" : "整车");
		// Box dimensions are parsed as floats and multiplied, for example 4.2 × 2 × 2 ≈ 16.8, then
		// formatted with pattern 0.00; a dimension that is not a number throws
		// NumberFormatException.
		tv_total_volume.setText(Util.toNumber("0.00", Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxLong) * Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxWide) * Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxHigh)) + "立方米");
		// Both weight labels take surplusWeight with a fixed unit suffix, not appCarInfo.unit.
		tv_total_weight.setText(carOrderDetialEntity.surplusWeight + "吨");
		tv_shengyu_weight.setText(carOrderDetialEntity.surplusWeight + "吨");
		// paymentType is appended as received, with no table lookup.
		tv_fkfs.setText("付款方式:" + carOrderDetialEntity.paymentType);
		// The constant-first comparison treats a null flag as not set, whereas the isInvoice check
		// below calls equals on the field and needs it non-null.
		if ("1".equals(carOrderDetialEntity.appCarInfo.isCustomsControl)) {
			cb_hg.setChecked(true);
		} else {
			cb_hg.setChecked(false);
		}
		if (carOrderDetialEntity.isInvoice.equals("1")) {
			cb_tg.setChecked(true);
		} else {
			cb_tg.setChecked(false);
		}
		tv_yunfei.setText(carOrderDetialEntity.freight + "元");
		tv_bz.setText("备注:" + carOrderDetialEntity.remark);
		// A new adapter is built on each setData call; its count is the car picture array length,
		// and each getView inflates a fresh item, ignoring convertView, before ImageLoader fills
		// the image.
		mgv_chepic.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = View.inflate(getContext(), R.layout.item_image, null);
				ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
				ImageLoader.getInstance().displayImage(carOrderDetialEntity.appCarInfo.carImage[position], iv_image, App.getInstance().getListViewDisplayImageOptions());
				return view;
			}

			@Override
			public long getItemId(int position) {
				// Nothing in this view reads item ids or items, so fixed values are returned.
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

	}

}
