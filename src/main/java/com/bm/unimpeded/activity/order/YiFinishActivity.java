/*
 * Lists the current user's finished orders, loaded page by page from OrderCenterService with
 * ordersStage 6 and ordersType 1, and opens DetailsOfCompletedOrdersActivity for a tapped row.
 * Pull-down rewinds the pager and reloads, and pull-up requests the next page; both go through
 * getData. The same data list backs the adapter: it is cleared on a first-page response, extended
 * with each batch and passed back through setData.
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
import com.bm.unimpeded.adapter.YiFinishAdapter;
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
 * 已完成Activity
 * Lists the user's finished orders. Tapping a row opens DetailsOfCompletedOrdersActivity for
 * that order.
 */
public class YiFinishActivity extends BaseActivity {
    private RefreshViewPD refresh_view;
    private ListView lv_finish;
    private Context context;
    /**
     * Holds the next page to request and is built with 10. Only the done callback advances it, so
     * after an error the same page is requested again on the next pull.
     */
    private Pager pager = new Pager(10);
    private ArrayList<XuanZeShenSuDingDanEntity> data = new ArrayList<XuanZeShenSuDingDanEntity>();
    private YiFinishAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_yi_finish);
        context = this;
        setTitleName("已完成");
        initView();

    }

    @Override
    public void clickLeft() {
        this.finish();
        super.clickLeft();
    }

    private void initView() {
        lv_finish = findListViewById(R.id.lv_finish);
        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_finish);
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int x) {
                // Rewinding first makes the request ask for page one, and done then replaces the
                // list instead of appending to it.
                pager.setFirstPage();
                getData();
            }

            @Override
            public void onSnapToBottom(int x) {
                getData();
            }
        });
        lv_finish.setOnItemClickListener(new
                                                 AdapterView.OnItemClickListener() {

                                                     @Override
                                                     public void onItemClick(AdapterView<?> parent, View view,
                                                                             int position, long id) {
                                                         // The tapped order goes to the detail screen under
                                                         // the extra key post; this list stays open beneath
                                                         // it, so back returns to the same rows and scroll
                                                         // position.
                                                         Intent intent = new Intent(context,
                                                                 DetailsOfCompletedOrdersActivity.class);
                                                         intent.putExtra("post", data.get(position));
                                                         startActivity(intent);
                                                     }
                                                 });
        adapter = new YiFinishAdapter(context, data);
        lv_finish.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // After the pager reports the last page, pull-up only shows a toast and sends no request;
        // pull-down still works because it resets the pager before calling here.
        if (pager.isLastPage()) {
            toast("没有更多了!");
            return;
        } else {
            showProgressDialog();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ordersStage", "6");
            map.put("ordersType", "1");
            map.put("usersId", App.getInstance().getCurrentUser().userId);
            // The requested page comes from the pager, which is not advanced until the response
            // arrives.
            map.put("pageNumber", pager.nextPageToStr());
            OrderCenterService.getInstance().getWaitShouHuo(map, new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {
                @Override
                public void error(String msg) {
                    hideProgressDialog();
                    toast(msg);
                }

                @Override
                public void done(int reqId, CommonListResult<XuanZeShenSuDingDanEntity> res) {
                    // Checked before setCurrentPage, so nextPage still names the page just
                    // fetched; for page 1 the old rows are cleared so a refresh does not duplicate
                    // them.
                    if (pager.nextPage() == 1) {
                        data.clear();
                    }
                    data.addAll(res.data);
                    // Stores the page just loaded and how many rows it had, which isLastPage uses
                    // on the next call.
                    pager.setCurrentPage(pager.nextPage(), res.data.size());
                    adapter.setData(data);
                    hideProgressDialog();

                }
            });
        }


    }
}
