/*
 * Paged list of the current user's orders, fetched from ShouYeService.getFaDan with a Pager built
 * with 10. Pull-down puts the pager back on the first page and reloads, and pull-up asks for the
 * next page. Both go through getData, which fills the shared data list behind PersonDealAdapter.
 * Tapping a row opens DetailsOfCompletedOrdersActivity with that row's entity as the "post" extra.
 */
package com.bm.unimpeded.activity.person;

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
 * 发单详细
 */
public class PersonDealActivity extends BaseActivity {
	private ListView lv_person_deal;
	private PersonDealAdapter adapter;
	private Pager pager = new Pager(10);
	/**
	 * One list shared by the adapter and the click handler, so a list view position indexes
	 * straight into it.
	 */
	private ArrayList<XuanZeShenSuDingDanEntity> data = new ArrayList<XuanZeShenSuDingDanEntity>();
	private RefreshViewPD refresh_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_person_deal);
		initView();
		setTitleName("发单明细 ");
	}
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView(){
		lv_person_deal = findListViewById(R.id.lv_person_deal);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_person_deal);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int distance) {
				// Resets the pager before loading, so that done sees nextPage equal to 1 and
				// replaces the old rows instead of appending.
				pager.setFirstPage();
				getData();
			}

			@Override
			public void onSnapToBottom(int distance) {
				getData();
			}
		});
		lv_person_deal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					Intent intent = new Intent(PersonDealActivity.this.context,DetailsOfCompletedOrdersActivity.class);
					intent.putExtra("post", data.get(position));
					startActivity(intent);
			}

			
		});
		adapter = new PersonDealAdapter(context, data,"0");
		lv_person_deal.setAdapter(adapter);
		getData();
	}
	
	/**
	 * 发单列表
	 */
	private void getData() {
		// When the pager reports the last page, no request is made and only a toast is shown.
		if (pager.isLastPage()) {
			toast("没有更多了!");
		} else {
			showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("usersId", App.getInstance().getCurrentUser().userId);
			map.put("ordersStage", "6");
			// The page is read here and read again in done. The pager only advances in done, so
			// both reads refer to the same page while one request is in flight.
			map.put("pageNumber", pager.nextPageToStr());
			map.put("ordersType", "1");
			ShouYeService.getInstance().getFaDan(map,
					new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {

						@Override
						public void error(String msg) {
							hideProgressDialog();
							toast(msg);
						}

						@Override
						public void done(int what,
								CommonListResult<XuanZeShenSuDingDanEntity> obj) {
							// The first page replaces the list, and every later page is appended
							// to it.
							if (pager.nextPage() == 1) {
								data.clear();
							}
							// Records the page just loaded together with the number of items it
							// returned, and the pager's later isLastPage answer depends on this.
							pager.setCurrentPage(pager.nextPage(), obj.data.size());
							data.addAll(obj.data);
							adapter.setData(data);
							hideProgressDialog();
						}
					});
		}
	}
}
