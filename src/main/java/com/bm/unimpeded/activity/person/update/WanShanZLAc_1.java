/*
 * Collects a profile form of real name, ID card number, sex, referrer's mobile number and a photo,
 * and submits it. Pressing next first sends the referrer's number to the server through yzPhone.
 * Only when that call succeeds does huoZhuRegist validate the fields and upload them with the
 * photo path. The photo is chosen from a camera-or-album dialog, and onPhotoTaked keeps its path
 * in imagePath. After a successful upload, the stored and in-memory user take the entered name and
 * WanShanZLAc_2 replaces this screen.
 */
package com.bm.unimpeded.activity.person.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseCaptureActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.dialog.ThreeButtonDialog;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.RegisterPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WanShanZLAc_1 extends BaseCaptureActivity implements View.OnClickListener {
	public static List<String> uploadListImg = new ArrayList<String>();
	private EditText et_name, et_shenfenzheng, et_tjr;
	private TextView btn_next;
	private ThreeButtonDialog threeButtonDialog;
	private LinearLayout ll_sex_man, ll_sex_women;
	private ImageView iv_person_img;
	/**
	 * Path of the chosen photo, empty until onPhotoTaked sets it; huoZhuRegist passes it to the
	 * upload as it stands, empty or not.
	 */
	String imagePath = "";

	private CheckBox cb_sex_man, cb_sex_women;

	private RegisterPostEntity post;
	/**
	 * Sex code sent with the form: "n" is the default and is set by the man row, "m" is set by the
	 * woman row.
	 */
	private String sex = "n";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_wan_shan_zl_1);
		init();
		setTitleName("完善资料");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void init() {
		et_name = findEditTextById(R.id.et_name);
		et_shenfenzheng = findEditTextById(R.id.et_shenfenzheng);
		et_tjr = findEditTextById(R.id.et_tjr);
		btn_next = findTextViewById(R.id.btn_next);

		ll_sex_man = findLinearLayoutById(R.id.ll_sex_man);
		ll_sex_women = findLinearLayoutById(R.id.ll_sex_women);

		iv_person_img = (ImageView) findViewById(R.id.iv_person_img);

		cb_sex_man = (CheckBox) findViewById(R.id.cb_sex_man);
		cb_sex_women = (CheckBox) findViewById(R.id.cb_sex_women);

		btn_next.setOnClickListener(this);
		ll_sex_man.setOnClickListener(this);
		ll_sex_women.setOnClickListener(this);
		iv_person_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// threeButtonDialog is assigned just below, which works because no click can
				// arrive before init returns.
				threeButtonDialog.show();
			}
		});
		threeButtonDialog = new ThreeButtonDialog(this).setFirstButtonText("拍照").setBtn1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				takePhoto();
			}
		}).setSecondButtonText("相册").setBtn2Listener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pickPhoto();
			}
		}).autoHide();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two rows act as one choice: each click checks its own box, clears the other and sets
		// sex to match.
		case R.id.ll_sex_man:
			cb_sex_man.setChecked(true);
			cb_sex_women.setChecked(false);
			sex = "n";
			break;
		case R.id.ll_sex_women:
			cb_sex_man.setChecked(false);
			cb_sex_women.setChecked(true);
			sex = "m";
			break;
		case R.id.btn_next:
			// Next does not validate the form directly; the referrer check in yzPhone must succeed
			// first.
			yzPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order, and the first failure shows its message and stops, so nothing is
	 * posted. For example, a 17-character ID number passes the empty check but fails
	 * Util.checkIdCard. A referrer number equal to the logged-in user's own mobile number is
	 * refused last.
	 */
	private void huoZhuRegist() {
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			toast("真实姓名不能为空");
		} else if (TextUtils.isEmpty(et_shenfenzheng.getText().toString())) {
			toast("身份证号不能为空");
		} else if (!Util.checkIdCard(et_shenfenzheng.getText().toString().trim())) {
			toast("身份证号码必须为15位或者18位");
		} else if (TextUtils.isEmpty(et_tjr.getText().toString())) {
			toast("推荐人号码不能为空");
		} else if (!Util.isMobileNO(et_tjr.getText().toString())) {
			toast("请输入正确的手机号码");
		} else if (et_tjr.getText().toString().equals(App.getInstance().getCurrentUser().mobileNumber)) {
			toast("推荐人号码不能为自己的号码");
		} else {
			// Fields are read again from the views here, so the posted values are what was on
			// screen when validation passed, sent under the logged-in user's id with type "1".
			post = new RegisterPostEntity();
			post.type = "1";
			post.userId = App.getInstance().getCurrentUser().userId;
			post.name = et_name.getText().toString();
			post.sex = sex;
			post.cardId = et_shenfenzheng.getText().toString();
			post.referees = et_tjr.getText().toString();
			showProgressDialog("提交中...");
			LoginService.getInstance().huoZhuWanShanZiLiao(post, imagePath, new ServiceCallback<BaseResult>() {

				@Override
				public void error(String msg) {
					hideProgressDialog();
					toast(msg);
				}

				@Override
				public void done(int what, BaseResult obj) {
					hideProgressDialog();

					// On success, mark the profile complete and update the saved user's name (under
					// "last", where login saves it) and the in-memory user before moving on.
					// finish() removes this form from the back stack.
					SharedPreferencesHelper.saveBoolean("isWanShan", true);
					User user = SharedPreferencesHelper.getJSON("last", User.class);
					user.userName = et_name.getText().toString();
					SharedPreferencesHelper.saveJSON("last", user);
					App.getInstance().setUser(user);

					Intent intent = new Intent();
					intent.setClass(context, WanShanZLAc_2.class);
					startActivity(intent);
					finish();
				}
			}, new ProgressMultiPartEntity.ProgressListener() {
				// Upload size reported through total(); transferred() divides by it.
				long total = 0;

				@Override
				public void transferred(long num) {
					// Percent sent, rounded down: 512 of 2048 bytes gives floor(25.0), shown as
					// "25.0%" because Math.floor returns a double.
					String pd = Math.floor((double) num / total * 100) + "%";
					postShowProgressDialog("上传进度:" + pd);
				}

				@Override
				public void total(long num) {
					this.total = num;
				}
			});
		}
	}

	/**
	 * An empty field is caught here before any request. The number goes out under the key
	 * "mobilephone". Any done callback leads to huoZhuRegist, while an error only shows its
	 * message, and no progress dialog is shown during this check.
	 */
	private void yzPhone() {
		if (TextUtils.isEmpty(et_tjr.getText())) {
			toast("推荐人手机号码不能为空");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", et_tjr.getText().toString());
			LoginService.getInstance().YZphone(map, new ServiceCallback<CommonResult<String>>() {

				@Override
				public void error(String msg) {
					toast(msg);
				}

				@Override
				public void done(int what, CommonResult<String> obj) {
					huoZhuRegist();
				}
			});

		}
	}

	@Override
	protected void onPhotoTaked(String photoPath) {
		imagePath = photoPath;
		ImageLoader.getInstance().displayImage("file://" + photoPath, iv_person_img, App.getInstance().getListViewDisplayImageOptions());

	}

}
