/*
 * Shows the final stage of an order inside ComplaintsOrderDetailsActivity: the driver, consignee,
 * delivery states and a paged logistics list. Construction inflates the layout, wires
 * pull-to-refresh and the buttons, then starts two independent requests. getData fills the stage
 * fields and caches the entity, and getWuLiu loads the first logistics page into the list behind
 * the adapter. The cached entity gates the dial and confirm-receipt buttons, and confirming calls
 * sendData, which on success opens the rating screen. Every request reads order ids from the host
 * activity, so the view must be created with that activity as its context.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bm.unimpeded.R;
import com.bm.unimpeded.RefuseOrderActivity;
import com.bm.unimpeded.activity.order.ComplaintsOrderDetailsActivity;
import com.bm.unimpeded.activity.order.PingJiaActivity;
import com.bm.unimpeded.adapter.OrderCheYuanXinxiAdapter;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.CheYuanWuLiuEntity;
import com.bm.unimpeded.entity.FinishOrderStageInfoEntity;
import com.bm.unimpeded.helper.Pager;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;
import com.bm.unimpeded.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewOrderDingDanZhuangTai extends LinearLayout {

    private ListView lv_dingdanzhuangtai_wuliu;
    private TextView tv_driver, tv_phone, tv_shouhuofang, tv_chezhu_zhuangtai, tv_shouhuoren_zhuangtai, tv_qd, tv_qx;
    private ImageView iv_phone;
    private OrderCheYuanXinxiAdapter adapter;
    /**
     * Handed to the adapter at construction; getWuLiu appends each page into it, clears it when
     * page 1 returns, and passes it back to adapter.setData after every change.
     */
    private ArrayList<CheYuanWuLiuEntity> data = new ArrayList<CheYuanWuLiuEntity>();
    private RefreshViewPD refresh_view;
    /**
     * Tracks the paging position for getWuLiu: the snap listeners reset or advance it, and each
     * response records the page just loaded.
     */
    private Pager pager = new Pager(10);
    private ComplaintsOrderDetailsActivity activity;
    /**
     * Stage info from the latest successful getData that carried data; while it is null the dial
     * icon does nothing and the confirm button only shows a toast.
     */
    FinishOrderStageInfoEntity entity;
    private Context context;


    public ViewOrderDingDanZhuangTai(Context context) {

        super(context);

        this.context = context;

        // An unchecked cast, so hosting this view in any other context throws ClassCastException
        // here. It must be assigned before init, because initView already issues requests through
        // it.
        activity = (ComplaintsOrderDetailsActivity) getContext();

        init();

    }


    public ViewOrderDingDanZhuangTai(Context context, AttributeSet attrs) {

        super(context, attrs)

        ;

        this.context = context;

        activity = (ComplaintsOrderDetailsActivity) getContext();
        init();

    }


    @SuppressLint("NewApi")

    public ViewOrderDingDanZhuangTai(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        this.context = context;

        activity = (ComplaintsOrderDetailsActivity) getContext();
        init();

    }


    private void init() {

        // Inflating with attachToRoot true adds the layout's views as children of this
        // LinearLayout, which the findViewById calls in initView rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_dingdanzhuangtai, this, true);

        initView();


    }


    private void initView() {

        tv_driver = (TextView) findViewById(R.id.tv_driver);

        tv_phone = (TextView) findViewById(R.id.tv_phone);

        tv_shouhuofang = (TextView) findViewById(R.id.tv_shouhuofang);

        tv_chezhu_zhuangtai = (TextView) findViewById(R.id.tv_chezhu_zhuangtai);

        tv_shouhuoren_zhuangtai = (TextView) findViewById(R.id.tv_shouhuoren_zhuangtai);


        lv_dingdanzhuangtai_wuliu = (ListView) findViewById(R.id.lv_dingdanzhuangtai_wuliu);

        tv_qd = (TextView) findViewById(R.id.tv_qd);

        tv_qx = (TextView) findViewById(R.id.tv_qx);

        iv_phone = (ImageView) findViewById(R.id.iv_phone);

        refresh_view = (RefreshViewPD) findViewById(R.id.refresh_view);

        // Both pull directions are enabled: pulling down reloads from the first page, and pulling
        // up asks for the next one.
        refresh_view.openPullUp();

        refresh_view.openPullDown();

        refresh_view.setListViewScrollListener(lv_dingdanzhuangtai_wuliu);

        refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {


            @Override

            public void onSnapToTop(int arg0) {

                // Resetting first makes the next request ask for page 1, so its response clears
                // the list instead of appending to it.
                pager.setFirstPage();


                getWuLiu();


            }


            @Override

            public void onSnapToBottom(int arg0) {

                // There is no reset here, so the next page is requested; when the pager is already
                // at its last page, getWuLiu only shows a toast.
                getWuLiu();

            }

        });

        iv_phone.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {


                // Until the stage info has arrived there is no number to dial.
                if (entity != null) {
                    Util.call(getContext(), entity.carPhone);
                }

            }
        });

        tv_qd.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Only stage "4", which setData labels as received by the consignee, opens the
                // confirm dialog. Every other stage, or no stage info yet, just shows a toast.
                if (entity != null && "4".equals(entity.transportstage)) {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("确定要收货？")
                            .setContentText("请收到货后，再确认收货！否则您可能钱货两空！")
                            .setCancelText("确定")
                            .setConfirmText("取消")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    sendData();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    activity.toast("收货人未确认收货，请稍后再试！");
                }
            }

        });


        tv_qx.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Opens the refuse screen with type true plus the host's post and ordersId;
                // nothing in this view waits for a result from it.
                Intent intent = new Intent(getContext(), RefuseOrderActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("post", activity.post);
                intent.putExtra("ordersId", activity.ordersId);
                getContext().startActivity(intent);

            }
        });

        adapter = new OrderCheYuanXinxiAdapter(context, data);


        lv_dingdanzhuangtai_wuliu.setAdapter(adapter);

        // The two requests run independently and each one hides the progress dialog in its own
        // callback, so their responses may arrive in either order.
        getData();


        getWuLiu();


    }

    private void getWuLiu() {

        // At the last page no request is sent and no progress dialog is shown, so there is nothing
        // to hide afterwards.
        if (pager.isLastPage()) {
            activity.toast("没有更多了!");
        } else {
            activity.showProgressDialog();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ordersId", activity.post.ordersId);
            // nextPageToStr supplies the page number being requested, and done reads the same
            // position back through nextPage.
            map.put("pageNumber", pager.nextPageToStr());

            OrderCenterService.getInstance().getWuLiuList(map, new ServiceCallback<CommonListResult<CheYuanWuLiuEntity>>() {
                @Override
                public void error(String error) {
                    activity.hideProgressDialog();
                    activity.toast(error);
                }

                @Override
                public void done(int what, CommonListResult<CheYuanWuLiuEntity> obj) {
                    // A response for page 1 replaces the list, as after a pull-down; a response
                    // for any later page is appended to what is already shown.
                    if (pager.nextPage() == 1) {
                        data.clear();
                    }
                    data.addAll(obj.data);
                    // Records the page just loaded together with the number of items it returned.
                    pager.setCurrentPage(pager.nextPage(), obj.data.size());
                    adapter.setData(data);
                    activity.hideProgressDialog();
                }
            });
        }


    }

    /**
     * 确认收货
     */
    private void sendData() {
        activity.showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // Uses the host's ordersId and carNameId directly, whereas getData and getWuLiu read
        // ordersId from activity.post.
        map.put("ordersId", activity.ordersId);
        map.put("rushUsersId", activity.carNameId);
        map.put("userId", App.getInstance().getCurrentUser().userId);
        map.put("ordersType", "1");

        OrderCenterService.getInstance().queRenShouHuo(map, new ServiceCallback<BaseResult>() {
            @Override
            public void error(String error) {
                activity.hideProgressDialog();
                activity.toast(error);
            }

            @Override
            public void done(int what, BaseResult obj) {
                // On success the rating screen opens with tag "1" and the host's post, and the
                // progress dialog is hidden after the activity is started.
                Intent intent = new Intent(getContext(), PingJiaActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("post", activity.post);
                System.out.println("-------" + activity.post.beginProvinceCode);
                getContext().startActivity(intent);
                activity.hideProgressDialog();
            }
        });
    }

    private void getData() {
        activity.showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ordersId", activity.post.ordersId);
        // Requests stage "5" of this order. Only a non-null payload is cached and shown, so an
        // empty response leaves the previous fields and entity untouched.
        map.put("ordersStage", "5");

        OrderCenterService.getInstance().getOrderStageInfo(map, new ServiceCallback<CommonResult<FinishOrderStageInfoEntity>>() {
            @Override
            public void error(String error) {
                activity.hideProgressDialog();
                activity.toast(error);
            }

            @Override
            public void done(int what, CommonResult<FinishOrderStageInfoEntity> obj) {
                if (obj.data != null) {
                    entity = obj.data;
                    setData(obj.data);
                }
                activity.hideProgressDialog();
            }
        });
    }

    private void setData(FinishOrderStageInfoEntity data) {

        tv_driver.setText(data.carName);
        tv_shouhuofang.setText(data.org);
        // transportstage "3" is labelled delivered but not received, and "4" delivered and
        // received. Any other value, including null, is labelled not delivered and not received.
        if ("3".equals(data.transportstage)) {
            tv_chezhu_zhuangtai.setText("车主状态:已送达");
            tv_shouhuoren_zhuangtai.setText("收货人状态:未收货");
        } else if ("4".equals(data.transportstage)) {
            tv_chezhu_zhuangtai.setText("车主状态:已送达");
            tv_shouhuoren_zhuangtai.setText("收货人状态:已收货");
        } else {
            tv_chezhu_zhuangtai.setText("车主状态:未送达");
            tv_shouhuoren_zhuangtai.setText("收货人状态:未收货");
        }

        // The full number and the dial icon show when isCarFK is "1" or serviceCharge is not above
        // zero. For example, serviceCharge "0" shows the whole number, while "5.0" with isCarFK
        // "0" masks it.
        if ("1".equals(data.isCarFK) || !(Float.valueOf(data.serviceCharge) > 0)) {
            tv_phone.setText(data.carPhone);
            iv_phone.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(data.carPhone)) {
                // Keeps the first three characters and adds six asterisks, so "12345678901" shows
                // as "123******". INVISIBLE hides the icon but keeps its space in the row.
                tv_phone.setText(data.carPhone.substring(0, 3) + "******");
                iv_phone.setVisibility(View.INVISIBLE);
            } else {
                // With no number the text is cleared, and the icon's visibility is left as it was.
                tv_phone.setText("");
            }
        }
    }
}
