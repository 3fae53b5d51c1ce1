/*
 * Lets the user rate an order on three five-star scales, add an optional remark, and submit the
 * rating through OrderCenterService. The "tag" intent extra decides how the "post" extra is read:
 * "1" and "2" cast it to XuanZeShenSuDingDanEntity in post, any other value (null included) casts
 * it to HuoYuanOrderDetialEntity in post1. The same tag later decides whether ll_gou is shown and
 * how the screen stack is unwound after a successful submit. Each scale draws a yellow star row
 * over a gray one and shrinks the yellow row to score/5 of the gray width. The three star
 * listeners write tdNum, sdNum and whlNum, and sendData reads them.
 */
package com.bm.unimpeded.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.post.AppeaPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Constant;
import com.bm.unimpeded.util.MyActivityManager;
import com.bm.unimpeded.util.Util;

import java.text.ParseException;

/**
 * 订单评价
 * 
 */
public class PingJiaActivity extends BaseActivity {

	/**
	 * Each scale has five gray and five yellow stars, and the gray and yellow star at the same
	 * position set the same score when tapped.
	 */
	private ImageView iv_gray_whl_1,iv_gray_whl_2,iv_gray_whl_3,iv_gray_whl_4,iv_gray_whl_5;
	private ImageView iv_whl_1,iv_whl_2,iv_whl_3,iv_whl_4,iv_whl_5;
	private ImageView iv_gray_sd_1,iv_gray_sd_2,iv_gray_sd_3,iv_gray_sd_4,iv_gray_sd_5;
	private ImageView iv_sd_1,iv_sd_2,iv_sd_3,iv_sd_4,iv_sd_5;
	private ImageView iv_gray_td_1,iv_gray_td_2,iv_gray_td_3,iv_gray_td_4,iv_gray_td_5;
	private ImageView iv_td_1,iv_td_2,iv_td_3,iv_td_4,iv_td_5;
	/**
	 * ll_gou is shown only when tag is "1".
	 */
	private LinearLayout ll_td_stars_gray,ll_gou;
	private LinearLayout ll_td_stars_yellow,ll_whl_stars_yellow,ll_whl_stars_gray,ll_sd_stars_yellow,ll_sd_stars_gray;
	private TextView tv_address,tv_fbsj,btn_next;
	private EditText et_pj;
	/**
	 * Only one of post and post1 is assigned in onCreate, chosen by tag, and the other stays null.
	 */
	private XuanZeShenSuDingDanEntity post;
	private HuoYuanOrderDetialEntity post1;
	/**
	 * Scores start at 5, so a scale the user never taps is submitted as 5. tdNum is sent as
	 * attitude, sdNum as speed and whlNum as intach.
	 */
	private int tdNum=5,sdNum=5,whlNum=5;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_pingjia);
		context = this;
		// A missing extra gives null, which matches neither "1" nor "2" and so takes the post1
		// branch.
		tag=getIntent().getStringExtra("tag");
		if("1".equals(tag)){
			post = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra("post");
		}else if("2".equals(tag)){
			post = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra("post");
		}else{
			post1 = (HuoYuanOrderDetialEntity) getIntent().getSerializableExtra("post");
		}
		// Registering on MyActivityManager's stack lets popAllActivityExceptOne in the submit
		// callback close this screen along with the others.
		MyActivityManager.getInstance().pushStack(this);
		setTitleName("评价");
		// initView reads post or post1 for the route and date, so it has to run after they are
		// assigned above.
		initView();
		if("1".equals(tag)){
			ll_gou.setVisibility(View.VISIBLE);
		}else if("2".equals(tag)){
			ll_gou.setVisibility(View.GONE);
		}else{
			ll_gou.setVisibility(View.GONE);
		}
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		tv_address = findTextViewById(R.id.tv_address);
		tv_fbsj = findTextViewById(R.id.tv_fbsj);
		et_pj = findEditTextById(R.id.et_pj);
		btn_next = findTextViewById(R.id.btn_next);

		ll_td_stars_gray = findLinearLayoutById(R.id.ll_td_stars_gray);
		ll_gou = findLinearLayoutById(R.id.ll_gou);
		ll_td_stars_yellow = findLinearLayoutById(R.id.ll_td_stars_yellow);
		iv_gray_td_1 =findImageViewById(R.id.iv_gray_td_1);
		iv_gray_td_2 =findImageViewById(R.id.iv_gray_td_2);
		iv_gray_td_3 =findImageViewById(R.id.iv_gray_td_3);
		iv_gray_td_4 =findImageViewById(R.id.iv_gray_td_4);
		iv_gray_td_5 =findImageViewById(R.id.iv_gray_td_5);
		iv_td_1 =findImageViewById(R.id.iv_td_1);
		iv_td_2 =findImageViewById(R.id.iv_td_2);
		iv_td_3 =findImageViewById(R.id.iv_td_3);
		iv_td_4 =findImageViewById(R.id.iv_td_4);
		iv_td_5 =findImageViewById(R.id.iv_td_5);

		ll_sd_stars_gray = findLinearLayoutById(R.id.ll_sd_stars_gray);
		ll_sd_stars_yellow = findLinearLayoutById(R.id.ll_sd_stars_yellow);
		iv_gray_sd_1 =findImageViewById(R.id.iv_gray_sd_1);
		iv_gray_sd_2 =findImageViewById(R.id.iv_gray_sd_2);
		iv_gray_sd_3 =findImageViewById(R.id.iv_gray_sd_3);
		iv_gray_sd_4 =findImageViewById(R.id.iv_gray_sd_4);
		iv_gray_sd_5 =findImageViewById(R.id.iv_gray_sd_5);
		iv_sd_1 =findImageViewById(R.id.iv_sd_1);
		iv_sd_2 =findImageViewById(R.id.iv_sd_2);
		iv_sd_3 =findImageViewById(R.id.iv_sd_3);
		iv_sd_4 =findImageViewById(R.id.iv_sd_4);
		iv_sd_5 =findImageViewById(R.id.iv_sd_5);

		ll_whl_stars_gray = findLinearLayoutById(R.id.ll_whl_stars_gray);
		ll_whl_stars_yellow = findLinearLayoutById(R.id.ll_whl_stars_yellow);
		iv_gray_whl_1 =findImageViewById(R.id.iv_gray_whl_1);
		iv_gray_whl_2 =findImageViewById(R.id.iv_gray_whl_2);
		iv_gray_whl_3 =findImageViewById(R.id.iv_gray_whl_3);
		iv_gray_whl_4 =findImageViewById(R.id.iv_gray_whl_4);
		iv_gray_whl_5 =findImageViewById(R.id.iv_gray_whl_5);
		iv_whl_1 =findImageViewById(R.id.iv_whl_1);
		iv_whl_2 =findImageViewById(R.id.iv_whl_2);
		iv_whl_3 =findImageViewById(R.id.iv_whl_3);
		iv_whl_4 =findImageViewById(R.id.iv_whl_4);
		iv_whl_5 =findImageViewById(R.id.iv_whl_5);

		// Every star of a scale gets that scale's listener, and the listener tells positions apart
		// by view id.
		iv_gray_td_1.setOnClickListener(tdStarListener);
		iv_gray_td_2.setOnClickListener(tdStarListener);
		iv_gray_td_3.setOnClickListener(tdStarListener);
		iv_gray_td_4.setOnClickListener(tdStarListener);
		iv_gray_td_5.setOnClickListener(tdStarListener);
		iv_td_1.setOnClickListener(tdStarListener);
		iv_td_2.setOnClickListener(tdStarListener);
		iv_td_3.setOnClickListener(tdStarListener);
		iv_td_4.setOnClickListener(tdStarListener);
		iv_td_5.setOnClickListener(tdStarListener);

		iv_gray_sd_1.setOnClickListener(sdStarListener);
		iv_gray_sd_2.setOnClickListener(sdStarListener);
		iv_gray_sd_3.setOnClickListener(sdStarListener);
		iv_gray_sd_4.setOnClickListener(sdStarListener);
		iv_gray_sd_5.setOnClickListener(sdStarListener);
		iv_sd_1.setOnClickListener(sdStarListener);
		iv_sd_2.setOnClickListener(sdStarListener);
		iv_sd_3.setOnClickListener(sdStarListener);
		iv_sd_4.setOnClickListener(sdStarListener);
		iv_sd_5.setOnClickListener(sdStarListener);

		iv_gray_whl_1.setOnClickListener(whlStarListener);
		iv_gray_whl_2.setOnClickListener(whlStarListener);
		iv_gray_whl_3.setOnClickListener(whlStarListener);
		iv_gray_whl_4.setOnClickListener(whlStarListener);
		iv_gray_whl_5.setOnClickListener(whlStarListener);
		iv_whl_1.setOnClickListener(whlStarListener);
		iv_whl_2.setOnClickListener(whlStarListener);
		iv_whl_3.setOnClickListener(whlStarListener);
		iv_whl_4.setOnClickListener(whlStarListener);
		iv_whl_5.setOnClickListener(whlStarListener);

		// The route shows as start province, "至", end province, taken from whichever entity the
		// tag selected.
		if("1".equals(tag)){
			tv_address.setText(post.beginProvinceName+"至"+post.endProvinceName);
		}else if("2".equals(tag)){
			tv_address.setText(post.beginProvinceName+"至"+post.endProvinceName);
		}else{
			tv_address.setText(post1.beginProvinceName+"至"+post1.endProvinceName);
		}

		// createDate is parsed as yyyyMMddHHmmss, reformatted as yyyy.MM.dd and followed by "发布".
		// On a ParseException the stack trace is printed and tv_fbsj keeps its layout text.
		try {
			if("1".equals(tag)){
				tv_fbsj.setText(Util.toString(post.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd")+"发布");
			}else if("2".equals(tag)){
				tv_fbsj.setText(Util.toString(post.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd")+"发布");
			}else{
				tv_fbsj.setText(Util.toString(post1.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd")+"发布");
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendData();
			}
		});
	}

	OnClickListener tdStarListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping a lit yellow star or an unlit gray one at position n both set the score to
			// exactly n, so a lower star can lower the rating.
			switch (v.getId()) {
				case R.id.iv_gray_td_1:
				case R.id.iv_td_1:
					tdNum = 1;
					startsLength(ll_td_stars_gray,ll_td_stars_yellow,tdNum);
					break;
				case R.id.iv_gray_td_2:
				case R.id.iv_td_2:
					tdNum = 2;
					startsLength(ll_td_stars_gray,ll_td_stars_yellow,tdNum);
					break;
				case R.id.iv_gray_td_3:
				case R.id.iv_td_3:
					tdNum = 3;
					startsLength(ll_td_stars_gray,ll_td_stars_yellow,tdNum);
					break;
				case R.id.iv_gray_td_4:
				case R.id.iv_td_4:
					tdNum = 4;
					startsLength(ll_td_stars_gray,ll_td_stars_yellow,tdNum);
					break;
				case R.id.iv_gray_td_5:
				case R.id.iv_td_5:
					tdNum = 5;
					startsLength(ll_td_stars_gray,ll_td_stars_yellow,tdNum);
					break;

			}
		}
	};

	OnClickListener sdStarListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_gray_sd_1:
				case R.id.iv_sd_1:
					sdNum = 1;
					startsLength(ll_sd_stars_gray,ll_sd_stars_yellow,sdNum);
					break;
				case R.id.iv_gray_sd_2:
				case R.id.iv_sd_2:
					sdNum = 2;
					startsLength(ll_sd_stars_gray,ll_sd_stars_yellow,sdNum);
					break;
				case R.id.iv_gray_sd_3:
				case R.id.iv_sd_3:
					sdNum = 3;
					startsLength(ll_sd_stars_gray,ll_sd_stars_yellow,sdNum);
					break;
				case R.id.iv_gray_sd_4:
				case R.id.iv_sd_4:
					sdNum = 4;
					startsLength(ll_sd_stars_gray,ll_sd_stars_yellow,sdNum);
					break;
				case R.id.iv_gray_sd_5:
				case R.id.iv_sd_5:
					sdNum = 5;
					startsLength(ll_sd_stars_gray,ll_sd_stars_yellow,sdNum);
					break;

			}
		}
	};

	OnClickListener whlStarListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_gray_whl_1:
				case R.id.iv_whl_1:
					whlNum = 1;
					startsLength(ll_whl_stars_gray,ll_whl_stars_yellow,whlNum);
					break;
				case R.id.iv_gray_whl_2:
				case R.id.iv_whl_2:
					whlNum = 2;
					startsLength(ll_whl_stars_gray,ll_whl_stars_yellow,whlNum);
					break;
				case R.id.iv_gray_whl_3:
				case R.id.iv_whl_3:
					whlNum = 3;
					startsLength(ll_whl_stars_gray,ll_whl_stars_yellow,whlNum);
					break;
				case R.id.iv_gray_whl_4:
				case R.id.iv_whl_4:
					whlNum = 4;
					startsLength(ll_whl_stars_gray,ll_whl_stars_yellow,whlNum);
					break;
				case R.id.iv_gray_whl_5:
				case R.id.iv_whl_5:
					whlNum = 5;
					startsLength(ll_whl_stars_gray,ll_whl_stars_yellow,whlNum);
					break;

			}
		}
	};

	/**
	 * Sets the yellow row's width to the gray row's measured width times num/5. For example, 300
	 * px and num 3 give 300*3/5 = 180 px. The multiplication comes first so the integer division
	 * does not drop to 0 for num below 5. The layout params are cast to FrameLayout.LayoutParams,
	 * so the yellow row must sit in a FrameLayout.
	 */
	private void startsLength(LinearLayout ll_stars_gray,LinearLayout ll_stars_yellow,int num){
		int totalWidth = ll_stars_gray.getMeasuredWidth();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll_stars_yellow.getLayoutParams();
		lp.width = totalWidth*num/5;
		ll_stars_yellow.setLayoutParams(lp);
	}

	private void sendData(){
		showProgressDialog();
		AppeaPostEntity postEntity=new AppeaPostEntity();

		// post1 holds the order when the tag is neither "1" nor "2".
		postEntity.usersId=post!=null?post.carNameId:post1.carNameId;
		postEntity.ordersId=post!=null?post.ordersId:post1.ordersId;
		// usersType is always "1", and the reviewer id and name come from the currently logged-in
		// user held by App.
		postEntity.usersType="1";
		postEntity.reviewId=App.getInstance().getCurrentUser().userId;
		postEntity.reviewName=App.getInstance().getCurrentUser().userName;
		// Scores go out as decimal strings "1" to "5".
		postEntity.attitude=""+tdNum;
		postEntity.speed=""+sdNum;
		postEntity.intach=""+whlNum;
		// An empty remark leaves postEntity.remark unset instead of sending an empty string.
		if(!TextUtils.isEmpty(et_pj.getText())){
			postEntity.remark=et_pj.getText().toString();
		}

		// The progress dialog opened at the top of sendData is hidden in both callbacks. error
		// shows the message as a toast and keeps the screen, so the user can submit again.
		OrderCenterService.getInstance().sendPingJia(postEntity, new ServiceCallback<BaseResult>() {
			@Override
			public void error(String msg) {
				hideProgressDialog();
				toast(msg);
			}

			@Override
			public void done(int what, BaseResult obj) {
				// On success MainAc is started with tag "2" before this screen is removed.
				Intent intent=new Intent();
				intent.setClass(context, MainAc.class);
				intent.putExtra("tag", "2");
				startActivity(intent);
				// With tag "2" only this screen finishes. Otherwise Constant.isNotNewVersion picks
				// which activity survives when MyActivityManager clears its stack:
				// DaiQiangDanActivity when true, ComplaintsOrderDetailsActivity when false.
				if("2".equals(tag)){
					finish();
				}else{
					if(Constant.isNotNewVersion){
						MyActivityManager.popAllActivityExceptOne(DaiQiangDanActivity.class);
					}else{
						MyActivityManager.popAllActivityExceptOne(ComplaintsOrderDetailsActivity.class);
					}
				}
				// The dialog is dismissed after navigation has started.
				hideProgressDialog();
			}
		});

	}

}
