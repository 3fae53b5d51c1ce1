/*
 * Collects an appeal against an order: the user gets an order, fills in name, contact and reason,
 * attaches up to three photos, and submits it all in one multipart upload. When the intent extra
 * "tag" is "1", the order arrives as a serialized entity and its details show at once. Otherwise
 * the user opens XuanZeShenSuDingDanActivity and the chosen order comes back through
 * onActivityResult. Both paths set ordersId, which appea() requires before sending. The three
 * photo slots share the tag field: a tap records which slot is active, and onPhotoTaked stores the
 * returned path in that slot.
 */
package com.bm.unimpeded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseCaptureActivity;
import com.bm.unimpeded.activity.ShenSuTiaoKuanAc;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.dialog.ThreeButtonDialog;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.AppeaPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.service.OrderCenterService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ShenSuActivity extends BaseCaptureActivity implements
		OnClickListener {

	private TextView tv_xzssdd, tv_address, tv_fbsj, tv_qdr, tv_bqsj, tv_xyb;
	private Context context;
	private LinearLayout ll_xsssdd;
	private ImageView iv_first, iv_two, iv_thrid;
	private EditText et_shensuren, et_lxfs, et_shensu_content;
	private ThreeButtonDialog threeButtonDialog;
	private List<String> uploadListImg = new ArrayList<String>();
	/**
	 * Local file paths of the three photos. An empty string means the slot has no photo, and
	 * appea() leaves it out of the upload.
	 */
	private String first = "", two = "", thrid = "";
	/**
	 * Which photo slot, 1 to 3, the next captured photo fills. It stays 0 until a slot is tapped,
	 * and onPhotoTaked ignores a photo while it is 0.
	 */
	private int tag = 0;
	/**
	 * Id of the order being appealed. It stays empty until an order is passed in or chosen, and
	 * appea() refuses to submit while it is empty.
	 */
	private String ordersId = "";
	private String tag1;
	public XuanZeShenSuDingDanEntity post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_shen_su);
		context = this;
		tag1 = getIntent().getStringExtra("tag");
		setTitleName("申诉");
		setRightName("申诉服务条款");
		// The entity must be read before initView runs, because initView copies its fields into
		// the order views.
		if ("1".equals(tag1)) {
			post = (XuanZeShenSuDingDanEntity) getIntent().getSerializableExtra(
					"post");
		}

		initView();
		// With a passed-in order there is nothing to pick, so the picker text is hidden and the
		// details block is shown instead.
		if ("1".equals(tag1)) {
			tv_xzssdd.setVisibility(View.GONE);
			ll_xsssdd.setVisibility(View.VISIBLE);
		} else {
			tv_xzssdd.setVisibility(View.VISIBLE);
			ll_xsssdd.setVisibility(View.GONE);
		}

	}

	@Override
	public void clickRight() {
		Intent intent = new Intent();
		intent.setClass(context, ShenSuTiaoKuanAc.class);
		startActivity(intent);
		super.clickRight();
	}
	
	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		tv_xzssdd = findTextViewById(R.id.tv_xzssdd);
		tv_address = findTextViewById(R.id.tv_address);
		tv_fbsj = findTextViewById(R.id.tv_fbsj);
		tv_qdr = findTextViewById(R.id.tv_qdr);
		tv_bqsj = findTextViewById(R.id.tv_bqsj);
		tv_xyb = findTextViewById(R.id.tv_xyb);
		ll_xsssdd = findLinearLayoutById(R.id.ll_xsssdd);
		iv_first = findImageViewById(R.id.iv_first);
		iv_two = findImageViewById(R.id.iv_two);
		iv_thrid = findImageViewById(R.id.iv_thrid);
		et_shensuren = findEditTextById(R.id.et_shensuren);
		et_lxfs = findEditTextById(R.id.et_lxfs);
		et_shensu_content = findEditTextById(R.id.et_shensu_content);
		tv_xzssdd.setOnClickListener(this);
		tv_xyb.setOnClickListener(this);
		iv_first.setOnClickListener(this);
		iv_two.setOnClickListener(this);
		iv_thrid.setOnClickListener(this);
		// Prefilled from the logged-in user, so getCurrentUser() must already be set when this screen
		// opens.
		et_shensuren.setText(App.getInstance().getCurrentUser().userName);
		et_lxfs.setText(App.getInstance().getCurrentUser().mobileNumber);

		// Only set when tag1 is "1". The dates come in yyyyMMddHHmmss form and are shown as
		// yyyy.MM.dd. If parsing fails, that label keeps its layout text.
		if (post != null) {
			ordersId = post.ordersId;
			tv_address.setText(post.beginProvinceCode + "至"
					+ post.endProvinceCode);
			try {
				tv_fbsj.setText(Util.toString(post.createDate,
						"yyyyMMddHHmmss", "yyyy.MM.dd") + "发布");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_qdr.setText("被申诉人: " + post.carName);
			try {
				tv_bqsj.setText(Util.toString(post.lastUpdateDate,
						"yyyyMMddHHmmss", "yyyy.MM.dd") + "被抢");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The same dialog serves all three slots; which slot the result lands in is decided by
		// tag, not by the dialog.
		threeButtonDialog = new ThreeButtonDialog(this)
				.setFirstButtonText("拍照")
				.setBtn1Listener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						takePhoto();
					}
				}).setSecondButtonText("相册")
				.setBtn2Listener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pickPhoto();
					}
				}).autoHide();

	}

	private void appea() {
		// Checks run in order: name, contact, reason, then order. The first one that fails shows
		// its message and returns before any progress dialog is opened.
		if (TextUtils.isEmpty(et_shensuren.getText())) {
			toast("申诉人不能为空");
			return;
		}
		if (TextUtils.isEmpty(et_lxfs.getText())) {
			toast("联系方式不能为空");
			return;
		}
		if (TextUtils.isEmpty(et_shensu_content.getText())) {
			toast("申诉原因不能为空");
			return;
		}
		if (TextUtils.isEmpty(ordersId)) {
			toast("请选择订单");
			return;
		}

		showProgressDialog("提交中...");
		AppeaPostEntity post = new AppeaPostEntity();
		post.usersId = App.getInstance().getCurrentUser().userId;
		post.name = et_shensuren.getText().toString();
		post.phone = et_lxfs.getText().toString();
		post.cause = et_shensu_content.getText().toString();
		System.out.println("ordersId" + ordersId);
		post.ordersId = ordersId;
		// The list is reused on every submit, so it is cleared first to avoid sending photos
		// twice. Slots are added in the order second, first, third, and empty slots are skipped,
		// so zero to three files are sent.
		uploadListImg.clear();
		if (!TextUtils.isEmpty(two)) {
			uploadListImg.add(two);
		}
		if (!TextUtils.isEmpty(first)) {
			uploadListImg.add(first);
		}
		if (!TextUtils.isEmpty(thrid)) {
			uploadListImg.add(thrid);
		}

		List<File> files = new ArrayList<File>();
		for (int i = 0; i < uploadListImg.size(); i++) {
			File f = new File(uploadListImg.get(i));
			files.add(f);
		}

		OrderCenterService.getInstance().appear(post, files,
				new ServiceCallback<BaseResult>() {

					@Override
					public void error(String msg) {
						hideProgressDialog();
						toast(msg);
					}

					// On success the form closes after starting the confirmation screen, so going
					// back does not return to the filled-in appeal.
					@Override
					public void done(int what, BaseResult obj) {
						hideProgressDialog();

						Intent intent = new Intent();
						intent.setClass(context, SuccessfulAppealActivity.class);
						startActivity(intent);
						finish();

					}
				}, new ProgressMultiPartEntity.ProgressListener() {
					// Holds the byte count reported by total(), which transferred() divides by.
					long total = 0;
					
					@Override
					public void transferred(long num) {
						// For example, 512 bytes sent of 2048 gives floor(25.0) and the text
						// "25.0%", because Math.floor returns a double.
						String pd = Math.floor((double) num / total * 100) + "%";
						postShowProgressDialog("上传进度:" + pd);
					}

					@Override
					public void total(long num) {
						total = num;
					}
				});
	}

	@Override
	protected void onPhotoTaked(String photoPath) {
		if (1 == tag) {
			first = photoPath;
			ImageLoader.getInstance().displayImage("file://" + first,
					iv_first, Util.imageLoderAppInit());
		}
		if (2 == tag) {
			two = photoPath;
			ImageLoader.getInstance().displayImage("file://" + two,
					iv_two, Util.imageLoderAppInit());
		}
		if (3 == tag) {
			thrid = photoPath;
			ImageLoader.getInstance().displayImage("file://" + thrid,
					iv_thrid, Util.imageLoderAppInit());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_xyb:
			appea();
			break;
		case R.id.tv_xzssdd:
			intent.setClass(context, XuanZeShenSuDingDanActivity.class);
			startActivityForResult(intent, 100);
			break;

		// tag is set right after show() because the photo arrives later, once the user chooses
		// camera or album.
		case R.id.iv_first:
			threeButtonDialog.show();
			tag = 1;
			break;
		case R.id.iv_two:
			threeButtonDialog.show();
			tag = 2;
			break;
		case R.id.iv_thrid:
			threeButtonDialog.show();
			tag = 3;
			break;

		default:
			break;
		}
	}

	/**
	 * The request code is not checked. Only result code 20 with a non-null entity replaces
	 * ordersId and refills the details; any other result leaves the earlier choice in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (data.getSerializableExtra("xuanZeShenSuDingDanEntity") != null) {
				XuanZeShenSuDingDanEntity xuanZeShenSuDingDanEntity = (XuanZeShenSuDingDanEntity) data
						.getSerializableExtra("xuanZeShenSuDingDanEntity");
				if (resultCode == 20 && xuanZeShenSuDingDanEntity != null) {
					ordersId = xuanZeShenSuDingDanEntity.ordersId;
					ll_xsssdd.setVisibility(View.VISIBLE);
					tv_address
							.setText(xuanZeShenSuDingDanEntity.beginProvinceCode
									+ "至"
									+ xuanZeShenSuDingDanEntity.endProvinceCode);
					try {
						tv_fbsj.setText(Util.toString(
								xuanZeShenSuDingDanEntity.createDate,
								"yyyyMMddHHmmss", "yyyy.MM.dd")
								+ "发布");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The car name is labelled here as the order taker, while initView labels the
					// same field as the person appealed against.
					tv_qdr.setText("抢单人: "
							+ xuanZeShenSuDingDanEntity.carName);
					try {
						tv_bqsj.setText(Util.toString(
								xuanZeShenSuDingDanEntity.lastUpdateDate,
								"yyyyMMddHHmmss", "yyyy.MM.dd")
								+ "被抢");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
