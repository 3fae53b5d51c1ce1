/*
 * Shows one tracking point passed in the "post" extra: initView copies its remark, converted time
 * and coordinates into four text views.
 */
package com.bm.unimpeded;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.entity.CheYuanWuLiuEntity;
import com.bm.unimpeded.util.Util;

/**
 * 位置: one logistics tracking point ("post" = CheYuanWuLiuEntity), shown as its address, time and
 * coordinates. No map is drawn.
 */
public class Map extends BaseActivity {

	private CheYuanWuLiuEntity post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_map);
		// Required: initView reads its fields without a null check.
		post = (CheYuanWuLiuEntity) getIntent().getSerializableExtra("post");
		setTitleName("位置");
		initView();
	}

	@Override
	public void clickLeft() {
		// finish() comes first; BaseActivity's clickLeft does nothing.
		finish();
		super.clickLeft();
	}

	private void initView() {
		TextView tv_address = findTextViewById(R.id.tv_address);
		TextView tv_time = findTextViewById(R.id.tv_time);
		TextView tv_longitude = findTextViewById(R.id.tv_longitude);
		TextView tv_latitude = findTextViewById(R.id.tv_latitude);
		tv_address.setText(TextUtils.isEmpty(post.remark) ? "" : post.remark);
		try {
			// Converts from the compact 14-digit form to one with dots and a colon, dropping
			// seconds; if conversion fails, the time view keeps its layout text.
			tv_time.setText(Util.toString(post.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_longitude.setText("经度:" + post.ongitude);
		tv_latitude.setText("纬度:" + post.latitude);
	}
}
