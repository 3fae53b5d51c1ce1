/*
 * Shows a pull-to-refresh list of order history inside DetailsOfCompletedOrdersActivity, loading
 * pages from OrderCenterService.getWaitShouHuo. Construction inflates the layout, wires the
 * refresh view's snap callbacks and the adapter, then loads the first page. Pulling down resets
 * the pager and reloads, and pulling up asks for the next page; both go through getData. The
 * entity list is shared with the adapter, so each response clears or appends to it in place.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.DetailsOfCompletedOrdersActivity;
import com.bm.unimpeded.adapter.JiaoWangHistoryAdapter;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewTransactionHistorySix extends LinearLayout {
    private DetailsOfCompletedOrdersActivity activity;
    private ListView lv_jwls;
    private RefreshViewPD refresh_view;
    private JiaoWangHistoryAdapter jiaoWangHistoryAdapter;
    /**
     * This is the same instance the adapter is built on, so it must be changed in place and never
     * reassigned, or notifyDataSetChanged would not show the new rows.
     */
    private ArrayList<XuanZeShenSuDingDanEntity> jiaoWangHistoryEntities = new ArrayList<>();
    /**
     * Tracks which page to request next and whether paging has ended; onSnapToTop resets it to the
     * first page.
     */
    private Pager pager = new Pager(10);


    public ViewTransactionHistorySix(Context context) {
        super(context);
        init();
    }

    public ViewTransactionHistorySix(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public ViewTransactionHistorySix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ac_jiao_wang_history, this, true);
        // The view works only inside DetailsOfCompletedOrdersActivity, because getData uses that
        // activity's dialog, toast and post fields; any other Context makes this cast throw.
        activity = (DetailsOfCompletedOrdersActivity) getContext();

        initView();
    }

    private void initView() {
        lv_jwls = (ListView) findViewById(R.id.lv_jwls);
        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_jwls);
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int distance) {
                // Reset before fetching so the request asks for page 1 and done() clears the old
                // rows instead of appending to them.
                pager.setFirstPage();
                getData();
            }

            @Override
            public void onSnapToBottom(int distance) {
                getData();
            }
        });
        // Created before the first getData call, since done() notifies this adapter.
        jiaoWangHistoryAdapter = new JiaoWangHistoryAdapter(getContext(), jiaoWangHistoryEntities);
        lv_jwls.setAdapter(jiaoWangHistoryAdapter);

        getData();
    }

    private void getData() {
        // Once the pager reports the last page, only a toast is shown, and no dialog or request is
        // started.
        if (pager.isLastPage()) {
            activity.toast("没有更多了!");
        } else {
            activity.showProgressDialog();
            HashMap<String, String> map = new HashMap<>();
            // The query carries the user id from the activity's post, two fixed filter values and
            // the page number the pager will fetch next.
            map.put("usersId", activity.post.carNameId);
            map.put("ordersStage", "6");
            map.put("ordersType", "2");
            map.put("pageNumber", pager.nextPageToStr());
            OrderCenterService.getInstance().getWaitShouHuo(map, new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {
                @Override
                public void error(String msg) {
                    // On failure the dialog is closed and the server message shown; the list and
                    // pager are left untouched here, so a later pull retries.
                    activity.hideProgressDialog();
                    activity.toast(msg);
                }

                @Override
                public void done(int what, CommonListResult<XuanZeShenSuDingDanEntity> obj) {

                    // A page-1 response replaces the rows. After a pull-down reset nextPage() is
                    // 1, so the old rows are cleared; responses for later pages are appended.
                    if (pager.nextPage() == 1) {
                        jiaoWangHistoryEntities.clear();
                    }
                    // Records the fetched page and its row count before the rows are appended, so
                    // the next isLastPage and nextPage calls reflect this response.
                    pager.setCurrentPage(pager.nextPage(), obj.data.size());

                    jiaoWangHistoryEntities.addAll(obj.data);
                    jiaoWangHistoryAdapter.notifyDataSetChanged();

                    activity.hideProgressDialog();
                }
            });
        }
    }
}
