/*
 * Lists the current user's orders that are in transport, so their logistics can be followed, ten
 * to a page. Pull-down reloads from page one and pull-up fetches the next page. Both go through
 * getData, which fills the shared data list behind the adapter. Tapping a row hands the whole
 * order entity to CheYuanZhuiZongActivity.
 */
package com.bm.unimpeded.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.adapter.OrderWuLiuAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.widget.RefreshViewPD;
import com.bm.unimpeded.widget.RefreshViewPD.OnSnapListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WuLiuZhuiZhuiZongActivity extends BaseActivity implements
		OnItemClickListener {
	private ListView lv_dingdan_wuliu;
	private OrderWuLiuAdapter adapter;
	private ArrayList<XuanZeShenSuDingDanEntity> data = new ArrayList<XuanZeShenSuDingDanEntity>();
	private RefreshViewPD refresh_view;
	private Pager pager = new Pager(10);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_dingdan_wuliu);
		initView();
		setTitleName("物流追踪");
	}
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		lv_dingdan_wuliu = findListViewById(R.id.lv_dingdan_wuliu);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view); // 主布局下拉刷新
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_dingdan_wuliu);
		refresh_view.addOnSnapListener(new OnSnapListener() {
			@Override
			public void onSnapToTop(int distance) {
				// Resetting the pager makes the following request ask for page one, whose result
				// then replaces the list.
				pager.setFirstPage();
				getData();
			}

			@Override
			public void onSnapToBottom(int distance) {
				getData();
			}
		});
		adapter = new OrderWuLiuAdapter(context, data);
		lv_dingdan_wuliu.setAdapter(adapter);
		lv_dingdan_wuliu.setOnItemClickListener(this);
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(context, CheYuanZhuiZongActivity.class);
		// The whole entity is passed under "post", so the next screen does not need to load the
		// order again.
		intent.putExtra("post", data.get(arg2));
		startActivity(intent);

	}

	private void getData() {
		// Past the last page no request is made; only a message is shown.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// These filters (stage 5, transport stage 2, type 1) pick which orders appear; pageNumber
		// comes from the pager.
		map.put("ordersStage", "5");
		map.put("usersId", App.getInstance().getCurrentUser().userId);
		map.put("ordersType", "1");
		map.put("transportstage", "2");
		map.put("pageNumber", pager.nextPageToStr());
		OrderCenterService.getInstance().getWaitShouHuo(map, 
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
						// A first-page result clears the old rows so a refresh does not duplicate
						// entries; later pages are appended.
						if (pager.nextPage() == 1) {
							data.clear();
						}
						data.addAll(obj.data);
						// The row count received goes to the pager along with the page number, so
						// it can tell when the list has run out.
						pager.setCurrentPage(pager.nextPage(), obj.data.size());
						adapter.setData(data);
						hideProgressDialog();

					}
				});
	}
}
