/*
 * Shows the current user's messages as a paged list that supports pull-down refresh and pull-up
 * loading. A single list, messageCenterEntities, backs the adapter. getData appends each page to
 * it, or clears it first when page 1 comes back, and then notifies the adapter. onResume rebuilds
 * the adapter and reloads from the first page, and pull-down does the same reload. Pull-up only
 * asks for the next page. Tapping a row opens MessageCenterActivity with that message's id.
 */
package com.bm.unimpeded;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.adapter.MessageCenterListAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.MessageCenterEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息中心列表 
 */
public class MessageCenterListActivity extends BaseActivity {
	private RefreshViewPD refresh_view;
	private Context context;
	private ListView lv_messagecenter;
	private MessageCenterListAdapter adapter;
	/**
	 * This same list object is handed to the adapter in onResume, so list positions match adapter
	 * positions.
	 */
	private ArrayList<MessageCenterEntity> messageCenterEntities=new ArrayList<MessageCenterEntity>();
	//加载更多
	private Pager pager=new Pager(10);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_message_center_list);
		context=this;
		setTitleName("消息中心");
		initView();
	}
	
	/**
	 * 监听左边的按钮
	 */
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}
	
	private void initView() {
		lv_messagecenter=findListViewById(R.id.lv_messagecenter);
		lv_messagecenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setClass(context, MessageCenterActivity.class);
				// position indexes messageCenterEntities directly. This works because the adapter
				// is built on this same list.
				intent.putExtra("infoId", messageCenterEntities.get(position).id);
				startActivity(intent);
			}
		});
		
		refresh_view=(RefreshViewPD) findViewById(R.id.refresh_view);
		//开启上拉加载和下拉刷新
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_messagecenter);
		// The top snap resets the pager before loading. The bottom snap does not, so it requests
		// whichever page the pager reports as next.
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int distance) {
				//下拉刷新
				pager.setFirstPage();
				getData();
			}
			@Override
			public void onSnapToBottom(int distance) {
				//上拉加载,调用获取数据接口，分页
				getData();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// The adapter is recreated and the pager reset each time the screen resumes. Coming back
		// from a message detail therefore reloads from page 1.
		adapter=new MessageCenterListAdapter(context, messageCenterEntities);
		lv_messagecenter.setAdapter(adapter);
		pager.setFirstPage();
		getData();
		super.onResume();
	}
	
	private void getData() {
		// When the pager reports the last page, no request is sent and only a toast is shown.
		if (pager.isLastPage()) {
			toast("没有更多了!");
		} else {
			showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("usersId", App.getInstance().getCurrentUser().userId);
			// The page number sent is pager.nextPageToStr(). The same pager is read again in done,
			// so the cleared-or-appended decision matches the requested page.
			map.put("pageNumber", pager.nextPageToStr());
			LoginService.getInstance().getUserMessageList(map, new ServiceCallback<CommonListResult<MessageCenterEntity>>() {

				@Override
				public void error(String msg) {
					hideProgressDialog();
					toast(msg);
				}

				@Override
				public void done(int what, CommonListResult<MessageCenterEntity> obj) {
					// A response for page 1 replaces the list, which makes a refresh drop old rows
					// instead of duplicating them.
					if (pager.nextPage() == 1) {
						messageCenterEntities.clear();
					}
					messageCenterEntities.addAll(obj.data);
					// The pager records which page was just loaded and how many items it returned.
					// The next call to getData checks isLastPage against that state.
					pager.setCurrentPage(pager.nextPage(), obj.data.size());	
					adapter.notifyDataSetChanged();
					hideProgressDialog();
				}
			});
		}
	}
}
