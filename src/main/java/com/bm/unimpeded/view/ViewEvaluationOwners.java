/*
 * The constructor stores the host activity and the car owner's id, inflates vw_evaluation_owners
 * and requests page one at once. getData shares the Pager and the row list with its callback: page
 * one replaces the rows, later pages append, and tv_no is visible only while the list is empty.
 */
package com.bm.unimpeded.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.adapter.DingDanDetialForPingJiaAdapter;
import com.bm.unimpeded.entity.PingJiaMessageEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 他的评价: the reviews a car owner has received, paged, with pull-down to reload and pull-up for
 * the next page. The numbered subclasses only say which order screen hosts the page and where the
 * car owner's id comes from.
 */
public class ViewEvaluationOwners extends LinearLayout {

	private BaseActivity activity;
	private String usersId;// 车主id
	private ListView lv_pingjia;
	private TextView tv_no;
	private RefreshViewPD refresh_view;
	private DingDanDetialForPingJiaAdapter adapter;
	private ArrayList<PingJiaMessageEntity> data = new ArrayList<PingJiaMessageEntity>();
	private Pager pager = new Pager(10);

	public ViewEvaluationOwners(Context context, String usersId) {
		super(context);
		// Throws ClassCastException unless the context is a BaseActivity, which supplies the
		// dialog and toasts.
		this.activity = (BaseActivity) context;
		// Set before initView, because initView starts the first request that sends this id.
		this.usersId = usersId;
		LayoutInflater.from(getContext()).inflate(R.layout.vw_evaluation_owners, this, true);
		initView();
	}

	private void initView() {
		lv_pingjia = (ListView) findViewById(R.id.lv_pingjia);
		tv_no = (TextView) findViewById(R.id.tv_no);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_pingjia);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int distance) {
				// Resets the pager so the next request is page one, and done then clears the old
				// rows.
				pager.setFirstPage();
				getData();
			}

			@Override
			public void onSnapToBottom(int distance) {
				getData();
			}
		});
		// The adapter gets this same list and the constant "1". done passes the list to it again
		// through setData after each load.
		adapter = new DingDanDetialForPingJiaAdapter(getContext(), data, "1");
		lv_pingjia.setAdapter(adapter);
		getData();
	}

	private void getData() {
		// At the last page no request is sent; only the toast is shown.
		if (pager.isLastPage()) {
			activity.toast("没有更多了!");
			return;
		}
		activity.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("usersId", usersId);
		map.put("pageNumber", pager.nextPageToStr());
		OrderCenterService.getInstance().getPingJiaList(map, new ServiceCallback<CommonListResult<PingJiaMessageEntity>>() {

			@Override
			public void error(String msg) {
				// The pager is unchanged on error, so the next pull asks for the same page again.
				activity.hideProgressDialog();
				activity.toast(msg);
			}

			@Override
			public void done(int what, CommonListResult<PingJiaMessageEntity> obj) {
				// nextPage() still names the page just asked for: page one replaces the rows.
				if (pager.nextPage() == 1) {
					data.clear();
				}
				data.addAll(obj.data);
				pager.setCurrentPage(pager.nextPage(), obj.data.size());
				adapter.setData(data);
				// Later pages only add rows, so tv_no can become visible only after a page-one
				// load that returned no rows.
				tv_no.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
				activity.hideProgressDialog();
			}
		});
	}
}
