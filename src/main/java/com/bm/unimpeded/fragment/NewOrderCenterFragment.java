/*
 * Shows a paged list of orders under two tabs, ll_cheyuan and ll_huoyuan, and opens a detail
 * screen for the tapped row. The active tab and its sub-filter live in MainAc.getInstance.isOrder
 * and isTag. This is shared static state that the click handlers write and the pull listeners read
 * on every pull. Requests go through getData (ll_cheyuan tab, with a stage filter) or
 * getWaitShouHuoData (ll_huoyuan tab, fixed filters). Both read and advance one Pager and fill the
 * one data list the adapter also holds. A pull down resets the pager and list before fetching,
 * while a pull up fetches the next page.
 */
package com.bm.unimpeded.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.order.CarOrderDetailsConfirmedActivity;
import com.bm.unimpeded.activity.order.CheYuanZhuiZongActivity;
import com.bm.unimpeded.activity.order.ComplaintsOrderDetailsActivity;
import com.bm.unimpeded.activity.order.DaiQueRenDetailActivity;
import com.bm.unimpeded.activity.order.PendingOrderDetailsActivity;
import com.bm.unimpeded.activity.order.YiJuJueDetailActivity;
import com.bm.unimpeded.activity.order.YiTongGuoDetailActivity;
import com.bm.unimpeded.adapter.NewOrderCenterAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles tab switching, pull-to-refresh paging and row routing. It must be hosted by MainAc,
 * because onCreateView casts the activity to it.
 */
@SuppressLint("NewApi")
public class NewOrderCenterFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Host activity from onCreateView, used for toasts, the progress dialog and as the Intent
     * context.
     */
    private MainAc ac;
    private View view;
    private LinearLayout ll_cheyuan, ll_huoyuan;
    private TextView tv_cheyuan, tv_huoyuan, tv_no;
    private ListView lv_order;
    private RefreshViewPD refresh_view;
    private NewOrderCenterAdapter adapter;

    /**
     * Rows on screen. The same list object is handed to the adapter, so clearing or appending here
     * changes what it draws once setData is called.
     */
    public ArrayList<XuanZeShenSuDingDanEntity> data = new ArrayList<>();
    /**
     * Tracks which page to request next. Both fetch methods read nextPage and record the loaded
     * page, so every fresh load must first reset it with setFirstPage.
     */
    public Pager pager = new Pager(10);
    /**
     * Eight filter labels, rebuilt identically in init, set and the ll_cheyuan click. Clearing
     * first keeps the list from growing on repeat calls.
     */
    public List<String> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. init reads this view, so it must be assigned before init
        // runs.
        view = inflater.inflate(R.layout.fg_new_order_center, null);
        // Throws ClassCastException if the fragment is attached to any other activity.
        ac = (MainAc) this.getActivity();
        this.init();
        return view;
    }


    private void init() {
        list.clear();
        list.add("筛选内容");
        list.add("全部未确认内容");
        list.add("已发布待抢货");
        list.add("已抢车待确认");
        list.add("司机已抢单待确认");
        list.add("已抢车已回复");
        list.add("未付款订单");
        list.add("待收货");

        ll_cheyuan = view.findViewById(R.id.ll_cheyuan);
        ll_huoyuan = view.findViewById(R.id.ll_huoyuan);
        tv_cheyuan = view.findViewById(R.id.tv_cheyuan);
        tv_huoyuan = view.findViewById(R.id.tv_huoyuan);
        lv_order = view.findViewById(R.id.lv_order);
        tv_no = view.findViewById(R.id.tv_no);
        ll_cheyuan.setOnClickListener(this);
        ll_huoyuan.setOnClickListener(this);
        refresh_view = view.findViewById(R.id.refresh_view);
        // Both pull directions are enabled and tied to lv_order's scrolling.
        refresh_view.openPullUp();
        refresh_view.openPullDown();
        refresh_view.setListViewScrollListener(lv_order);
        // Both snap callbacks choose the request from the shared isOrder and isTag values at the
        // moment of the pull, not from anything stored in this fragment.
        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
            @Override
            public void onSnapToTop(int distance) {
                // A pull down restarts from page one and empties the list first. The done
                // callbacks clear data only when the page just requested is page one.
                pager.setFirstPage();
                data.clear();
                // On the ll_cheyuan tab, isTag "n" sends stage n-1; for example, isTag "3"
                // requests stage "2". An isTag outside "1" to "7" sends no request at all.
                if ("0".equals(MainAc.getInstance.isOrder)) {
                    if ("1".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "0");
                        getData(map);
                    }
                    if ("2".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "1");
                        getData(map);
                    }
                    if ("3".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "2");
                        getData(map);
                    }
                    if ("4".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "3");
                        getData(map);
                    }
                    if ("5".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "4");
                        getData(map);
                    }
                    if ("6".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "5");
                        getData(map);
                    }
                    if ("7".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "6");
                        getData(map);
                    }
                } else {

                    // On the goods-source tab, tags "1" to "4" all send the same empty map, so
                    // they load the same list. getWaitShouHuoData adds its own fixed filters.
                    if ("1".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        getWaitShouHuoData(map);
                    }
                    if ("2".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        getWaitShouHuoData(map);
                    }
                    if ("3".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        getWaitShouHuoData(map);
                    }
                    if ("4".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        getWaitShouHuoData(map);
                    }

                }

            }

            // A pull up leaves the list and pager as they are, so the same request asks for the
            // following page and its rows are appended. The isTag-to-stage mapping matches
            // onSnapToTop.
            @Override
            public void onSnapToBottom(int distance) {
                if ("0".equals(MainAc.getInstance.isOrder)) {
                    if ("1".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "0");
                        getData(map);
                    }
                    if ("2".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "1");
                        getData(map);
                    }
                    if ("3".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "2");
                        getData(map);
                    }
                    if ("4".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "3");
                        getData(map);
                    }
                    if ("5".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "4");
                        getData(map);
                    }
                    if ("6".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "5");
                        getData(map);
                    }
                    if ("7".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "6");
                        getData(map);
                    }
                } else {


                    // A pull up on this tab pages the same getWaitShouHuoData list as the pull
                    // down. A tag other than "1" to "4" sends nothing.
                    if ("1".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        getWaitShouHuoData(map);
                    }
                    if ("2".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        getWaitShouHuoData(map);
                    }
                    if ("3".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        getWaitShouHuoData(map);
                    }
                    if ("4".equals(MainAc.getInstance.isTag)) {
                        HashMap<String, String> map = new HashMap<>();
                        getWaitShouHuoData(map);
                    }

                }
            }
        });
        // The adapter starts in mode 1 for the car-source list. getWaitShouHuoData switches it to mode 3.
        adapter = new NewOrderCenterAdapter(ac, data, 1);
        lv_order.setAdapter(adapter);
        lv_order.setOnItemClickListener(this);
        // The first load always uses stage "0", the filter that isTag "1" maps to, without reading
        // isOrder or isTag.
        pager.setFirstPage();
        HashMap<String, String> map = new HashMap<>();
        map.put("stage", "0");
        getData(map);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Puts the highlight back on ll_cheyuan and sets isTag "1" and isOrder "0", so the next pull
     * loads stage "0" through getData. Unlike the ll_cheyuan click, it does not clear data, fetch,
     * or change the title bar text.
     */
    public void set() {
        clearSelection();
        ll_cheyuan.setBackgroundResource(R.drawable.icon_cheyuan1);
        tv_cheyuan.setTextColor(getActivity().getResources().getColor(R.color.title_bar_background));
        list.clear();
        list.add("筛选内容");
        list.add("全部未确认内容");
        list.add("已发布待抢货");
        list.add("已抢车待确认");
        list.add("司机已抢单待确认");
        list.add("已抢车已回复");
        list.add("未付款订单");
        list.add("待收货");
        MainAc.getInstance.isTag = "1";
        MainAc.getInstance.isOrder = "0";

    }

    @Override
    public void onClick(View v) {
        // Both tabs are drawn unselected first, then the tapped one is highlighted.
        clearSelection();
        switch (v.getId()) {
            case R.id.ll_cheyuan:
                ll_cheyuan.setBackgroundResource(R.drawable.icon_cheyuan1);
                tv_cheyuan.setTextColor(getActivity().getResources().getColor(R.color.title_bar_background));
                list.clear();
                list.add("筛选内容");
                list.add("全部未确认内容");
                list.add("已发布待抢货");
                list.add("已抢车待确认");
                list.add("司机已抢单待确认");
                list.add("已抢车已回复");
                list.add("未付款订单");
                list.add("待收货");
                // The title bar shows the "筛选" label on this tab and an empty label on ll_huoyuan.
                MainAc.getInstance.setRightImg(R.color.transparent);
                MainAc.getInstance.setRightName("筛选");
                MainAc.getInstance.isTag = "1";
                MainAc.getInstance.isOrder = "0";
                // data and pager are reset before the fetch so rows from the other tab don't
                // remain and the request starts at page one.
                data.clear();
                pager.setFirstPage();
                HashMap<String, String> map = new HashMap<>();
                map.put("stage", "0");
                getData(map);
                break;

            case R.id.ll_huoyuan:
                ll_huoyuan.setBackgroundResource(R.drawable.icon_huoyuan1);
                tv_huoyuan.setTextColor(getActivity().getResources().getColor(R.color.title_bar_background));
                MainAc.getInstance.setRightName("");
                MainAc.getInstance.setRightImg(R.color.transparent);
                // isTag "1" keeps the pull listeners inside their "1" to "4" range for this tab.
                MainAc.getInstance.isTag = "1";
                MainAc.getInstance.isOrder = "1";
                pager.setFirstPage();
                data.clear();
                HashMap<String, String> map2 = new HashMap<>();
                getWaitShouHuoData(map2);
                break;

        }

    }

    /**
     * Routes a tap by tab. On ll_cheyuan the row's stage picks the detail screen; on ll_huoyuan
     * every row opens CheYuanZhuiZongActivity. The stage checks are separate ifs but compare one
     * value, so at most one screen opens, and an unlisted stage opens nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if ("0".equals(MainAc.getInstance.isOrder)) {

            // The row's stage field uses its own codes ("1", "2", "3", "4t", "4r", "5", "6"),
            // separate from the "0" to "6" stage filter sent in requests.
            if ("1".equals(data.get(position).stage)) {
                intent.setClass(ac, PendingOrderDetailsActivity.class);
                intent.putExtra("ordersId", data.get(position).ordersId);
                // Passing the whole entity as an extra requires XuanZeShenSuDingDanEntity to be
                // Serializable or Parcelable.
                intent.putExtra("post", data.get(position));
                startActivity(intent);
            }
            if ("2".equals(data.get(position).stage)) {
                intent.setClass(ac, CarOrderDetailsConfirmedActivity.class);
                intent.putExtra("ordersId", data.get(position).ordersId);
                intent.putExtra("carNameId", data.get(position).carNameId);
                intent.putExtra("post", data.get(position));
                startActivity(intent);
            }
            if ("3".equals(data.get(position).stage)) {

                intent.setClass(ac, DaiQueRenDetailActivity.class);
                intent.putExtra("ordersId", data.get(position).ordersId);
                intent.putExtra("carNameId", data.get(position).carNameId);
                startActivity(intent);
            }
            if ("4t".equals(data.get(position).stage)) {
                intent.setClass(ac, YiTongGuoDetailActivity.class);
                intent.putExtra("ordersId", data.get(position).ordersId);
                intent.putExtra("carNameId", data.get(position).carNameId);
                intent.putExtra("goodsId", data.get(position).goodsId);
                startActivity(intent);
            }
            if ("4r".equals(data.get(position).stage)) {
                intent.setClass(ac, YiJuJueDetailActivity.class);
                intent.putExtra("ordersId", data.get(position).ordersId);
                intent.putExtra("carNameId", data.get(position).carNameId);
                intent.putExtra("ordersType", data.get(position).ordersType);
                startActivity(intent);
            }
            // Stage "5" reuses two other screens. ordersType "1" opens the same screen as stage
            // "3"; any other value opens the same screen as "4t", with the same extras.
            if ("5".equals(data.get(position).stage)) {
                if ("1".equals(data.get(position).ordersType)) {
                    intent.setClass(ac, DaiQueRenDetailActivity.class);
                    intent.putExtra("ordersId", data.get(position).ordersId);
                    intent.putExtra("carNameId", data.get(position).carNameId);
                    startActivity(intent);
                } else {
                    intent.setClass(ac, YiTongGuoDetailActivity.class);
                    intent.putExtra("ordersId", data.get(position).ordersId);
                    intent.putExtra("carNameId", data.get(position).carNameId);
                    intent.putExtra("goodsId", data.get(position).goodsId);
                    startActivity(intent);
                }
            }
            if ("6".equals(data.get(position).stage)) {
                intent.setClass(ac, ComplaintsOrderDetailsActivity.class);
                intent.putExtra("ordersId", data.get(position).ordersId);
                intent.putExtra("carNameId", data.get(position).carNameId);
                intent.putExtra("post", data.get(position));
                startActivity(intent);
            }
        } else {
            // Only the entity is passed here, with no separate ordersId extra.
            intent.setClass(ac, CheYuanZhuiZongActivity.class);
            intent.putExtra("post", data.get(position));
            startActivity(intent);
        }
    }


    /**
     * Resets both tabs to their unselected drawables and white text, and callers then highlight
     * one. It uses getActivity(), so the fragment must be attached.
     */
    private void clearSelection() {
        ll_cheyuan.setBackgroundResource(R.drawable.icon_cheyuan);
        ll_huoyuan.setBackgroundResource(R.drawable.icon_huoyuan);
        tv_cheyuan.setTextColor(getActivity().getResources().getColor(R.color.white));
        tv_huoyuan.setTextColor(getActivity().getResources().getColor(R.color.white));
    }


    /**
     * Loads one page of ll_cheyuan-tab orders for the stage in map, adding usersId and the next
     * page number. After a pull down the request carries page one and the result replaces data;
     * after a pull up it carries the next page and the result is appended. If the pager reports
     * the last page, the method only shows a toast and sends nothing.
     */
    public void getData(HashMap<String, String> map) {
        if (this.pager.isLastPage()) {
            ac.toast("没有更多了!");
            return;
        }
        // Both callback paths, error and done, call hideProgressDialog to close this dialog.
        ac.showProgressDialog();
        map.put("usersId", App.getInstance().getCurrentUser().userId);
        map.put("pageNumber", this.pager.nextPageToStr());
        OrderCenterService.getInstance().getWeiYesOrder(map, new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {
            @Override
            public void error(String msg) {
                ac.hideProgressDialog();
                ac.toast(msg);
            }

            @Override
            public void done(int what, CommonListResult<XuanZeShenSuDingDanEntity> obj) {
                // The pager has not moved yet, so nextPage() still equals the page just requested.
                // A result for page one therefore replaces the list rather than extending it.
                if (pager.nextPage() == 1) {
                    data.clear();
                }
                data.addAll(obj.data);
                // Moves the pager onto the page just loaded and passes it the number of rows
                // returned.
                pager.setCurrentPage(pager.nextPage(), obj.data.size());
                // Mode 1 is used for this tab; getWaitShouHuoData passes 3 instead.
                adapter.setData(data, 1);
                // The empty-state text only follows the result here; getWaitShouHuoData leaves it as it was.
                if (data.size() > 0) {
                    tv_no.setVisibility(View.GONE);
                } else {
                    tv_no.setVisibility(View.VISIBLE);

                }
                ac.hideProgressDialog();
            }
        });
    }

    /**
     * Loads one page for the ll_huoyuan tab through getWaitShouHuo, with the same paging,
     * last-page toast and replace-or-append rules as getData.
     */
    public void getWaitShouHuoData(HashMap<String, String> map) {
        if (this.pager.isLastPage()) {
            ac.toast("没有更多了!");
            return;
        }
        ac.showProgressDialog();
        // These fixed filters overwrite any same keys in the caller's map, so a caller's map can
        // only add other keys.
        map.put("ordersStage", "5");
        map.put("usersId", App.getInstance().getCurrentUser().userId);
        map.put("ordersType", "1");
        map.put("transportstage", "2");
        map.put("pageNumber", this.pager.nextPageToStr());
        OrderCenterService.getInstance().getWaitShouHuo(map, new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {
            @Override
            public void error(String msg) {
                ac.hideProgressDialog();
                ac.toast(msg);
            }

            @Override
            public void done(int what, CommonListResult<XuanZeShenSuDingDanEntity> obj) {
                // This is the same page-one check as in getData.
                if (pager.nextPage() == 1) {
                    data.clear();
                }
                data.addAll(obj.data);
                pager.setCurrentPage(pager.nextPage(), obj.data.size());
                // The adapter switches to mode 3 here and stays in it until getData passes 1
                // again.
                adapter.setData(data, 3);
                ac.hideProgressDialog();
            }
        });
    }
}
