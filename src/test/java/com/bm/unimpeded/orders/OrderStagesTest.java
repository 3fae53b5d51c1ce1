/*
 * Tests that take one order per test through a stage of its life as seen from the order tab. The
 * OrderSteps helpers prepare the order at the stub server, open() taps its row to reach the detail
 * screen, and the assertions read both the screens and the order kept in StubServer.state().
 * Payments go through PayTask, whose paid flag decides whether a payment succeeds and whose
 * lastOrderInfo records what was sent. The flag is static, so every test that sets it relies on
 * the reset after each test.
 */
package com.bm.unimpeded.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.bm.unimpeded.CancelOrderActivity;
import com.bm.unimpeded.NewPayAc;
import com.bm.unimpeded.OrderCenterActivity;
import com.bm.unimpeded.R;
import com.bm.unimpeded.RefuseOrderActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.order.CarOrderDetailsConfirmedActivity;
import com.bm.unimpeded.activity.order.ComplaintsOrderDetailsActivity;
import com.bm.unimpeded.activity.order.ConfirmPaymentActivity;
import com.bm.unimpeded.activity.order.DaiQueRenDetailActivity;
import com.bm.unimpeded.activity.order.PaymentActivity;
import com.bm.unimpeded.activity.order.PingJiaActivity;
import com.bm.unimpeded.activity.order.SuccessfulPaymentActivity;
import com.bm.unimpeded.activity.order.YiJuJueDetailActivity;
import com.bm.unimpeded.activity.order.YiTongGuoDetailActivity;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The order screens of each stage, opened from the order tab, and what they change at the stand-in. */
public class OrderStagesTest extends OrderSteps {

	@After
	public void unpaid() { PayTask.setPaidForTest(false); }

	/** Waits for the toast the billing answer shows (the payment runs on a worker thread). */
	static String payToast() {
		// A null latest toast means the worker thread has not answered yet.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return toast();
	}

	static void backToOrderTab() {
		// Screens that finish back to the order tab start MainAc with tag "2"; checking the next
		// MainAc intent covers that return.
		assertEquals("2", nextIntent(MainAc.class).getStringExtra("tag"));
	}

	@Test
	public void carGrabWaitingForTheDriverShowsFivePagesAndCancels() {
		parties();
		// The completed car grab to 上海市 gives the driver a finished order with a review, which the
		// fourth and fifth pages of the new grab's detail show.
		completedCarGrab(SH, "装货很快");
		String id = carGrab(GZ, "3000");
		CarOrderDetailsConfirmedActivity detail = open(orderTab(), "已抢车待确认", CarOrderDetailsConfirmedActivity.class);
		List<String> pages = pages(detail, R.id.vp_cheyuan);
		assertEquals(5, pages.size());
		assertTrue(pages.get(0), pages.get(0).contains("广州市") && pages.get(0).contains("3000.00元"));
		assertTrue(pages.get(1), pages.get(1).contains("木箱 3"));
		assertTrue(pages.get(2), pages.get(2).contains("车牌号:京A12345"));
		assertTrue(pages.get(3), pages.get(3).contains("装货很快"));
		assertTrue(pages.get(4), pages.get(4).contains("上海市"));
		click(detail, R.id.tv_base_right);
		CancelOrderActivity cancelled = next(CancelOrderActivity.class);
		assertTrue(detail.isFinishing());
		// The dates in the message depend on the day the test runs, so every yyyy.MM.dd is
		// stripped before comparing.
		assertEquals("您已取消" + "发布的【北京市至广东省】的抢单", text(cancelled, R.id.tv_content).replaceAll("\\d{4}\\.\\d\\d\\.\\d\\d", ""));
		// Cancelling puts the car source back to OPEN and clears who grabbed it.
		assertEquals(State.OPEN, order(id).state);
		assertEquals("", order(id).rushUsersId);
	}

	@Test
	public void driverGrabAcceptedThenGoodsOrderPaid() {
		parties();
		// The extra pairs set freight 2350.50, a declared value of 8000 and a premium of 40.
		String id = grabbed(GZ, "freight", "2350.50", "insuredMoney", "8000", "insuranceMoney", "40");
		DaiQueRenDetailActivity detail = open(orderTab(), "司机已抢单待确认", DaiQueRenDetailActivity.class);
		List<String> pages = pages(detail, R.id.vp_cheyuan);
		assertEquals(3, pages.size());
		assertTrue(pages.get(0), pages.get(0).contains("纸箱 20") && pages.get(0).contains("2350.50元"));
		assertTrue(pages.get(1), pages.get(1).contains("车牌号:京A12345"));
		click(detail, R.id.tv_qd);
		assertEquals(State.UNPAID, order(id).state);
		OrderCenterActivity accepted = next(OrderCenterActivity.class);
		assertTrue(text(accepted, R.id.tv_content).contains("【北京市至广东省】的抢单，请付款"));
		click(accepted, R.id.tv_pay);
		NewPayAc pay = next(NewPayAc.class);
		// The total is freight plus premium, 2350.50 + 40 = 2390.50; the declared value of 8000 is
		// not added.
		assertEquals("2390.50元", text(pay, R.id.tv_total_money));
		click(pay, R.id.ll_zhifubao);
		click(pay, R.id.tv_queren);
		// The paid flag is still false, so the payment fails and the order stays UNPAID, though
		// the order info sent already carries the full total.
		assertEquals("支付失败", payToast());
		assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.contains("total_fee=\"2390.50\""));
		assertEquals(State.UNPAID, order(id).state);
		// With the flag set, the same tap succeeds, the pay screen finishes and the order moves on
		// to IN_TRANSPORT.
		PayTask.setPaidForTest(true);
		click(pay, R.id.tv_queren);
		waitUntil(pay::isFinishing);
		assertEquals("0", next(SuccessfulPaymentActivity.class).getIntent().getStringExtra("tz"));
		assertEquals(State.IN_TRANSPORT, order(id).state);
	}

	/** Taps before an order has loaded (its loading dialog backed out of): accept, refuse, call and confirm receipt wait for it. */
	@Test
	public void tapsBeforeTheOrderHasLoadedWaitForIt() {
		parties();
		String id = grabbed(GZ);
		inTransport(SU);
		MainAc main = orderTab();
		DaiQueRenDetailActivity grab;
		// Holding the state's monitor keeps the server's answers back until the block ends, so
		// every tap inside lands on a screen whose order has not loaded.
		synchronized (StubServer.state()) { // the stand-in answers after the taps
			tapRow(main, "司机已抢单待确认");
			// The detail screens are built from the intents the row taps started, so they exist
			// before their data arrives.
			grab = Robolectric.buildActivity(DaiQueRenDetailActivity.class, nextIntent(DaiQueRenDetailActivity.class)).setup().get();
			grab.findViewById(R.id.tv_qd).performClick();
			grab.findViewById(R.id.tv_qx).performClick();
			tapRow(main, "待收货");
			Activity transit = Robolectric.buildActivity(ComplaintsOrderDetailsActivity.class, nextIntent(ComplaintsOrderDetailsActivity.class)).setup().get();
			transit.findViewById(R.id.iv_phone).performClick();
			transit.findViewById(R.id.tv_qd).performClick();
		}
		// Once the answers arrive, the only toast is the receipt check's, and the early taps have
		// started no screen.
		assertEquals("收货人未确认收货，请稍后再试！", toast());
		assertTrue(nothingStarted());
		// A tap made after loading accepts the grab as usual.
		click(grab, R.id.tv_qd);
		assertEquals(State.UNPAID, order(id).state);
	}

	@Test
	public void driverGrabRefusedOnlyWithAReason() {
		parties();
		String id = grabbed(GZ);
		DaiQueRenDetailActivity detail = open(orderTab(), "司机已抢单待确认", DaiQueRenDetailActivity.class);
		click(detail, R.id.tv_qx);
		RefuseOrderActivity refuse = next(RefuseOrderActivity.class);
		// Submitting with an empty reason is refused and leaves the order as it was at the server.
		click(refuse, R.id.tv_submit);
		assertEquals("请填写拒绝原因", toast());
		assertEquals(State.DRIVER_GRABBED, order(id).state);
		((EditText) refuse.findViewById(R.id.et_cause)).setText("运费谈不拢");
		click(refuse, R.id.tv_submit);
		assertEquals("已拒绝该抢单", toast());
		backToOrderTab();
		// A refused driver grab goes back to PUBLISHED, keeps the reason as its cause and clears
		// the grabbing driver.
		assertEquals(State.PUBLISHED, order(id).state);
		assertEquals("运费谈不拢", order(id).cause);
		assertEquals("", order(id).rushUsersId);
	}

	/** An accepted goods order left unpaid (row "5", 发货单) reopens the accept screen, whose 确定 leads on to payment. */
	@Test
	public void acceptedUnpaidGoodsOrderLeadsOnToPaymentAgain() {
		parties();
		String id = unpaid(GZ);
		MainAc main = orderTab();
		// Filter 6 lists the unpaid orders; the row opens the same accept screen as a fresh driver
		// grab.
		filter(main, 6);
		DaiQueRenDetailActivity detail = open(main, "未付款订单", DaiQueRenDetailActivity.class);
		click(detail, R.id.tv_qd);
		OrderCenterActivity accepted = next(OrderCenterActivity.class);
		click(accepted, R.id.tv_pay);
		// No premium was set, so the total is the freight of 2000 alone; merely reaching the pay
		// screen leaves the order UNPAID.
		assertEquals("2000.00元", text(next(NewPayAc.class), R.id.tv_total_money));
		assertEquals(State.UNPAID, order(id).state);
	}

	@Test
	public void acceptedCarGrabPaidThroughBillingWithInsurance() {
		parties();
		String id = answered(FS, "4200.80", null);
		YiTongGuoDetailActivity detail = open(orderTab(), "已抢车已通过", YiTongGuoDetailActivity.class);
		List<String> pages = pages(detail, R.id.vp_yitongguo);
		assertEquals(5, pages.size());
		assertTrue(pages.get(0), pages.get(0).contains("至：广东省佛山市") && pages.get(0).contains("4200.80元"));
		assertTrue(pages.get(1), pages.get(1).contains("木箱 3"));
		assertTrue(pages.get(2), pages.get(2).contains("车牌号:京A12345"));
		click(detail, R.id.btn_queren);
		ConfirmPaymentActivity confirm = next(ConfirmPaymentActivity.class);
		// 42.01 matches 1% of the freight 4200.80, rounded to cents.
		assertEquals("42.01元", text(confirm, R.id.tv_fwf));
		// Ticking cb_gmhwx brings in the declared value and premium typed below, which reach
		// payment and are stored once paid.
		click(confirm, R.id.cb_gmhwx);
		((EditText) confirm.findViewById(R.id.et_tbje)).setText("10000");
		((EditText) confirm.findViewById(R.id.et_bxf)).setText("75.50");
		click(confirm, R.id.tv_xyb);
		PaymentActivity pay = next(PaymentActivity.class);
		// 4318.31 = 4200.80 freight + 42.01 service charge + 75.50 premium; the declared value of
		// 10000 is not added.
		assertEquals("4318.31元", text(pay, R.id.tv_total_money));
		click(pay, R.id.tv_xyb);
		// Paying before a method is chosen only toasts; ll_zhifubao picks the method the later
		// taps use.
		assertEquals("请选择支付方式", toast());
		click(pay, R.id.ll_zhifubao);
		click(pay, R.id.tv_xyb);
		assertEquals("支付失败", payToast());
		assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.contains("total_fee=\"4318.31\""));
		// A failed payment leaves the order at CAR_ACCEPTED.
		assertEquals(State.CAR_ACCEPTED, order(id).state);
		PayTask.setPaidForTest(true);
		click(pay, R.id.tv_xyb);
		SuccessfulPaymentActivity done = next(SuccessfulPaymentActivity.class);
		assertEquals(State.IN_TRANSPORT, order(id).state);
		// The declared value comes back with two decimals, 10000 as 10000.00, and the premium as
		// typed.
		assertEquals("10000.00", order(id).insuredMoney);
		assertEquals("75.50", order(id).insuranceMoney);
		click(done, R.id.tv_xyb);
		backToOrderTab();
	}

	/** Nothing owed (no freight, no service charge): a premium alone still asks for billing, else confirmed at once; reached as row "5" (抢车单). */
	@Test
	public void acceptedCarGrabWithNothingOwedConfirmsAtOnce() {
		parties();
		// Freight 0 means no service charge either, so only a premium can make anything owed.
		String id = answered(FS, "0", null);
		MainAc main = orderTab();
		filter(main, 6);
		YiTongGuoDetailActivity detail = open(main, "未付款订单", YiTongGuoDetailActivity.class);
		click(detail, R.id.btn_queren);
		ConfirmPaymentActivity confirm = next(ConfirmPaymentActivity.class);
		click(confirm, R.id.cb_gmhwx);
		type(confirm, R.id.et_tbje, "10000", R.id.et_bxf, "50");
		click(confirm, R.id.tv_xyb);
		PaymentActivity insured = next(PaymentActivity.class);
		// With just the 50 premium the pay screen still asks for a payment method, and the order
		// stays at CAR_ACCEPTED.
		assertEquals("50.00元", text(insured, R.id.tv_total_money));
		click(insured, R.id.tv_xyb);
		assertEquals("请选择支付方式", toast());
		assertEquals(State.CAR_ACCEPTED, order(id).state);
		// A second tap unticks cb_gmhwx, leaving nothing owed.
		click(confirm, R.id.cb_gmhwx);
		click(confirm, R.id.tv_xyb);
		PaymentActivity pay = next(PaymentActivity.class);
		// Clearing lastOrderInfo first lets the assertion below prove that no payment was sent
		// before the order was confirmed.
		PayTask.lastOrderInfo = null;
		click(pay, R.id.tv_xyb);
		next(SuccessfulPaymentActivity.class);
		assertEquals(null, PayTask.lastOrderInfo);
		assertEquals(State.IN_TRANSPORT, order(id).state);
	}

	@Test
	public void refusedCarGrabShowsTheReason() {
		parties();
		answered(NJ, "3000", "车已满");
		YiJuJueDetailActivity refused = open(orderTab(), "已抢车被拒绝", YiJuJueDetailActivity.class);
		assertEquals("车已满", text(refused, R.id.tv_jjly));
	}

	@Test
	public void awaitingReceiptTracksCallsConfirmsAndRates() {
		parties();
		String id = inTransport(SU);
		// The driver's tracked position and its remark show on the first page of the detail.
		call("driver/track", "userId", driver, "ordersId", id, "latitude", "32.06", "ongitude", "118.79", "remark", "南京市玄武区");
		MainAc main = orderTab();
		ComplaintsOrderDetailsActivity detail = open(main, "待收货", ComplaintsOrderDetailsActivity.class);
		String status = pages(detail, R.id.vp_cheyuan).get(0);
		assertTrue(status, status.contains("李师傅 13900000001") && status.contains("车主状态:未送达") && status.contains("南京市玄武区"));
		click(detail, R.id.iv_phone);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals("tel:13900000001", dial.getDataString());
		// Before the driver has reported stages 3 and 4, receipt cannot be confirmed.
		click(detail, R.id.tv_qd);
		assertEquals("收货人未确认收货，请稍后再试！", toast());

		call("driver/progress", "userId", driver, "ordersId", id, "transportstage", "3");
		call("driver/progress", "userId", driver, "ordersId", id, "transportstage", "4");
		// The detail is opened again so that it loads the stages just reported.
		detail = open(main, "待收货", ComplaintsOrderDetailsActivity.class);
		assertTrue(texts(detail.findViewById(R.id.vp_cheyuan)).contains("收货人状态:已收货"));
		click(detail, R.id.tv_qd);
		// The confirmation asks through a SweetAlert dialog, answered here by its cancel_button;
		// settle() lets the request finish before the state is read.
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		settle();
		assertEquals(State.COMPLETED, order(id).state);
		PingJiaActivity rate = next(PingJiaActivity.class);
		// Only the third attitude star is tapped; speed is left alone and is stored as "5".
		click(rate, R.id.iv_gray_td_3);
		((EditText) rate.findViewById(R.id.et_pj)).setText("准时送达");
		click(rate, R.id.btn_next);
		backToOrderTab();
		// The evaluation is stored against the driver, with the attitude taken from the tapped
		// star.
		State.Evaluation e = StubServer.state().evaluations.get(0);
		assertEquals(List.of(driver, "3", "5", "准时送达"), List.of(e.usersId, e.attitude, e.speed, e.remark));
	}

	@Test
	public void goodsRefusedOnArrivalWithAReason() {
		parties();
		String id = inTransport(SU);
		ComplaintsOrderDetailsActivity detail = open(orderTab(), "待收货", ComplaintsOrderDetailsActivity.class);
		click(detail, R.id.tv_qx);
		RefuseOrderActivity refuse = next(RefuseOrderActivity.class);
		// The refuse screen used for driver grabs is reused here with its title set for refusing
		// receipt.
		assertEquals("拒绝收货", text(refuse, R.id.tv_base_title));
		((EditText) refuse.findViewById(R.id.et_cause)).setText("货物破损");
		click(refuse, R.id.tv_submit);
		assertEquals("已拒绝收货", toast());
		backToOrderTab();
		// Refused receipt puts the order in DISPUTED with the reason as its cause.
		assertEquals(State.DISPUTED, order(id).state);
		assertEquals("货物破损", order(id).cause);
	}
}
