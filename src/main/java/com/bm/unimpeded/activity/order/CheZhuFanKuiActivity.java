/*
 * Lists records fetched for the current user, sent as rushUsersId, page by page, and opens a
 * detail screen for a tapped row. initView sets up a pull-to-refresh wrapper around the list.
 * Pulling down resets the pager to its first page and reloads, while pulling up loads the next
 * page, and both go through getData. getData posts the user id and the next page number to the
 * order service. On success it merges the rows into the shared data list that the adapter shows.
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
import com.bm.unimpeded.adapter.CheZhuFanKuiAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.MyActivityManager;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车主已回复
 *
 */
public class CheZhuFanKuiActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView lv_czyfk;
    private RefreshViewPD refresh_view;
    /**
     * Rows shown by the adapter; the list is cleared only when the first page arrives, and every
     * other page is appended.
     */
    private ArrayList<XuanZeShenSuDingDanEntity> data = new ArrayList<>();
    /**
     * Tracks which page to request next and whether the last one was reached; getData checks it
     * before each request.
     */
    private Pager pager = new Pager(10);
    private CheZhuFanKuiAdapter adapter;
    /**
     * Set to this activity in onCreate before initView, since the adapter and the item-click
     * intents use it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_che_zhu_fan_kui);
        this.context = this;
        setTitleName("已抢车已回复");
        MyActivityManager.getInstance().pushStack(this);
        initView();
    }

    @Override
    public void clickLeft() {
        finish();
        super.clickLeft();
    }

    private void initView() {
        lv_czyfk = findListViewById(R.id.lv_czyfk);
        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_czyfk);
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

            @Override
            public void onSnapToTop(int auchor) {
                // A pull-down refresh starts over from the first page, which also makes done()
                // clear the old rows.
                pager.setFirstPage();
                getData();
            }

            @Override
            public void onSnapToBottom(int auchor) {
                getData();
            }
        });
        adapter = new CheZhuFanKuiAdapter(context, data);
        lv_czyfk.setAdapter(adapter);
        lv_czyfk.setOnItemClickListener(this);
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // Rows whose stage is "1" open YiTongGuoDetailActivity with the goods id; any other stage,
        // null included, opens YiJuJueDetailActivity with the order type instead.
        if("1".equals(data.get(position).stage)){
            intent.setClass(context, YiTongGuoDetailActivity.class);
            intent.putExtra("ordersId", data.get(position).ordersId);
            intent.putExtra("carNameId", data.get(position).carNameId);
            intent.putExtra("goodsId", data.get(position).goodsId);
        }else{
            intent.setClass(context, YiJuJueDetailActivity.class);
            intent.putExtra("ordersId", data.get(position).ordersId);
            intent.putExtra("carNameId", data.get(position).carNameId);
            intent.putExtra("ordersType", data.get(position).ordersType);
        }
        startActivity(intent);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // When the pager reports the last page, no request is made and only a toast is shown; a
        // pull-down calls setFirstPage before reaching this check.
        if (pager.isLastPage()) {
            toast("没有更多了!");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            showProgressDialog();
            map.put("rushUsersId", App.getInstance().getCurrentUser().userId);
            map.put("pageNumber", pager.nextPageToStr());

            OrderCenterService.getInstance().getYiQiangCheYiHuoFu(map,
                    new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {

                        @Override
                        public void error(String msg) {
                            hideProgressDialog();
                            toast(msg);
                        }

                        @Override
                        public void done(int what, CommonListResult<XuanZeShenSuDingDanEntity> obj) {
                            // nextPage() still names the page just requested, because
                            // setCurrentPage is called only below; page 1 means a fresh load, so
                            // the old rows are dropped.
                            if (pager.nextPage() == 1) {
                                data.clear();
                            }
                            data.addAll(obj.data);
                            // Records the page just loaded and how many rows it returned, before
                            // the adapter is given the merged list.
                            pager.setCurrentPage(pager.nextPage(),
                                    obj.data.size());
                            adapter.setData(data);
                            hideProgressDialog();
                        }

                    });
        }
    }
}
