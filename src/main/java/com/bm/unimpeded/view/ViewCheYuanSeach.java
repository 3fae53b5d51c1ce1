/*
 * Inflates view_seach into itself, wires the pull-to-refresh container, the filter button and row
 * taps, and loads the first page straight from the constructor. Every load goes through getData.
 * It stores the filters, asks the Pager for the next page number and, in the callback, replaces or
 * extends the row list the adapter shares. The three protected methods choose the orders type,
 * filter screen and detail screen, and they run during construction, so an override cannot rely on
 * its own fields being set yet.
 */
package com.bm.unimpeded.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.DingDanDetialActivity;
import com.bm.unimpeded.activity.QiangDanSXActivity;
import com.bm.unimpeded.adapter.CheYuanSeachAdapter;
import com.bm.unimpeded.entity.CheYuanSeachEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车源搜索 (home tab): paged list of open car sources (ordersType "2"). The filter button opens
 * QiangDanSXActivity, whose "saixuan" broadcast SeachShouYeFragment turns into getData(filters).
 * A row opens DingDanDetialActivity with the row under "post". The host must be a BaseActivity
 * (MainAc), which shows the progress dialog and the toasts.
 */
public class ViewCheYuanSeach extends LinearLayout {

	private RefreshViewPD refresh_view;
	private ListView lv_seach;
	private TextView tv_sx;
	private CheYuanSeachAdapter adapter;
	private BaseActivity activity;
	/**
	 * The adapter holds this same list object, so changing it here and then calling
	 * notifyDataSetChanged is how the screen updates.
	 */
	public ArrayList<CheYuanSeachEntity> cheYuanSeachEntities = new ArrayList<CheYuanSeachEntity>();
	/**
	 * Shared with the callback: nextPage names the page to request, and isLastPage gates getData.
	 */
	public Pager pager = new Pager(10);
	/**
	 * The filters of the last query, kept so that pulling down or up pages through the same search.
	 */
	private HashMap<String, String> filters = new HashMap<String, String>();

	public ViewCheYuanSeach(Context context) {
		super(context);
		init();
	}

	private void init() {
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater.from(getContext()).inflate(R.layout.view_seach, this, true);
		// Throws ClassCastException unless the view is created with a BaseActivity context.
		activity = (BaseActivity) getContext();
		initView();
	}

	/** The request's ordersType: "2" car sources. */
	protected String getOrdersType() {
		return "2";
	}

	/** The filter screen opened by the filter button. */
	protected Class<?> getFilterActivity() {
		return QiangDanSXActivity.class;
	}

	/** Opens the detail screen of a tapped row. */
	protected void openDetail(CheYuanSeachEntity entity) {
		Intent intent = new Intent(getContext(), DingDanDetialActivity.class);
		intent.putExtra("post", entity);
		getContext().startActivity(intent);
	}

	private void initView() {
		tv_sx = (TextView) findViewById(R.id.tv_sx);
		lv_seach = (ListView) findViewById(R.id.lv_seach);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_seach);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int distance) {
				// Pulling down reloads the first page of the same search.
				pager.setFirstPage();
				getData(filters);
			}

			@Override
			public void onSnapToBottom(int distance) {
				// Pulling up does not reset the pager, so it asks for the page after the last one
				// loaded, with the stored filters.
				getData(filters);
			}
		});

		tv_sx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), getFilterActivity()));
			}
		});

		lv_seach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter shows, so a tapped row maps directly
				// to its entity.
				openDetail(cheYuanSeachEntities.get(position));
			}
		});

		// The adapter receives the orders type as well as the shared list.
		adapter = new CheYuanSeachAdapter(getContext(), cheYuanSeachEntities, getOrdersType());
		lv_seach.setAdapter(adapter);
		// The first load uses the empty initial filter map.
		getData(filters);
	}

	/**
	 * Requests the next page with the given filters (endProvinceCode, endCityCode, endAreaCode,
	 * carTypeCode, transportDate, goodsTypeCode; absent = any). Page 1 replaces the rows, later
	 * pages are appended.
	 */
	public void getData(HashMap<String, String> filters) {
		// getData does not reset the pager. A new filter set is therefore requested at whatever
		// page comes next, unless the caller resets the pager first.
		this.filters = filters;
		// The filters are stored even when this returns early, so the next pull-down reload uses
		// them.
		if (pager.isLastPage()) {
			activity.toast("没有更多了!");
			return;
		}
		activity.showProgressDialog();
		// Copies the filters so the added ordersType and pageNumber keys never enter the stored
		// map.
		HashMap<String, String> map = new HashMap<String, String>(filters);
		map.put("ordersType", getOrdersType());
		map.put("pageNumber", pager.nextPageToStr());
		ShouYeService.getInstance().getCheYuanSeachList(map, new ServiceCallback<CommonListResult<CheYuanSeachEntity>>() {

			@Override
			public void error(String msg) {
				// The pager is left unchanged on error, so the same page is requested again next
				// time.
				activity.hideProgressDialog();
				activity.toast(msg);
			}

			@Override
			public void done(int what, CommonListResult<CheYuanSeachEntity> obj) {
				// nextPage() still names the page just requested until setCurrentPage runs.
				if (pager.nextPage() == 1)
					cheYuanSeachEntities.clear();
				cheYuanSeachEntities.addAll(obj.data);
				// Records the page just loaded together with the number of rows it held, which the
				// pager uses for its page state.
				pager.setCurrentPage(pager.nextPage(), obj.data.size());
				adapter.notifyDataSetChanged();
				activity.hideProgressDialog();
			}
		});
	}
}
