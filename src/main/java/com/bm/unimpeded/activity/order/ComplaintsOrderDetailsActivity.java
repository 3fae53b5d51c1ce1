/*
 * Shows an order's details in five swipeable pages and opens ShenSuActivity from the right title
 * button. onCreate reads the ordersId and carNameId strings and the serialized order entity from
 * the intent. It then registers the activity with MyActivityManager and builds the pager. The tabs
 * and the pager track each other through two listeners, and the right button passes the same
 * entity on with tag "1".
 */
package com.bm.unimpeded.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.util.MyActivityManager;
import com.bm.unimpeded.view.ViewEvaluationOwnersFive;
import com.bm.unimpeded.view.ViewOrderCheZhuXinXiOfFive;
import com.bm.unimpeded.view.ViewOrderDetailsConfirmedFive;
import com.bm.unimpeded.view.ViewOrderDingDanZhuangTai;
import com.bm.unimpeded.view.ViewTransactionHistoryFive;

import java.util.ArrayList;

public class ComplaintsOrderDetailsActivity extends BaseActivity {

	private ViewPager vp_cheyuan;
	private RadioGroup rg_top;
	private ViewOrderCheZhuXinXiOfFive view_chezhuxinxi;
	private ViewOrderDingDanZhuangTai view_cheyuanxinxi;
	private ViewEvaluationOwnersFive viewEvaluationOwners;
	private ViewOrderDetailsConfirmedFive viewCarsDetails;
	private ViewTransactionHistoryFive viewTransactionHistory;
	/**
	 * The page order here is the pager order, and it must stay aligned with the tab ids in both
	 * listeners.
	 */
	private ArrayList<View> list = new ArrayList<>();

	/**
	 * Forwarded unchanged to ShenSuActivity by the right title button.
	 */
	public XuanZeShenSuDingDanEntity post;
	public String ordersId;
	public String carNameId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_dingdan_cheyuan);
		ordersId = getIntent().getStringExtra("ordersId");
		carNameId = getIntent().getStringExtra("carNameId");
		post = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra(
				"post");
		// Prints one field of the entity to standard output; because it reads post directly, the
		// intent must carry a "post" extra or onCreate throws here.
		System.out.println(post.beginProvinceCode + "post");
		// Pushes this activity onto the MyActivityManager stack before the views are built.
		MyActivityManager.getInstance().pushStack(this);
		initView();
		setTitleName("订单详情");
		setRightName("申诉");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	@Override
	public void clickRight() {
		// Opens ShenSuActivity with the entity and tag "1"; unlike the left button this does not
		// finish, so Back returns here.
		Intent intent = new Intent(context, ShenSuActivity.class);
		intent.putExtra("post", post);
		intent.putExtra("tag", "1");
		startActivity(intent);
		super.clickRight();
	}

	private void initView() {
		vp_cheyuan = (ViewPager) findViewById(R.id.vp_cheyuan);
		rg_top = (RadioGroup) findViewById(R.id.rg_top);

		view_chezhuxinxi = new ViewOrderCheZhuXinXiOfFive(context);
		view_cheyuanxinxi = new ViewOrderDingDanZhuangTai(context);
		viewEvaluationOwners = new ViewEvaluationOwnersFive(context);
		viewCarsDetails = new ViewOrderDetailsConfirmedFive(context);
		viewTransactionHistory = new ViewTransactionHistoryFive(context);

		list.add(view_cheyuanxinxi);
		list.add(viewCarsDetails);
		list.add(view_chezhuxinxi);
		list.add(viewEvaluationOwners);
		list.add(viewTransactionHistory);

		// Checked before the listener is attached, so the pager is not moved; it starts at page 0.
		rg_top.check(R.id.rb_first);
		vp_cheyuan.setAdapter(new pageAdapter());
		vp_cheyuan.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int location) {
				vp_cheyuan.setCurrentItem(location);
				// A swipe to page 4 checks rb_five; the tab listener then asks for page 4, which
				// is already current.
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
				// Maps each tab id to its page index; ids other than the five tabs leave the pager
				// alone.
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
			// Adds the stored view and returns it, which is what isViewFromObject compares against
			// by identity.
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the container only; the list keeps it for reuse.
			container.removeView(list.get(position));
		}
	}
}
