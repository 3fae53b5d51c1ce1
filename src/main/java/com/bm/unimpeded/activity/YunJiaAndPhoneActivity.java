/*
 * Second step of publishing a cargo listing. It collects freight, sender and receiver contacts,
 * invoice details, cargo insurance and payment method, and prefills them from the shared
 * HuoYuanFaBuPostEntity held by App. Check-box and spinner listeners keep the string flag fields
 * (xyysfp, gmhwx, fpType, fpTtType, paymentType) in step with the widgets. Tapping the next-step
 * view validates the form in order, writes the texts and flags back into that same App entity, and
 * starts PostNeedsActivity with sign and, for sign "1", ordersId.
 */
package com.bm.unimpeded.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.util.Util;

/**
 * 运价及电话
 * 
 */
public class YunJiaAndPhoneActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {
	private Context context;
	private CheckBox cb_gr;// 个人
	private CheckBox cb_gs;// 公司
	private EditText et_nssbh;// 纳税识别号
	private CheckBox cb_zy;// 增票
	private CheckBox cb_pt;// 普票
	private EditText et_gsm;// 公司名
	private EditText et_jsdz;// 接收地址
	private EditText et_lxr;// 联系人
	private EditText et_lxfs;// 联系方式
	private EditText et_yj;// 运价
	private EditText et_fhr;// 发货人
	private EditText et_fhrphone;// 电话
	private EditText et_shr;// 收货人
	private EditText et_shrphone;// 电话
	private EditText et_tbje;// 货物投保金额
	private EditText et_bxf;// 保险费
	private TextView tv_jsbxf;// 计算保险费
	private TextView tv_ptxy;// 平台协议
	private TextView tv_xyb;
	/**
	 * Spinner entries: position 0 is payment through the platform (paymentType "1"), and position
	 * 1 is settlement between the parties, which shows ll_zf with its three payment check boxes.
	 */
	private static final String[] PAYMENT_TYPES = new String[] { "通过平台支付",
			"双方自行结算" };

	private Spinner sp_hwlx;
	/**
	 * Read from the intent only when sign is "1" and forwarded only in that case; otherwise it
	 * stays null.
	 */
	private String ordersId;
	// 非空
	private String xyysfp = "0";
	// 非空
	private String gmhwx = "0";
	// 非空
	private String fkfs = "";
	// 非空
	private String paymentType = "1";
	private ArrayAdapter<String> arrayAdapter;
	private CheckBox cb_xyysfp;
	private CheckBox cb_gmhwx;
	private CheckBox cb_tytk;
	private CheckBox cb_first;
	private CheckBox cb_two;
	private CheckBox cb_thrid;
	/**
	 * Invoice section, visible only while cb_xyysfp is checked.
	 */
	private LinearLayout fp;
	// 非空
	private String fpType = "1";
	// 非空
	private String fpTtType = "1";
	/**
	 * Insurance amount section, visible only while cb_gmhwx is checked.
	 */
	private LinearLayout ll_bxf;
	private LinearLayout ll_zf;
	// 为"1"时随同ordersId一起传递
	private String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_yun_jia_and_phone);
		context = this;
		setTitleName("货源发布");
		// sign is passed on unchanged to PostNeedsActivity whatever its value.
		sign = getIntent().getStringExtra("sign");
		if ("1".equals(sign)) {
			ordersId = getIntent().getStringExtra("ordersId");
		}
		initView();
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		fp = findLinearLayoutById(R.id.fp);
		cb_gr = (CheckBox) findViewById(R.id.cb_gr);
		cb_gs = (CheckBox) findViewById(R.id.cb_gs);
		et_nssbh = findEditTextById(R.id.et_nssbh);
		cb_zy = (CheckBox) findViewById(R.id.cb_zy);
		cb_pt = (CheckBox) findViewById(R.id.cb_pt);
		et_gsm = findEditTextById(R.id.et_gsm);
		et_jsdz = findEditTextById(R.id.et_jsdz);
		et_lxr = findEditTextById(R.id.et_lxr);
		et_lxfs = findEditTextById(R.id.et_lxfs);
		et_yj = findEditTextById(R.id.et_yj);
		et_fhr = findEditTextById(R.id.et_fhr);
		et_fhrphone = findEditTextById(R.id.et_fhrphone);
		et_shr = findEditTextById(R.id.et_shr);
		et_shrphone = findEditTextById(R.id.et_shrphone);
		et_tbje = findEditTextById(R.id.et_tbje);
		tv_jsbxf = findTextViewById(R.id.tv_jsbxf);
		tv_xyb = findTextViewById(R.id.tv_xyb);
		et_bxf = findEditTextById(R.id.et_bxf);
		sp_hwlx = (Spinner) findViewById(R.id.sp_hwlx);
		tv_ptxy = findTextViewById(R.id.tv_ptxy);
		cb_first = (CheckBox) findViewById(R.id.cb_first);
		cb_two = (CheckBox) findViewById(R.id.cb_two);
		cb_thrid = (CheckBox) findViewById(R.id.cb_thrid);
		ll_bxf = findLinearLayoutById(R.id.ll_bxf);
		ll_zf = findLinearLayoutById(R.id.ll_zf);

		cb_xyysfp = (CheckBox) findViewById(R.id.cb_xyysfp);
		cb_gmhwx = (CheckBox) findViewById(R.id.cb_gmhwx);
		cb_tytk = (CheckBox) findViewById(R.id.cb_tytk);

		tv_jsbxf.setOnClickListener(this);
		tv_xyb.setOnClickListener(this);
		cb_zy.setOnCheckedChangeListener(this);
		cb_pt.setOnCheckedChangeListener(this);
		cb_gr.setOnCheckedChangeListener(this);
		cb_gs.setOnCheckedChangeListener(this);

		cb_first.setOnCheckedChangeListener(this);
		cb_two.setOnCheckedChangeListener(this);
		cb_thrid.setOnCheckedChangeListener(this);

		tv_ptxy.setOnClickListener(this);
		cb_xyysfp.setOnCheckedChangeListener(this);
		cb_gmhwx.setOnCheckedChangeListener(this);
		// 将数组PAYMENT_TYPES中的数据添加到适配器中
		arrayAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, PAYMENT_TYPES);
		// 设置列表展开式样
		arrayAdapter
				.setDropDownViewResource(R.layout.spinner_item);
		sp_hwlx.setAdapter(arrayAdapter);
		// Listeners are registered before this call, so each setChecked made while restoring the
		// draft also runs onCheckedChanged and sets the flag fields and section visibility.
		setData(App.getInstance().getHuoYuanFaBuPostEntity());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Validation stops at the first failing check, showing a toast and handing the field to
		// Util.setEditTextView. The order is agreement, freight, sender, sender phone, receiver,
		// receiver phone, and then both phone formats, so an empty phone reports emptiness before
		// format.
		case R.id.tv_xyb:
			if (!cb_tytk.isChecked()) {
				toast("您未同意支付协议");
				return;
			}
			if (TextUtils.isEmpty(et_yj.getText())) {
				toast("运价不能为空");
				Util.setEditTextView(et_yj, context);
				return;
			}
			if (TextUtils.isEmpty(et_fhr.getText())) {
				toast("发货人不能为空");
				Util.setEditTextView(et_fhr, context);
				return;
			}
			if (TextUtils.isEmpty(et_fhrphone.getText())) {
				toast("发货人电话不能为空");
				Util.setEditTextView(et_fhrphone, context);
				return;
			}
			if (TextUtils.isEmpty(et_shr.getText())) {
				toast("收货人不能为空");
				Util.setEditTextView(et_shr, context);
				return;
			}
			if (TextUtils.isEmpty(et_shrphone.getText())) {
				toast("收货人电话不能为空");
				Util.setEditTextView(et_shrphone, context);
				return;
			}
			if (!Util.isMobileNO(et_fhrphone.getText().toString())) {
				toast("发货人电话格式不对");
				Util.setEditTextView(et_fhrphone, context);
				return;
			}
			if (!Util.isMobileNO(et_shrphone.getText().toString())) {
				toast("收货人电话格式不对");
				Util.setEditTextView(et_shrphone, context);
				return;
			}
			// Invoice fields are required only when an invoice is requested, and the company name
			// only when the company title box cb_gs is checked.
			if (cb_xyysfp.isChecked()) {
				if (cb_gs.isChecked()
						&& TextUtils.isEmpty(et_gsm.getText().toString())) {
					toast("公司名称不能为空！");
					Util.setEditTextView(et_gsm, context);
					return;
				}
				if (TextUtils.isEmpty(et_jsdz.getText())) {
					toast("发票寄送地址不能为空！");
					Util.setEditTextView(et_jsdz, context);
					return;
				}
				if (TextUtils.isEmpty(et_lxr.getText())) {
					toast("发票联系人不能为空！");
					Util.setEditTextView(et_lxr, context);
					return;
				}
				if (TextUtils.isEmpty(et_lxfs.getText())) {
					toast("联系方式不能为空！");
					Util.setEditTextView(et_lxfs, context);
					return;
				}
			}
			intent.setClass(context, PostNeedsActivity.class);
			// The App-held entity is changed in place and stored back, so values set in the
			// earlier step survive and PostNeedsActivity can read the whole draft.
			HuoYuanFaBuPostEntity postEntity = App.getInstance()
					.getHuoYuanFaBuPostEntity();
			if ("1".equals(xyysfp)) {
				postEntity.fpType = fpTtType;
				postEntity.number = et_nssbh.getText().toString();
				postEntity.nature = fpType;// 1增票 2普通
				// An empty company field leaves any earlier company value in the entity as it was.
				if (!TextUtils.isEmpty((et_gsm.getText().toString()))) {
					postEntity.company = et_gsm.getText().toString();// 抬头
				}
				postEntity.address = et_jsdz.getText().toString();
				postEntity.linkMan = et_lxr.getText().toString();// 联系人
				postEntity.phone = et_lxfs.getText().toString();// 联系方式
			}
			postEntity.freight = et_yj.getText().toString();// 运费
			postEntity.consigner = et_fhr.getText().toString();// 发货人
			postEntity.consignerPhone = et_fhrphone.getText().toString();
			postEntity.consignor = et_shr.getText().toString();// 收货人
			postEntity.harvestPhone = et_shrphone.getText().toString();// 收货人电话
			postEntity.isInvoice = xyysfp;// 增值发票 1需要发票 0
			postEntity.isCargoInsurance = gmhwx;// 货物险 1需要 0
			// Insurance amounts are copied only when insurance is chosen; otherwise the entity
			// keeps whatever amounts it held before.
			if ("1".equals(gmhwx)) {
				postEntity.insuredMoney = et_tbje.getText().toString();// 保额
				postEntity.insuranceMoney = et_bxf.getText().toString();// 保险费
			}
			postEntity.paymentType = paymentType;// 付款类型
			App.getInstance().setHuoYuanFaBuPostEntity(postEntity);
			intent.putExtra("sign", sign);
			if ("1".equals(sign)) {
				intent.putExtra("ordersId", ordersId);
			}
			startActivity(intent);
			break;
		case R.id.et_tbje:
			et_bxf.setText("");
			break;
		case R.id.tv_jsbxf:
			// This guard runs before parsing, so an empty insured amount never reaches
			// Float.valueOf.
			if (TextUtils.isEmpty(et_tbje.getText())) {
				toast("请输入投保金额");
				return;
			}
			// The premium is the insured amount times 10, for example 500 gives 5000.00 and a
			// restored 8000.00 gives 80000.00.
			et_bxf.setText(Util.toNumber("0.00", Float.valueOf(et_tbje.getText()
					.toString()) * 10));
			break;
		case R.id.tv_ptxy:
			intent.setClass(context, PlatformPaymentAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Each pair or trio of boxes acts like a radio group: checking one unchecks the others and
		// sets its code. Unchecking a box changes no code, so the field keeps the last selected
		// value even when no box is checked.
		switch (arg0.getId()) {
		// xyysfp decides in onClick whether invoice fields are validated and copied into the
		// entity.
		case R.id.cb_xyysfp:
			if (!arg1) {
				fp.setVisibility(View.GONE);
				xyysfp = "0";
			} else {
				fp.setVisibility(View.VISIBLE);
				xyysfp = "1";
			}
			break;
		case R.id.cb_gmhwx:
			if (!arg1) {
				ll_bxf.setVisibility(View.GONE);
				gmhwx = "0";
			} else {
				ll_bxf.setVisibility(View.VISIBLE);
				gmhwx = "1";
			}
			break;
		// fpType is "1" for a value-added invoice and "2" for a plain one; it is stored as the
		// entity's nature.
		case R.id.cb_zy:
			if (arg1) {
				cb_pt.setChecked(false);
				fpType = "1";
			}
			break;
		case R.id.cb_pt:
			if (arg1) {
				cb_zy.setChecked(false);
				fpType = "2";
			}
			break;
		// fpTtType is "1" for a personal title and "2" for a company title; it is stored as the
		// entity's fpType.
		case R.id.cb_gr:
			if (arg1) {
				cb_gs.setChecked(false);
				fpTtType = "1";
			}
			break;
		case R.id.cb_gs:
			if (arg1) {
				cb_gr.setChecked(false);
				fpTtType = "2";
			}
			break;
		// The three boxes under ll_zf map to paymentType "2", "3" and "4".
		case R.id.cb_first:
			if (arg1) {
				cb_two.setChecked(false);
				cb_thrid.setChecked(false);
				paymentType = "2";
			}
			break;
		case R.id.cb_two:
			if (arg1) {
				cb_first.setChecked(false);
				cb_thrid.setChecked(false);
				paymentType = "3";
			}
			break;
		case R.id.cb_thrid:
			if (arg1) {
				cb_two.setChecked(false);
				cb_first.setChecked(false);
				paymentType = "4";
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Checking cb_first runs its handler, which already sets paymentType to "2" and clears the
		// other two boxes; the assignment that follows repeats that value.
		if (1 == arg2) {
			ll_zf.setVisibility(View.VISIBLE);
			fkfs = "1";
			cb_first.setChecked(true);
			paymentType = "2";
		}

		// Position 0 hides ll_zf and returns paymentType to the platform code "1".
		if (arg2 == 0) {
			ll_zf.setVisibility(View.GONE);
			fkfs = "0";
			paymentType = "1";
			cb_first.setChecked(false);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Fills the form from the draft entity, except that the sender name and phone always come from
	 * the logged-in user.
	 */
	private void setData(HuoYuanFaBuPostEntity huoYuanFaBuPostEntity) {
		et_yj.setText(huoYuanFaBuPostEntity.freight);
		et_fhr.setText(App.getInstance().getCurrentUser().userName);
		et_fhrphone.setText(App.getInstance().getCurrentUser().mobileNumber);
		et_shr.setText(huoYuanFaBuPostEntity.consignor);
		et_shrphone.setText(huoYuanFaBuPostEntity.harvestPhone);
		// 1增票 2普票:注意设置checkbox
		et_nssbh.setText(huoYuanFaBuPostEntity.number);
		et_gsm.setText(TextUtils.isEmpty(huoYuanFaBuPostEntity.company) ? ""
				: huoYuanFaBuPostEntity.company);
		et_jsdz.setText(huoYuanFaBuPostEntity.address);
		et_lxr.setText(huoYuanFaBuPostEntity.linkMan);
		et_lxfs.setText(huoYuanFaBuPostEntity.phone);
		// Any nature other than "1", including null, selects the plain invoice box; the setChecked
		// calls run onCheckedChanged, so fpType follows.
		if ("1".equals(huoYuanFaBuPostEntity.nature)) {
			cb_zy.setChecked(true);
			cb_pt.setChecked(false);
		} else {
			cb_pt.setChecked(true);
			cb_zy.setChecked(false);
		}
		// Likewise any fpType other than "1" selects the company title, and fpTtType becomes "2".
		if ("1".equals(huoYuanFaBuPostEntity.fpType)) {
			cb_gr.setChecked(true);
			cb_gs.setChecked(false);
		} else {
			cb_gs.setChecked(true);
			cb_gr.setChecked(false);
		}
		// The payment type, the insurance box with its amounts and the invoice box come back from
		// the draft. The spinner takes its position before it gets its listener, so its first
		// onItemSelected does not reset the restored type.
		if (!TextUtils.isEmpty(huoYuanFaBuPostEntity.paymentType) && !"1".equals(huoYuanFaBuPostEntity.paymentType)) {
			sp_hwlx.setSelection(1, false);
			ll_zf.setVisibility(View.VISIBLE);
		}
		sp_hwlx.setOnItemSelectedListener(this);
		// Only the box matching the stored code ends checked. For example "3" checks cb_two, whose
		// handler sets paymentType to "3"; the false calls for the other boxes change no code.
		cb_first.setChecked("2".equals(huoYuanFaBuPostEntity.paymentType));
		cb_two.setChecked("3".equals(huoYuanFaBuPostEntity.paymentType));
		cb_thrid.setChecked("4".equals(huoYuanFaBuPostEntity.paymentType));
		// Checking runs the handler that shows ll_bxf and sets gmhwx to "1"; the amounts are
		// filled in whether or not the section is shown.
		cb_gmhwx.setChecked("1".equals(huoYuanFaBuPostEntity.isCargoInsurance));
		et_tbje.setText(huoYuanFaBuPostEntity.insuredMoney);
		et_bxf.setText(huoYuanFaBuPostEntity.insuranceMoney);
		// Restoring the invoice box sets xyysfp and the visibility of fp through onCheckedChanged.
		cb_xyysfp.setChecked("1".equals(huoYuanFaBuPostEntity.isInvoice));
	}
}
