/*
 * Shows one order's CheYuanWuLiuEntity records in a pull-to-refresh ListView, loaded page by page
 * from OrderCenterService.getWuLiuList. The host must be a CheYuanZhuiZongActivity: its
 * post.ordersId selects the order, and its toast and progress-dialog methods report progress.
 * Pulling down resets the pager and reloads, while pulling up asks for the next page. Both go
 * through getData, which fills the shared data list that the adapter shows. Tapping an entry that
 * has a longitude opens the Map activity for it.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.unimpeded.Map;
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

public class ViewOrderCheYuan extends LinearLayout {

	private RefreshViewPD refresh_view;
	private ListView lv_cheyuanxinxi;
	private ArrayList<CheYuanWuLiuEntity> data = new ArrayList<CheYuanWuLiuEntity>();
	private OrderCheYuanXinxiAdapter adapter;
	private Context context;
	private CheYuanZhuiZongActivity activity;
	private TextView tv_dingdan_zhuangtai;
	/**
	 * Shared by the snap callbacks and the request callback. It supplies the page number for each
	 * request and reports when the last page has been reached.
	 */
	private Pager pager = new Pager(10);

	public ViewOrderCheYuan(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ViewOrderCheYuan(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public ViewOrderCheYuan(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_chezhuxinxi,
				this, true);
		// With any host other than CheYuanZhuiZongActivity, this cast throws ClassCastException
		// while the view is being built.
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
				// Resetting first makes getData ask for page one again, so done() clears the old
				// entries instead of appending to them.
				pager.setFirstPage();
				getData();
			}

			@Override
			public void onSnapToBottom(int distance) {
				getData();
			}
		});

		// only entries with a location can be shown on the map
		lv_cheyuanxinxi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position can index data directly because the adapter was built on this same
				// list.
				if (!TextUtils.isEmpty(data.get(position).ongitude)) {
					Intent intent = new Intent(context,Map.class);
					// The entity travels under the "post" key.
					intent.putExtra("post", data.get(position));
					context.startActivity(intent);
				}
			}
		});

		adapter = new OrderCheYuanXinxiAdapter(context, data);
		lv_cheyuanxinxi.setAdapter(adapter);
		// The first page is requested as soon as the view is built.
		getData();
	}

	private void getData() {
		if (pager.isLastPage()) {
			// Past the last page no request is sent, and the user only sees a toast.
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
							// A failure leaves the pager unchanged, so the next pull asks for the
							// same page again.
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
							// the page just requested. It records that page with the number of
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
