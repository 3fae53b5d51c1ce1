/*
 * Main screen activity with a five-tab bottom bar that swaps fragments in and out of fl_content.
 * Each tab click, and the "tag" extra read in onResume and onNewIntent, routes through
 * setTabSelection, which hides every created fragment and then adds the chosen one on first visit
 * or shows it again later. The position field records the current tab and decides what the title
 * bar's right button does in clickRight and whether the getIsMessage response may change the bar.
 * The login and profile flags from SharedPreferencesHelper gate every tab except home.
 * Constant.isNotNewVersion picks between two order-center and two person-center fragments. A
 * "finish" broadcast closes the screen and opens the login page.
 */
package com.bm.unimpeded.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bm.unimpeded.MessageCenterListActivity;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.activity.person.update.WanShanZLAc_1;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.fragment.DingDanCenterFragment;
import com.bm.unimpeded.fragment.HuoYuanFabuFragment;
import com.bm.unimpeded.fragment.NewOrderCenterFragment;
import com.bm.unimpeded.fragment.NewPersonCenterFragment;
import com.bm.unimpeded.fragment.PersonCenterFragment;
import com.bm.unimpeded.fragment.SeachShouYeFragment;
import com.bm.unimpeded.fragment.SetUpFragment;
import com.bm.unimpeded.fragment.TestFragment;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.server.SingleSignOnServer;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.service.ShouYeService;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.MyActivityManager;
import com.bm.unimpeded.util.PopupUtil;
import com.jauker.widget.BadgeView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面
 */
public class MainAc extends BaseActivity implements View.OnClickListener {
    // 获取到MainAc的实例
    public static MainAc getInstance = null;
    /**
     * Bottom-bar containers. initView gives the five tab containers this activity as click
     * listener, and onClick routes them by view id.
     */
    private LinearLayout ll_bottom, ll_shouye, ll_hyfb,
            ll_ddzx, ll_mycenter, ll_more;
    /**
     * Tab icons. clearSelection sets all five to their normal drawable, and setTabSelection then
     * sets the selected one to its highlighted drawable.
     */
    private ImageView iv_shouye, iv_hyfb, iv_ddzx, iv_mycenter, iv_more;
    /**
     * Assigned in initView before the first setTabSelection call. Every later tab switch needs it
     * to be non-null.
     */
    private FragmentManager fm;
    /**
     * Each fragment field stays null until its tab is first shown. hideFragments and
     * setTabSelection use null to mean "not yet added to fl_content".
     */
    private SeachShouYeFragment seachShouYeFragment;
    private HuoYuanFabuFragment huoYuanFabuFragment;
    private DingDanCenterFragment dingDanCenterFragment;
    /**
     * Only created when Constant.isNotNewVersion is false. clickRight and the handler read its
     * list, pager and data directly.
     */
    private NewOrderCenterFragment centerFragment;
    private PersonCenterFragment personCerterFragment;
    private NewPersonCenterFragment newPersonCenterFragment;
    private SetUpFragment setUpFragment;
    /**
     * Looked up in initView. Nothing else in this class uses it.
     */
    TextView tv_islogin;
    private Context context;
    /**
     * Holds the tag from the last intent passed to onNewIntent. onResume reads its own local
     * variable instead.
     */
    private String tag;
    private MyBroadCast broadCast;
    TestFragment fragment;
    /**
     * Index of the visible tab, 0 to 4, kept in step with every setTabSelection call made from a
     * click or a tag.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up before contentView, so the title-bar members used below exist.
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_main);
        context = this;
        // 将activity放到栈里
        MyActivityManager.getInstance();
        MyActivityManager.pushStack(this);
        // 创建广播接收者
        broadCast = new MyBroadCast();
        // 向广播添加动作
        registerReceiver(broadCast, new IntentFilter("finish"));
        // Static reference to the most recently created MainAc. It stays set after destroy until
        // another instance overwrites it.
        getInstance = this;
        // initView already shows the home tab, so the title and hidden left button here match
        // position 0.
        initView();
        setTitleName("一路畅通(货主端)");
        ib_left.setVisibility(View.GONE);
    }

    @Override
    public void clickRight() {
        // On the home tab, the right button opens the message list when logged in and the login
        // page otherwise, which matches the "登录" text shown while logged out.
        if (position == 0) {
            if (SharedPreferencesHelper.getBoolean("isLogin")) {
                Intent intent = new Intent();
                intent.setClass(context, MessageCenterListActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, LoginAc_1.class);
                startActivity(intent);
            }
        }
        // On the order tab the popup is filled from centerFragment.list and given this activity's
        // handler with code 100, so a choice comes back through the handler below.
        if (position == 2) {
            // 弹出筛选菜单
            PopupUtil.showPopupWindow(context, centerFragment.list, rl_top,
                    handler, 100);
        }
        // The base-class handling runs after this tab-specific action.
        super.clickRight();
    }

    @Override
    protected void onResume() {
        // Reads the intent the activity was started with. A tag of "2" or "1" switches to the
        // order or publish tab on each resume, with the same title and right-button setup as the
        // matching onClick branch.
        String tag = getIntent().getStringExtra("tag");
        if ("2".equals(tag)) {
            setTabSelection(2);
            setTitleName("货主订单中心");
            position = 2;
            // The older order center has no filter button. The newer one shows the text "筛选" on
            // the right.
            if (Constant.isNotNewVersion) {
                setRightImg(R.color.transparent);
                setRightName("");
                fl_hd.setVisibility(View.GONE);
            } else {
                fl_hd.setVisibility(View.GONE);
                setRightImg(R.color.transparent);
                setRightName("筛选");
            }
        }
        if ("1".equals(tag)) {
            setTabSelection(1);
            setTitleName("货源发布");
            position = 1;
            setRightImg(R.color.transparent);
            fl_hd.setVisibility(View.GONE);
        }

        // While logged in, each resume starts SingleSignOnServer and refreshes the message
        // indicator. While logged out on the home tab, the right button shows the login text.
        if (SharedPreferencesHelper.getBoolean("isLogin")) {
            startService(new Intent(context, SingleSignOnServer.class));
            getIsMessage();
        } else if (position == 0) {
            setRightImg(R.color.transparent);
            setRightName("登录");
        }

        // The base class resumes only after the tab and title bar are set.
        super.onResume();

    }

    @SuppressLint("NewApi")
    private void initView() {
        tv_islogin = findTextViewById(R.id.tv_islogin);
        ll_bottom = findLinearLayoutById(R.id.ll_bottom);
        ll_shouye = findLinearLayoutById(R.id.ll_shouye);
        iv_shouye = findImageViewById(R.id.iv_shouye);

        ll_hyfb = findLinearLayoutById(R.id.ll_hyfb);
        iv_hyfb = findImageViewById(R.id.iv_hyfb);

        ll_ddzx = findLinearLayoutById(R.id.ll_ddzx);
        iv_ddzx = findImageViewById(R.id.iv_ddzx);

        ll_mycenter = findLinearLayoutById(R.id.ll_mycenter);
        iv_mycenter = findImageViewById(R.id.iv_mycenter);

        ll_more = findLinearLayoutById(R.id.ll_more);
        iv_more = findImageViewById(R.id.iv_more);

        ll_shouye.setOnClickListener(this);
        ll_hyfb.setOnClickListener(this);
        ll_ddzx.setOnClickListener(this);
        ll_mycenter.setOnClickListener(this);
        ll_more.setOnClickListener(this);

        // fm must be set before setTabSelection(0), which shows the home tab to match the initial
        // position of 0.
        fm = getFragmentManager();
        setTabSelection(0);

    }

    @Override
    public void onClick(View v) {
        // Shared by the login redirects below. The dialog callbacks build their own intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            // The home tab needs no login. Its right button comes from getIsMessage when logged
            // in, or is the login text otherwise.
            case R.id.ll_shouye:
                setTabSelection(0);
                setTitleName("一路畅通(货主端)");
                position = 0;
                if (SharedPreferencesHelper.getBoolean("isLogin")) {
                    getIsMessage();
                } else {
                    setRightImg(R.color.transparent);
                    setRightName("登录");
                }

                break;
            // Publishing needs both isLogin and isWanShan. Without a completed profile a warning
            // dialog appears; without login the login page opens. In both of those cases the tab
            // and position stay as they were.
            case R.id.ll_hyfb:
                if (SharedPreferencesHelper.getBoolean("isLogin")) {
                    if (SharedPreferencesHelper.getBoolean("isWanShan")) {
                        setTabSelection(1);
                        setTitleName("货源发布");
                        setRightName("");
                        setRightImg(R.color.transparent);
                        position = 1;
                        fl_hd.setVisibility(View.GONE);
                    } else {
                        // Cancel only closes the dialog. Confirm closes it and opens WanShanZLAc_1
                        // to complete the profile.
                        SweetAlertDialog dialog = new SweetAlertDialog(this,
                                SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText("")
                                .setContentText("您还未完善资料，不能发布货源，请完善资料后发布！")
                                .setCancelText("取消").setConfirmText("确定")
                                .showCancelButton(true)
                                .setCancelClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {

                                            @Override
                                            public void onClick(
                                                    SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                .setConfirmClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {

                                            @Override
                                            public void onClick(
                                                    SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setClass(context, WanShanZLAc_1.class);
                                                startActivity(intent);
                                            }
                                        }).show();
                    }
                } else {
                    intent.setClass(context, LoginAc_1.class);
                    startActivity(intent);
                }

                break;
            // Same gating as the publish tab. Once shown, the right button is the filter text only
            // when Constant.isNotNewVersion is false.
            case R.id.ll_ddzx:
                if (SharedPreferencesHelper.getBoolean("isLogin")) {
                    if (SharedPreferencesHelper.getBoolean("isWanShan")) {
                        setTabSelection(2);
                        setTitleName("货主订单中心");
                        // This empty text is replaced right away by the version-dependent branch
                        // below.
                        setRightName("");
                        fl_hd.setVisibility(View.GONE);
                        if (Constant.isNotNewVersion) {
                            setRightImg(R.color.transparent);
                            setRightName("");
                        } else {
                            setRightImg(R.color.transparent);
                            setRightName("筛选");
                        }
                        position = 2;
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(this,
                                SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText("")
                                .setContentText("您还未完善资料，不能查看订单中心，请完善资料后查看！")
                                .setCancelText("取消").setConfirmText("确定")
                                .showCancelButton(true)
                                .setCancelClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {

                                            @Override
                                            public void onClick(
                                                    SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                .setConfirmClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {

                                            @Override
                                            public void onClick(
                                                    SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setClass(context, WanShanZLAc_1.class);
                                                startActivity(intent);
                                            }
                                        }).show();
                    }
                } else {
                    intent.setClass(context, LoginAc_1.class);
                    startActivity(intent);
                }

                break;
            // The person center and settings tabs need only login, not a completed profile.
            case R.id.ll_mycenter:
                if (SharedPreferencesHelper.getBoolean("isLogin")) {
                    setTabSelection(3);
                    position = 3;
                    setTitleName("个人中心");
                    setRightName("");
                    setRightImg(R.color.transparent);
                    fl_hd.setVisibility(View.GONE);
                } else {
                    intent.setClass(context, LoginAc_1.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_more:
                if (SharedPreferencesHelper.getBoolean("isLogin")) {
                    setTabSelection(4);
                    position = 4;
                    setTitleName("设置");
                    setRightName("");
                    setRightImg(R.color.transparent);
                    fl_hd.setVisibility(View.GONE);
                } else {
                    intent.setClass(context, LoginAc_1.class);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 1.获取fragment类的实例,即一个fragment容器； 2.获取fragment管理类的实例； 3.开启一个事物，执行相关操作（添加；
     * 替换； 删除...）等； 4.提交执行的事物；
     *
     * @param index
     */
    @SuppressLint("NewApi")
    private void setTabSelection(int index) {
        // All icons are reset first, so exactly one highlighted icon remains after the switch
        // below.
        clearSelection();// 重置按钮
        // One transaction hides every existing fragment, then adds or shows the chosen one, and is
        // committed at the end. Without the hide step the previous tab would stay visible under
        // the new one.
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);// 隐藏所有的fragment

        switch (index) {
            case 0:
                iv_shouye.setBackgroundResource(R.drawable.shouye1);
                // First visit adds a new fragment to fl_content. Later visits only show the
                // instance that is already there.
                if (seachShouYeFragment == null) {
                    seachShouYeFragment = new SeachShouYeFragment();
                    transaction.add(R.id.fl_content, seachShouYeFragment);
                } else {
                    transaction.show(seachShouYeFragment);
                }
                break;
            case 1:
                iv_hyfb.setBackgroundResource(R.drawable.huoyuanfabu1);
                if (huoYuanFabuFragment == null) {
                    huoYuanFabuFragment = new HuoYuanFabuFragment();
                    transaction.add(R.id.fl_content, huoYuanFabuFragment);
                } else {
                    transaction.show(huoYuanFabuFragment);
                    // From the second visit on, showing the publish tab also calls getData again.
                    // The first visit only adds the fragment.
                    huoYuanFabuFragment.getData();
                }
                break;
            case 2:
                iv_ddzx.setBackgroundResource(R.drawable.dingdanzhongxin1);
                // Both branches end with break, so case 2 never falls into case 3.
                if (Constant.isNotNewVersion) {
                    if (dingDanCenterFragment == null) {
                        dingDanCenterFragment = new DingDanCenterFragment();
                        transaction.add(R.id.fl_content, dingDanCenterFragment);
                    } else {
                        transaction.show(dingDanCenterFragment);
                    }
                    break;
                } else {
                    if (centerFragment == null) {
                        centerFragment = new NewOrderCenterFragment();
                        transaction.add(R.id.fl_content, centerFragment);
                    } else {
                        transaction.show(centerFragment);
                        // Re-showing the new order center resets it to the unfiltered view: isTag
                        // "1", first page, cleared data, a fetch with stage "0", then set(). This
                        // matches the handler's arg1 1 path plus the set() call.
                        isTag = "1";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "0");
                        centerFragment.getData(map);
                        centerFragment.set();
                    }
                    break;
                }
            case 3:
                iv_mycenter.setBackgroundResource(R.drawable.gerenzhongxin1);
                if (Constant.isNotNewVersion) {
                    if (personCerterFragment == null) {
                        personCerterFragment = new PersonCenterFragment();
                        transaction.add(R.id.fl_content, personCerterFragment);
                    } else {
                        transaction.show(personCerterFragment);
                    }
                } else {
                    if (newPersonCenterFragment == null) {
                        newPersonCenterFragment = new NewPersonCenterFragment();
                        transaction.add(R.id.fl_content, newPersonCenterFragment);
                    } else {
                        transaction.show(newPersonCenterFragment);
                    }
                }
                break;
            case 4:
                // Settings has no version split and no reload on return visits.
                iv_more.setBackgroundResource(R.drawable.gengduo1);
                if (setUpFragment == null) {
                    setUpFragment = new SetUpFragment();
                    transaction.add(R.id.fl_content, setUpFragment);
                } else {
                    transaction.show(setUpFragment);
                }
                break;
            default:
                break;
        }
        // Nothing changes on screen until this commit.
        transaction.commit();
    }

    // 设置按钮的默认样式
    private void clearSelection() {
        iv_shouye.setBackgroundResource(R.drawable.shouye);
        iv_hyfb.setBackgroundResource(R.drawable.huoyuanfabu);
        iv_ddzx.setBackgroundResource(R.drawable.dingdanzhongxin);
        iv_mycenter.setBackgroundResource(R.drawable.gerenzhongxin);
        iv_more.setBackgroundResource(R.drawable.gengduo);
    }

    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments that were created are hidden. The version flag decides which
        // person-center and order-center pair is checked, matching the pair setTabSelection
        // creates.
        if (seachShouYeFragment != null) {
            transaction.hide(seachShouYeFragment);
        }
        if (huoYuanFabuFragment != null) {
            transaction.hide(huoYuanFabuFragment);
        }
        if (Constant.isNotNewVersion) {
            if (personCerterFragment != null) {
                transaction.hide(personCerterFragment);
            }
            if (dingDanCenterFragment != null) {
                transaction.hide(dingDanCenterFragment);
            }
        } else {
            if (newPersonCenterFragment != null) {
                transaction.hide(newPersonCenterFragment);
            }
            if (centerFragment != null) {
                transaction.hide(centerFragment);
            }
        }

        if (setUpFragment != null) {
            transaction.hide(setUpFragment);
        }
    }

    /**
     * Static, so it is shared across instances. It is true only during the two seconds after a
     * first back press.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the back key goes only to exitBy2Click. The method
        // returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 执行返回操作
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        Timer tExit = null;
        // Example: a press at 0 ms shows the toast and arms the flag. A second press at 1500 ms
        // finishes and ends the process. A second press at 2500 ms finds the flag cleared and
        // shows the toast again.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread after 2000 ms and only resets the flag.
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有再次按下返回键，则取消退出
        } else {
            finish();
            // Ends the whole process right after finishing this activity, not just this screen.
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles an intent delivered to the running instance, using the same "2" and "1" tag
        // rules as onResume.
        tag = intent.getStringExtra("tag");
        if ("2".equals(tag)) {
            setTabSelection(2);
            setTitleName("货主订单中心");
            position = 2;
            if (Constant.isNotNewVersion) {
                setRightImg(R.color.transparent);
                fl_hd.setVisibility(View.GONE);
                setRightName("");
            } else {
                setRightImg(R.color.transparent);
                fl_hd.setVisibility(View.GONE);
                setRightName("筛选");
            }
        }
        if ("1".equals(tag)) {
            position = 1;
            setTabSelection(1);
            fl_hd.setVisibility(View.GONE);
            setTitleName("货源发布");
            setRightImg(R.color.transparent);
        }

        super.onNewIntent(intent);
    }

    /**
     * Each call attaches a new BadgeView with count 1 to the right title-bar button.
     */
    public void refushTextNum() {
        BadgeView badgeView = new BadgeView(MainAc.this);
        badgeView.setTargetView(ib_right);
        badgeView.setBadgeCount(1);
    }

    /**
     * Handles the "finish" action registered in onCreate.
     */
    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("-----1------");
            // Closes this screen, then reuses the received intent, retargeted to LoginAc_1, to
            // open the login page. Its action and extras go along with it.
            MainAc.this.finish();
            System.out.println("-----2------");
            intent.setClass(MainAc.this, LoginAc_1.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // 取消广播
        unregisterReceiver(broadCast);
        super.onDestroy();
    }

    /**
     * Asks ShouYeService whether the current user has messages. The callback updates the right
     * title-bar button only if the user is still on the home tab.
     */
    private void getIsMessage() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Called only while isLogin is true. It relies on getCurrentUser() holding the signed-in user
        // at that point.
        map.put("userId", App.getInstance().getCurrentUser().userId);
        ShouYeService.getInstance().isMessage(map, new ServiceCallback<CommonResult<String>>() {

            @Override
            public void error(String msg) {
                // A failed request only shows the message and leaves the title bar unchanged.
                toast(msg);
            }

            @Override
            public void done(int what, CommonResult<String> obj) {
                // The response can arrive after the user has moved to another tab. Checking
                // position keeps it from overwriting that tab's title bar.
                if (position == 0) {
                    // Login is checked again because it may have changed while the request was in
                    // flight.
                    if (SharedPreferencesHelper.getBoolean("isLogin")) {
                        // A result of "1" shows fl_hd with no right image. Any other value, null
                        // included, hides fl_hd and shows icon_xinxi.
                        if ("1".equals(obj.data)) {
                            fl_hd.setVisibility(View.VISIBLE);
                            setRightImg(R.color.transparent);
                            setRightName("");
                        } else {
                            fl_hd.setVisibility(View.GONE);
                            setRightImg(R.drawable.icon_xinxi);
                            setRightName("");
                        }
                    } else {
                        setRightImg(R.color.transparent);
                        setRightName("登录");
                    }

                }
            }
        });
    }

    /**
     * The no-argument Handler is created during field initialisation on the main thread, so it
     * runs there. Overriding dispatchMessage means every message is handled here instead of
     * through handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // 100 is the code clickRight passes to PopupUtil along with this handler.
            if (msg.what == 100) {
                // With isOrder "0", arg1 from 1 to 7 sets isTag to arg1 and fetches stage arg1 −
                // 1, after resetting the pager and clearing the data. For example, arg1 3 gives
                // isTag "3" and stage "2". Any other arg1 does nothing.
                if ("0".equals(isOrder)) {
                    if (1 == msg.arg1) {
                        isTag = "1";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "0");
                        centerFragment.getData(map);
                    }
                    if (2 == msg.arg1) {
                        isTag = "2";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "1");
                        centerFragment.getData(map);
                    }
                    if (3 == msg.arg1) {
                        isTag = "3";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "2");
                        centerFragment.getData(map);
                    }
                    if (4 == msg.arg1) {
                        isTag = "4";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "3");
                        centerFragment.getData(map);
                    }
                    if (5 == msg.arg1) {
                        isTag = "5";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "4");
                        centerFragment.getData(map);
                    }
                    if (6 == msg.arg1) {
                        isTag = "6";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "5");
                        centerFragment.getData(map);
                    }
                    if (7 == msg.arg1) {
                        isTag = "7";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("stage", "6");
                        centerFragment.getData(map);
                    }
                } else {
                    // When isOrder is not "0", only arg1 1 to 4 are handled. getWaitShouHuoData is called
                    // with an empty map, so isTag is the only value that changes between the four
                    // choices.
                    if (1 == msg.arg1) {
                        // Each branch still resets to the first page and clears the list before
                        // reloading, so the new list does not mix with the old one.
                        isTag = "1";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        centerFragment.getWaitShouHuoData(map);
                    }
                    if (2 == msg.arg1) {
                        isTag = "2";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        centerFragment.getWaitShouHuoData(map);
                    }
                    if (3 == msg.arg1) {
                        isTag = "3";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        centerFragment.getWaitShouHuoData(map);
                    }
                    if (4 == msg.arg1) {
                        isTag = "4";
                        centerFragment.pager.setFirstPage();
                        centerFragment.data.clear();
                        HashMap<String, String> map = new HashMap<>();
                        centerFragment.getWaitShouHuoData(map);
                    }
                }
            }
        }
    };

    /**
     * Public. The handler reads it to choose between getData and getWaitShouHuoData. This class
     * only sets its initial value.
     */
    public String isOrder = "0";
    /**
     * Public. It holds the filter selection as "1" to "7", set by the handler and reset to "1"
     * when the new order center is shown again.
     */
    public String isTag = "1";
}
