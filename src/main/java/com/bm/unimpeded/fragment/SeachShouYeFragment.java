/*
 * Hosts two search panels in one container, showing a ViewCheYuanSeach or a ViewHuoYuanSeach
 * depending on which of two tab rows was tapped, and highlights only the tapped tab. Two broadcast
 * receivers are registered on the hosting activity when the view is created and unregistered in
 * onDestroy. Each receiver turns filter extras from an intent into a request map, clears its
 * panel's list, resets the panel's pager to the first page and calls the panel's getData. A
 * receiver acts on whichever panel instance its field holds at that moment, so a tab tap that
 * builds a new panel also redirects later broadcasts to that panel.
 */
package com.bm.unimpeded.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.view.ViewCheYuanSeach;
import com.bm.unimpeded.view.ViewHuoYuanSeach;

import java.util.HashMap;

/**
 * 货源车源搜索页
 */
@SuppressLint("NewApi")
public class SeachShouYeFragment extends Fragment implements
		View.OnClickListener {
	View view;
	
	private LinearLayout ll_cheyuan ,ll_huoyuan, ll_view;
	private TextView tv_cheyuan, tv_huoyuan;
	
	/**
	 * Both panel fields are replaced on each tab tap, and the receivers read them at the moment a
	 * broadcast arrives.
	 */
	private ViewHuoYuanSeach huoYuanSeach;
	private ViewCheYuanSeach viewCheYuan;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg_shouye_seach, null);
		initView();
		cast = new MyBroadCast();
		cast1 = new MyBroadCast1();
		// The receivers are registered on the activity rather than the fragment, so onDestroy must
		// unregister them through the same activity. cast and cast1 have to exist before these
		// calls.
		getActivity().registerReceiver(cast, new IntentFilter("huoyuansaixuan"));
		getActivity().registerReceiver(cast1, new IntentFilter("saixuan"));
		return view;
	}
	
	private void initView(){
		ll_cheyuan = (LinearLayout) view.findViewById(R.id.ll_cheyuan);
		ll_huoyuan = (LinearLayout) view.findViewById(R.id.ll_huoyuan);
		ll_view = (LinearLayout) view.findViewById(R.id.ll_view);

		tv_cheyuan = (TextView) view.findViewById(R.id.tv_cheyuan);
		tv_huoyuan = (TextView) view.findViewById(R.id.tv_huoyuan);

		ll_cheyuan.setOnClickListener(this);
		ll_huoyuan.setOnClickListener(this);
		
		// Both panels are built here so each receiver has a non-null target before its tab is
		// first tapped. Only the ViewCheYuanSeach is attached at start.
		viewCheYuan = new ViewCheYuanSeach(getActivity());
		huoYuanSeach = new ViewHuoYuanSeach(getActivity());
		
		ll_view.addView(viewCheYuan);
	}

	private MyBroadCast cast;
	private MyBroadCast1 cast1;

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(cast);
		getActivity().unregisterReceiver(cast1);
		super.onDestroy();
	}

	/**
	 * Handles the "huoyuansaixuan" action for the ViewHuoYuanSeach panel, and getExtras() must not
	 * be null. Each extra goes into the map under a renamed key, and only when it is non-empty.
	 * For example, an intent carrying only cityCode "A" produces a map whose single entry is
	 * endCityCode=A.
	 */
	class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();

			String endProviceCode = bundle.getString("proviceCode");
			String endCityCode = bundle.getString("cityCode");
			String endAreaCode = bundle.getString("areaCode");
			String date = bundle.getString("date");
			String cx = bundle.getString("cx");
			String hwlx = bundle.getString("hwlx");

			// Old rows are dropped and paging restarts, so the filtered query starts from the
			// first page.
			huoYuanSeach.cheYuanSeachEntities.clear();
			huoYuanSeach.pager.setFirstPage();
			
			HashMap<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(endProviceCode)) {

				map.put("endProvinceCode", endProviceCode);
			}

			if (!TextUtils.isEmpty(endCityCode)) {
				map.put("endCityCode", endCityCode);
			}

			if (!TextUtils.isEmpty(endAreaCode)) {
				map.put("endAreaCode", endAreaCode);
			}

			if (!TextUtils.isEmpty(cx)) {
				map.put("carTypeCode", cx);
			}

			if (!TextUtils.isEmpty(date)) {
				map.put("transportDate", date);
			}

			// hwlx (a JSON array of the ticked goods-type codes) becomes goodsTypeCode.
			if (!TextUtils.isEmpty(hwlx)) {
				map.put("goodsTypeCode", hwlx);
			}
			huoYuanSeach.getData(map);
		}
	}

	/**
	 * Follows the same steps as MyBroadCast, but for the "saixuan" action and the ViewCheYuanSeach
	 * panel. It reads no hwlx extra, so its map never holds goodsTypeCode.
	 */
	class MyBroadCast1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String endProviceCode = bundle.getString("proviceCode");
			String endCityCode = bundle.getString("cityCode");
			String endAreaCode = bundle.getString("areaCode");
			String cx = bundle.getString("cx");
			String date = bundle.getString("date");
			
			viewCheYuan.cheYuanSeachEntities.clear();
			viewCheYuan.pager.setFirstPage();
			HashMap<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(endProviceCode)) {
				map.put("endProvinceCode", endProviceCode);
			}

			if (!TextUtils.isEmpty(endCityCode)) {
				map.put("endCityCode", endCityCode);
			}

			if (!TextUtils.isEmpty(endAreaCode)) {
				map.put("endAreaCode", endAreaCode);
			}

			if (!TextUtils.isEmpty(cx)) {
				map.put("carTypeCode", cx);
			}

			if (!TextUtils.isEmpty(date)) {
				map.put("transportDate", date);
			}
			viewCheYuan.getData(map);
		}
	}

	@Override
	public void onClick(View v) {		
		// The container is emptied first so only the newly built panel stays attached. Each tap
		// creates a fresh panel, so the previous panel's rows and paging state are discarded.
		ll_view.removeAllViews();
		// Resets both tabs to the unselected look, after which the matching case highlights only
		// the tapped one.
		clearSelection();
		switch (v.getId()) {
		case R.id.ll_cheyuan:
			ll_cheyuan.setBackgroundResource(R.drawable.icon_cheyuan1);
			tv_cheyuan.setTextColor(getActivity().getResources().getColor(R.color.title_bar_background));
			
			viewCheYuan = new ViewCheYuanSeach(getActivity());
			ll_view.addView(viewCheYuan);
			break;
		case R.id.ll_huoyuan:
			ll_huoyuan.setBackgroundResource(R.drawable.icon_huoyuan1);
			tv_huoyuan.setTextColor(getActivity().getResources().getColor(R.color.title_bar_background));
			
			huoYuanSeach = new ViewHuoYuanSeach(getActivity());
			ll_view.addView(huoYuanSeach);
			break;
		default:
			break;
		}
	}
	private void clearSelection() {
		ll_cheyuan.setBackgroundResource(R.drawable.icon_cheyuan);
		ll_huoyuan.setBackgroundResource(R.drawable.icon_huoyuan);
		tv_cheyuan.setTextColor(getActivity().getResources().getColor(R.color.white));
		tv_huoyuan.setTextColor(getActivity().getResources().getColor(R.color.white));
	}
}
