/*
 * Loads the list page by page. Pulling down resets the pager and reloads from page 1, and pulling
 * up asks for the next page. Each response either replaces the list (page 1) or is appended to it,
 * and then the pager records the page.
 */
package com.bm.unimpeded.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.adapter.JiaoWangHistoryAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 交往历史: the signed-in user's finished car orders (ordersStage "6", ordersType "2"), page by
 * page, as the ViewTransactionHistory pages show them for a car owner. Opened from
 * DingDanDetialActivity's right button with no extras, so the user is the one signed in.
 */
public class JiaoWangHistoryActivity extends BaseActivity {

	private ListView lv_jwls;
	private RefreshViewPD refresh_view;
	private JiaoWangHistoryAdapter jiaoWangHistoryAdapter;
	private ArrayList<XuanZeShenSuDingDanEntity> jiaoWangHistoryEntities = new ArrayList<XuanZeShenSuDingDanEntity>();
	/**
	 * Shared by getData and its callback. The request number comes from nextPageToStr(), and the
	 * page is only recorded in done(), so a failed request leaves the pager unchanged.
	 */
	private Pager pager = new Pager(10);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_jiao_wang_history);
		setTitleName("交往历史");
		initView();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		lv_jwls = findListViewById(R.id.lv_jwls);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_jwls);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int distance) {
				pager.setFirstPage();
				getData();
			}

			@Override
			public void onSnapToBottom(int distance) {
				getData();
			}
		});

		jiaoWangHistoryAdapter = new JiaoWangHistoryAdapter(context, jiaoWangHistoryEntities);
		lv_jwls.setAdapter(jiaoWangHistoryAdapter);
		getData();
	}

	private void getData() {
		// Once the pager reports the last page, requests stop with a toast instead of a call.
		if (pager.isLastPage()) {
			toast("没有更多了!");
		} else {
			showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			// getWaitShouHuo is reused here with the finished-stage filter; a signed-in user must
			// exist.
			map.put("usersId", App.getInstance().getCurrentUser().userId);
			map.put("ordersStage", "6");
			map.put("ordersType", "2");
			map.put("pageNumber", pager.nextPageToStr());
			OrderCenterService.getInstance().getWaitShouHuo(map, new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {

				@Override
				public void error(String msg) {
					// The list and the pager stay as they were.
					hideProgressDialog();
					toast(msg);
				}

				@Override
				public void done(int what, CommonListResult<XuanZeShenSuDingDanEntity> obj) {
					// nextPage() is still the page just requested, so 1 means a first load or a
					// pull-down, and the old rows are dropped.
					if (pager.nextPage() == 1)
						jiaoWangHistoryEntities.clear();
					// Records the page just loaded together with the number of rows it held.
					pager.setCurrentPage(pager.nextPage(), obj.data.size());
					jiaoWangHistoryEntities.addAll(obj.data);
					jiaoWangHistoryAdapter.notifyDataSetChanged();
					hideProgressDialog();
				}
			});
		}
	}
}
