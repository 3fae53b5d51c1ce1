/*
 * Gives every screen a shared frame and helpers. contentView() inflates the title-bar layout and
 * puts the screen's own layout inside it, and the title-bar setters then work on the views it
 * found. One ProgressDialog per activity is shown and hidden around requests. From onCreate to
 * onDestroy, every activity other than LoginActivity listens for the in-app "logout" broadcast.
 */
package com.bm.unimpeded.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.person.LoginActivity;

/**
 * 所有页面的基类: 标题栏(返回, 标题, 右边的文字或图标, 未读消息), 提示, 进度框.
 * 收到"logout"广播(退出登录)时关闭页面, 登录页除外.
 */
public class BaseActivity extends Activity {

	/**
	 * Equal to this; lets anonymous listeners and callbacks in subclasses reach the activity.
	 */
	protected Context context;

	protected RelativeLayout rl_top;// 标题栏
	protected TextView ib_left;// 返回
	protected ImageButton ib_right;// 右边的图标
	protected FrameLayout fl_hd;// 未读消息(图标和红点)
	private TextView tv_base_title;
	private TextView tv_base_right;
	private FrameLayout fl_base_content;

	private ProgressDialog progressDialog;
	/**
	 * Stays null for LoginActivity, which onDestroy checks before unregistering.
	 */
	private BroadcastReceiver logoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 退出登录后关闭所有页面, 发送方随后打开的登录页不关
		if (!(this instanceof LoginActivity)) {
			logoutReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			};
			IntentFilter filter = new IntentFilter("logout");
			// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from
			// other apps out, so only the app itself can close its screens.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(logoutReceiver, filter);
			}
		}
	}

	/**
	 * 设置页面内容: 标题栏下面放layoutResId的布局
	 */
	protected void contentView(int layoutResId) {
		// Must run before setTitleName, setRightName or setRightImg; until then their views are
		// null and those calls do nothing.
		setContentView(R.layout.ac_base);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ib_left = (TextView) findViewById(R.id.ib_left);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		fl_hd = (FrameLayout) findViewById(R.id.fl_hd);
		tv_base_title = (TextView) findViewById(R.id.tv_base_title);
		tv_base_right = (TextView) findViewById(R.id.tv_base_right);
		fl_base_content = (FrameLayout) findViewById(R.id.fl_base_content);
		// attachToRoot true adds the screen's layout directly into the content frame.
		LayoutInflater.from(this).inflate(layoutResId, fl_base_content, true);

		ib_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLeft();
			}
		});
		// One listener for all three right-side views, so each of them leads to clickRight.
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRight();
			}
		};
		ib_right.setOnClickListener(rightListener);
		tv_base_right.setOnClickListener(rightListener);
		fl_hd.setOnClickListener(rightListener);
	}

	/**
	 * 点击标题栏左边(返回)
	 */
	public void clickLeft() {
	}

	/**
	 * 点击标题栏右边(文字, 图标或未读消息)
	 */
	public void clickRight() {
	}

	public void setTitleName(String name) {
		if (tv_base_title != null) {
			tv_base_title.setText(name);
		}
	}

	/**
	 * 右边的文字, ""时不显示
	 */
	public void setRightName(String name) {
		if (tv_base_right != null) {
			tv_base_right.setText(name);
			tv_base_right.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 右边的图标, 图片或颜色资源(R.color.transparent即不显示)
	 */
	public void setRightImg(int resId) {
		if (ib_right != null) {
			ib_right.setImageResource(resId);
		}
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 较醒目的提示(居中, 显示较久). 页面随即关闭时也会显示
	 */
	public void dialogToast(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showProgressDialog() {
		showProgressDialog(getString(R.string.base_loading));
	}

	/**
	 * 显示进度框. 只有一个进度框, 已显示时只更新文字
	 */
	public void showProgressDialog(String msg) {
		// A finishing activity gets no dialog, since its window may already be going away.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Outside touches do not cancel it; the back key still can, because setCancelable is
			// left at its default.
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 在其他线程(例如上传进度)中显示进度框
	 */
	public void postShowProgressDialog(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgressDialog(msg);
			}
		});
	}

	public void hideProgressDialog() {
		// Does nothing if no dialog was created or it is already hidden, so both the error and
		// done paths can call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}

	protected EditText findEditTextById(int id) {
		return (EditText) findViewById(id);
	}

	protected ImageView findImageViewById(int id) {
		return (ImageView) findViewById(id);
	}

	protected LinearLayout findLinearLayoutById(int id) {
		return (LinearLayout) findViewById(id);
	}

	protected RelativeLayout findRelativeLayoutById(int id) {
		return (RelativeLayout) findViewById(id);
	}

	protected ListView findListViewById(int id) {
		return (ListView) findViewById(id);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog's window does not outlive the activity.
		hideProgressDialog();
		if (logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
			logoutReceiver = null;
		}
		super.onDestroy();
	}
}
