/*
 * Shows three pages in a ViewPager under a radio strip and keeps the two in step: selecting a page
 * checks its button, and checking a button moves to its page. The page views are built once and
 * kept in list, from which the adapter adds and removes them.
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
import com.bm.unimpeded.util.MyActivityManager;
import com.bm.unimpeded.view.ViewOrderCheZhuXinXi;
import com.bm.unimpeded.view.ViewOrderDetailsConfirmed;
import com.bm.unimpeded.view.ViewTransactionHistory;

import java.util.ArrayList;

/**
 * 司机已抢单待确认详情: the goods order a driver has grabbed (accept with 确定, refuse with 拒绝),
 * the driver's details and the driver's dealings. Three pages, kept in step with rb_first, rb_two
 * and rb_thrid.
 */
public class DaiQueRenDetailActivity extends BaseActivity {

	/** Read by the pages in their constructors, so both are set before initView(). */
	public String ordersId;
	public String carNameId;

	private ViewPager vp_cheyuan;
	private RadioGroup rg_top;
	private ArrayList<View> list = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_dingdan_cheyuan);
		ordersId = getIntent().getStringExtra("ordersId");
		carNameId = getIntent().getStringExtra("carNameId");
		// SuccessfulPaymentActivity (tz "0") keeps this screen when it clears the stack.
		MyActivityManager.getInstance().pushStack(this);
		initView();
		// Comes after initView; setTitleName only needs contentView to have run.
		setTitleName("订单详情");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		vp_cheyuan = (ViewPager) findViewById(R.id.vp_cheyuan);
		rg_top = (RadioGroup) findViewById(R.id.rg_top);
		((RadioButton) findViewById(R.id.rb_first)).setText("货源信息");
		((RadioButton) findViewById(R.id.rb_two)).setText("车主信息");
		((RadioButton) findViewById(R.id.rb_thrid)).setText("交易记录");
		// The shared layout has five buttons, but only three pages exist here.
		findViewById(R.id.rb_four).setVisibility(View.GONE);
		findViewById(R.id.rb_five).setVisibility(View.GONE);

		// Order in list is the page index: 0 goods, 1 owner, 2 records, matching rb_first, rb_two
		// and rb_thrid.
		list.add(new ViewOrderDetailsConfirmed(context));
		list.add(new ViewOrderCheZhuXinXi(context));
		list.add(new ViewTransactionHistory(context));

		// Checked before the listener below is attached, so it does not move the pager.
		rg_top.check(R.id.rb_first);
		vp_cheyuan.setAdapter(new pageAdapter());
		vp_cheyuan.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rg_top.check(R.id.rb_first);
				}
				if (position == 1) {
					rg_top.check(R.id.rb_two);
				}
				if (position == 2) {
					rg_top.check(R.id.rb_thrid);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The two listeners call each other but stop after one round, because re-checking the
		// checked button and selecting the current page do nothing.
		rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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
				default:
					break;
				}
			}
		});
	}

	/**
	 * Hands out the prebuilt views; the object for each page is the view itself, which
	 * isViewFromObject compares by identity.
	 */
	class pageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in list and is added again when its page comes back.
			container.removeView(list.get(position));
		}
	}
}
