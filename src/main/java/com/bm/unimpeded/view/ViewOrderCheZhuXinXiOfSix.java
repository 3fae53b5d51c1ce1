/*
 * Shows the vehicle owner's details for an order inside a DetailsOfCompletedOrdersActivity.
 * Construction inflates the layout, looks up its child views and links the three document
 * thumbnails to an image pager. It then at once asks OrderCenterService for the car info of the
 * activity's post.carNameId. When the reply arrives, setData fills the text fields, loads the
 * avatar and thumbnails, stores the three document image arrays that the click handlers read
 * later, and gives the car photo grid an adapter. The host activity supplies the progress dialog,
 * the toast and the id used along the way.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.ImageViewPagerActivity;
import com.bm.unimpeded.activity.order.DetailsOfCompletedOrdersActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CarInfoEntity;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 订单中的车主信息
 */

public class ViewOrderCheZhuXinXiOfSix extends LinearLayout {
	private String tag;
	private String userId;
	private Context context;
	private ImageView iv_head;
	private ImageView iv_shenfenzheng, iv_jiashizheng, iv_xingshizheng;
	private DetailsOfCompletedOrdersActivity activity;
	private TextView tv_driver_name;
	private TextView tv_phone;
	private TextView tv_chepaihao;
	private TextView tv_zhonglei;
	private TextView tv_guige;
	private TextView tv_zaizhong;
	private MyGridView mgv_chepic;
	/**
	 * Image arrays for the three documents stay null until setData stores them from the reply. The
	 * click handlers read them only when tapped, so a tap before the reply sends a null extra.
	 */
	private String[] sfz = null;
	private String[] xsz = null;
	private String[] jsz = null;

	public ViewOrderCheZhuXinXiOfSix(Context context) {
		super(context);
		this.context = context;
		// Every constructor sets activity. The cast fails with ClassCastException unless the
		// context is a DetailsOfCompletedOrdersActivity. getData, reached through init, calls
		// methods on activity.
		this.activity = (DetailsOfCompletedOrdersActivity) getContext();
		init();
	}

	public ViewOrderCheZhuXinXiOfSix(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.activity = (DetailsOfCompletedOrdersActivity) getContext();
		init();
	}

	@SuppressLint("NewApi")
	public ViewOrderCheZhuXinXiOfSix(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.activity = (DetailsOfCompletedOrdersActivity) getContext();
		init();
	}

	private void init() {
		// Inflating with attachToRoot true makes this LinearLayout the parent of the layout's
		// views. It must come before initView, whose findViewById lookups search these children.
		LayoutInflater.from(getContext())
				.inflate(R.layout.view_cheyuanxinxi, this, true);
		initView();
	}

	private void initView() {
		iv_head = (ImageView) this.findViewById(R.id.iv_head);
		iv_shenfenzheng = (ImageView) this.findViewById(R.id.iv_shenfenzheng);
		iv_jiashizheng = (ImageView) this.findViewById(R.id.iv_jiashizheng);
		iv_xingshizheng = (ImageView) this.findViewById(R.id.iv_xingshizheng);
		tv_driver_name = (TextView) this.findViewById(R.id.tv_driver_name);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_chepaihao = (TextView) this.findViewById(R.id.tv_chepaihao);
		tv_zhonglei = (TextView) this.findViewById(R.id.tv_zhonglei);
		tv_guige = (TextView) this.findViewById(R.id.tv_guige);
		tv_zaizhong = (TextView) this.findViewById(R.id.tv_zaizhong);
		mgv_chepic = (MyGridView) this.findViewById(R.id.mgv_chepic);

		// Each of the three handlers starts ImageViewPagerActivity with its own array under
		// "images" and tag "1"; they differ only in which array they send.
		iv_shenfenzheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), ImageViewPagerActivity.class);
				intent.putExtra("images", sfz);
				intent.putExtra("tag", "1");
				getContext().startActivity(intent);
			}
		});
		iv_jiashizheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), ImageViewPagerActivity.class);
				intent.putExtra("images", jsz);
				intent.putExtra("tag", "1");
				getContext().startActivity(intent);
			}
		});
		iv_xingshizheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), ImageViewPagerActivity.class);
				intent.putExtra("images", xsz);
				intent.putExtra("tag", "1");
				getContext().startActivity(intent);
			}
		});

		// This runs from the constructor, so the request starts as soon as the view is built,
		// before it is attached or shown.
		getData();
	}

	private void getData() {
		// Both paths of the callback hide this dialog again, including a reply that carries no
		// data.
		this.activity.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// The request key is userId, but its value is the carNameId of the activity's post.
		map.put("userId", this.activity.post.carNameId);
		OrderCenterService.getInstance().getCarInfo(map,
				new ServiceCallback<CommonResult<CarInfoEntity>>() {

					@Override
					public void error(String msg) {
						ViewOrderCheZhuXinXiOfSix.this.activity
								.hideProgressDialog();
						ViewOrderCheZhuXinXiOfSix.this.activity.toast(msg);
					}

					@Override
					public void done(int what, CommonResult<CarInfoEntity> obj) {
						// A reply without data leaves the fields as inflated and the document
						// arrays null.
						if (obj.data != null) {
							setData(obj.data);
						}
						ViewOrderCheZhuXinXiOfSix.this.activity
								.hideProgressDialog();
					}
				});
	}

	private void setData(final CarInfoEntity carInfoEntity) {
		this.tv_driver_name.setText("司机姓名:" + carInfoEntity.carName);
		this.tv_phone.setText("联系电话:" + carInfoEntity.carPhone);

		String nowDate = "";
		// Any failure while formatting or converting the registration year is printed, and this
		// value stays 0.
		int jiaoXueNianXian = 0;
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy");// 设置日期格式
		try {
			nowDate = df1.format(new Date());
			jiaoXueNianXian = Integer.valueOf(nowDate)
					- Integer.valueOf(Util.toString(
							carInfoEntity.registrationDate, "yyyyMMddHHmmss", "yyyy"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.tv_chepaihao.setText("车牌号:" + carInfoEntity.carMember);
		this.tv_zhonglei.setText("种类:" + carInfoEntity.tbCarTypeName + "/"
				+ carInfoEntity.tbCarBoxTypeName);
		// The volume is height × length × width as floats, joined to the text; for 2, 4 and 2 it
		// reads 规格:16.0立方米.
		this.tv_guige.setText("规格:"
				+ Float.valueOf(carInfoEntity.carBoxHigh)
				* Float.valueOf(carInfoEntity.carBoxLong)
				* Float.valueOf(carInfoEntity.carBoxWide) + "立方米");
		this.tv_zaizhong.setText("载重:" + carInfoEntity.weight
				+ carInfoEntity.unit);
		ImageLoader.getInstance().displayImage(carInfoEntity.userAvatarImage,
				iv_head, App.getInstance().getListViewDisplayImageOptions());

		sfz = carInfoEntity.cardImage;
		jsz = carInfoEntity.jiashiImage;
		xsz = carInfoEntity.xingshiImage;

		// The first entry of each array is its thumbnail; a null or empty array shows none.
		ImageLoader.getInstance().displayImage(Util.first(carInfoEntity.cardImage),
				iv_shenfenzheng,
				App.getInstance().getListViewDisplayImageOptions());
		ImageLoader.getInstance().displayImage(Util.first(carInfoEntity.jiashiImage),
				iv_jiashizheng,
				App.getInstance().getListViewDisplayImageOptions());
		ImageLoader.getInstance().displayImage(Util.first(carInfoEntity.xingshiImage),
				iv_xingshizheng,
				App.getInstance().getListViewDisplayImageOptions());

		// getCount returns carImage.length, so the adapter expects a non-null array, and the grid
		// shows one cell per photo.
		mgv_chepic.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a fresh cell without reusing convertView, then loads the
				// photo at the same position.
				View view = View.inflate(getContext(),
						R.layout.item_image, null);
				ImageView iv_image = (ImageView) view
						.findViewById(R.id.iv_image);
				ImageLoader.getInstance().displayImage(
						carInfoEntity.carImage[position], iv_image,
						App.getInstance().getListViewDisplayImageOptions());

				return view;
			}

			@Override
			public long getItemId(int position) {
				// getItemId and getItem return fixed values; only getView and getCount feed the
				// grid.
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return carInfoEntity.carImage.length;
			}
		});

	}

}
