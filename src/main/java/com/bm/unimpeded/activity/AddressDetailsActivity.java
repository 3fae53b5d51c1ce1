/*
 * Builds an address from province, city and district pickers plus a typed street address, then
 * broadcasts it to a receiver chosen by the "tag" extra. onCreate reads the tag, and initView
 * prefills names and codes from the launching intent. onClick opens each picker only once the
 * level above has a code, and onActivityResult stores the picked code and clears every lower
 * level. The confirm button sends codes, names and address in a broadcast and closes the screen,
 * but with an empty tag it does nothing.
 */
package com.bm.unimpeded.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.sort.SelectAreaActivity;
import com.bm.unimpeded.sort.SelectCityActivity;
import com.bm.unimpeded.sort.SelectProviceActivity;
import com.bm.unimpeded.util.DialogUtil;
import com.bm.unimpeded.util.DialogUtil.InitView;

/**
 * 地址详情
 * 
 */
public class AddressDetailsActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Selects the confirm behaviour: "起点" and "终点" go to one broadcast action, "1" and "2" to
	 * another, and it stays "" when the intent carries no tag, which makes confirm do nothing.
	 */
	private String tag = "";
	private RelativeLayout rl_shengfen;
	private RelativeLayout rl_chengshi;
	private RelativeLayout rl_quyu;
	private RelativeLayout rl_dizhi;
	private TextView tv_shengfen;
	private TextView tv_chengshi;
	private TextView tv_quyu;
	private TextView tv_dizhi;
	private TextView tv_xyb;
	/**
	 * Codes of the chosen province, city and area; each picker below needs the code above it to be
	 * non-empty before it can open.
	 */
	private String proviceCode;
	private String areaCode;
	private String cityCode;
	/**
	 * Address sent in the broadcast; the confirm check reads tv_dizhi instead, and repicking a
	 * level resets only the view, not this field.
	 */
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_address_details);
		context = this;
		setTitleName("地址详情");
		// Both checks keep tag at "" when there is no intent or no tag extra.
		if (getIntent() != null && getIntent().getStringExtra("tag") != null) {
			tag = getIntent().getStringExtra("tag");
		}
		initView();

	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		rl_shengfen = findRelativeLayoutById(R.id.rl_shengfen);
		rl_chengshi = findRelativeLayoutById(R.id.rl_chengshi);
		rl_quyu = findRelativeLayoutById(R.id.rl_quyu);
		rl_dizhi = findRelativeLayoutById(R.id.rl_dizhi);
		tv_shengfen = findTextViewById(R.id.tv_shengfen);
		tv_chengshi = findTextViewById(R.id.tv_chengshi);
		tv_quyu = findTextViewById(R.id.tv_quyu);
		tv_dizhi = findTextViewById(R.id.tv_dizhi);
		tv_xyb = findTextViewById(R.id.tv_xyb);
		tv_xyb.setOnClickListener(this);
		rl_shengfen.setOnClickListener(this);
		rl_chengshi.setOnClickListener(this);
		rl_quyu.setOnClickListener(this);
		rl_dizhi.setOnClickListener(this);
		// All three branches run the same prefill; when shengName is empty every view keeps its
		// inflated text and all codes stay null.
		if ("起点".equals(tag)) {
			String shengName = getIntent().getStringExtra("shengName");
			System.out.println(shengName + "shengName");
			String shiName = getIntent().getStringExtra("shiName");
			String quName = getIntent().getStringExtra("quName");
			String shengCode = getIntent().getStringExtra("shengCode");
			String shiCode = getIntent().getStringExtra("shiCode");
			String quCode = getIntent().getStringExtra("quCode");
			String address = getIntent().getStringExtra("address");
			// Only shengName decides; the other names, codes and the address are copied as given,
			// even if absent.
			if (!TextUtils.isEmpty(shengName)) {
				tv_shengfen.setText(shengName);
				tv_chengshi.setText(shiName);
				tv_quyu.setText(quName);
				tv_dizhi.setText(address);
				this.address = address;
				proviceCode = shengCode;
				cityCode = shiCode;
				areaCode = quCode;
			}

		} else if ("终点".equals(tag)) {
			String shengName = getIntent().getStringExtra("shengName");
			String shiName = getIntent().getStringExtra("shiName");
			String quName = getIntent().getStringExtra("quName");
			String shengCode = getIntent().getStringExtra("shengCode");
			String shiCode = getIntent().getStringExtra("shiCode");
			String quCode = getIntent().getStringExtra("quCode");
			String address = getIntent().getStringExtra("address");
			if (!TextUtils.isEmpty(shengName)) {
				tv_shengfen.setText(shengName);
				tv_chengshi.setText(shiName);
				tv_quyu.setText(quName);
				tv_dizhi.setText(address);
				this.address = address;
				proviceCode = shengCode;
				cityCode = shiCode;
				areaCode = quCode;
			}
		} else {
			String shengName = getIntent().getStringExtra("shengName");
			String shiName = getIntent().getStringExtra("shiName");
			String quName = getIntent().getStringExtra("quName");
			String shengCode = getIntent().getStringExtra("shengCode");
			String shiCode = getIntent().getStringExtra("shiCode");
			String quCode = getIntent().getStringExtra("quCode");
			String address = getIntent().getStringExtra("address");
			if (!TextUtils.isEmpty(shengName)) {
				tv_shengfen.setText(shengName);
				tv_chengshi.setText(shiName);
				tv_quyu.setText(quName);
				tv_dizhi.setText(address);
				this.address = address;
				proviceCode = shengCode;
				cityCode = shiCode;
				areaCode = quCode;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One fresh Intent serves both the picker launches and the confirm broadcast.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_shengfen:
			intent.setClass(context, SelectProviceActivity.class);
			// Request codes 10, 11 and 12 are matched in onActivityResult to tell which level
			// answered.
			startActivityForResult(intent, 10);
			break;
		case R.id.rl_chengshi:
			// The city picker receives the province code, so a province must be picked or
			// prefilled first.
			if (TextUtils.isEmpty(proviceCode)) {
				toast("请选择省份");
				break;
			}
			intent.setClass(context, SelectCityActivity.class);
			intent.putExtra("proviceCode", proviceCode);
			startActivityForResult(intent, 11);
			break;
		case R.id.rl_quyu:
			// Choosing a province clears cityCode, so a new province forces a new city pick before
			// the area picker opens again.
			if (TextUtils.isEmpty(cityCode)) {
				toast("请选择省份和城市");
				break;
			}
			intent.setClass(context, SelectAreaActivity.class);
			intent.putExtra("cityCode", cityCode);
			startActivityForResult(intent, 12);
			break;
		case R.id.rl_dizhi:
			// The address dialog opens only once an area code exists.
			if (TextUtils.isEmpty(areaCode)) {
				toast("请选择省份和城市和区县");
				break;
			}
			DialogUtil dialogUtil = new DialogUtil();
			dialogUtil.showCustomDia(context, R.layout.v_address, 0.8f, 0.4f,
					1.0f, 0, 0, new InitView() {

						@Override
						public void initView(View view, final Dialog customDia) {
							final EditText et_hwmc = (EditText) view
									.findViewById(R.id.et_hwmc);
							// Shows the current address for editing, but the placeholder "请填写地址"
							// that onActivityResult writes becomes an empty box.
							if (!TextUtils.isEmpty(tv_dizhi.getText())) {
								if ("请填写地址".equals(tv_dizhi.getText()
										.toString())) {
									et_hwmc.setText("");
								} else {
									et_hwmc.setText(tv_dizhi.getText()
											.toString());
								}
							}
							view.findViewById(R.id.btn_submit_newpassword)
									.setOnClickListener(
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													// An empty entry keeps the dialog open with a toast;
													// otherwise the text is stored in both the field and
													// the view and the dialog closes.
													if (TextUtils
															.isEmpty(et_hwmc
																	.getText())) {
														toast("请填写地址！");
													} else {
														address = et_hwmc
																.getText()
																.toString();
														tv_dizhi.setText(address);
														customDia.dismiss();
													}

												}
											});
						}
					}).show();
			break;
		case R.id.tv_xyb://确定
			// Confirm needs a typed address, so an empty view or the placeholder blocks it; the
			// three codes are not checked again here.
			if (TextUtils.isEmpty(tv_dizhi.getText())||"请填写地址".equals(tv_dizhi.getText().toString())) {
				toast("请填写地址");
				break;
			}
			// With an empty tag nothing is sent and the screen stays open.
			if ("".equals(tag)) {
			} else {
				// Each branch echoes its own tag; the name extras use the keys "sheng", "shi" and
				// "qu", not the "shengName", "shiName" and "quName" keys read during prefill.
				if ("起点".equals(tag)) {
					intent.putExtra("tag", "起点");
					intent.putExtra("shengCode", proviceCode);
					intent.putExtra("shiCode", cityCode);
					intent.putExtra("quCode", areaCode);
					// Names are taken from the views, so whatever text the pickers or prefill left
					// there is sent.
					intent.putExtra("sheng", tv_shengfen.getText().toString());
					intent.putExtra("shi", tv_chengshi.getText().toString());
					intent.putExtra("qu", tv_quyu.getText().toString());
					intent.putExtra("address", address);
					intent.setAction("com.bm.unimpeded.fragment.HuoYuanFabuFragment");
				} else if ("终点".equals(tag)) {
					intent.putExtra("tag", "终点");
					intent.putExtra("shengCode", proviceCode);
					intent.putExtra("shiCode", cityCode);
					intent.putExtra("quCode", areaCode);
					intent.putExtra("sheng", tv_shengfen.getText().toString());
					intent.putExtra("shi", tv_chengshi.getText().toString());
					intent.putExtra("qu", tv_quyu.getText().toString());
					intent.putExtra("address", address);
					intent.setAction("com.bm.unimpeded.fragment.HuoYuanFabuFragment");
				} else if ("1".equals(tag)) {
					intent.putExtra("tag", "1");
					intent.putExtra("shengCode", proviceCode);
					intent.putExtra("shiCode", cityCode);
					intent.putExtra("quCode", areaCode);
					intent.putExtra("sheng", tv_shengfen.getText().toString());
					intent.putExtra("shi", tv_chengshi.getText().toString());
					intent.putExtra("qu", tv_quyu.getText().toString());
					intent.putExtra("address", address);
					// Tags "1" and "2" use the TianXieHuoWuMessageActivity action, while the two
					// tags above use the HuoYuanFabuFragment action.
					intent.setAction("com.bm.unimpeded.activity.TianXieHuoWuMessageActivity");
				}else if ("2".equals(tag)) {
					intent.putExtra("tag", "2");
					intent.putExtra("shengCode", proviceCode);
					intent.putExtra("shiCode", cityCode);
					intent.putExtra("quCode", areaCode);
					intent.putExtra("sheng", tv_shengfen.getText().toString());
					intent.putExtra("shi", tv_chengshi.getText().toString());
					intent.putExtra("qu", tv_quyu.getText().toString());
					intent.putExtra("address", address);
					intent.setAction("com.bm.unimpeded.activity.TianXieHuoWuMessageActivity");
				}
				// Any other non-empty tag reaches here with no action or extras set, yet the
				// intent is still broadcast and the screen still finishes.
				sendBroadcast(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every picker answers with resultCode 10 and puts the chosen name under "provice" and its
	 * code under "code", whatever the level. Picking a level resets the texts of all levels below
	 * it to their placeholders and clears their codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: picking a new province after a full address clears cityCode and areaCode and
		// resets the three lower views, so confirm fails until a city, an area and an address are
		// chosen again.
		if (10 == requestCode && 10 == resultCode) {
			tv_shengfen.setText(data.getStringExtra("provice"));
			proviceCode = data.getStringExtra("code");
			cityCode = null;
			areaCode = null;
			tv_chengshi.setText("请选择城市");
			tv_quyu.setText("请选择区县");
			tv_dizhi.setText("请填写地址");
		}
		// A new city keeps the province code but clears the area code.
		if (11 == requestCode && 10 == resultCode) {
			tv_chengshi.setText(data.getStringExtra("provice"));
			cityCode = data.getStringExtra("code");
			areaCode = null;
			tv_quyu.setText("请选择区县");
			tv_dizhi.setText("请填写地址");
		}
		// A new area keeps the province and city codes; only the address view is reset, while the
		// address field keeps its old value until the dialog is submitted.
		if (12 == requestCode && 10 == resultCode) {
			tv_quyu.setText(data.getStringExtra("provice"));
			areaCode = data.getStringExtra("code");
			tv_dizhi.setText("请填写地址");
		}
		// super runs after this handling, so the base class also sees every result, including ones
		// not matched above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
