/*
 * Shows the order-centre menu and turns a tap on one of its four rows into a start of the matching
 * order-list activity. The fragment is the single click listener for all rows, and onClick picks
 * the target by the tapped view's id.
 */
package com.bm.unimpeded.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.CheZhuFanKuiActivity;
import com.bm.unimpeded.activity.order.WaitAffirmActivity;
import com.bm.unimpeded.activity.order.WuLiuZhuiZhuiZongActivity;
import com.bm.unimpeded.activity.order.YiFinishActivity;

/**
 * 订单中心 of the old version (Constant.isNotNewVersion true): four rows, each opening one of the
 * old order lists.
 */
public class DingDanCenterFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_ding_dan_center, null);
		// Every row points at this fragment's onClick, so a new row needs both a listener here and
		// a case in the switch.
		view.findViewById(R.id.ll_dqr).setOnClickListener(this);
		view.findViewById(R.id.ll_czfk).setOnClickListener(this);
		view.findViewById(R.id.ll_wlzz).setOnClickListener(this);
		view.findViewById(R.id.ll_ywc).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_dqr:// 已抢单待确认
			intent.setClass(getActivity(), WaitAffirmActivity.class);
			break;
		case R.id.ll_czfk:// 已抢车已回复
			intent.setClass(getActivity(), CheZhuFanKuiActivity.class);
			break;
		case R.id.ll_wlzz:// 物流追踪
			intent.setClass(getActivity(), WuLiuZhuiZhuiZongActivity.class);
			break;
		case R.id.ll_ywc:// 已完成
			intent.setClass(getActivity(), YiFinishActivity.class);
			break;
		// An id without a case returns before startActivity, so an Intent with no class set is
		// never started.
		default:
			return;
		}
		startActivity(intent);
	}
}
