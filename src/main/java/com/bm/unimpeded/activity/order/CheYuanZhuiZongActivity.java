/*
 * Shows logistics tracking for an order as five swipeable pages under a row of tabs. onCreate
 * reads only the serialized order entity from the intent. initView then creates the five page
 * views, feeds them to a ViewPager through the inner adapter, and wires the tabs and pager to
 * follow each other. The left title button closes the screen, and this class sends no request of
 * its own.
 */
package com.bm.unimpeded.activity.order;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.view.ViewEvaluationOwnersSeven;
import com.bm.unimpeded.view.ViewOrderCheYuan;
import com.bm.unimpeded.view.ViewOrderCheZhuXinXiOfSeven;
import com.bm.unimpeded.view.ViewOrderDetailsConfirmedSeven;
import com.bm.unimpeded.view.ViewTransactionHistorySeven;

import java.util.ArrayList;

/**
 * 物流追踪页面
 *
 */
public class CheYuanZhuiZongActivity extends BaseActivity {

    private ViewPager vp_cheyuan;
    private RadioGroup rg_top;
    private ViewOrderCheZhuXinXiOfSeven view_chezhuxinxi;
    private ViewOrderCheYuan view_cheyuanxinxi;
    private ViewEvaluationOwnersSeven viewEvaluationOwners;
    private ViewOrderDetailsConfirmedSeven viewCarsDetails;
    private ViewTransactionHistorySeven viewTransactionHistory;
    /**
     * Holds the five page views; the position in this list is the pager index and must match the
     * tab-to-index mapping in both listeners.
     */
    private ArrayList<View> list = new ArrayList<>();
    public String ordersId;
    public String carNameId;
    public XuanZeShenSuDingDanEntity post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_dingdan_cheyuan);
        // The entity is kept on the activity; it is null when the launching intent carries no
        // "post" extra.
        post = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra(
                "post");
        // Runs after contentView so the pager and tab views exist for findViewById.
        initView();
        setTitleName("物流追踪");
    }

    @Override
    public void clickLeft() {
        // Closes the screen before letting the base class handle the left button.
        finish();
        super.clickLeft();
    }

    private void initView() {
        vp_cheyuan = (ViewPager) findViewById(R.id.vp_cheyuan);
        rg_top = (RadioGroup) findViewById(R.id.rg_top);

        view_chezhuxinxi = new ViewOrderCheZhuXinXiOfSeven(context);
        view_cheyuanxinxi = new ViewOrderCheYuan(context);
        viewEvaluationOwners = new ViewEvaluationOwnersSeven(context);
        viewCarsDetails = new ViewOrderDetailsConfirmedSeven(context);
        viewTransactionHistory = new ViewTransactionHistorySeven(context);

        list.add(view_cheyuanxinxi);
        list.add(viewCarsDetails);
        list.add(view_chezhuxinxi);
        list.add(viewEvaluationOwners);
        list.add(viewTransactionHistory);

        // Checked before the tab listener exists, so this only marks the first tab; the pager is
        // already at page 0.
        rg_top.check(R.id.rb_first);
        vp_cheyuan.setAdapter(new pageAdapter());
        vp_cheyuan.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int location) {
                vp_cheyuan.setCurrentItem(location);
                // Syncs the tabs to a swipe: page 2 checks rb_thrid, whose tab listener then
                // requests page 2, the page already showing, so the two listeners settle after one
                // round.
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
                // The reverse of the page listener: each tab id picks its page index, and unknown
                // ids do nothing.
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
            // The identity comparison works because instantiateItem hands back the very view it
            // added.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the view built in initView, so a page keeps its state while the pager
            // detaches and reattaches it.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but leaves it in the list to be reused.
            container.removeView(list.get(position));
        }
    }
}
