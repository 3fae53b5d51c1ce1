package com.bm.unimpeded.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bm.unimpeded.CancelOrderActivity;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.HuoWuQingDanUpdateActivity;
import com.bm.unimpeded.activity.ImageViewPagerActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.PlatformPaymentAgreementActivity;
import com.bm.unimpeded.activity.PostNeedsActivity;
import com.bm.unimpeded.activity.PublishedSuccessActivity;
import com.bm.unimpeded.activity.TianXieHuoWuMessageActivity;
import com.bm.unimpeded.activity.XiuGaiHuoYuanActivity;
import com.bm.unimpeded.activity.YunJiaAndPhoneActivity;
import com.bm.unimpeded.activity.order.PendingOrderDetailsActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.fragment.HuoYuanFabuFragment;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.server.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

/** Publish cargo from the publish tab, edit it and cancel it from the order centre. */
public class PublishJobsTest extends PublishSteps {

	@Test
	public void publishCargoFromPublishTab() {
		// owner() must come first, because published() and the sender phone prefill read the
		// logged-in user.
		owner();
		ActivityController<MainAc> home = home();
		// The entity is captured before the tap so the wait below can spot the fresh object the
		// tab's reply installs, even when the old one was not null.
		Object draft = App.getInstance().getHuoYuanFaBuPostEntity();
		click(home.get(), R.id.ll_hyfb);
		waitUntil(() -> App.getInstance().getHuoYuanFaBuPostEntity() != draft); // jumpGoods answered (no draft yet)
		View form = HuoYuanFabuFragment.instantceFragment.getView();
		// Start and end are chosen on the same form; as the asserts show, the end row's two lines
		// split the province from the city, area and street.
		pickAddress(form, R.id.rl_qd, "北京市", "北京市", "东城区", "长安街1号");
		pickAddress(form, R.id.rl_zd, "广东省", "广州市", "天河区", "天河路385号");
		assertEquals("广东省", text(form, R.id.tv_zd));
		assertEquals("广州市 天河区 天河路385号", text(form, R.id.tv_zd1));
		// YEAR is next year, so every date picked here lies after today; the last pick fills
		// rl_zhi with a date before both transport dates.
		pickDate(form, R.id.rl_qydate, YEAR, 3, 10);
		pickDate(form, R.id.rl_dddate, YEAR, 3, 12);
		pickDate(form, R.id.rl_zhi, YEAR, 3, 9);
		assertEquals(date(3, 12), text(form, R.id.tv_dddate));
		click(form, R.id.tv_xyb);

		TianXieHuoWuMessageActivity goods = next(TianXieHuoWuMessageActivity.class);
		select(goods, R.id.spin_hwlx, "普通货物");
		assertEquals(View.GONE, goods.findViewById(R.id.ll_zdj_left).getVisibility());
		select(goods, R.id.spin_clyq, "厢式货车");
		select(goods, R.id.spin_cxjg, "侧开门厢");
		type(goods, R.id.et_hwzl, "12.5", R.id.et_xjlc, "1", R.id.et_bz, "轻放");
		// Each size wheel takes four digits read as two whole and two decimal places: 1200, 0200
		// and 0250 are 12.00, 2.00 and 2.50, whose product is the 60.00 volume asserted below.
		pickNumber(goods, R.id.et_ggchang, "1200");
		pickNumber(goods, R.id.et_ggkuan, "0200");
		pickNumber(goods, R.id.et_gggao, "0250");
		assertEquals("60.00立方米", text(goods, R.id.tv_tjy));
		click(goods, R.id.tv_xyb);

		HuoWuQingDanUpdateActivity list = next(HuoWuQingDanUpdateActivity.class);
		// The list opens with one empty row, which row 0 fills here.
		ViewGroup rows = list.findViewById(R.id.ll_lv);
		((TextView) rows.getChildAt(0).findViewById(R.id.et_name)).setText("钢材");
		((TextView) rows.getChildAt(0).findViewById(R.id.et_number)).setText("10吨");
		ViewGroup tiles = list.findViewById(R.id.fl_hw_add);
		takePhoto(list, tiles);
		assertEquals(2, tiles.getChildCount()); // the photo and the add tile
		click(list, R.id.tv_xyb);

		YunJiaAndPhoneActivity price = next(YunJiaAndPhoneActivity.class);
		// The sender phone is prefilled with the number owner() logged in with.
		assertEquals("13800000009", text(price, R.id.et_fhrphone));
		click(price, R.id.tv_ptxy);
		PlatformPaymentAgreementActivity terms = next(PlatformPaymentAgreementActivity.class);
		WebView wv = terms.findViewById(R.id.wv);
		// The terms page gets its HTML asynchronously, so the test waits for WebView content
		// before looking for the heading.
		waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("平台支付协议"));
		type(price, R.id.et_yj, "3000", R.id.et_shr, "李四", R.id.et_shrphone, "13900000002");
		((Spinner) price.findViewById(R.id.sp_hwlx)).setSelection(1);
		// Lets the spinner's new selection take effect before the checkboxes are ticked.
		idle();
		// One tap turns each of these boxes on; cb_gs starts ticked and is left alone, since a tap
		// would untick it.
		for (int id : new int[]{R.id.cb_two, R.id.cb_gmhwx, R.id.cb_xyysfp, R.id.cb_zy, R.id.cb_tytk}) click(price, id);
		assertTrue(((CheckBox) price.findViewById(R.id.cb_gs)).isChecked()); // 公司 is ticked already
		type(price, R.id.et_tbje, "500", R.id.et_gsm, "畅通物流", R.id.et_nssbh, "91110000", R.id.et_jsdz, "长安街1号",
				R.id.et_lxr, "张三", R.id.et_lxfs, "13800000009");
		// tv_jsbxf computes the fee from the typed et_tbje, which is why the insured amount is
		// entered first; the summary shows its result.
		click(price, R.id.tv_jsbxf);
		click(price, R.id.tv_xyb);

		PostNeedsActivity summary = next(PostNeedsActivity.class);
		// The summary joins province, city, area and street without spaces, unlike the form's
		// second line.
		assertEquals("北京市北京市东城区长安街1号 至 广东省广州市天河区天河路385号", text(summary, R.id.tv_post_1));
		assertEquals("普通货物、货物重量12.5吨", text(summary, R.id.tv_post_2));
		assertEquals("投保金额:500", text(summary, R.id.tv_post_10));
		assertEquals("保险费:5000.00", text(summary, R.id.tv_post_11));
		assertEquals("付款方式:电子回单", text(summary, R.id.tv_post_12));
		click(summary, R.id.tv_xyb);

		PublishedSuccessActivity done = next(PublishedSuccessActivity.class);
		State.Order o = only();
		assertEquals(State.PUBLISHED, o.state);
		assertEquals("110101", o.f.get("beginAreaCode"));
		assertEquals("440100", o.f.get("endCityCode"));
		// The picked arrival date reaches the server as year, month and day digits followed by six
		// zeros, while the screens show it as YEAR-03-12.
		assertEquals(YEAR + "0312000000", o.f.get("endTransportDate"));
		// Joining the codes into one string makes a mismatch print every field at once.
		assertEquals("3|2|22|12.5|60.00|3000.00|3|1|2|1", String.join("|", o.f.get("goodsTypeCode"), o.f.get("carTypeCode"),
				o.f.get("carBoxTypeCode"), o.f.get("weight"), o.f.get("totalVolume"), o.f.get("freight"), o.f.get("paymentType"),
				o.f.get("isInvoice"), o.f.get("fpType"), o.f.get("nature")));
		// Each goods entry arrives as its name and count, in row order.
		assertEquals("钢材 10吨", String.join(" ", o.goods.get(0)));
		assertEquals(1, o.images.size());

		click(done, R.id.tv_xyb);
		// The success screen's tap starts MainAc again; delivering that intent to the existing
		// controller keeps the same home activity instead of building another.
		home.newIntent(nextIntent(MainAc.class));
		List<String> shown = orderRows(home.get(), 1);
		// The row text is passed as the failure message, so a mismatch shows what the list
		// rendered.
		assertTrue(shown.get(0), shown.get(0).matches(".*已发布待抢货.*北京市.*广州市.*3000.00元.*"));
	}

	/** The cargo list's rows and photos: each row keeps its own entry, and a photo deleted in the viewer is the page shown. */
	@Test
	public void cargoListRemovesRowsAndPhotos() {
		owner();
		// The list screen reads the shared publish entity when it starts, so a fresh one is set
		// first. uploadListImg is static and is cleared so that photos from an earlier test do not
		// count.
		App.getInstance().setHuoYuanFaBuPostEntity(new HuoYuanFaBuPostEntity());
		HuoWuQingDanUpdateActivity.uploadListImg.clear();
		HuoWuQingDanUpdateActivity list = Robolectric.buildActivity(HuoWuQingDanUpdateActivity.class).setup().get();
		ViewGroup tiles = list.findViewById(R.id.fl_hw_add);
		for (int i = 0; i < 3; i++) takePhoto(list, tiles);
		assertEquals(3, tiles.getChildCount()); // three photos, no add tile
		// A copy is taken because the static list changes after the delete below.
		List<String> photos = List.copyOf(HuoWuQingDanUpdateActivity.uploadListImg);
		// Tapping the first photo starts the viewer for a result; its intent is handed to a
		// separately built viewer so the delete can be answered by hand.
		tiles.getChildAt(0).performClick();
		IntentForResult shown = shadowOf(list).getNextStartedActivityForResult();
		ImageViewPagerActivity viewer = Robolectric.buildActivity(ImageViewPagerActivity.class, shown.intent).setup().get();
		assertTrue(viewer.findViewById(R.id.btn_delete).isShown());
		((ViewPager) viewer.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
		click(viewer, R.id.btn_delete);
		// Robolectric does not deliver the viewer's result by itself, so it is handed to the list
		// here, which then redraws its tiles.
		shadowOf(list).receiveResult(shown.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		assertEquals(List.of(photos.get(0), photos.get(2)), HuoWuQingDanUpdateActivity.uploadListImg);
		assertEquals(3, tiles.getChildCount()); // two photos and the add tile
		// The second remaining photo opens the viewer at position 1, so positions follow the
		// list's new order.
		tiles.getChildAt(1).performClick();
		assertEquals(1, shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra("position", -1));

		ViewGroup rows = list.findViewById(R.id.ll_lv);
		// Two adds on top of the starting row make three rows, and removing the middle one leaves
		// two.
		click(list, R.id.tv_add);
		click(list, R.id.tv_add);
		click(rows.getChildAt(1), R.id.ib_jian);
		// type() looks up et_name from the activity, and findViewById returns the first match in
		// the tree, which is row 0's field.
		type(list, R.id.et_name, "钢材");
		((TextView) rows.getChildAt(1).findViewById(R.id.et_name)).setText("木材");
		click(list, R.id.tv_xyb);
		List<QingDanEntity> sent = App.getInstance().getHuoYuanFaBuPostEntity().cargoList1;
		// tv_xyb stores the rows on the shared entity. Two entries named in order show that the
		// remaining rows kept their own text after the middle row went.
		assertEquals("2 钢材 木材", sent.size() + " " + sent.get(0).name + " " + sent.get(1).name);
	}

	/** Opens the order centre and taps the published order's row; the intent it starts. */
	private static Intent tapOrderRow(MainAc home) {
		click(home, R.id.ll_ddzx);
		// Waiting for the one row first keeps performItemClick from running on an empty list.
		orderRows(home, 1);
		shadowOf((ListView) home.findViewById(R.id.lv_order)).performItemClick(0);
		return nextIntent(PendingOrderDetailsActivity.class);
	}

	/** PendingOrderDetailsActivity on the row's intent, once the order's detail has come. */
	private static PendingOrderDetailsActivity detail(Intent row) {
		PendingOrderDetailsActivity detail = Robolectric.buildActivity(PendingOrderDetailsActivity.class, row).setup().get();
		// The detail arrives asynchronously, and a non-empty freight field marks it loaded;
		// building from the same intent again lets a test reread the order after changing it.
		waitUntil(() -> !text(detail, R.id.tv_yunfei).isEmpty());
		return detail;
	}

	@Test
	public void editPublishedCargo() {
		owner();
		published();
		Intent row = tapOrderRow(home().get());
		PendingOrderDetailsActivity detail = detail(row);
		assertEquals("12.5吨", text(detail, R.id.tv_huowu_weight));
		click(detail, R.id.tv_xiugai_huoyuan);

		XiuGaiHuoYuanActivity edit = next(XiuGaiHuoYuanActivity.class);
		// The edit form fills from the stored order asynchronously; waiting for the start city
		// keeps the pickers from racing that load.
		waitUntil(() -> "北京市".equals(text(edit, R.id.tv_qd)));
		assertEquals(date(3, 12), text(edit, R.id.tv_dddate));
		View form = edit.getWindow().getDecorView();
		pickAddress(form, R.id.rl_zd, "江苏省", "南京市", "玄武区", "中山路1号");
		pickDate(form, R.id.rl_dddate, YEAR, 3, 14);
		click(edit, R.id.tv_xyb);

		TianXieHuoWuMessageActivity goods = next(TianXieHuoWuMessageActivity.class);
		assertEquals("12.5", text(goods, R.id.et_hwzl));
		waitUntil(() -> HuoWuQingDanUpdateActivity.uploadListImg.size() == 1); // the photo came back
		Spinner goodsType = goods.findViewById(R.id.spin_hwlx), carType = goods.findViewById(R.id.spin_clyq),
				boxType = goods.findViewById(R.id.spin_cxjg);
		// The spinners preselect from the stored codes once their lists arrive; settle() lets any
		// late reset pass before the car type is read.
		waitUntil(() -> "日用品".equals(goodsType.getSelectedItem()) && "侧开门厢".equals(boxType.getSelectedItem()));
		settle();
		assertEquals("厢式货车", carType.getSelectedItem());
		type(goods, R.id.et_hwzl, "20");
		click(goods, R.id.tv_xyb);

		HuoWuQingDanUpdateActivity list = next(HuoWuQingDanUpdateActivity.class);
		ViewGroup rows = list.findViewById(R.id.ll_lv);
		assertEquals("钢材", text(rows.getChildAt(0), R.id.et_name));
		click(list, R.id.tv_xyb);

		YunJiaAndPhoneActivity price = next(YunJiaAndPhoneActivity.class);
		// Stored amounts come back with two decimals: 3000, 8000 and 40 read 3000.00, 8000.00 and
		// 40.00.
		assertEquals("3000.00|8000.00|40.00", text(price, R.id.et_yj) + "|" + text(price, R.id.et_tbje) + "|" + text(price, R.id.et_bxf));
		assertTrue(((CheckBox) price.findViewById(R.id.cb_thrid)).isChecked());
		// Recomputing replaces the stored fee with one derived from the shown insured amount.
		click(price, R.id.tv_jsbxf);
		assertEquals("80000.00", text(price, R.id.et_bxf));
		type(price, R.id.et_yj, "3500", R.id.et_gsm, "顺达物流");
		click(price, R.id.cb_tytk);
		click(price, R.id.tv_xyb);
		click(next(PostNeedsActivity.class), R.id.tv_xyb);
		next(PublishedSuccessActivity.class);

		State.Order o = only();
		// The changed fields differ: the new weight, the new freight, the end area code taken from
		// the new address, and the new arrival date.
		assertEquals("20|3500.00|320102|" + YEAR + "0314000000", String.join("|", o.f.get("weight"), o.f.get("freight"),
				o.f.get("endAreaCode"), o.f.get("endTransportDate")));
		// Fields left alone pass through unchanged, while the company is the newly typed one.
		assertEquals("4|2|22|4|1|8000.00|80000.00|1|2|顺达物流", String.join("|", o.f.get("goodsTypeCode"), o.f.get("carTypeCode"),
				o.f.get("carBoxTypeCode"), o.f.get("paymentType"), o.f.get("isCargoInsurance"), o.f.get("insuredMoney"),
				o.f.get("insuranceMoney"), o.f.get("isInvoice"), o.f.get("fpType"), o.f.get("company")));
		assertEquals(1, o.images.size());
		PendingOrderDetailsActivity again = detail(row);
		assertEquals("20吨|3500.00元|南京市玄武区中山路1号|江苏省|" + YEAR + ".03.14", String.join("|", text(again, R.id.tv_huowu_weight),
				text(again, R.id.tv_yunfei), text(again, R.id.tv_end_city), text(again, R.id.tv_endaddress), text(again, R.id.tv_enddate)));
	}

	@Test
	public void cancelPublishedCargo() {
		owner();
		published();
		ActivityController<MainAc> home = home();
		PendingOrderDetailsActivity detail = detail(tapOrderRow(home.get()));
		// For a published order, the title bar's right button reads 取消发布, and one tap cancels
		// without any further prompt.
		assertEquals("取消发布", text(detail, R.id.tv_base_right));
		click(detail, R.id.tv_base_right);

		CancelOrderActivity cancelled = next(CancelOrderActivity.class);
		// The detail screen closes itself once the cancel succeeds.
		assertTrue(detail.isFinishing());
		assertEquals(State.CANCELLED, only().state);
		assertTrue(text(cancelled, R.id.tv_content), text(cancelled, R.id.tv_content).contains("【北京市至广东省】"));
		click(cancelled, R.id.ib_left);
		assertTrue(cancelled.isFinishing());
		// Reopening the order centre shows no rows, and orderRows waits for a count of 0.
		click(home.get(), R.id.ll_ddzx);
		orderRows(home.get(), 0);
	}
}
