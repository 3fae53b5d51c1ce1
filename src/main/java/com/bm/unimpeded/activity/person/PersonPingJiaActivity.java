/*
 * Shows a paged list of evaluations for the current user, held in a list that the adapter shares.
 * Pull-down resets the pager to the first page and reloads, and pull-up asks for the next page.
 * Both, and the first load, go through getData. getData asks PersonCenterService for one page; its
 * callback clears the list when that page is the first, records the page and its row count on the
 * pager, appends the rows and refreshes the adapter.
 */
package com.bm.unimpeded.activity.person;

import android.os.Bundle;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.adapter.PersonPingJiaAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.PersonPingJiaEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.PersonCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonPingJiaActivity extends BaseActivity {

    private ListView lv_person_pingjia;
    private PersonPingJiaAdapter adapter;
    /**
     * The adapter is given this same list instance, so it must be changed in place and then
     * followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<PersonPingJiaEntity> data = new ArrayList<>();
    private RefreshViewPD refresh_view;
    /**
     * The page size of 10 is handed to Pager; page state lives here and is advanced only in the
     * success callback.
     */
    private Pager pager = new Pager(10);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_person_pingjia);
        initView();
        setTitleName("给我的评价 ");
    }

    @Override
    public void clickLeft() {
        finish();
        super.clickLeft();
    }

    private void initView() {
        lv_person_pingjia = findListViewById(R.id.lv_person_pingjia);
        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        //给listview设置滑动监听器
        refresh_view.setListViewScrollListener(lv_person_pingjia);
        //下拉/上拉监听器
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int offest) {//下拉刷新
                // Resetting before getData lets a refresh run even after the last page was
                // reached, because getData checks isLastPage first.
                pager.setFirstPage();
                getData();
            }

            @Override
            public void onSnapToBottom(int offest) {//上拉加载
                getData();
            }
        });
        adapter = new PersonPingJiaAdapter(context, data);
        lv_person_pingjia.setAdapter(adapter);
        getData();
    }

    private void getData() {
        if (pager.isLastPage()) {
            toast("没有更多了!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("pageNumber", pager.nextPageToStr());
            map.put("usersId", App.getInstance().getCurrentUser().userId);
            PersonCenterService.getInstance().getPersonEvaluation(map, new ServiceCallback<CommonListResult<PersonPingJiaEntity>>() {
                @Override
                public void error(String msg) {
                    hideProgressDialog();
                    toast(msg);
                }

                @Override
                public void done(int what, CommonListResult<PersonPingJiaEntity> obj) {
                    // When nextPage() returns 1, the request is treated as a reload from the top
                    // and old rows are dropped before the new ones are added; later pages only
                    // append.
                    if (pager.nextPage() == 1) {
                        data.clear();
                    }
                    // The page number goes to the pager together with how many rows came back;
                    // isLastPage is checked again on the next getData call.
                    pager.setCurrentPage(pager.nextPage(), obj.data.size());
                    data.addAll(obj.data);
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                }
            });
        }
    }

}
