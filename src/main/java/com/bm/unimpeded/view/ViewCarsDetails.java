/*
 * Shows the details of one car order inside a screen that must be a
 * CarOrderDetailsConfirmedActivity. Each constructor inflates a shared layout into this view,
 * finds its child views and at once asks ShouYeService for the order named by the activity's
 * ordersId. When the request returns, done stores the entity in a field and setData fills the
 * labels, checkbox rows and picture grid from it; on error the activity shows the message. The
 * activity's progress dialog is shown before the request and hidden in both callbacks.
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
import com.bm.unimpeded.activity.order.CarOrderDetailsConfirmedActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.HashMap;

public class ViewCarsDetails extends LinearLayout {

	private CarOrderDetailsConfirmedActivity activity;
	/**
	 * Set in done before setData runs; the grid adapter reads its picture list from this field
	 * rather than from setData's parameter.
	 */
	private CarOrderDetialEntity carOrderDetialEntity;
	private TextView tv_start_city, tv_end_city, tv_city, tv_fbtime, tv_start_end_date, tv_cx, tv_chang, tv_bz, tv_kuan, tv_gao, tv_total_volume, tv_total_weight, tv_shengyu_weight, tv_pinche, tv_yunfei, tv_fkfs, tv_ddh;
	private CheckBox cb_hg, cb_tg;
	private LinearLayout ll_hg, ll_tg;
	private MyGridView mgv_chepic;

	public ViewCarsDetails(Context context) {
		super(context);
		init();
	}

	public ViewCarsDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public ViewCarsDetails(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// attachToRoot true makes the inflated children part of this layout, so the findViewById
		// calls in initView find them on this view.
		LayoutInflater.from(getContext()).inflate(R.layout.vw_cars_detials, this, true);
		// The cast throws ClassCastException for any other context, so this view can only be built
		// inside that activity.
		activity = (CarOrderDetailsConfirmedActivity) this.getContext();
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
		ll_hg = (LinearLayout) findViewById(R.id.ll_hg);
		ll_tg = (LinearLayout) findViewById(R.id.ll_tg);
		mgv_chepic = (MyGridView) findViewById(R.id.mgv_chepic);
		getData();

	}

	private void getData() {
		activity.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// The activity's ordersId is read once, during construction, so it has to be set before
		// this view is inflated.
		map.put("ordersId", activity.ordersId);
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
		// The city name always comes first; area and address are appended only when non-empty,
		// with no separator between the parts.
		tv_start_city.setText(carOrderDetialEntity.beginCityName + (TextUtils.isEmpty(carOrderDetialEntity.beginAreaName) ? "" : carOrderDetialEntity.beginAreaName) + (TextUtils.isEmpty(carOrderDetialEntity.beginAddress) ? "" : carOrderDetialEntity.beginAddress));
		tv_end_city.setText(carOrderDetialEntity.endCityName + (TextUtils.isEmpty(carOrderDetialEntity.endAreaName) ? "" : carOrderDetialEntity.endAreaName) + (TextUtils.isEmpty(carOrderDetialEntity.endAddress) ? "" : carOrderDetialEntity.endAddress));
		tv_ddh.setText("订单号 : " + carOrderDetialEntity.ordersCode);
		// Dates arrive as yyyyMMddHHmmss and are shown as yyyy.MM.dd. If a parse fails the
		// exception is only logged and any text not yet set keeps what the layout gave it; a
		// failure on the creation date skips the transport dates too.
		try {
			tv_fbtime.setText(Util.toString(carOrderDetialEntity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd") + "发布");
			tv_start_end_date.setText("运输起止日期:" + Util.toString(carOrderDetialEntity.beginTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd") + "-" + Util.toString(carOrderDetialEntity.endTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_cx.setText(carOrderDetialEntity.appCarInfo.tbCarTypeName + "/" + carOrderDetialEntity.appCarInfo.tbCarBoxTypeName);
		tv_chang.setText(carOrderDetialEntity.appCarInfo.carBoxLong);
		tv_kuan.setText(carOrderDetialEntity.appCarInfo.carBoxWide);
		tv_gao.setText(carOrderDetialEntity.appCarInfo.carBoxHigh);
		// Only the string "1" picks the first label; any other value, null included, picks the
		// second.
		tv_pinche.setText("1".equals(carOrderDetialEntity.isCarPooling) ? "拼车" : "整车");
		// Volume is the product of the three box dimensions parsed as floats, for example 4.2 × 2
		// × 2 ≈ 16.8, formatted with pattern 0.00 through Util.toNumber; a dimension that is not a
		// number throws NumberFormatException.
		tv_total_volume.setText(Util.toNumber("0.00", Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxLong) * Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxWide) * Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxHigh)) + "立方米");
		tv_total_weight.setText(carOrderDetialEntity.appCarInfo.weight + carOrderDetialEntity.appCarInfo.unit);
		tv_shengyu_weight.setText(carOrderDetialEntity.surplusWeight + carOrderDetialEntity.appCarInfo.unit);
		// paymentType counts from 1: "1" reads Constant.zffs[0], "2" reads Constant.zffs[1], and a
		// value outside the array's range throws.
		tv_fkfs.setText("付款方式:" + Constant.zffs[Integer.valueOf(carOrderDetialEntity.paymentType) - 1]);
		// equals is called on the field itself, so it must not be null. Only "1" checks the box
		// and shows its row; otherwise the row is GONE and takes no space.
		if (carOrderDetialEntity.appCarInfo.isCustomsControl.equals("1")) {
			cb_hg.setChecked(true);
			ll_hg.setVisibility(View.VISIBLE);
		} else {
			cb_hg.setChecked(false);
			ll_hg.setVisibility(View.GONE);
		}
		if (carOrderDetialEntity.isInvoice.equals("1")) {
			cb_tg.setChecked(true);
			ll_tg.setVisibility(View.VISIBLE);
		} else {
			cb_tg.setChecked(false);
			ll_tg.setVisibility(View.GONE);
		}
		tv_yunfei.setText(carOrderDetialEntity.freight + "元");
		tv_bz.setText("备注:" + carOrderDetialEntity.remark);
		// A new adapter is built on each setData call. getCount is the length of the car picture
		// array, and getView inflates a fresh item every time, ignoring convertView, then lets
		// ImageLoader fill the image with the app-wide list options.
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
