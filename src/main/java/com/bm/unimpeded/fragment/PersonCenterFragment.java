/*
 * Shows the current user's name, phone, summary figures, a round avatar and a blurred copy of the
 * avatar as header background. onResume starts getData and fills name and phone from the cached
 * user object while the request runs. getData's success callback stores the first entity and calls
 * setData, which fills the texts, loads the avatar and calls showHeadBg. showHeadBg blurs the
 * avatar once per URL and keeps the result in BitmapCache, so later resumes reuse the blurred
 * bitmap. All four deal rows open the same screen, and the edit icon opens either the profile
 * screen or the profile-completion screen.
 */
package com.bm.unimpeded.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.bm.unimpeded.activity.person.PersonDealActivity;
import com.bm.unimpeded.activity.person.PersonInfoActivity;
import com.bm.unimpeded.activity.person.update.WanShanZLAc_1;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.PersonCenterEntity;
import com.bm.unimpeded.helper.ImageTool;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.service.PersonCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.BitmapCache;
import com.bm.unimpeded.widget.RoundImageView60dip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

@SuppressLint("NewApi")
public class PersonCenterFragment extends Fragment implements OnClickListener {
    View view;
    public MainAc mainAc;
    private TextView tv_jdzs, tv_fwfzzc, tv_username, tv_userPhone,
            tv_rental, tv_zjhl;
    private LinearLayout ll_deal1, ll_deal2, ll_deal3, ll_deal4;
    private ImageView iv_head_bg, iv_bianji;
    /** 头像 */
    private RoundImageView60dip iv_user;
    /**
     * Set in getData's callback and read later by the runnables posted from setData and
     * showHeadBg, so it must be assigned before setData runs.
     */
    private PersonCenterEntity personCenterEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, and the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fg_person_center, null);
        // The host must be MainAc, or this cast throws.
        mainAc = (MainAc) getActivity();
        // 初期化界面
        initView();
        return view;
    }

    private void initView() {
        iv_head_bg = (ImageView) view.findViewById(R.id.iv_head_bg);
        iv_user = (RoundImageView60dip) view.findViewById(R.id.iv_user);
        iv_bianji = (ImageView) view.findViewById(R.id.iv_bianji);

        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_userPhone = (TextView) view.findViewById(R.id.tv_userPhone);

        ll_deal1 = (LinearLayout) view.findViewById(R.id.ll_deal1);
        ll_deal2 = (LinearLayout) view.findViewById(R.id.ll_deal2);
        ll_deal3 = (LinearLayout) view.findViewById(R.id.ll_deal3);
        ll_deal4 = (LinearLayout) view.findViewById(R.id.ll_deal4);

        tv_rental = (TextView) view.findViewById(R.id.tv_rental);
        tv_zjhl = (TextView) view.findViewById(R.id.tv_zjhl);
        tv_jdzs = (TextView) view.findViewById(R.id.tv_jdzs);
        tv_fwfzzc = (TextView) view.findViewById(R.id.tv_fwfzzc);

        ll_deal1.setOnClickListener(this);
        ll_deal2.setOnClickListener(this);
        ll_deal3.setOnClickListener(this);
        ll_deal4.setOnClickListener(this);
        iv_bianji.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        getData();
        // Name and phone are filled from the cached user object, not the server response, and only
        // when non-empty; otherwise the text already in the view stays.
        if (App.getInstance().getCurrentUser() != null
                && !TextUtils.isEmpty(App.getInstance().getCurrentUser().userName)) {
            tv_username.setText(App.getInstance().getCurrentUser().userName);

        }
        if (App.getInstance().getCurrentUser() != null
                && !TextUtils
                        .isEmpty(App.getInstance().getCurrentUser().mobileNumber)) {
            tv_userPhone.setText(App.getInstance().getCurrentUser().mobileNumber);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.iv_bianji:
            // The profile screen opens when perfect is "1" or the local "isWanShan" flag is true;
            // otherwise the profile-completion screen opens.
            if ("1".equals(App.getInstance().getCurrentUser().perfect)
                    || SharedPreferencesHelper.getBoolean("isWanShan")) {
                intent.setClass(getActivity(), PersonInfoActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getActivity(), WanShanZLAc_1.class);
                startActivity(intent);
            }
            break;
        // All four deal rows start PersonDealActivity with no extras, so which row is tapped makes
        // no difference to the screen opened.
        case R.id.ll_deal1:
            intent.setClass(getActivity(), PersonDealActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_deal2:
            intent.setClass(getActivity(), PersonDealActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_deal3:
            intent.setClass(getActivity(), PersonDealActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_deal4:
            intent.setClass(getActivity(), PersonDealActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    /**
     * userId and userType are added only when present. The dialog is hidden in whichever callback
     * runs, error or done.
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
                        // The field is assigned before setData because the posted runnables read
                        // the field, not setData's parameter.
                        personCenterEntity = obj.data.get(0);
                        setData(obj.data.get(0));
                        mainAc.hideProgressDialog();
                    }

                });
    }

    /**
     * Server strings are shown without fallback. Tonnage and volume are joined, for example grossT
     * "3" and grossM "5" give "3吨+5立方".
     */
    private void setData(PersonCenterEntity centerEntity) {
        tv_rental.setText(centerEntity.rental);
        tv_zjhl.setText(centerEntity.grossT + "吨" + "+"
                + centerEntity.grossM + "立方");
        tv_jdzs.setText(centerEntity.ordersTotal);
        tv_fwfzzc.setText(centerEntity.serviceMoney);
        // The avatar load is posted to iv_user's queue, so it runs on the UI thread after work
        // already queued there.
        iv_user.post(new Runnable() {

            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(
                        personCenterEntity.userAvatar, iv_user,
                        App.getInstance().getListViewDisplayImageOptions());
            }
        });
        showHeadBg();
    }

    /**
     * 加载用户模糊背景
     */
    private void showHeadBg() {
        // Does nothing unless both the entity and its avatar URL are non-null. It displays the
        // avatar into iv_user again, then loads the same URL separately to get a Bitmap for the
        // blur.
        iv_head_bg.post(new Runnable() {
            @Override
            public void run() {
                if (personCenterEntity != null
                        && personCenterEntity.userAvatar != null) {
                    ImageLoader.getInstance().displayImage(
                            personCenterEntity.userAvatar, iv_user,
                            App.getInstance()
                                    .getListViewDisplayImageOptions());

                    // loadImage returns the decoded bitmap through the listener without binding it
                    // to a view, so iv_head_bg is set only from onLoadingComplete.
                    ImageLoader.getInstance().loadImage(
                            personCenterEntity.userAvatar,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0,
                                        View arg1) {
                                }

                                // Failure and cancel do nothing, so the header keeps whatever
                                // background it already had.
                                @Override
                                public void onLoadingFailed(String arg0,
                                        View arg1, FailReason arg2) {
                                }

                                @Override
                                public void onLoadingComplete(String arg0,
                                        View arg1, Bitmap loadedImage) {
                                    // The cache key is the avatar URL. On the first load of a URL
                                    // the avatar is box-blurred, shown and stored; on later loads
                                    // of the same URL the stored blur is shown and the blur step
                                    // is skipped. A null bitmap changes nothing.
                                    if (loadedImage != null) {
                                        String headImgKey = personCenterEntity.userAvatar;
                                        Bitmap bm = BitmapCache
                                                .getBitmapFromCache(headImgKey);
                                        if (bm == null) {
                                            Bitmap cacheBm = ImageTool
                                                    .BoxBlurFilter(loadedImage);
                                            iv_head_bg.setImageBitmap(cacheBm);
                                            BitmapCache.addBitmapToCache(
                                                    headImgKey, cacheBm);
                                        } else {
                                            iv_head_bg.setImageBitmap(bm);
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String arg0,
                                        View arg1) {
                                }
                            });
                }
            }
        });
    }
}
