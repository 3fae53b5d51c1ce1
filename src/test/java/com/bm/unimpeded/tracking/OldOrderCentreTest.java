package com.bm.unimpeded.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.order.CheYuanZhuiZongActivity;
import com.bm.unimpeded.activity.order.CheZhuFanKuiActivity;
import com.bm.unimpeded.activity.order.DaiQueRenDetailActivity;
import com.bm.unimpeded.activity.order.DetailsOfCompletedOrdersActivity;
import com.bm.unimpeded.activity.order.WaitAffirmActivity;
import com.bm.unimpeded.activity.order.WuLiuZhuiZhuiZongActivity;
import com.bm.unimpeded.activity.order.YiFinishActivity;
import com.bm.unimpeded.activity.order.YiJuJueDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The old order centre (Constant.isNotNewVersion true). DingDanCenterFragment's four
 * rows start these lists with a plain intent; each lists its orders and opens their detail screen.
 */
public class OldOrderCentreTest extends TrackingSteps {

	/** Starts the list as DingDanCenterFragment does, taps its only row and follows to the detail screen. */
	private <T extends Activity> T openOnlyRow(Class<? extends Activity> list, int listId, String rowText, Class<T> detail) {
		// A plain intent with no extras, as the order centre's rows send.
		Activity a = Robolectric.buildActivity(list, new Intent(RuntimeEnvironment.getApplication(), list)).setup().get();
		View root = a.getWindow().getDecorView();
		// rows waits for exactly one row, so an order meant for another list must not appear in
		// this one.
		String row = rows(root, listId, 1).get(0);
		assertTrue(row, row.contains(rowText));
		tapRow(root, listId, 0);
		return next(detail);
	}

	@Test
	public void fourOldListsOpenTheirDetailScreens() {
		parties();
		// The driver grabs this published order, which leaves it waiting for the owner to confirm.
		String grabbed = published(0);
		call("driver/grab", "userId", driver, "ordersId", grabbed);
		String car = call("driver/publishCar", "userId", driver, "beginProvinceCode", "110000", "beginCityCode", "110100",
				"endProvinceCode", "310000", "endCityCode", "310100", "beginTransportDate", "20270110",
				"endTransportDate", "20270112", "freight", "2000").get("data").getAsString();
		// The owner rushes the driver's car order, and the driver declines it with a cause, which
		// the refused list's detail shows.
		call("sourceOrders/rushCarOrder.do", "ordersId", car, "rushUserId", owner.userId);
		call("driver/answer", "userId", driver, "ordersId", car, "accept", "0", "cause", "车已满载");
		String done = completed();
		String underWay = inTransport(0);

		DaiQueRenDetailActivity confirm = openOnlyRow(WaitAffirmActivity.class, R.id.lv_dqr, "北京", DaiQueRenDetailActivity.class);
		// The confirm screen carries the order and the grabbing driver from the row's intent.
		assertEquals(grabbed, confirm.ordersId);
		assertEquals(driver, confirm.carNameId);

		YiJuJueDetailActivity refused = openOnlyRow(CheZhuFanKuiActivity.class, R.id.lv_czyfk, "上海", YiJuJueDetailActivity.class);
		waitUntil(() -> "车已满载".equals(text(refused, R.id.tv_jjly)));

		DetailsOfCompletedOrdersActivity finished = openOnlyRow(YiFinishActivity.class, R.id.lv_finish, "北京", DetailsOfCompletedOrdersActivity.class);
		assertEquals(done, finished.post.ordersId);
		// The order number comes from a detail request, hence the wait.
		waitUntil(() -> text(finished, R.id.tv_ddh).equals(order(done).ordersCode));

		CheYuanZhuiZongActivity tracking = openOnlyRow(WuLiuZhuiZhuiZongActivity.class, R.id.lv_dingdan_wuliu, "北京", CheYuanZhuiZongActivity.class);
		assertEquals(underWay, tracking.post.ordersId);
		assertEquals("物流追踪", text(tracking, R.id.tv_base_title));
	}
}
