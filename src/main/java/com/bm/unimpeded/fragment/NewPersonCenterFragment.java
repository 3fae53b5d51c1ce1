/*
 * Shows the current user's summary figures (counts in 笔 and tonnage in 吨) and a card for one
 * order, and opens other screens from those views. Each onResume calls getData, which shows a
 * progress dialog, asks PersonCenterService for the user's summary, fills the figures through
 * setData and then chains to getOrder. getOrder fetches page 1 of orders with stage "0", shows the
 * first one in ll_order or hides the card, and only then hides the dialog. The order field keeps
 * the last order shown, and onClick uses its stage to pick a detail screen. onCreateView must run
 * before onResume, because it sets view, mainAc and every widget field that later calls use.
 */
package com.bm.unimpeded.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.order.CarOrderDetailsConfirmedActivity;
import com.bm.unimpeded.activity.order.ComplaintsOrderDetailsActivity;
import com.bm.unimpeded.activity.order.DaiQueRenDetailActivity;
import com.bm.unimpeded.activity.order.PendingOrderDetailsActivity;
import com.bm.unimpeded.activity.order.YiJuJueDetailActivity;
import com.bm.unimpeded.activity.order.YiTongGuoDetailActivity;
import com.bm.unimpeded.activity.person.PersonDealActivity;
import com.bm.unimpeded.activity.person.PersonInfoActivity;
import com.bm.unimpeded.activity.person.PersonPingJiaActivity;
import com.bm.unimpeded.activity.person.update.NewHistoryOrderAc;
import com.bm.unimpeded.activity.person.update.WanShanZLAc_1;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.PersonCenterEntity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.PersonCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.HashMap;

@SuppressLint("NewApi")
public class NewPersonCenterFragment extends Fragment implements OnClickListener {
    View view;
    public MainAc mainAc;
    private ImageView iv_pic;
    private TextView tv_camera, tv_fdzs, tv_zfhl, tv_lsdd, tv_wdpj;
    private PersonCenterEntity personCenterEntity;
    private TextView tv_start_sf, tv_end_sf, tv_state, tv_start_cs, tv_end_cs,
            tv_car_type, tv_privce, tv_sx, tv_date;
    private LinearLayout ll_history, ll_wdpj, ll_fdzs, ll_zfhl, ll_order;
    /**
     * Starts as an empty entity rather than null so onClick can read order.stage before any fetch;
     * until getOrder replaces it, the click on ll_order opens a screen only if this entity's stage
     * matches one of the literals.
     */
    private XuanZeShenSuDingDanEntity order = new XuanZeShenSuDingDanEntity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so no parent layout params are applied here; the fragment
        // manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fg_person_center_new, null);
        // The cast means this fragment may only be hosted by MainAc; any other host activity
        // throws ClassCastException here.
        mainAc = (MainAc) getActivity();
        // 初期化界面
        initView();
        return view;
    }

    private void initView() {
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        tv_fdzs = (TextView) view.findViewById(R.id.tv_fdzs);
        tv_zfhl = (TextView) view.findViewById(R.id.tv_zfhl);
        tv_lsdd = (TextView) view.findViewById(R.id.tv_lsdd);
        tv_wdpj = (TextView) view.findViewById(R.id.tv_wdpj);

        tv_start_sf = (TextView) view.findViewById(R.id.tv_start_sf);
        tv_end_sf = (TextView) view.findViewById(R.id.tv_end_sf);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        tv_start_cs = (TextView) view.findViewById(R.id.tv_start_cs);
        tv_end_cs = (TextView) view.findViewById(R.id.tv_end_cs);
        tv_car_type = (TextView) view.findViewById(R.id.tv_car_type);
        tv_privce = (TextView) view.findViewById(R.id.tv_privce);
        tv_sx = (TextView) view.findViewById(R.id.tv_sx);
        tv_date = (TextView) view.findViewById(R.id.tv_date);

        ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
        ll_wdpj = (LinearLayout) view.findViewById(R.id.ll_wdpj);
        ll_fdzs = (LinearLayout) view.findViewById(R.id.ll_fdzs);
        ll_zfhl = (LinearLayout) view.findViewById(R.id.ll_zfhl);
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        tv_camera.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        ll_wdpj.setOnClickListener(this);
        ll_fdzs.setOnClickListener(this);
        ll_zfhl.setOnClickListener(this);
        ll_order.setOnClickListener(this);

        // Placeholders shown until setData overwrites them; if the summary request fails or
        // returns an empty list, these stay.
        tv_fdzs.setText("0笔");
        tv_zfhl.setText("0吨");
        tv_lsdd.setText("0笔");
        tv_wdpj.setText("0笔");


    }

    @Override
    public void onResume() {
        // Runs on every resume, not only the first, so the figures and the order card refresh
        // after returning from any screen opened in onClick.
        getData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_camera:
            // Opens the profile screen when the server record says perfect is "1" or the local
            // "isWanShan" flag is true; either one is enough. Otherwise the user is sent to the
            // profile-completion screen.
            if ("1".equals(App.getInstance().getCurrentUser().perfect)
                    || SharedPreferencesHelper.getBoolean("isWanShan")) {
                intent.setClass(getActivity(), PersonInfoActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getActivity(), WanShanZLAc_1.class);
                startActivity(intent);
            }
            break;
        // ll_fdzs and ll_zfhl open the same screen with no extras, so both taps lead to the same
        // place.
        case R.id.ll_fdzs:
            intent.setClass(getActivity(), PersonDealActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_zfhl:
            intent.setClass(getActivity(), PersonDealActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_history:
            intent.setClass(mainAc, NewHistoryOrderAc.class);
            startActivity(intent);
            break;
        case R.id.ll_wdpj:
            intent.setClass(mainAc, PersonPingJiaActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_order:
            // These are separate ifs, not else-ifs, but a stage can equal only one literal, so at
            // most one screen starts. Each target gets different extras: for example stage "3"
            // passes only ordersId and carNameId, while "1" also passes the whole order as "post".
            // A stage matching none of "1", "2", "3", "4t", "4r" or "6" opens nothing.
            if ("1".equals(order.stage)) {
                intent.setClass(mainAc, PendingOrderDetailsActivity.class);
                intent.putExtra("ordersId", order.ordersId);
                intent.putExtra("post", order);
                startActivity(intent);
            }
            if ("2".equals(order.stage)) {
                intent.setClass(mainAc, CarOrderDetailsConfirmedActivity.class);
                intent.putExtra("ordersId", order.ordersId);
                intent.putExtra("carNameId", order.carNameId);
                intent.putExtra("post", order);
                startActivity(intent);
            }
            if ("3".equals(order.stage)) {
                intent.setClass(mainAc, DaiQueRenDetailActivity.class);
                intent.putExtra("ordersId", order.ordersId);
                intent.putExtra("carNameId", order.carNameId);
                startActivity(intent);
            }
            if ("4t".equals(order.stage)) {
                intent.setClass(mainAc, YiTongGuoDetailActivity.class);
                intent.putExtra("ordersId", order.ordersId);
                intent.putExtra("carNameId", order.carNameId);
                intent.putExtra("goodsId", order.goodsId);
                startActivity(intent);
            }
            if ("4r".equals(order.stage)) {
                intent.setClass(mainAc, YiJuJueDetailActivity.class);
                intent.putExtra("ordersId", order.ordersId);
                intent.putExtra("carNameId", order.carNameId);
                intent.putExtra("ordersType", order.ordersType);
                startActivity(intent);
            }
            if ("6".equals(order.stage)) {
                intent.setClass(mainAc, ComplaintsOrderDetailsActivity.class);
                intent.putExtra("ordersId", order.ordersId);
                intent.putExtra("carNameId", order.carNameId);
                intent.putExtra("post", order);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * userId and userType go into the request only when the user and that field are non-null;
     * otherwise the key is left out. The dialog shown here is hidden in the error callback or at
     * the end of getOrder, so it stays up across both requests.
     */
    private void getData() {
        mainAc.showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        if (App.getInstance().getCurrentUser() != null
                && App.getInstance().getCurrentUser().userId != null) {
            map.put("userId", App.getInstance().getCurrentUser().userId);
        }
        if (App.getInstance().getCurrentUser() != null
                && App.getInstance().getCurrentUser().userType != null) {
            map.put("userType", App.getInstance().getCurrentUser().userType);
        }
        PersonCenterService.getInstance().getPerson(map,
                new ServiceCallback<CommonListResult<PersonCenterEntity>>() {

                    @Override
                    public void error(String msg) {
                        mainAc.hideProgressDialog();
                        mainAc.toast(msg);
                    }

                    @Override
                    public void done(int what,
                            CommonListResult<PersonCenterEntity> obj) {
                        // Both the field and setData get the first element. An empty list leaves
                        // the figures as they were.
                        if (obj.data != null && obj.data.size() > 0) {
                            personCenterEntity = obj.data.get(0);
                            setData(obj.data.get(0));
                        }
                        // Called even when the summary list is empty, so the order card is
                        // refreshed either way. It is not reached on error, which hides the dialog
                        // itself.
                        getOrder();
                    }
                });
    }

    private void setData(PersonCenterEntity centerEntity) {
        // Each figure falls back to "0" when null or empty and gets its unit appended; for example
        // fdCount "12" gives "12笔", and "" gives "0笔".
        tv_fdzs.setText(TextUtils.isEmpty(centerEntity.fdCount) ? "0笔"
                : (centerEntity.fdCount + "笔"));
        tv_zfhl.setText(TextUtils.isEmpty(centerEntity.grossT) ? "0吨"
                : (centerEntity.grossT + "吨"));
        tv_lsdd.setText(TextUtils.isEmpty(centerEntity.lsCount) ? "0笔"
                : (centerEntity.lsCount + "笔"));
        tv_wdpj.setText(TextUtils.isEmpty(centerEntity.pjsCount) ? "0笔"
                : (centerEntity.pjsCount + "笔"));
        // The avatar load is posted to iv_pic's queue and reads the field personCenterEntity,
        // which done sets to this same entity just before calling setData.
        iv_pic.post(new Runnable() {

            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(
                        personCenterEntity.userAvatar, iv_pic,
                        App.getInstance().getListViewDisplayImageOptions());

            }
        });
    }

    /**
     * Asks for stage "0", page "1" for the current user's id; only the first returned order is
     * used. Unlike getData, userId is read without a null check.
     */
    private void getOrder() {//订单
        HashMap<String, String> map = new HashMap<String, String>();
                map.put("stage", "0");
        map.put("usersId", App.getInstance().getCurrentUser().userId);
        map.put("pageNumber", "1");
        OrderCenterService.getInstance().getWeiYesOrder(
                map,
                new ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>>() {

                    @Override
                    public void error(String msg) {
                        mainAc.hideProgressDialog();
                        mainAc.toast(msg);
                    }

                    @Override
                    public void done(int what,
                            CommonListResult<XuanZeShenSuDingDanEntity> obj) {
                        if (obj.data != null && obj.data.size() > 0) {
                            order = obj.data.get(0);
                          
                            // A non-empty result shows and fills the card. An empty one hides it,
                            // so a card from an earlier resume does not stay on screen. Both
                            // branches then hide the dialog.
                            ll_order.setVisibility(View.VISIBLE);
                            setOrderData(order);
                        } else {
                            ll_order.setVisibility(View.GONE);
                        }
                        mainAc.hideProgressDialog();
                    }
                });

    }

    private void setOrderData(XuanZeShenSuDingDanEntity jiaoWangHistoryEntity) {
        tv_start_sf.setText(jiaoWangHistoryEntity.beginProvinceName);
        tv_end_sf.setText(jiaoWangHistoryEntity.endProvinceName);
        tv_start_cs.setText(jiaoWangHistoryEntity.beginCityName);
        tv_end_cs.setText(jiaoWangHistoryEntity.endCityName);
        try {
            // A 14-digit createDate keeps only its date part, joined with dots, with "发布"
            // appended. If parsing fails, tv_date is cleared.
            tv_date.setText(Util.toString(jiaoWangHistoryEntity.createDate,
                    "yyyyMMddHHmmss", "yyyy.MM.dd") + "发布");
        } catch (ParseException e) {
            e.printStackTrace();
            tv_date.setText("");
        }
        // The label always gets the blue background, whatever stageName says.
        tv_state.setText(jiaoWangHistoryEntity.stageName);
        tv_state.setBackgroundResource(R.drawable.lebel_blue);
        tv_car_type.setText(jiaoWangHistoryEntity.nature);
        // freight is shown as-is with "元" appended, for example "350" becomes "350元".
        tv_privce.setText(jiaoWangHistoryEntity.freight + "元");
        // Only ordersType "1" is labelled 发货单; any other value, null included, shows 抢车单.
        if ("1".equals(jiaoWangHistoryEntity.ordersType)) {
            tv_sx.setText("发货单");
        } else {
            tv_sx.setText("抢车单");
        }
    }
}
