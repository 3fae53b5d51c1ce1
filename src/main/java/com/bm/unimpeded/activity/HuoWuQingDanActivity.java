/*
 * Collects a cargo list and a set of photo paths for a goods-posting flow, then passes both onward
 * inside the posting entity. onCreate reads the entity, sign and ordersId from the intent, and
 * initView wires the views. The add button's dialog appends rows to qingDanEntities, and MyAdapter
 * renders those rows, each with a delete button. Photos arrive through onPhotoTaked and leave
 * through the viewer's result in onActivityResult; both paths clear the flow layout and let
 * setImage rebuild it from uploadListImg. The next button copies both lists into the entity and
 * starts YunJiaAndPhoneActivity.
 */
package com.bm.unimpeded.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.dialog.ThreeButtonDialog;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.util.DialogUtil;
import com.bm.unimpeded.util.Util;
import com.bm.unimpeded.view.MyListView;
import com.bm.unimpeded.widget.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HuoWuQingDanActivity extends BaseCaptureActivity implements OnClickListener {
	private FlowLayout fl_hw_add;
	private TextView tv_add = null;
	private Context context;
	/**
	 * Local file paths of the chosen photos. Index i here is also the tag of the i-th photo tile
	 * and the page number passed to the viewer.
	 */
	private List<String> uploadListImg = new ArrayList<>();
	private ThreeButtonDialog threeButtonDialog;
	private MyAdapter myAdapter;
	private MyListView mlv_qd;
	private TextView tv_xyb;
	/**
	 * Rows of the cargo list. When the entity's goods list is non-null, initView replaces this
	 * with that same list object, so rows added here go into it directly.
	 */
	private ArrayList<QingDanEntity> qingDanEntities = new ArrayList<>();
	private String sign;
	private String ordersId;
	private HuoYuanFaBuPostEntity huoYuanFaBuPostEntity;
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_huo_wu_qing_dan);
		context = this;
		setTitleName("货源发布");
		// sign decides whether ordersId is read here and forwarded on next; any value other than
		// "1" leaves ordersId null.
		this.sign = getIntent().getStringExtra("sign");
		if ("1".equals(sign)){
			this.ordersId = getIntent().getStringExtra("ordersId");
		}
		// initView reads this entity's goods field, so the caller must supply the entity under
		// this key.
		huoYuanFaBuPostEntity = (HuoYuanFaBuPostEntity) getIntent().getSerializableExtra("huoyuanfabuentity");
		this.imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		fl_hw_add = (FlowLayout) findViewById(R.id.fl_hw_add);
		tv_add = findTextViewById(R.id.tv_add);
		mlv_qd = (MyListView) findViewById(R.id.mlv_qd);
		tv_xyb = findTextViewById(R.id.tv_xyb);
		tv_add.setOnClickListener(this);
		tv_xyb.setOnClickListener(this);
		if (huoYuanFaBuPostEntity.goods != null)
			qingDanEntities = huoYuanFaBuPostEntity.goods;
        // Photo source chooser opened by the add tile: the first button calls takePhoto and the
        // second calls pickPhoto, both handled by the base class.
        threeButtonDialog = new ThreeButtonDialog(this).
                setFirstButtonText("拍照").setBtn1Listener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                }).setSecondButtonText("相册").setBtn2Listener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pickPhoto();
                    }
                }).autoHide();

		// The photo list is still empty at this point, so the flow layout gets only the add tile.
		setImage();
		myAdapter = new MyAdapter();
		mlv_qd.setAdapter(myAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_xyb://下一步
				Intent intent = new Intent();
				intent.setClass(context, YunJiaAndPhoneActivity.class);
				// The entity carries both lists onward, while sign and ordersId travel as separate
				// extras.
				huoYuanFaBuPostEntity.cargoList1 = qingDanEntities;
				huoYuanFaBuPostEntity.allMultiFile1 = uploadListImg;
				intent.putExtra("huoyuanfabuentity",huoYuanFaBuPostEntity);
				intent.putExtra("sign",sign);
				if ("1".equals(sign))
					intent.putExtra("ordersId",ordersId);
				startActivity(intent);
				break;
			case R.id.tv_add:
				DialogUtil dialogUtil = new DialogUtil();
				// Opens an input dialog with a name field and a count field; its submit button
				// adds a row only when both fields are non-empty.
				dialogUtil.showCustomDia(context, R.layout.v_dialog_revise_password, 0.7f, 0.45f, 1f, 0, 0, new DialogUtil.InitView() {
					@Override
					public void initView(View view, final Dialog customDia) {
						final EditText et_hwmc = (EditText) view.findViewById(R.id.et_hwmc);
						final EditText et_hwsl = (EditText) view.findViewById(R.id.et_hwsl);
						view.findViewById(R.id.btn_submit_newpassword)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (TextUtils.isEmpty(et_hwmc.getText())){
											toast("货物名称不能为空！");
										}else if (TextUtils.isEmpty(et_hwsl.getText())){
											toast("货物数量不能为空！");
										}else {
											QingDanEntity danEntity = new QingDanEntity();
											danEntity.name = et_hwmc.getText().toString();
											danEntity.count = et_hwsl.getText().toString();
											// Appending and then notifying shows the new row at
											// the end of the list.
											qingDanEntities.add(danEntity);
											myAdapter.notifyDataSetChanged();
											customDia.dismiss();
											imm.hideSoftInputFromWindow(et_hwsl.getWindowToken(), 0); //强制隐藏键盘
                                        }
									}
								});
					}
				}).show();
				break;
		}
	}

	/**
	 * Appends one 100x100 tile per photo path, then an add tile unless the flow layout holds
	 * exactly three children. With 0, 1 or 2 photos the add tile follows them; with 3 it is left
	 * out. The method only appends, so callers clear the layout first.
	 */
	private void setImage() {
		if (uploadListImg.size() > 0) {
			for (int i = 0; i < uploadListImg.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.getScaleType();
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
				imageView.setLayoutParams(layoutParams);
				ImageLoader.getInstance()
						.displayImage("file://" + uploadListImg.get(i), imageView, Util.imageLoderAppInit());
				fl_hw_add.addView(imageView);
				// The tag is the tile's list index, read back on tap as the viewer's starting
				// page. It matches the list only because every change clears the layout and
				// rebuilds it.
				final int index = i;
				imageView.setTag(index);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String[] images = new String[uploadListImg.size()];
						for (int i = 0; i < uploadListImg.size(); i++) {
							images[i] = "file://" + uploadListImg.get(i);
						}
						int position = (int) v.getTag();
						Intent intent = new Intent();
						intent.setClass(context, ImageViewPagerActivity.class);
						intent.putExtra("images", images);
						intent.putExtra("position", position);
						startActivityForResult(intent, 1);
					}
				});
			}
		}
		if (fl_hw_add.getChildCount() != 3) {
			ImageView imageView = new ImageView(context);
			imageView.getScaleType();
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundResource(R.drawable.icon_tianjia);
			fl_hw_add.addView(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					threeButtonDialog.show();
				}
			});
		}
	}

	@Override
	protected void onPhotoTaked(String photoPath) {
		// Clearing comes first because setImage appends, and the old tiles, add tile included,
		// would otherwise stay in front of the new ones.
		this.fl_hw_add.removeAllViews();
		this.uploadListImg.add(photoPath);
		setImage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		super.onActivityResult(requestCode, resultCode, mIntent);

		// This screen starts the viewer with request code 1, and the viewer's delete button
		// returns result code 1, so equal codes mean a delete.
		if (requestCode == resultCode) {
			int pos = mIntent.getIntExtra("position", -1);
			if (pos >= 0){
				// The tiles are built again from the shortened list, so each tag is its photo's
				// list index again and the add tile comes back below three photos.
				fl_hw_add.removeAllViews();
				uploadListImg.remove(mIntent.getIntExtra("position", 0));
				setImage();
			}
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return qingDanEntities != null ? qingDanEntities.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and does not reuse convertView, so each row's
			// delete listener captures the position current at this bind.
			convertView = View.inflate(context, R.layout.item_list_qd, null);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			ImageButton ib_jian = (ImageButton) convertView.findViewById(R.id.ib_jian);
			tv_name.setText(qingDanEntities.get(position).name);
			tv_number.setText(qingDanEntities.get(position).count);
			ib_jian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing by position shifts the later rows up; notifyDataSetChanged then
					// rebinds every row, so the captured positions match the list again.
					qingDanEntities.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
