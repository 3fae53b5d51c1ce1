/*
 * Lists the current user's orders from ShouYeService.getFaDan in a pull-to-refresh list, ten per
 * page. Pulling down resets the pager and reloads, pulling up asks for the next page, and both go
 * through getData, which stops with a toast once the pager reports the last page. Each answer
 * either replaces the rows (page 1) or is appended to them. The one data list is shared by the
 * adapter and the row click, so a tapped position is the entity sent as extra "post".
 */
package com.bm.unimpeded.activity.person.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.order.DetailsOfCompletedOrdersActivity;
import com.bm.unimpeded.adapter.PersonDealAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史订单: the user's completed orders of both kinds (goods published, car sources grabbed), as the
 * person centre counts them; paged; a row opens the completed-order detail.
 */
public class NewHistoryOrderAc extends BaseActivity {
	private ListView lv_history_order;
	private PersonDealAdapter adapter;
	/**
	 * Page size 10; the pager supplies the page number getData sends and decides whether more
	 * pages exist.
	 */
	private Pager pager = new Pager(10);
	/**
	 * Only cleared and appended to, never reassigned, so the adapter and the item click always
	 * read the same rows.
	 */
	private ArrayList<XuanZeShenSuDingDanEntity> data = new ArrayList<XuanZeShenSuDingDanEntity>();
	private RefreshViewPD refresh_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_new_history_order);
		initView();
		setTitleName("历史订单");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		lv_history_order = findListViewById(R.id.lv_history_order);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_history_order);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int distance) {
				// Resetting first makes the next request page 1, so done() clears the old rows
				// instead of appending to them.
				pager.setFirstPage();
				getData();
			}

			@Override
			public void onSnapToBottom(int distance) {
				getData();
			}
		});
		lv_history_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, DetailsOfCompletedOrdersActivity.class);
				intent.putExtra("post", data.get(position));
				startActivity(intent);
			}
		});
		// rows as in 发单明细 (goods, car type and driver): the other form shows a car source's spare volume
		adapter = new PersonDealAdapter(context, data, "0");
		lv_history_order.setAdapter(adapter);
		getData();
	}

	/**
	 * 历史订单列表
	 */
	private void getData() {
		if (pager.isLastPage()) {
			toast("没有更多了!");
		} else {
			showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("usersId", App.getInstance().getCurrentUser().userId);
			// The stage filter is fixed for every request; the page asked for is the pager's next
			// page, and the pager only moves on in done through setCurrentPage.
			map.put("ordersStage", "6");
			map.put("pageNumber", pager.nextPageToStr());
			ShouYeService.getInstance().getFaDan(map,
					new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {

						@Override
						public void error(String msg) {
							// On failure the pager is left untouched, so the next pull asks for
							// the same page again.
							hideProgressDialog();
							toast(msg);
						}

						@Override
						public void done(int what, CommonListResult<XuanZeShenSuDingDanEntity> obj) {
							// Page 1 means the first load or a pull-down refresh, so the old rows
							// go first; later pages are appended.
							if (pager.nextPage() == 1) {
								data.clear();
							}
							// Stores the page just loaded and how many rows it held; the next
							// getData reads this state to pick the page or stop.
							pager.setCurrentPage(pager.nextPage(), obj.data.size());
							data.addAll(obj.data);
							adapter.setData(data);
							hideProgressDialog();
						}
					});
		}
	}
}
