/*
 * Shows the details of an order in five swipeable pages and lets the user withdraw from it.
 * onCreate reads the order id and the serialized order entity from the launching intent. initView
 * then builds the five page views, hands them to a ViewPager through the inner adapter, and keeps
 * the pager and the top radio group in step through two listeners. The right title button runs
 * cancel, which posts the order id to the order service. On success, cancel forwards the same
 * entity to CancelOrderActivity and closes this screen.
 */
package com.bm.unimpeded.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.unimpeded.CancelOrderActivity;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.view.ViewCarsDetails;
import com.bm.unimpeded.view.ViewEvaluationOwnersOne;
import com.bm.unimpeded.view.ViewOrderCheZhuXinXiOne;
import com.bm.unimpeded.view.ViewSupplyDetails;
import com.bm.unimpeded.view.ViewTransactionHistoryOne;

import java.util.ArrayList;
import java.util.HashMap;

public class CarOrderDetailsConfirmedActivity extends BaseActivity {

	private ViewPager vp_cheyuan;
	private RadioGroup rg_top;
	private ViewOrderCheZhuXinXiOne view_chezhuxinxi;
	private ViewCarsDetails view_cheyuanxinxi;
	private ViewEvaluationOwnersOne viewEvaluationOwners;
	private ViewSupplyDetails viewCarsDetails;
	private ViewTransactionHistoryOne viewTransactionHistory;
	/**
	 * Holds the page views in pager order, so index i here is page i and pairs with the radio
	 * button mapped to i in both listeners; reordering the adds means changing both listeners too.
	 */
	private ArrayList<View> list = new ArrayList<>();
	/**
	 * Sent as the order id in the cancel request; it is null if the intent had no "ordersId"
	 * extra.
	 */
	public String ordersId;
	public String carNameId;
	/**
	 * The order entity is passed unchanged to CancelOrderActivity after a successful cancel.
	 */
	public XuanZeShenSuDingDanEntity post;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_dingdan_cheyuan);
		ordersId = getIntent().getStringExtra("ordersId");
		carNameId = getIntent().getStringExtra("carNameId");
		post = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra(
				"post");
		// initView runs after contentView so that findViewById can find the pager and radio group
		// of the inflated layout.
		initView();
		setTitleName("订单详情");
		setRightName("取消抢车");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	@Override
	public void clickRight() {
		// Starts the cancel request; the base class's right-button handling still runs afterwards.
		cancel();
		super.clickRight();
	}

	private void initView() {
		vp_cheyuan = (ViewPager) findViewById(R.id.vp_cheyuan);
		rg_top = (RadioGroup) findViewById(R.id.rg_top);

		view_chezhuxinxi = new ViewOrderCheZhuXinXiOne(context);
		view_cheyuanxinxi = new ViewCarsDetails(context);
		viewEvaluationOwners = new ViewEvaluationOwnersOne(context);
		viewCarsDetails = new ViewSupplyDetails(context);
		viewTransactionHistory = new ViewTransactionHistoryOne(context);

		list.add(view_cheyuanxinxi);
		list.add(viewCarsDetails);
		list.add(view_chezhuxinxi);
		list.add(viewEvaluationOwners);
		list.add(viewTransactionHistory);

		// The first tab is checked before the change listener is attached, so this does not call
		// setCurrentItem; the pager starts on page 0 anyway.
		rg_top.check(R.id.rb_first);
		((RadioButton) findViewById(R.id.rb_first)).setText("车源信息");
		vp_cheyuan.setAdapter(new pageAdapter());
		vp_cheyuan.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int location) {
				vp_cheyuan.setCurrentItem(location);
				// Mirrors the selected page into the tabs, e.g. a swipe to page 3 checks rb_four;
				// that fires the tab listener, which asks for page 3, the page already showing.
				if (location == 0) {
					rg_top.check(R.id.rb_first);
				}
				if (1 == location) {
					rg_top.check(R.id.rb_two);
				}
				if (2 == location) {
					rg_top.check(R.id.rb_thrid);
				}
				if (3 == location) {
					rg_top.check(R.id.rb_four);
				}
				if (4 == location) {
					rg_top.check(R.id.rb_five);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps a tapped tab to its page index, the inverse of onPageSelected; ids outside
				// the five tabs are ignored.
				switch (checkedId) {
				case R.id.rb_first:
					vp_cheyuan.setCurrentItem(0);
					break;
				case R.id.rb_two:
					vp_cheyuan.setCurrentItem(1);
					break;
				case R.id.rb_thrid:
					vp_cheyuan.setCurrentItem(2);
					break;
				case R.id.rb_four:
					vp_cheyuan.setCurrentItem(3);
					break;
				case R.id.rb_five:
					vp_cheyuan.setCurrentItem(4);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 取消抢单
	 */
	private void cancel() {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<>();
		map.put("ordersId", ordersId);
		// A fixed stage value goes with every cancel request from this screen, along with the
		// current user's id.
		map.put("stage", "2");
		map.put("userId", App.getInstance().getCurrentUser().userId);
		OrderCenterService.getInstance().cancelFaBu(map,
				new ServiceCallback<BaseResult>() {

					@Override
					public void error(String msg) {
						// On failure the screen stays open so the user can try again, and the
						// service's message is shown as it is.
						hideProgressDialog();
						toast(msg);
					}

					@Override
					public void done(int what, BaseResult obj) {
						// On success the same order entity and tag "0" go to CancelOrderActivity,
						// and this screen is finished so Back does not return to it.
						Intent intent = new Intent(context,
								CancelOrderActivity.class);
						intent.putExtra("post", post);
						intent.putExtra("tag", "0");
						startActivity(intent);
						finish();
						hideProgressDialog();
					}
				});
	}

	class pageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by the view itself, because instantiateItem returns the very view
			// it added.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the view built in initView instead of inflating a new one, so each page keeps
			// its state when the pager removes and re-adds it.
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the pager; the instance stays in the list for the next
			// instantiateItem.
			container.removeView(list.get(position));
		}
	}
}
