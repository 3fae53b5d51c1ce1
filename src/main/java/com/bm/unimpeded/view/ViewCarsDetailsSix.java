/*
 * A LinearLayout that, as soon as it is constructed, inflates the car order detail layout, binds
 * its child views and requests that order's details from ShouYeService using the ordersId held by
 * the hosting DetailsOfCompletedOrdersActivity. The host context must be that activity, because
 * construction casts to it and then uses it for the progress dialog, the toasts and the order id.
 * When the callback delivers a non-null entity, setData writes addresses, dates, dimensions,
 * weights, freight and flags into the views. It then attaches an adapter that loads the car images
 * into the grid.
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
import com.bm.unimpeded.activity.order.DetailsOfCompletedOrdersActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.HashMap;

public class ViewCarsDetailsSix extends LinearLayout {

	private TextView tv_start_city;
	private TextView tv_end_city;
	private TextView tv_city;
	private TextView tv_fbtime;
	private TextView tv_start_end_date;
	private TextView tv_ddh;
	private TextView tv_cx;
	private TextView tv_chang;
	private TextView tv_kuan;
	private TextView tv_gao;
	private TextView tv_total_volume;
	private TextView tv_total_weight;
	private TextView tv_shengyu_weight;
	private TextView tv_pinche;
	private TextView tv_yunfei;
	private TextView tv_fkfs;
	private TextView tv_bz;
	private CheckBox cb_hg;
	private CheckBox cb_tg;
	private MyGridView mgv_chepic;
	private DetailsOfCompletedOrdersActivity activity;
	private CarOrderDetialEntity carOrderDetialEntity;

	@SuppressLint("NewApi")
	public ViewCarsDetailsSix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ViewCarsDetailsSix(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewCarsDetailsSix(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.vw_cars_detials,
				this, true);
		// The cast throws ClassCastException if this view is inflated under any other context, so
		// it can only live inside that activity.
		activity = (DetailsOfCompletedOrdersActivity) getContext();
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
		// The request starts only after every field above is bound, because the callback's setData
		// writes straight into these fields.
		getData();
	}

	private void getData() {
		// The dialog shown here is hidden in both the error and the done branches of the callback.
		activity.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ordersId", activity.post.ordersId);
		ShouYeService.getInstance().getCarDetial(map,
				new ServiceCallback<CommonResult<CarOrderDetialEntity>>() {

					@Override
					public void error(String msg) {
						activity.hideProgressDialog();
						activity.toast(msg);
					}

					@Override
					public void done(int what,
							CommonResult<CarOrderDetialEntity> obj) {
						// The result is kept in the field before the views are filled; a null
						// payload leaves them as they are.
						carOrderDetialEntity = obj.data;
						if (obj.data != null) {
							setData(obj.data);
						}
						activity.hideProgressDialog();
					}
				});
	}

	private void setData(final CarOrderDetialEntity carOrderDetialEntity) {
		tv_city.setText(carOrderDetialEntity.beginProvinceName + " 至 "
				+ carOrderDetialEntity.endProvinceName);
		// Parts are joined with no separator, and an empty or null area or address is dropped; for
		// example, city "A", empty area and address "B" give "AB".
		tv_start_city.setText(carOrderDetialEntity.beginCityName
				+ (!TextUtils.isEmpty(carOrderDetialEntity.beginAreaName)?
						carOrderDetialEntity.beginAreaName:"")
				+ (!TextUtils.isEmpty(carOrderDetialEntity.beginAddress)?
						carOrderDetialEntity.beginAddress:""));
		tv_end_city.setText(carOrderDetialEntity.endCityName+
				(!TextUtils.isEmpty(carOrderDetialEntity.endAreaName)?
						carOrderDetialEntity.endAreaName:"")
				+ (!TextUtils.isEmpty(carOrderDetialEntity.endAddress)?
						carOrderDetialEntity.endAddress:""));
		tv_ddh.setText("订单号 : " + carOrderDetialEntity.ordersCode);
		// Each date is parsed with the pattern yyyyMMddHHmmss and rewritten as yyyy.MM.dd. All
		// three share one try block, so if the first parse throws, neither line is updated. If a
		// later parse throws, the publish date is already set.
		try {
			tv_fbtime.setText(Util.toString(carOrderDetialEntity.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd")
					+ "发布");
			tv_start_end_date.setText("运输起止日期:"
					+ Util.toString(carOrderDetialEntity.beginTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd")
					+ "-"
					+ Util.toString(carOrderDetialEntity.endTransportDate, "yyyyMMddHHmmss", "yyyy.MM.dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_cx.setText(carOrderDetialEntity.appCarInfo.tbCarTypeName + "/"
				+ carOrderDetialEntity.appCarInfo.tbCarBoxTypeCode);
		tv_chang.setText(carOrderDetialEntity.surplusLong);
		tv_kuan.setText(carOrderDetialEntity.surplusWide);
		tv_gao.setText(carOrderDetialEntity.surplusHigh);
		tv_pinche.setText("1".equals(carOrderDetialEntity.isCarPooling) ? "拼车"
				: "整车");
		// The total is the product of the box length, width and height parsed as floats, for
		// example 2 × 1.5 × 2 = 6, passed to Util.toNumber with the "0.00" pattern. Float.valueOf
		// throws NumberFormatException on text that is not a number.
		tv_total_volume.setText(Util.toNumber("0.00", Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxLong)
				* Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxWide)
				* Float.valueOf(carOrderDetialEntity.appCarInfo.carBoxHigh))
				+ "立方米");
		tv_total_weight.setText(carOrderDetialEntity.surplusWeight + "吨");
		tv_shengyu_weight.setText(carOrderDetialEntity.surplusWeight + "吨");
		tv_fkfs.setText("付款方式:" + carOrderDetialEntity.paymentType);
		// A value of exactly "1" checks the box, and any other string unchecks it.
		if (carOrderDetialEntity.isInvoice.equals("1")) {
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
		// getView inflates a fresh item on every call instead of reusing convertView. getItem and
		// getItemId return null and 0, so the grid's display depends only on getCount and getView.
		mgv_chepic.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = View.inflate(getContext(), R.layout.item_image,
						null);
				ImageView iv_image = (ImageView) view
						.findViewById(R.id.iv_image);
				// The position indexes carImage directly. This stays in range because getCount
				// reports exactly that array's length.
				ImageLoader.getInstance().displayImage(
						carOrderDetialEntity.appCarInfo.carImage[position],
						iv_image,
						App.getInstance().getListViewDisplayImageOptions());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				// The count is read from the entity captured when setData ran, so later changes to
				// the field do not reach this adapter.
				return carOrderDetialEntity.appCarInfo.carImage.length;
			}
		});
	}
}
