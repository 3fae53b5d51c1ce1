/*
 * Shows the settings screen inside MainAc. It offers a push-notification toggle, rows that open
 * the about and service screens or the phone dialer, and a login/logout button. The toggle's state
 * lives in the shared preference "isTS". That value picks the toggle's drawable, and each tap
 * flips it while starting or stopping PushManager. The button label follows "isLogin" on every
 * resume. Logging out sends the current user's id to PersonCenterService, and on success clears
 * local login state and opens LoginAc_1.
 */
package com.bm.unimpeded.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.Utils;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.activity.setup.SetUpAboutActivity;
import com.bm.unimpeded.activity.setup.SetUpServiceActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.server.SingleSignOnServer;
import com.bm.unimpeded.service.PersonCenterService;
import com.bm.unimpeded.service.ServiceCallback;

import java.util.HashMap;

/**
 * 设置
 */
@SuppressLint("NewApi")
public class SetUpFragment extends Fragment implements View.OnClickListener {

	View view;
	
	private LinearLayout ll_about, ll_service, ll_phone;
	private TextView btn_tuichu;
	private MainAc ac;
	private ToggleButton tb;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fg_setup, null);
		
		initView();
		return view;
	}
	
	private void initView() {
		// The cast requires the host activity to be a MainAc, otherwise a ClassCastException is
		// thrown. ac is used later for the progress dialog, toasts and push calls.
		ac =  (MainAc) getActivity();
		ll_about = (LinearLayout) view.findViewById(R.id.ll_about);
		ll_service = (LinearLayout) view.findViewById(R.id.ll_service);
		btn_tuichu = (TextView) view.findViewById(R.id.btn_tuichu);
		
		ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
		tb = (ToggleButton) view.findViewById(R.id.tb);
		
		ll_phone.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_service.setOnClickListener(this);
		btn_tuichu.setOnClickListener(this);
		tb.setOnClickListener(this);
		
		// 推送
		if (SharedPreferencesHelper.getBoolean("isTS")) {
			// The drawable only mirrors the stored flag. The ToggleButton's own checked state is
			// never read in this class.
			tb.setBackgroundResource(R.drawable.icon_kai);
		} else {
			tb.setBackgroundResource(R.drawable.icon_guan);
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tb:
			// Each tap reads the stored flag rather than the button, so the drawable, the flag and
			// PushManager all change together. startWork uses the value Utils.getMetaValue returns
			// for "api_key".
			if (SharedPreferencesHelper.getBoolean("isTS")) {
				tb.setBackgroundResource(R.drawable.icon_guan);
				// 关闭推送
				SharedPreferencesHelper.saveBoolean("isTS", false);
				PushManager.stopWork(getActivity());
			}else {
				tb.setBackgroundResource(R.drawable.icon_kai);
				SharedPreferencesHelper.saveBoolean("isTS", true);
				// 开启推送
				PushManager.startWork(getActivity(), 0, Utils.getMetaValue(ac, "api_key"));
			}
			break;
		case R.id.ll_about:
			intent.setClass(getActivity(), SetUpAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_phone:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent dialIntent = 
					new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4001234567"));
					startActivity(dialIntent);
			break;
		case R.id.ll_service:
			intent.setClass(getActivity(), SetUpServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_tuichu:

			loginOut();
			break;
		}
	}
	@Override
	public void onResume() {
		// Checked in onResume rather than onCreateView, so the label is refreshed when the user
		// returns from another screen such as the login screen.
		if (SharedPreferencesHelper.getBoolean("isLogin")) {
			btn_tuichu.setText("退出登录");
		} else {
			btn_tuichu.setText("登录");

		}
		super.onResume();
	}

	private void loginOut() {
		// The dialog opened here is closed in both the error and done callbacks.
		ac.showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		System.out.println(" App.getInstance().getUser().userId"+App.getInstance().getCurrentUser().userId);
		// The current user from getCurrentUser() must be set before logout, since its id and name are
		// read here.
		map.put("usersId", App.getInstance().getCurrentUser().userId);
		map.put("lastUpdateUser", App.getInstance().getCurrentUser().userName);
		map.put("status","0");
		PersonCenterService.getInstance().loginOut(map,
				new ServiceCallback<BaseResult>() {
					@Override
					public void error(final String msg) {
						ac.hideProgressDialog();
						ac.toast(msg);
					}

					@Override
					public void done(int what, BaseResult obj) {

						// On success, push is stopped, but "isTS" is set back to true so the
						// toggle shows on afterwards. The cached user and the "last" preference
						// are also cleared.
						PushManager.stopWork(ac);
						Intent intent = new Intent();
						
						App.getInstance().setUser(null);
						SharedPreferencesHelper.remove("last");
						SharedPreferencesHelper.saveBoolean("isTS", true);
						
						
						// Both branches open LoginAc_1 and broadcast "logout". Only when "isLogin"
						// was true is that flag reset and SingleSignOnServer stopped.
						if (SharedPreferencesHelper.getBoolean("isLogin")) {
							SharedPreferencesHelper.saveBoolean("isLogin", false);
							
							intent.setClass(getActivity(), LoginAc_1.class);
							startActivity(intent);
							ac.stopService(new Intent(ac, SingleSignOnServer.class));
							getActivity().sendBroadcast(new Intent("logout"));
						
						} else {
							
							intent.setClass(getActivity(), LoginAc_1.class);
							startActivity(intent);
							getActivity().sendBroadcast(new Intent("logout"));
						}
						ac.hideProgressDialog();
					}
				});

	
	}
	
	
}
