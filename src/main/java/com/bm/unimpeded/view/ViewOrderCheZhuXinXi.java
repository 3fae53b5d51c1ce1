/*
 * Shows the vehicle owner's details for an order. It asks OrderCenterService.getCarInfo for the
 * car record of the host DaiQueRenDetailActivity's carNameId, then fills in the masked name and
 * phone, plate, type, box volume, load, avatar, three document photos and a grid of car photos.
 * The request starts during construction, and setData runs only when the response carries data.
 * setData stores the full document image arrays in fields that the three photo click listeners
 * pass on to ImageViewPagerActivity.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.bm.unimpeded.activity.order.DaiQueRenDetailActivity;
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

public class ViewOrderCheZhuXinXi extends LinearLayout {

	private DaiQueRenDetailActivity activity;
	/**
	 * 头像
	 */
	private ImageView iv_head;
	/**
	 * 身份证照片
	 */
	private ImageView iv_shenfenzheng;
	/**
	 *驾驶证照片
	 */
	private ImageView iv_jiashizheng;
	/**
	 * 行驶证照片
	 */
	private ImageView iv_xingshizheng;
	/**
	 * 姓名
	 */
	private TextView tv_driver_name;
	/**
	 * 电话
	 */
	private TextView tv_phone;
	/**
	 * 车牌号
	 */
	private TextView tv_chepaihao;
	/**
	 * 种类
	 */
	private TextView tv_zhonglei;
	/**
	 * 规格
	 */
	private TextView tv_guige;
	/**
	 * 载重
	 */
	private TextView tv_zaizhong;
	/**
	 * 车辆图片
	 */
	private MyGridView mgv_chepic;
	private Context context;
	private String userId;
	private String tag;
	/**
	 * Each of these stays null until setData runs, so a tap before then sends a null "images"
	 * extra.
	 */
	private String[] sfz = null;
	private String[] xsz = null;
	private String[] jsz = null;

	public ViewOrderCheZhuXinXi(Context context) {
		super(context);
		this.context = context;
		// Every constructor casts before init because getData, reached from init, reads carNameId
		// and calls the progress methods on activity. Any other host context throws
		// ClassCastException here.
		activity = (DaiQueRenDetailActivity) getContext();
		init();
	}

	public ViewOrderCheZhuXinXi(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = (DaiQueRenDetailActivity) getContext();
		init();
	}

	@SuppressLint("NewApi")
	public ViewOrderCheZhuXinXi(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		activity = (DaiQueRenDetailActivity) getContext();
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_cheyuanxinxi,
				this, true);
		initView();
	}

	private void initView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_shenfenzheng = (ImageView) findViewById(R.id.iv_shenfenzheng);
		iv_jiashizheng = (ImageView) findViewById(R.id.iv_jiashizheng);
		iv_xingshizheng = (ImageView) findViewById(R.id.iv_xingshizheng);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_chepaihao = (TextView) findViewById(R.id.tv_chepaihao);

		tv_zhonglei = (TextView) findViewById(R.id.tv_zhonglei);
		tv_guige = (TextView) findViewById(R.id.tv_guige);
		tv_zaizhong = (TextView) findViewById(R.id.tv_zaizhong);
		mgv_chepic = (MyGridView) findViewById(R.id.mgv_chepic);
		iv_shenfenzheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.toast("点击了");
				
				Intent intent = new Intent();
				intent.setClass(activity, ImageViewPagerActivity.class);
				// ImageViewPagerActivity receives the whole identity-card array plus the tag "1".
				// The other two listeners do the same with jsz and xsz.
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
		getData();
	}

	private void getData() {
		activity.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", activity.carNameId);
		OrderCenterService.getInstance().getCarInfo(map,
				new ServiceCallback<CommonResult<CarInfoEntity>>() {

					@Override
					public void error(String msg) {
						activity.hideProgressDialog();
						activity.toast(msg);
					}

					@Override
					public void done(int what, CommonResult<CarInfoEntity> obj) {
						// When the response has no data, the layout's default texts stay in place,
						// but the dialog is still hidden.
						if (obj.data != null)
							setData(obj.data);
						activity.hideProgressDialog();
					}

				});
	}

	private void setData(final CarInfoEntity carInfoEntity) {
		// name and phone are shown masked
		if(!TextUtils.isEmpty(carInfoEntity.carName)&&carInfoEntity.carName.length()>1)
			tv_driver_name.setText("司机姓名:"+carInfoEntity.carName.substring(0, 1)+"******");
		// The phone keeps only its first three characters; for example, "12300000000" shows as
		// "123******". At least four characters are needed for the text to be set.
		if(!TextUtils.isEmpty(carInfoEntity.carPhone)&&carInfoEntity.carPhone.length()>3)
			tv_phone.setText("联系电话:"+carInfoEntity.carPhone.substring(0, 3)+"******");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		int age = 0;
		try {
			age = Integer.valueOf(dateFormat.format(new Date()))
					- Integer.valueOf(Util.toString(carInfoEntity.registrationDate, "yyyy-MM-dd", "yyyy"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_chepaihao.setText("车牌号:"+carInfoEntity.carMember);
		tv_zhonglei.setText("种类:"+carInfoEntity.tbCarTypeName+"/"+carInfoEntity.tbCarBoxTypeName);
		// Box volume is height × length × width, each parsed as a float. For example, "2", "4" and
		// "2.5" give 20.0, which displays as 规格:20.0立方米. A value that does not parse throws out of
		// setData, so the load, avatar and image fields set after this line are left unset.
		tv_guige.setText("规格:"+Float.valueOf(carInfoEntity.carBoxHigh)*Float.valueOf(carInfoEntity.carBoxLong)*Float.valueOf(carInfoEntity.carBoxWide)+"立方米");
		tv_zaizhong.setText("载重:"+carInfoEntity.weight+carInfoEntity.unit);
		ImageLoader.getInstance().displayImage(carInfoEntity.userAvatarImage,
				iv_head, App.getInstance().getListViewDisplayImageOptions());
		// The arrays are kept in fields so a tap opens every image, while each thumbnail shows
		// only the value Util.first returns.
		sfz = carInfoEntity.cardImage;
		jsz = carInfoEntity.jiashiImage;
		xsz = carInfoEntity.xingshiImage;
		ImageLoader.getInstance().displayImage(Util.first(carInfoEntity.cardImage),
				iv_shenfenzheng, App.getInstance().getListViewDisplayImageOptions());
		ImageLoader.getInstance().displayImage(Util.first(carInfoEntity.jiashiImage),
				iv_jiashizheng, App.getInstance().getListViewDisplayImageOptions());
		ImageLoader.getInstance().displayImage(Util.first(carInfoEntity.xingshiImage),
				iv_xingshizheng, App.getInstance().getListViewDisplayImageOptions());
		// The grid adapter reads carImage straight from the captured entity: getCount is the array
		// length, and getView loads the image at that position.
		mgv_chepic.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// A fresh item view is inflated on every call, so convertView is not reused.
				View view = View.inflate(getContext(), R.layout.item_image,
						null);
				ImageView iv_image = (ImageView) view
						.findViewById(R.id.iv_image);
				ImageLoader.getInstance().displayImage(
						carInfoEntity.carImage[position], iv_image,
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
				return carInfoEntity.carImage.length;
			}
		});
	}
}
