/*
 * Shows one order's CheYuanWuLiuEntity records from OrderCenterService.getWuLiuList in a
 * pull-to-refresh ListView, using the view_chezhuxinxi_finish layout, with no action when a row is
 * tapped. The host must be a CheYuanZhuiZongActivity, whose post.ordersId selects the order.
 * Pulling down resets the pager and reloads, and pulling up fetches the next page. Both paths run
 * through getData, which fills the data list that the adapter shows.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.CheYuanZhuiZongActivity;
import com.bm.unimpeded.adapter.OrderCheYuanXinxiAdapter;
import com.bm.unimpeded.entity.CheYuanWuLiuEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewOrderCheYuanFinish extends LinearLayout  {

	private RefreshViewPD refresh_view;
	private ListView lv_cheyuanxinxi;
	private ArrayList<CheYuanWuLiuEntity> data = new ArrayList<CheYuanWuLiuEntity>();
	private OrderCheYuanXinxiAdapter adapter;
	private Context context;
	private CheYuanZhuiZongActivity activity;
	private TextView tv_dingdan_zhuangtai;
	/**
	 * Shared by the snap callbacks and the request callback. It gives the page number for each
	 * request and says when the last page has been reached.
	 */
	private Pager pager = new Pager(10);

	public ViewOrderCheYuanFinish(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ViewOrderCheYuanFinish(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public ViewOrderCheYuanFinish(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_chezhuxinxi_finish,
				this, true);
		// With any other host type, this cast throws ClassCastException during construction.
		activity = (CheYuanZhuiZongActivity) getContext();
		initView();
	}

	private void initView() {
		tv_dingdan_zhuangtai = (TextView) findViewById(R.id.tv_dingdan_zhuangtai);
		lv_cheyuanxinxi = (ListView) findViewById(R.id.lv_cheyuanxinxi);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_cheyuanxinxi);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int scrollY) {
				// Resetting before getData makes the request ask for page one, so done() replaces
				// the list instead of appending to it.
				pager.setFirstPage();
				getData();
			}

			@Override
			public void onSnapToBottom(int distance) {
				getData();
			}
		});

		adapter = new OrderCheYuanXinxiAdapter(context, data);
		lv_cheyuanxinxi.setAdapter(adapter);
		// Loading begins as soon as the view is built.
		getData();
	}

	private void getData() {
		if (pager.isLastPage()) {
			// Once the last page is reached, no request is made and the user only sees a toast.
			activity.toast("没有更多了!");
		} else {
			activity.showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ordersId", activity.post.ordersId);
			map.put("pageNumber", pager.nextPageToStr());
			OrderCenterService.getInstance().getWuLiuList(map,
					new ServiceCallback<CommonListResult<CheYuanWuLiuEntity>>() {

						@Override
						public void error(String msg) {
							// The pager is not advanced on failure, so the next pull retries the
							// same page.
							activity.hideProgressDialog();
							activity.toast(msg);
						}

						@Override
						public void done(int what,
								CommonListResult<CheYuanWuLiuEntity> obj) {
							// loading the first page replaces the list
							if (pager.nextPage() == 1)
								data.clear();
							data.addAll(obj.data);
							// This runs after the first-page check, while nextPage() still names
							// the page just requested. It stores that page with the number of
							// entries received.
							pager.setCurrentPage(pager.nextPage(),
									obj.data.size());
							adapter.setData(data);
							activity.hideProgressDialog();
						}

					});
		}
	}
}
