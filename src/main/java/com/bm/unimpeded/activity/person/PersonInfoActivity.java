/*
 * Profile screen. It loads the current user's details from PersonCenterService.getPersonMessage
 * and writes them into the header image, the name and the text fields. The title bar's right
 * action opens PersonSetPasswordActivity. A rating button, shown only when
 * Constant.isNotNewVersion is true, opens PersonPingJiaActivity. A fixed image is put in the
 * header first and is replaced when the user data arrives.
 */
package com.bm.unimpeded.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.PersonCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * @Description:个人中心-个人信息界面
 */

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_head;
	private TextView tv_name, tv_shenfenzheng,btn_pingjia;
	private EditText et_sex, et_address, et_phone,et_tel,et_gongsi,et_address_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_person_info);
		initView();
		setTitleName("编辑个人信息");
		setRightName("修改密码");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	@Override
	public void clickRight() {
		Intent intent = new Intent(context, PersonSetPasswordActivity.class);
		startActivity(intent);
		super.clickRight();
	}

	private void initView() {
		btn_pingjia=findTextViewById(R.id.btn_pingjia);
		iv_head = findImageViewById(R.id.iv_head);
		tv_name = findTextViewById(R.id.tv_name);
		et_sex = findEditTextById(R.id.et_sex);
		et_address = findEditTextById(R.id.et_address);
		et_phone = findEditTextById(R.id.et_phone);
		et_tel = findEditTextById(R.id.et_tel);
		tv_shenfenzheng = findTextViewById(R.id.tv_shenfenzheng);
		et_gongsi = findEditTextById(R.id.et_gongsi);
		et_address_detail=findEditTextById(R.id.et_address_detail);
		// The listener below is attached either way, but a view set to GONE receives no clicks.
		if(Constant.isNotNewVersion){
			btn_pingjia.setVisibility(View.VISIBLE);
		}else{
			btn_pingjia.setVisibility(View.GONE);
		}
		btn_pingjia.setOnClickListener(this);
		// post delays the load until the view has been laid out. setData later loads the user's
		// own image into the same view.
		iv_head.post(new Runnable() {
			
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(
						"http://img3.imgtn.bdimg.com/it/u=1258362868,3742557633&fm=23&gp=0.jpg",
						iv_head, App.getInstance().getListViewDisplayImageOptions());
			}
		});
		getData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pingjia:
			Intent intent = new Intent(context,PersonPingJiaActivity.class);
			startActivity(intent);
			break;
		}
	}

	
	
	/***
	 * 个人信息接口
	 */
	private void getData(){
		showProgressDialog();
		HashMap<String, String> map=new HashMap<String, String>();
		// userId is sent only when it is non-empty, otherwise the map goes out empty.
		// getCurrentUser itself is called without a null check.
		if(!TextUtils.isEmpty(App.getInstance().getCurrentUser().userId)){
			map.put("userId",App.getInstance().getCurrentUser().userId);
		}
		PersonCenterService.getInstance().getPersonMessage(map, new ServiceCallback<CommonResult<User>>() {
			@Override
			public void error(String msg) {
			    hideProgressDialog();
				toast(msg);
			}

			
			@Override
			public void done(int what, CommonResult<User> obj) {
				// obj.data is passed on unchecked, so setData needs a non-null user. The dialog is
				// hidden only after the fields are filled.
				setData(obj.data);
				hideProgressDialog();
			}
			
		});
	
	}
	
	private void setData(User user){
		ImageLoader.getInstance().displayImage(user.image,
				iv_head, App.getInstance().getListViewDisplayImageOptions());
		tv_name.setText(user.userName);
		// Any sex value other than "n", including null, shows the second label.
		et_sex.setText("n".equals(user.sex) ? "男" : "女");
		if (!TextUtils.isEmpty(user.address)) {
			// Shows the address up to and including the first 市; for example "A市B路" gives "A市". If
			// 市 is absent, indexOf returns -1, the +1 makes the end index 0, and the field is left
			// empty. The full address goes to et_address_detail below.
			et_address.setText(user.address.substring(0, user.address.indexOf("市") + 1));
		}
		et_phone.setText(user.mobileNumber);
		et_tel.setText(user.emergencyTelephone);
		tv_shenfenzheng.setText(user.cardId);
		et_gongsi.setText(user.company);
		et_address_detail.setText(user.address);
	}
}
