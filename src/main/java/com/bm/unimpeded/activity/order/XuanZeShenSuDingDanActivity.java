/*
 * Loads the current user's orders page by page from OrderCenterService and lists them so one can
 * be picked; tapping a row sends that order back to the caller. Pull-down rewinds the pager and
 * reloads, and pull-up asks for the next page, both through getData. The data list is shared with
 * the adapter: each response clears it on a first-page load, appends the batch, records the page
 * in the pager and hands the list back to the adapter.
 */
package com.bm.unimpeded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.adapter.XuanZeShenSuDingDanAdapter;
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
 * 选择申诉订单
 * Lets the user pick one order to appeal. Tapping a row returns that order to the caller and
 * closes this screen.
 */
public class XuanZeShenSuDingDanActivity extends BaseActivity {
    private RefreshViewPD refresh_view;
    private ListView lv_person_deal;
    private ArrayList<XuanZeShenSuDingDanEntity> data=new ArrayList<XuanZeShenSuDingDanEntity>();
    private XuanZeShenSuDingDanAdapter adapter;
    /**
     * Tracks which page to request next and is built with 10. It only advances in getData's done
     * callback, so a failed request leaves it unchanged and the next pull asks for the same page
     * again.
     */
    private Pager pager = new Pager(10);
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_xuan_ze_shen_su_ding_dan);
        context=this;
        setTitleName("选择申诉订单");
        initView();
    }

    @Override
    public void clickLeft() {
        this.finish();
        super.clickLeft();
    }

    private void initView() {
        lv_person_deal=findListViewById(R.id.lv_person_deal);
        refresh_view=(RefreshViewPD) findViewById(R.id.refresh_view);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_person_deal);
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int x) {
                // Rewinding before getData makes the next request ask for page one, which also
                // makes done clear the old rows instead of appending to them.
                pager.setFirstPage();
                getData();
            }

            @Override
            public void onSnapToBottom(int x) {
                getData();
            }
        });
        lv_person_deal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position indexes data directly, which holds because the adapter is built on this
                // same list and is handed it again after every load.
                intent.putExtra("xuanZeShenSuDingDanEntity",data.get(position));
                // The caller gets the chosen order under the extra key above, with result code 20,
                // and must check for that code when it handles the result.
                setResult(20, intent);
                XuanZeShenSuDingDanActivity.this.finish();

            }
        });
        adapter=new XuanZeShenSuDingDanAdapter(context,data,"0");
        lv_person_deal.setAdapter(adapter);
        getData();

    }

    private void getData() {
        // Once the pager reports the last page, a pull only shows a toast and sends no request;
        // pulling down resets the pager first, so a refresh still works.
        if (pager.isLastPage()) {
            toast("没有更多了!");
            return;
        } else {
            showProgressDialog();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("usersId", App.getInstance().getCurrentUser().userId);
            // The page number is read from the pager here, but the pager itself only moves once
            // the response arrives.
            map.put("pageNumber", pager.nextPageToStr());
            map.put("ordersType", "1");
            OrderCenterService.getInstance().getWaitShouHuo(map, new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {
                @Override
                public void error(String msg) {
                    hideProgressDialog();
                    toast(msg);
                }

                @Override
                public void done(int reqId, CommonListResult<XuanZeShenSuDingDanEntity> res) {
                    // This runs before setCurrentPage below, so nextPage still names the page just
                    // requested; if it is 1, the rows from earlier loads are dropped.
                    if (pager.nextPage() == 1) {
                        data.clear();
                    }
                    data.addAll(res.data);
                    // Records that page together with the batch size, and isLastPage reads this on
                    // the next call to decide whether to stop.
                    pager.setCurrentPage(pager.nextPage(), res.data.size());
                    adapter.setData(data);
                    hideProgressDialog();

                }
            });
        }
    }
}
