/*
 * Shows a paged order list for the carNameId of a DaiQueRenDetailActivity host, loaded through
 * OrderCenterService.getWaitShouHuo. Construction inflates the layout and wires two gestures:
 * pull-down restarts from the first page and pull-up fetches the next one. It then attaches the
 * adapter and makes the first request. A first-page reply replaces the list and any later reply
 * appends to it. The Pager field carries the page position between requests.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.DaiQueRenDetailActivity;
import com.bm.unimpeded.adapter.JiaoWangHistoryAdapter;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class ViewTransactionHistory extends LinearLayout {

	private ListView lv_jwls;
	private RefreshViewPD refresh_view;
	private JiaoWangHistoryAdapter jiaoWangHistoryAdapter;
	private ArrayList<XuanZeShenSuDingDanEntity> jiaoWangHistoryEntities = new ArrayList<XuanZeShenSuDingDanEntity>();
	/**
	 * Page state shared by both gestures and every reply; the last-page check and the requested
	 * page number both read it.
	 */
	private Pager pager = new Pager(10);
	private DaiQueRenDetailActivity activity;

	public ViewTransactionHistory(Context context) {
		super(context);
		init();
	}

	public ViewTransactionHistory(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewTransactionHistory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.ac_jiao_wang_history, this, true);
		// A host of any other type fails this cast while the view is built.
		activity = (DaiQueRenDetailActivity) getContext();
		initView();
	}

	private void initView() {
		lv_jwls = (ListView) findViewById(R.id.lv_jwls);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);

		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_jwls);

		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int distance) {
				// Resets the pager before fetching, so the reply counts as page 1 and replaces the
				// list.
				pager.setFirstPage();
				getData();
			}

			@Override
			public void onSnapToBottom(int distance) {
				getData();

			}
		});

		jiaoWangHistoryAdapter = new JiaoWangHistoryAdapter(getContext(), jiaoWangHistoryEntities);
		lv_jwls.setAdapter(jiaoWangHistoryAdapter);
		getData();
	}

	private void getData() {
		// At the last page no request is sent; the user only gets a toast saying there is no more.
		if (pager.isLastPage()) {
			activity.toast("没有更多了!");
		} else {
			activity.showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("usersId", activity.carNameId);
			// The stage and type values are fixed; between calls only the page number can change.
			map.put("ordersStage", "6");
			map.put("ordersType", "2");
			map.put("pageNumber", pager.nextPageToStr());
			OrderCenterService.getInstance().getWaitShouHuo(map, new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {

				@Override
				public void error(String msg) {
					activity.hideProgressDialog();
					// This callback leaves the list and the pager untouched.
					activity.toast(msg);
				}

				@Override
				public void done(int what, CommonListResult<XuanZeShenSuDingDanEntity> obj) {
					// A page-1 reply clears the old rows first, so a refresh replaces the list
					// instead of adding to it.
					if (pager.nextPage() == 1)
						jiaoWangHistoryEntities.clear();
					// Passes the page that was just requested and the number of rows received.
					pager.setCurrentPage(pager.nextPage(), obj.data.size());
					jiaoWangHistoryEntities.addAll(obj.data);
					jiaoWangHistoryAdapter.notifyDataSetChanged();
					activity.hideProgressDialog();
				}
			});

		}

	}
}
