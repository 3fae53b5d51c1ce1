/*
 * Checks the appeal form's rules and the empty order lists by driving the app's screens under
 * Robolectric against StubServer. Each test first sets up the owner and driver with parties() and,
 * where needed, an order at a given stage, using the TrackingSteps helpers. It then starts
 * screens, clicks them and judges the result by toasts, started intents, visible views and the
 * appeals the server stored. Reads of StubServer.state() hold that object's monitor, as the helper
 * appeals() does.
 */
package com.bm.unimpeded.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.order.ShenSuActivity;
import com.bm.unimpeded.activity.order.XuanZeShenSuDingDanActivity;
import com.bm.unimpeded.activity.person.PersonDealActivity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.fragment.NewPersonCenterFragment;
import com.bm.unimpeded.server.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The rules the appeal and tracking jobs rest on: the appeal form's checks, picking the order, empty lists. */
public class TrackingRulesTest extends TrackingSteps {

	/**
	 * Counts the appeals the server has stored while holding the state object's monitor, like
	 * every other state read in these tests.
	 */
	private static int appeals() {
		synchronized (StubServer.state()) {
			return StubServer.state().appeals.size();
		}
	}

	/**
	 * A refused submit must show the given toast, start no screen and leave the server with no
	 * appeal.
	 */
	private static void submitExpecting(ShenSuActivity appeal, String message) {
		click(appeal, R.id.tv_xyb);
		expectToast(message);
		assertTrue(nothingStarted());
		assertEquals(0, appeals());
	}

	@Test
	public void appealNeedsNameContactReasonAndOrder() {
		parties();
		String id = inTransport(0);
		ShenSuActivity appeal = Robolectric.buildActivity(ShenSuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShenSuActivity.class)).setup().get();
		assertEquals(View.VISIBLE, appeal.findViewById(R.id.tv_xzssdd).getVisibility());
		assertEquals(View.GONE, appeal.findViewById(R.id.ll_xsssdd).getVisibility());
		submitExpecting(appeal, "申诉原因不能为空");
		((EditText) appeal.findViewById(R.id.et_lxfs)).setText("");
		// With the reason and the contact both empty, the contact message is shown, so contact is
		// checked before reason; the first submit's reason message therefore shows that the
		// contact field came already filled.
		submitExpecting(appeal, "联系方式不能为空");
		((EditText) appeal.findViewById(R.id.et_lxfs)).setText("13800000009");
		((EditText) appeal.findViewById(R.id.et_shensu_content)).setText("司机迟到两天");
		// With reason and contact filled, the missing order is the last check.
		submitExpecting(appeal, "请选择订单");

		click(appeal, R.id.tv_xzssdd);
		IntentForResult pick = shadowOf(appeal).getNextStartedActivityForResult();
		assertEquals(100, pick.requestCode);
		// The picker lists exactly the one in-transport order; tapping it finishes the picker with
		// result code 20 and the chosen entity as an extra.
		XuanZeShenSuDingDanActivity picker = next(XuanZeShenSuDingDanActivity.class);
		rows(picker.getWindow().getDecorView(), R.id.lv_person_deal, 1);
		tapRow(picker.getWindow().getDecorView(), R.id.lv_person_deal, 0);
		assertTrue(picker.isFinishing());
		assertEquals(20, shadowOf(picker).getResultCode());
		Intent chosen = shadowOf(picker).getResultIntent();
		assertEquals(id, ((XuanZeShenSuDingDanEntity) chosen.getSerializableExtra("xuanZeShenSuDingDanEntity")).ordersId);
		// Hands the picker's result back to the appeal screen by hand; the recorded pick.intent
		// tells Robolectric which request (code 100) it answers.
		shadowOf(appeal).receiveResult(pick.intent, 20, chosen);
		assertEquals(View.VISIBLE, appeal.findViewById(R.id.ll_xsssdd).getVisibility());
		assertEquals("抢单人: 李师傅", text(appeal, R.id.tv_qdr));

		// Now every check passes: the success screen starts and one appeal is stored with the
		// typed cause and, since no photo was added, no images.
		click(appeal, R.id.tv_xyb);
		nextIntent(com.bm.unimpeded.activity.order.SuccessfulAppealActivity.class);
		synchronized (StubServer.state()) {
			assertEquals(id, StubServer.state().appeals.get(0).ordersId);
			assertEquals("司机迟到两天", StubServer.state().appeals.get(0).cause);
			assertTrue(StubServer.state().appeals.get(0).images.isEmpty());
		}
	}

	@Test
	public void withoutOrdersTheCardHidesAndListsSayNoMore() {
		parties();
		MainAc home = home();
		click(home, R.id.ll_mycenter);
		View me = tab(home, NewPersonCenterFragment.class).getView();
		// Polls until the card is GONE, so the check does not depend on when the fragment's data
		// arrives.
		waitUntil(() -> me.findViewById(R.id.ll_order).getVisibility() == View.GONE);
		assertEquals("0笔", text(me, R.id.tv_fdzs));
		click(me, R.id.ll_fdzs);
		PersonDealActivity deals = next(PersonDealActivity.class);
		assertEquals(0, rows(deals.getWindow().getDecorView(), R.id.lv_person_deal, 0).size());
		// A pull-up (false) on the empty list asks for the next page and gets the "no more" toast,
		// not a new screen.
		pull((ListView) deals.findViewById(R.id.lv_person_deal), false);
		expectToast("没有更多了!");
		assertTrue(nothingStarted());
		completed(); // a pull-down starts again from the first page and finds it
		// A pull-down (true) reloads page one, which now holds the completed order; every goods
		// order from published() runs from 北京, so its row contains 北京.
		pull((ListView) deals.findViewById(R.id.lv_person_deal), true);
		assertTrue(rows(deals.getWindow().getDecorView(), R.id.lv_person_deal, 1).get(0).contains("北京"));
	}
}
