/*
 * Runs detail flows that start from a row on the home tab, using data seeded through HomeTestBase
 * helpers that call the stub backend. The long test opens a car source and checks its detail and
 * reviews. It then shows that grabbing and the dealings history send a logged-out user to the
 * login screen, and an incomplete profile to WanShanZLAc_1. After that it fills
 * TianXieHuoWuActivity and NewHuoWuQingDanActivity, and checks both the order the stub stored and
 * the owner's order tab. The other tests cover the cargo list with no form behind it, a grab that
 * another owner won first, a grab after the detail failed to load, and a cargo source shown by
 * both detail screens. Reads of StubServer.state() are made while holding its monitor.
 */
package com.bm.unimpeded.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.DingDanDetialActivity;
import com.bm.unimpeded.activity.DingDanDetialOfHYActivity;
import com.bm.unimpeded.activity.DingDanDetialTwoActivity;
import com.bm.unimpeded.activity.JiaoWangHistoryActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.NewHuoWuQingDanActivity;
import com.bm.unimpeded.activity.QiangDanTiXingActivity;
import com.bm.unimpeded.activity.TianXieHuoWuActivity;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.activity.person.update.WanShanZLAc_1;
import com.bm.unimpeded.entity.CheYuanSeachEntity;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** From a home-tab row to its detail: grabbing a car source end to end, and a cargo source's detail. */
public class HomeDetailTest extends HomeTestBase {

	/**
	 * FROM and TO bound the sources the screens list; CARGO is a JSON array of name/count lines,
	 * which the cargo detail shows as "钢材 30".
	 */
	private static final String FROM = "2027-01-10", TO = "2027-01-12", CARGO = "[{\"name\":\"钢材\",\"count\":\"30\"}]";

	/** An earlier dealing of the owner with the driver: a grabbed car source carried, received and rated. */
	private static void pastDealing(String owner, String driver) {
		String id = carSource(driver, "320000", "320100", "", "2026-10-01", "2026-10-02");
		// The order of calls follows an order's life: the owner grabs, the goods are saved, the
		// driver accepts, payment is confirmed, transport stages 3 and then 4 are reported, the
		// owner confirms receipt, and finally rates. The result is one finished order with one
		// review.
		call("sourceOrders/rushCarOrder.do", "ordersId", id, "rushUserId", owner, "userId", driver, "ordersType", "2");
		call("sourceOrders/saveRushGoods.do", "ordersId", id, "userId", owner, "beginProvinceCode", "110000",
				"beginCityCode", "110100", "endProvinceCode", "320000", "endCityCode", "320100", "weight", "5",
				"goodsTypeCode", "3", "cargoList", CARGO);
		call("driver/answer", "userId", driver, "ordersId", id, "accept", "1");
		call("sourceOrders/updataQueRenFkStage.do", "ordersId", id);
		call("driver/progress", "userId", driver, "ordersId", id, "transportstage", "3");
		call("driver/progress", "userId", driver, "ordersId", id, "transportstage", "4");
		call("sourceOrders/updataGoodsQueRenStage.do", "ordersId", id, "userId", owner);
		call("evaluation/saveEvaluation.do", "reviewId", owner, "ordersId", id, "attitude", "5", "speed", "4",
				"intach", "5", "remark", "准时送达");
	}

	@Test
	public void grabCarSourceFromHomeToOrderTab() {
		// The driver's car type gives the detail its "厢式货车/全封闭厢 4.2" line asserted below.
		String driver = driver("13900000001", "李师傅", "2", "21");
		String me = owner("13800000001");
		pastDealing(me, driver);
		String source = carSource(driver, "440000", "440100", "440106", FROM, TO);

		MainAc home = home();
		ListView lv = list(home);
		// Only one row: the source from pastDealing has been grabbed and no longer appears,
		// leaving just the new source.
		assertEquals(1, lv.getCount());
		shadowOf(lv).performItemClick(0);
		DingDanDetialActivity detail = next(DingDanDetialActivity.class);
		ListView reviews = detail.findViewById(R.id.mlv_pingjia);
		// The reviews list fills after the detail's reply, so the test waits for pastDealing's
		// single review.
		waitUntil(() -> reviews.getCount() == 1);
		assertEquals("厢式货车/全封闭厢 4.2", text(detail, R.id.tv_cx) + " " + text(detail, R.id.tv_chang));
		assertTrue(rows(reviews).get(0), rows(reviews).get(0).contains("王五") && rows(reviews).get(0).contains("准时送达"));

		// Logged out, 抢单 and the dealings history (the title bar's right label) ask for the login first.
		assertEquals("交往历史", text(detail, R.id.tv_base_right));
		assertTrue(detail.findViewById(R.id.tv_base_right).isShown());
		detail.findViewById(R.id.tv_qd).performClick();
		// getNextStartedActivity removes what it returns, so each assertion sees only the start
		// caused by the tap before it.
		assertEquals(LoginAc_1.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		click(detail, R.id.tv_base_right);
		assertEquals(LoginAc_1.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The login is stored without reopening the detail, so the next tap already counts as
		// logged in; the detail reads the login state on every tap.
		storeLogin("13800000001", "123456");
		click(detail, R.id.tv_base_right);
		JiaoWangHistoryActivity history = next(JiaoWangHistoryActivity.class);
		ListView dealings = history.findViewById(R.id.lv_jwls);
		// pastDealing is the only dealing between these two, so it is the one history row, shown
		// as finished.
		waitUntil(() -> dealings.getCount() == 1);
		assertTrue(rows(dealings).get(0), rows(dealings).get(0).contains("江苏省") && rows(dealings).get(0).contains("完成"));

		// Without a completed profile, 抢单 offers to complete it.
		detail.findViewById(R.id.tv_qd).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(texts(prompt.getWindow().getDecorView()).contains("您还未完善资料，不能抢单，请完善资料后抢单！"));
		prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertEquals(WanShanZLAc_1.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The grab button checks this flag; setting it directly stands in for completing the
		// profile form.
		SharedPreferencesHelper.saveBoolean("isWanShan", true); // as WanShanZLAc_1 does once saved

		detail.findViewById(R.id.tv_qd).performClick();
		TianXieHuoWuActivity form = next(TianXieHuoWuActivity.class);
		// The grab is made on the stub before the goods form opens: the order is already
		// CAR_GRABBED and holds this owner as the grabber.
		synchronized (StubServer.state()) {
			assertEquals(State.CAR_GRABBED, StubServer.state().order(source).state);
			assertEquals(me, StubServer.state().order(source).rushUsersId);
		}

		Spinner types = form.findViewById(R.id.spin_hwlx);
		// The goods types load after the form opens; six entries must be present before one can be
		// selected.
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 6);
		types.setSelection(2); // 普通货物: no largest-piece size needed
		// Running the main looper lets the spinner's selection listener act before the rest of the
		// form is filled.
		shadowOf(Looper.getMainLooper()).idle();
		pickAddress(form.getWindow().getDecorView(), R.id.rl_qd, "北京市", "北京市", "东城区", "1号");
		pickAddress(form.getWindow().getDecorView(), R.id.rl_zd, "广东省", "广州市", "天河区", "1号");
		// The destination label joins the province, city, area and street with no separator.
		assertEquals("广东省广州市天河区1号", text(form, R.id.tv_zd));
		((EditText) form.findViewById(R.id.et_hwzl)).setText("5");
		// Read as 4.20, 1.80 and 2.00, these sizes multiply to 4.2 × 1.8 × 2.0 = 15.12, the
		// totalVolume asserted below.
		pickNumber(form, R.id.et_ggchang, "0420");
		pickNumber(form, R.id.et_ggkuan, "0180");
		pickNumber(form, R.id.et_gggao, "0200");
		((EditText) form.findViewById(R.id.et_name)).setText("王五");
		((EditText) form.findViewById(R.id.et_p)).setText("13800000001");
		click(form, R.id.tv_base_right);
		NewHuoWuQingDanActivity cargoList = next(NewHuoWuQingDanActivity.class);
		// The first cargo row in ll_lv; the name and count typed there become the stored goods
		// line "电视机 20".
		android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) cargoList.findViewById(R.id.ll_lv)).getChildAt(0);
		((EditText) row.findViewById(R.id.et_name)).setText("电视机");
		((EditText) row.findViewById(R.id.et_number)).setText("20");
		// Confirming the cargo list closes it and leaves the entered lines with the form.
		click(cargoList, R.id.tv_base_right);
		assertTrue(cargoList.isFinishing());

		// post is static, so a value left by an earlier grab would survive; the goods type chosen
		// here needs no largest-piece size, and the assertion below shows submit drops it.
		TianXieHuoWuActivity.post.bestLong = "02.00"; // as an earlier grab of a 大件 cargo leaves it
		form.findViewById(R.id.tv_xyb).performClick();
		QiangDanTiXingActivity notice = next(QiangDanTiXingActivity.class);
		synchronized (StubServer.state()) {
			State.Order o = StubServer.state().order(source);
			// Spinner position 2 is stored as goods type code "3". The weight is 5, the
			// destination area is 440106, and the volume is the 15.12 from the three sizes.
			assertEquals("电视机 20 3 5 440106 15.12", o.goods.get(0)[0] + " " + o.goods.get(0)[1] + " "
					+ o.g.get("goodsTypeCode") + " " + o.g.get("weight") + " " + o.g.get("endAreaCode") + " " + o.g.get("totalVolume"));
			assertNull(o.g.get("bestLong"));
		}
		assertTrue(text(notice, R.id.tv_context), text(notice, R.id.tv_context).contains("的 厢式货车】的抢单"));

		// The notice's button starts MainAc with tag "2"; a MainAc built from that intent opens on
		// the owner order center.
		notice.findViewById(R.id.tv_qd).performClick();
		Intent back = shadowOf(notice).getNextStartedActivity();
		assertEquals("2", back.getStringExtra("tag"));
		MainAc orders = Robolectric.buildActivity(MainAc.class, back).setup().get();
		ListView orderList = orders.findViewById(R.id.lv_order);
		// The order list fills after the tab's reply; its one row is the grab just made, waiting
		// for the driver to confirm.
		waitUntil(() -> orderList.getAdapter() != null && orderList.getAdapter().getCount() == 1);
		assertEquals("货主订单中心", text(orders, R.id.tv_base_title));
		assertTrue(rows(orderList).get(0), rows(orderList).get(0).contains("已抢车待确认"));
	}

	/** Restored by the system with no goods form behind it, the cargo list still opens and confirms. */
	@Test
	public void cargoListWorksWithoutItsForm() {
		// Clearing the static form reference reproduces a list restored by the system with no form
		// behind it.
		TianXieHuoWuActivity.getInstance = null;
		NewHuoWuQingDanActivity list = Robolectric.buildActivity(NewHuoWuQingDanActivity.class).setup().get();
		((EditText) list.findViewById(R.id.et_name)).setText("电视机");
		click(list, R.id.tv_base_right);
		// Confirming still finishes the list instead of failing on the missing form.
		assertTrue(list.isFinishing());
	}

	@Test
	public void grabOfASourceGrabbedMeanwhileIsRefused() {
		// Seeded before the home tab opens, so this is the first row the tab shows.
		String source = carSource(driver("13900000001", "李师傅", "2", "21"), "440000", "440100", "440106", FROM, TO);
		MainAc home = home();
		shadowOf(list(home)).performItemClick(0);
		DingDanDetialActivity detail = next(DingDanDetialActivity.class);
		String other = owner("13700000002");
		// Another owner grabs while the detail is already open, so the screen still offers 抢单.
		call("sourceOrders/rushCarOrder.do", "ordersId", source, "rushUserId", other, "ordersType", "2");
		owner("13800000001");
		storeLogin("13800000001", "123456");
		SharedPreferencesHelper.saveBoolean("isWanShan", true);
		detail.findViewById(R.id.tv_qd).performClick();
		// The stub refuses the second grab; nothing is started, and the first grabber stays on the
		// order.
		expectToast("该车源已被抢");
		assertNull(shadowOf(detail).getNextStartedActivity());
		synchronized (StubServer.state()) {
			assertEquals(other, StubServer.state().order(source).rushUsersId);
		}
	}

	@Test
	public void grabAfterTheDetailFailedSendsNothing() {
		owner("13800000001");
		storeLogin("13800000001", "123456");
		SharedPreferencesHelper.saveBoolean("isWanShan", true);
		CheYuanSeachEntity gone = new CheYuanSeachEntity();
		gone.ordersId = "0"; // a car source the backend no longer knows
		DingDanDetialActivity detail = Robolectric.buildActivity(DingDanDetialActivity.class,
				new Intent().putExtra("post", gone)).setup().get();
		// The failed load shows this toast; the grab tap below then has no order to act on.
		expectToast("订单不存在");
		detail.findViewById(R.id.tv_qd).performClick();
		assertTrue(nothingStarted());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no grab is waiting on a reply
	}

	@Test
	public void cargoSourceDetailShowsGoodsAndInvoice() {
		// A cargo source of goods type "6" with an invoice; its company name ends up in the
		// detail's invoice title.
		goods("13700000002", "6", "440000", "440100", FROM, TO, "cargoList", CARGO, "isInvoice", "1", "fpType", "2",
				"company", "广州建材有限公司", "address", "天河路1号", "linkMan", "王五", "phone", "13700000002");
		MainAc home = home();
		// The cargo tab replaces the home list's content, so the test waits for its first page
		// before tapping a row.
		home.findViewById(R.id.ll_huoyuan).performClick();
		ListView lv = list(home);
		awaitPage(lv, 1);
		shadowOf(lv).performItemClick(0);
		DingDanDetialOfHYActivity hy = next(DingDanDetialOfHYActivity.class);
		ListView goods = hy.findViewById(R.id.mlv_qingdan);
		waitUntil(() -> goods.getCount() == 1);
		assertEquals("北京市 至 广东省 建材 8吨 通过平台支付 广州建材有限公司", text(hy, R.id.tv_address) + " "
				+ text(hy, R.id.tv_hwzl) + " " + text(hy, R.id.tv_hw_weight) + " " + text(hy, R.id.tv_fkfs) + " "
				+ text(hy, R.id.tv_fptt));
		assertEquals("钢材 30", String.join(" ", rows(goods)));

		// Giving DingDanDetialTwoActivity the same extras makes it load the same order, so its
		// cargo line and weight must match the first screen's.
		Intent sameOrder = new Intent(hy.getIntent()).setClass(hy, DingDanDetialTwoActivity.class);
		DingDanDetialTwoActivity two = Robolectric.buildActivity(DingDanDetialTwoActivity.class, sameOrder).setup().get();
		ListView twoGoods = two.findViewById(R.id.mlv_qingdan);
		waitUntil(() -> twoGoods.getCount() == 1);
		assertEquals("钢材 30", String.join(" ", rows(twoGoods)));
		assertEquals("8吨", text(two, R.id.tv_hw_weight));
	}
}
