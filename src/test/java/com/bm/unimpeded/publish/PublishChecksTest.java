/*
 * Tests of the publish screens' refusals. Each taps tv_xyb, or the cancel button, with a field
 * missing or wrong, reads the toast and checks with nothingStarted() that no next screen opened.
 * Where it matters, a test also checks that the stub server stored nothing or kept the order. The
 * forms share the draft held in App's HuoYuanFaBuPostEntity, so tests set or clear it before
 * opening a screen. Each test first runs owner(), and open() builds a screen from a fresh intent
 * with string extras.
 */
package com.bm.unimpeded.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.HuoWuQingDanUpdateActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.PostNeedsActivity;
import com.bm.unimpeded.activity.TianXieHuoWuMessageActivity;
import com.bm.unimpeded.activity.XiuGaiHuoYuanActivity;
import com.bm.unimpeded.activity.YunJiaAndPhoneActivity;
import com.bm.unimpeded.activity.order.PendingOrderDetailsActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.QingDanEntity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.fragment.HuoYuanFabuFragment;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The rules the publish, edit and cancel jobs rest on: the form checks and the stand-in's refusals. */
public class PublishChecksTest extends PublishSteps {

	/**
	 * extras are key-value pairs; an odd count makes the last key read past the array's end.
	 */
	private static <T extends android.app.Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void routeFormNeedsDatesInOrderAndBothAddresses() {
		owner();
		MainAc home = home().get();
		click(home, R.id.ll_hyfb);
		// The publish fragment is reached through its static instantceFragment, which stays null
		// until the tab has created it and its view.
		waitUntil(() -> HuoYuanFabuFragment.instantceFragment != null && HuoYuanFabuFragment.instantceFragment.getView() != null);
		View form = HuoYuanFabuFragment.instantceFragment.getView();
		// lastYear supplies dates that must fail for lying in the past.
		int lastYear = LocalDate.now().getYear() - 1;

		// Each tap reports the first check still failing, so the steps fix one field at a time:
		// departure, arrival, arrival after departure, the 有效期 date, departure not before today,
		// then start and end address.
		click(form, R.id.tv_xyb);
		assertEquals("起运日期填写错误", toast());
		pickDate(form, R.id.rl_qydate, YEAR, 3, 10);
		click(form, R.id.tv_xyb);
		assertEquals("到达日期填写错误", toast());
		// Arrival on the 8th comes before departure on the 10th and fails the order check; the
		// 12th passes it.
		pickDate(form, R.id.rl_dddate, YEAR, 3, 8);
		click(form, R.id.tv_xyb);
		assertEquals("到达日期起运日期填写错误", toast());
		pickDate(form, R.id.rl_dddate, YEAR, 3, 12);
		click(form, R.id.tv_xyb); // no validity end date yet
		assertEquals("有效期填写错误", toast());
		pickDate(form, R.id.rl_zhi, lastYear, 3, 9);
		click(form, R.id.tv_xyb);
		assertEquals("有效期填写错误", toast());
		pickDate(form, R.id.rl_zhi, YEAR, 3, 9);
		// The 有效期 date now passes, so a departure in the past is the next thing refused.
		pickDate(form, R.id.rl_qydate, lastYear, 3, 10);
		click(form, R.id.tv_xyb);
		assertEquals("起运日期必须在今天之后", toast());
		pickDate(form, R.id.rl_qydate, YEAR, 3, 10);
		click(form, R.id.tv_xyb);
		assertEquals("起点不能为空", toast());
		pickAddress(form, R.id.rl_qd, "北京市", "北京市", "东城区", "长安街1号");
		click(form, R.id.tv_xyb);
		assertEquals("终点不能为空", toast());
		assertTrue(nothingStarted());
	}

	@Test
	public void editFormRefusesArrivalBeforeDeparture() {
		owner();
		XuanZeShenSuDingDanEntity row = new XuanZeShenSuDingDanEntity();
		row.ordersId = published();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiuGaiHuoYuanActivity.class).putExtra("post", row);
		XiuGaiHuoYuanActivity edit = Robolectric.buildActivity(XiuGaiHuoYuanActivity.class, intent).setup().get();
		// The edit screen loads the published order; waiting for its departure date (3, 10) makes
		// the arrival picked below be compared with the loaded departure.
		waitUntil(() -> date(3, 10).equals(text(edit, R.id.tv_qydate)));
		// Arrival on the 9th is one day before the loaded departure.
		pickDate(edit.getWindow().getDecorView(), R.id.rl_dddate, YEAR, 3, 9);
		click(edit, R.id.tv_xyb);
		assertEquals("到达日期起运日期填写错误", toast());
		assertTrue(nothingStarted());
	}

	@Test
	public void cargoFormNeedsSizesWithinBoundsCarCountAndNames() {
		owner();
		TianXieHuoWuMessageActivity goods = open(TianXieHuoWuMessageActivity.class, "sign", "0");
		select(goods, R.id.spin_hwlx, "大件"); // shows the largest-piece sizes
		click(goods, R.id.tv_xyb);
		assertEquals("信息填写不完整", toast());
		// The largest piece's length of 1300 exceeds the overall length of 1200, which is the
		// first check to fail.
		pickNumber(goods, R.id.et_ggchang, "1200");
		pickNumber(goods, R.id.et_ggkuan, "0200");
		pickNumber(goods, R.id.et_gggao, "0250");
		pickNumber(goods, R.id.et_zdjchang, "1300");
		pickNumber(goods, R.id.et_zdjkuan, "0100");
		pickNumber(goods, R.id.et_zdjgao, "0100");
		click(goods, R.id.tv_xyb);
		assertEquals("最大件长必须小于等于规格长", toast());
		// A zero length is refused on its own; 0500 passes both length checks, leaving the car
		// count as the next missing field.
		pickNumber(goods, R.id.et_zdjchang, "0000");
		click(goods, R.id.tv_xyb);
		assertEquals("最大件长不正确", toast());
		pickNumber(goods, R.id.et_zdjchang, "0500");
		click(goods, R.id.tv_xyb);
		assertEquals("需几辆车不能为空", toast());
		assertTrue(nothingStarted());

		// With the draft's goods cleared, the cargo list screen has no name to send.
		App.getInstance().getHuoYuanFaBuPostEntity().goods = null;
		HuoWuQingDanUpdateActivity list = open(HuoWuQingDanUpdateActivity.class, "sign", "0");
		click(list, R.id.tv_xyb);
		assertEquals("请填写货物名称！", toast());
		assertTrue(nothingStarted());
	}

	/** The goods form fetches the draft's photos behind a progress dialog; a photo it cannot fetch still ends the wait. */
	@Test
	public void cargoFormEndsItsWaitWhenAPhotoCannotLoad() {
		owner();
		// The first photo of a published order, plus a name derived from it that the server cannot
		// serve, so only the first can load.
		String photo = order(published()).images.get(0);
		App.getInstance().getHuoYuanFaBuPostEntity().goodsImage = List.of(photo, photo + "-gone");
		open(TianXieHuoWuMessageActivity.class, "sign", "0");
		Dialog progress = ShadowDialog.getLatestDialog();
		// Success means one loaded image and the progress dialog closed, so the failed fetch must
		// still end the wait.
		waitUntil(() -> HuoWuQingDanUpdateActivity.uploadListImg.size() == 1 && !progress.isShowing());
	}

	@Test
	public void priceFormNeedsAgreementFreightAndMobileNumbers() {
		owner();
		// A fresh, empty draft keeps earlier tests from leaving anything in the form.
		App.getInstance().setHuoYuanFaBuPostEntity(new HuoYuanFaBuPostEntity());
		YunJiaAndPhoneActivity price = open(YunJiaAndPhoneActivity.class, "sign", "0");
		click(price, R.id.tv_xyb);
		assertEquals("您未同意支付协议", toast());
		click(price, R.id.cb_tytk);
		click(price, R.id.tv_xyb);
		assertEquals("运价不能为空", toast());
		// The shipper's number has ten digits, one short, so it is the first to be refused.
		type(price, R.id.et_yj, "3000", R.id.et_fhrphone, "1380000000", R.id.et_shr, "李四", R.id.et_shrphone, "13900000002");
		click(price, R.id.tv_xyb);
		assertEquals("发货人电话格式不对", toast());
		// A mobile number is now accepted for the shipper, but a landline for the consignee is
		// refused.
		type(price, R.id.et_fhrphone, "13800000009", R.id.et_shrphone, "02088886666");
		click(price, R.id.tv_xyb);
		assertEquals("收货人电话格式不对", toast());
		type(price, R.id.et_shrphone, "13900000002");
		// Ticking cb_xyysfp calls for a company name, the last check before the screen would move
		// on.
		click(price, R.id.cb_xyysfp);
		click(price, R.id.tv_xyb);
		assertEquals("公司名称不能为空！", toast());
		assertTrue(nothingStarted());
	}

	/** The app sends the weight as typed; the stand-in refuses an empty one and stores nothing. */
	@Test
	public void emptyWeightIsRefusedAtSaveGoods() {
		owner();
		HuoYuanFaBuPostEntity d = new HuoYuanFaBuPostEntity();
		// Start and end codes with their names, laid into the draft pairwise.
		String[] route = {"110000", "北京市", "110100", "北京市", "440000", "广东省", "440100", "广州市"};
		d.beginProvinceCode = route[0]; d.beginProvinceName = route[1]; d.beginCityCode = route[2]; d.beginCityName = route[3];
		d.endProvinceCode = route[4]; d.endProvinceName = route[5]; d.endCityCode = route[6]; d.endCityName = route[7];
		d.beginTransportDate = date(3, 10); d.endTransportDate = date(3, 12);
		d.beginValidDate = LocalDate.now().toString(); d.endValidDate = date(3, 9);
		// Every field the summary sends is filled except weight, which is empty.
		d.goodsTypeCode = "3"; d.carTypeCode = "2"; d.carBoxTypeCode = "21"; d.weight = ""; d.unit = "吨";
		d.totalLong = "12.00"; d.totalWide = "02.00"; d.totalHigh = "02.50"; d.carCount = "1";
		d.freight = "3000"; d.paymentType = "1"; d.isInvoice = "0"; d.isCargoInsurance = "0";
		d.cargoList1 = new ArrayList<>();
		d.cargoList1.add(new QingDanEntity());
		d.cargoList1.get(0).name = "钢材";
		d.allMultiFile1 = new ArrayList<>();
		App.getInstance().setHuoYuanFaBuPostEntity(d);
		PostNeedsActivity summary = open(PostNeedsActivity.class, "sign", "0");
		click(summary, R.id.tv_xyb);
		expectToast("请输入货物重量");
		assertTrue(nothingStarted());
		synchronized (StubServer.state()) {
			assertTrue(StubServer.state().orders.isEmpty());
		}
	}

	/** A driver grabs the cargo while its detail is open: cancelling is refused, the order stays. */
	@Test
	public void grabbedCargoCannotBeCancelled() {
		owner();
		String id = published();
		// The driver registers after the order is published, so only the later grab ties the two
		// together.
		String driver = driver("13900000001", "李师傅", "2", null, "carMember", "京A12345", "carBoxLong", "9.6",
				"carBoxWide", "2.4", "carBoxHigh", "2.5");
		PendingOrderDetailsActivity detail = open(PendingOrderDetailsActivity.class, "ordersId", id);
		// The detail has loaded its freight before the grab, so it still offers cancelling while
		// the server has already moved on.
		waitUntil(() -> !text(detail, R.id.tv_yunfei).isEmpty());
		call("driver/grab", "userId", driver, "ordersId", id);
		click(detail, R.id.tv_base_right);
		expectToast("该货源当前不能取消发布");
		assertTrue(nothingStarted());
		// The single stored order stays at DRIVER_GRABBED.
		assertEquals(State.DRIVER_GRABBED, only().state);
	}
}
