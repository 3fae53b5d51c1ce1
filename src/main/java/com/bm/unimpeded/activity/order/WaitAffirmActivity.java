/*
 * Lists the current user's orders that have been taken and wait for confirmation, ten to a page.
 * Pulling down reloads from the first page and pulling up loads the next one. Both go through
 * getData, which appends each batch to the shared data list that the adapter shows. Tapping a row
 * opens DaiQueRenDetailActivity for that order.
 */
package com.bm.unimpeded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.adapter.WaitAffirmAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.MyActivityManager;
import com.bm.unimpeded.widget.RefreshViewPD;
import com.bm.unimpeded.widget.RefreshViewPD.OnSnapListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WaitAffirmActivity extends BaseActivity implements
		OnItemClickListener {
	private ListView lv_dqr;
	private WaitAffirmAdapter adapter;
	private ArrayList<XuanZeShenSuDingDanEntity> data = new ArrayList<XuanZeShenSuDingDanEntity>();
	private RefreshViewPD refresh_view;
	private Context context;
	/**
	 * Tracks which page comes next and whether the end was reached; 10 is the page size passed to
	 * it.
	 */
	private Pager pager = new Pager(10);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_wait_affirm);
		context = this;
		setTitleName("已抢单待确认");
		
		/**将当前界面入栈*/
		// Pushed so that SuccessfulPaymentActivity can name this class as the screen to keep.
		MyActivityManager.getInstance().pushStack(this);
		
		initView();

	}
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		lv_dqr = findListViewById(R.id.lv_dqr);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view); //主布局下拉刷新
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_dqr);
		refresh_view.addOnSnapListener(new OnSnapListener() {
			@Override
			public void onSnapToTop(int distance) {
				// A pull-down resets the pager first, so the next request asks for page one and
				// its result replaces the list.
				pager.setFirstPage();
				getData();
			}
			
			@Override
			public void onSnapToBottom(int distance) {
				getData();
			}
		});
		adapter = new WaitAffirmAdapter(context, data);
		lv_dqr.setAdapter(adapter);
		lv_dqr.setOnItemClickListener(this);
		// The first page is loaded once the adapter is attached, so done() has a list to fill.
		getData();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(context, DaiQueRenDetailActivity.class);
		// The position indexes data directly, which holds because the list has no header rows.
		intent.putExtra("ordersId", data.get(arg2).ordersId);
		intent.putExtra("carNameId", data.get(arg2).carNameId);
		startActivity(intent);
	}

	/**
	 * ordersStage 2: 已抢单待确认
	 */
	private void getData() {
		// Once the pager reports the last page, no request is sent and only a message is shown.
		// This also blocks a pull-up past the end.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ordersType", "1");
		map.put("ordersStage", "2");
		map.put("usersId", App.getInstance().getCurrentUser().userId);
		map.put("pageNumber", pager.nextPageToStr());
		OrderCenterService.getInstance().getYiFaBuDaiQiangHuo(map,
				new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {
			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);
			}

			@Override
			public void done(
					int what,
					CommonListResult<XuanZeShenSuDingDanEntity> obj) {
				// If the page just loaded is the first, old rows are cleared so a refresh replaces
				// the list instead of adding to it.
				if (pager.nextPage() == 1) {
					data.clear();
				}
				data.addAll(obj.data);
				// The pager is given the page number and the number of rows received, so it can
				// track progress and the end of the list.
				pager.setCurrentPage(pager.nextPage(), obj.data.size());
				adapter.setData(data);
				hideProgressDialog();

			}
		});
	}
}
