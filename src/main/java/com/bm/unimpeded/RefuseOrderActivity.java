/*
 * Collects a refusal reason and posts it in one of two modes chosen by the boolean "type" extra.
 * onCreate reads the matching entity, initView builds the prompt from its date and route, and
 * sendData fills an AppeaPostEntity from that entity and calls the matching OrderCenterService
 * method. Both modes share one callback, which returns to MainAc.
 */
package com.bm.unimpeded;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.post.AppeaPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.MyActivityManager;
import com.bm.unimpeded.util.Util;

/**
 * 拒绝订单 / 拒绝收货, with a reason.
 * Without "type": "post" is the HuoYuanOrderDetialEntity whose driver grab is refused
 * (updataRejectStage.do). With "type" true: "post" is the XuanZeShenSuDingDanEntity of an order
 * waiting to be received, whose goods are refused (updataJuejuShStage.do), plus "ordersId".
 * On success the order centre is shown again and the order screens above it are closed.
 */
public class RefuseOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_content, tv_submit;
	private EditText et_cause;
	/** true: 拒绝收货; false: 拒绝司机抢单 */
	private boolean type;
	private HuoYuanOrderDetialEntity order;
	private XuanZeShenSuDingDanEntity goods;
	/**
	 * Set only in receive mode; grab mode takes ordersId from the order itself.
	 */
	private String ordersId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_refuse_order);
		// "type" decides the class of "post", so it is read first.
		type = getIntent().getBooleanExtra("type", false);
		if (type) {
			goods = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra("post");
			ordersId = getIntent().getStringExtra("ordersId");
			setTitleName("拒绝收货");
		} else {
			order = (HuoYuanOrderDetialEntity) getIntent().getSerializableExtra("post");
			setTitleName("拒绝订单");
		}
		initView();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		tv_content = findTextViewById(R.id.tv_content);
		tv_submit = findTextViewById(R.id.tv_submit);
		et_cause = findEditTextById(R.id.et_cause);
		tv_submit.setOnClickListener(this);

		// In receive mode, goods is used without a null check. In grab mode, a missing order gives
		// a null date and an empty route here rather than a crash.
		String createDate = type ? goods.createDate : order == null ? null : order.createDate;
		String route = type ? goods.beginProvinceName + "至" + goods.endProvinceName
				: order == null ? "" : order.beginProvinceName + "至" + order.endProvinceName;
		String date = "";
		try {
			date = Util.toString(createDate, "yyyyMMddHHmmss", "yyyy.MM.dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 您将拒绝2015.12.20发布的【乌鲁木齐至长沙】的抢单
		tv_content.setText("您将拒绝" + date + "发布的【" + route + "】" + (type ? "的货物" : "的抢单") + "，请填写拒绝原因");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// TextUtils.isEmpty checks length only, so a reason made of spaces is still sent.
			if (TextUtils.isEmpty(et_cause.getText())) {
				toast("请填写拒绝原因");
				return;
			}
			sendData();
			break;

		default:
			break;
		}
	}

	private void sendData() {
		// Each callback hides the dialog again before doing anything else.
		showProgressDialog();
		AppeaPostEntity entity = new AppeaPostEntity();
		// Assumes a signed-in user, since getCurrentUser() is dereferenced directly.
		entity.userId = App.getInstance().getCurrentUser().userId;
		entity.cause = et_cause.getText().toString();
		ServiceCallback<BaseResult> callback = new ServiceCallback<BaseResult>() {

			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);
			}

			@Override
			public void done(int what, BaseResult obj) {
				hideProgressDialog();
				toast(type ? "已拒绝收货" : "已拒绝该抢单");
				Intent intent = new Intent(context, MainAc.class);
				intent.putExtra("tag", "2");
				startActivity(intent);
				// The detail screens of this order are closed too.
				MyActivityManager.popAllActivityExceptOne(MainAc.class);
				finish();
			}
		};
		if (type) {
			entity.ordersId = ordersId;
			entity.goodsId = goods.goodsId;
			// In receive mode, the driver id comes from the goods entity's carNameId and
			// ordersType from the goods.
			entity.rushUsersId = goods.carNameId;
			entity.ordersType = goods.ordersType;
			OrderCenterService.getInstance().JuejuShStage(entity, callback);
		} else {
			entity.ordersId = order.ordersId;
			entity.goodsId = order.goodsId;
			entity.rushUsersId = order.rushUsersId;
			// Grab refusals always send ordersType "1".
			entity.ordersType = "1";
			OrderCenterService.getInstance().refuseOrder(entity, callback);
		}
	}
}
