/*
 * Shows an order's detail as five pages in a ViewPager, kept in step with five radio buttons at
 * the top. The page views are created once in initView and held in list, whose order must match
 * the button order from rb_first to rb_five. Swiping checks the matching button, and checking a
 * button moves the pager, so each control drives the other. onCreate reads ordersId, carNameId and
 * goodsId from the intent and passes the activity to MyActivityManager.pushStack before building
 * the views.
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
import com.bm.unimpeded.view.ViewEvaluationOwnersTwo;
import com.bm.unimpeded.view.ViewOrderCheZhuXinXiTwo;
import com.bm.unimpeded.view.ViewSupplyDetailsTwo;
import com.bm.unimpeded.view.ViewTransactionHistoryTwo;
import com.bm.unimpeded.view.ViewYiTongGuo;

import java.util.ArrayList;

/**
 * 已通过车源详情
 * Detail screen with five swipeable pages, kept in step with the five top radio buttons.
 */
public class YiTongGuoDetailActivity extends BaseActivity {
    public String ordersId;
    public String carNameId;
    public String goodsId;
    private ViewPager vp_yitongguo;

    private RadioGroup rg_top; // 顶部的radiogroup
    private RadioButton rb_first;
    /**
     * Page views in pager order; the adapter adds and removes these same instances, so each page
     * keeps its view object for as long as the screen lives.
     */
    private ArrayList<View> list = new ArrayList<View>();
    private ViewYiTongGuo viewCheYuan; // 车源信息的view
    private ViewSupplyDetailsTwo viewCarsDetails;
    private ViewOrderCheZhuXinXiTwo view_chezhuxinxi;
    private ViewEvaluationOwnersTwo viewEvaluationOwners; // 评价车主的view
    private ViewTransactionHistoryTwo viewTransactionHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_dingdan_yitongguo_detail);
        ordersId = getIntent().getStringExtra("ordersId");
        carNameId = getIntent().getStringExtra("carNameId");
        goodsId=getIntent().getStringExtra("goodsId");

        System.out.println("carNameId"+carNameId);
        MyActivityManager.getInstance().pushStack(this);
        initView();
        setTitleName("订单详情");
    }

    @Override
    public void clickLeft() {
        this.finish();
        super.clickLeft();
    }

    private void initView() {
        vp_yitongguo = (ViewPager) findViewById(R.id.vp_yitongguo);
        rg_top = (RadioGroup) findViewById(R.id.rg_top);
        rb_first=(RadioButton)findViewById(R.id.rb_first);
        rb_first.setText("车源信息");
        view_chezhuxinxi=new ViewOrderCheZhuXinXiTwo(context);
        viewCheYuan = new ViewYiTongGuo(context);
        viewEvaluationOwners = new ViewEvaluationOwnersTwo(context);
        viewCarsDetails = new ViewSupplyDetailsTwo(context);
        viewTransactionHistory = new ViewTransactionHistoryTwo(context);
        list.add(viewCheYuan);
        list.add(viewCarsDetails);
        list.add(view_chezhuxinxi);
        list.add(viewEvaluationOwners);
        list.add(viewTransactionHistory);
        // Runs before the change listener is attached below, so it only marks the first button and
        // does not move the pager, which starts on page 0 anyway.
        rg_top.check(R.id.rb_first);
        vp_yitongguo.setAdapter(new pageAdapter());
        vp_yitongguo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the page that is already selected. The check calls below fire
                // onCheckedChanged, which sets the same index again; since the pager is already
                // there and a checked button is not checked twice, the two listeners stop instead
                // of calling each other forever.
                vp_yitongguo.setCurrentItem(position);
                // The page-to-button mapping here must stay the inverse of the switch in
                // onCheckedChanged, e.g. page 2 checks rb_thrid and rb_thrid selects page 2.
                if (position == 0) {
                    rg_top.check(R.id.rb_first);
                }
                if (1 == position) {
                    rg_top.check(R.id.rb_two);
                }
                if (2 == position) {
                    rg_top.check(R.id.rb_thrid);

                }
                if (3 == position) {
                    rg_top.check(R.id.rb_four);
                }
                if (4 == position) {
                    rg_top.check(R.id.rb_five);
                }

            }

        });
        rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button id maps to the index of its view in list; an id not listed is
                // ignored.
                switch (checkedId) {
                    case R.id.rb_first:
                        vp_yitongguo.setCurrentItem(0);
                        break;
                    case R.id.rb_two:
                        vp_yitongguo.setCurrentItem(1);
                        break;
                    case R.id.rb_thrid:
                        vp_yitongguo.setCurrentItem(2);
                        break;
                    case R.id.rb_four:
                        vp_yitongguo.setCurrentItem(3);
                        break;
                    case R.id.rb_five:
                        vp_yitongguo.setCurrentItem(4);
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Serves the prebuilt views from list instead of inflating new pages.
     */
    class pageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough here.
            return arg0 == arg1;
        }

        /**
         * Adds the stored view for this position to the pager and returns it as the key; a view
         * that destroyItem removed earlier comes back as the same object, with the content it had.
         */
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
