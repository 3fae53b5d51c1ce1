/*
 * Shows a completed order's details as five swipeable pages, with a row of five radio buttons
 * above them acting as tabs. onCreate sets the layout and reads the serialized "post" extra.
 * initView then builds the page views, fills the shared list in tab order and attaches the
 * adapter. Two listeners keep tabs and pages in step: a swipe checks the matching button, and
 * checking a button moves the pager to the matching index. The inner adapter serves pages straight
 * from that list, so list order, button order and the index switch must all agree.
 */
package com.bm.unimpeded.activity.order;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.view.ViewCompletedOrdeDetails;
import com.bm.unimpeded.view.ViewEvaluationOwnersSix;
import com.bm.unimpeded.view.ViewOrderCheYuanFinishSix;
import com.bm.unimpeded.view.ViewOrderCheZhuXinXiOfSix;
import com.bm.unimpeded.view.ViewTransactionHistorySix;

import java.util.ArrayList;

public class DetailsOfCompletedOrdersActivity extends BaseActivity {

	private RadioButton rb_first;
	private RadioButton rb_two;
	private RadioButton rb_thrid;
	private RadioButton rb_four;
	private RadioButton rb_five;
	private ViewPager vp_cheyuan;
	private RadioGroup rg_top;
	/**
	 * Page views in display order, where index i is the page for the i-th tab; it is filled once
	 * in initView before the adapter reads its size.
	 */
	private ArrayList<View> list = new ArrayList<>();
	private ViewCompletedOrdeDetails view_cheyuanxinxi;
	private ViewEvaluationOwnersSix viewEvaluationOwners;// 货主评价
	private ViewOrderCheYuanFinishSix viewCarsDetails;// 物流信息
	private ViewOrderCheZhuXinXiOfSix view_chezhuxinxi;
	private ViewTransactionHistorySix viewTransactionHistory;
	
	public XuanZeShenSuDingDanEntity post;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_dingdan_cheyuan);
		post=(XuanZeShenSuDingDanEntity)getIntent().getSerializableExtra("post");
		initView();
		setTitleName("订单详情");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	/*
	 * 初始化布局
	 */
	private void initView() {

		rb_first = (RadioButton) findViewById(R.id.rb_first);
		rb_two = (RadioButton) findViewById(R.id.rb_two);
		rb_thrid = (RadioButton) findViewById(R.id.rb_thrid);
		rb_four = (RadioButton) findViewById(R.id.rb_four);
		rb_five = (RadioButton) findViewById(R.id.rb_five);
		vp_cheyuan = (ViewPager) findViewById(R.id.vp_cheyuan);
		rg_top = (RadioGroup) findViewById(R.id.rg_top);

		view_chezhuxinxi = new ViewOrderCheZhuXinXiOfSix(context);// 车主信息
		view_cheyuanxinxi = new ViewCompletedOrdeDetails(context);// 车源信息
		viewEvaluationOwners = new ViewEvaluationOwnersSix(context);// 货主评价
		viewCarsDetails = new ViewOrderCheYuanFinishSix(context);// 物流信息
		viewTransactionHistory = new ViewTransactionHistorySix(context);

		// The order here fixes page indices 0 to 4 and must match the button labels set below,
		// e.g. index 3 is the transaction history shown under the fourth tab.
		list.add(view_cheyuanxinxi);
		list.add(view_chezhuxinxi);
		list.add(viewEvaluationOwners);
		list.add(viewTransactionHistory);
		list.add(viewCarsDetails);
		// This is checked before the listener is attached, so it only marks the first tab and does
		// not move the pager, which starts at index 0 anyway.
		rg_top.check(R.id.rb_first);
		vp_cheyuan.setAdapter(new pageAdapter());

		rb_first.setText("货源信息");
		rb_two.setText("车主信息");
		rb_thrid.setText("他的评价");
		rb_four.setText("交易记录");
		rb_five.setText("物流信息");
		vp_cheyuan.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Checking the matching button fires the group listener, which asks for the same
				// index again; ViewPager leaves an already-current item in place, so the two
				// listeners do not loop.
				vp_cheyuan.setCurrentItem(arg0);
				// 对应第一个界面，选中第一个顶部按钮
				if (arg0 == 0)
					rg_top.check(R.id.rb_first);
				// 对应第二个界面，选中第二个顶部按钮
				if (1 == arg0)
					rg_top.check(R.id.rb_two);
				if (2 == arg0)
					rg_top.check(R.id.rb_thrid);
				if (3 == arg0)
					rg_top.check(R.id.rb_four);
				if (4 == arg0)
					rg_top.check(R.id.rb_five);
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
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// This is the inverse of the page listener, mapping button id to page index, e.g.
				// rb_thrid moves to page 2, the evaluation page; ids other than the five buttons
				// are ignored.
				switch (checkId) {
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

	/*
	 * 切换View适配器
	 * Page views are reused: instantiateItem adds the stored view and destroyItem removes it,
	 * so it can be added again later, since a view can have only one parent.
	 */
	class pageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so a page matches its key
			// only by identity.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list.get(position));

			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

	}

}
