/*
 * Tests of the order tab's list, where rows are told apart by destination city: cities() maps the
 * rows shown back to the orders the OrderSteps helpers created, one per city. Each test runs
 * parties(), brings orders to their stages at the stub server, then opens the tab and checks the
 * list after filtering, pulling to reload and paging. Rows come newest first, which fixes the
 * expected order.
 */
package com.bm.unimpeded.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.order.CheYuanZhuiZongActivity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.fragment.NewOrderCenterFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The order centre of the order tab: filters, paging, pull to reload, the goods in transit. */
public class OrderCentreTest extends OrderSteps {

	/** The cities of the rows shown, in order. */
	static List<String> cities(ListView lv) {
		// A row naming two of these cities yields both, in the array's order rather than the
		// row's.
		List<String> out = new ArrayList<>();
		for (String row : rows(lv))
			for (String city : new String[]{"上海市", "广州市", "深圳市", "佛山市", "南京市", "无锡市", "苏州市"})
				if (row.contains(city)) out.add(city);
		return out;
	}

	/** Taps a tab of the order centre (the home tab has views of the same ids). */
	static void tab(MainAc main, int id) {
		// The click is sought inside the NewOrderCenterFragment's view rather than the whole
		// activity, so a view of the same id elsewhere cannot take it.
		click(tab(main, NewOrderCenterFragment.class).getView(), id);
	}

	@Test
	public void orderTabListsReloadsOnPullAndShowsGoodsInTransit() {
		parties();
		String published = goods(SH, "2000");
		inTransport(GZ);
		MainAc main = orderTab();
		ListView lv = orders(main);
		List<String> rows = rows(lv);
		// The in-transit order to 广州市 was created last, so it heads the list above the published
		// one.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("广州市") && rows.get(0).contains("待收货") && rows.get(0).contains("发货单"));
		assertTrue(rows.get(1), rows.get(1).contains("上海市") && rows.get(1).contains("已发布待抢货"));

		// The grab happens at the server behind the list's back; only the pull on the next line
		// makes the second row show the new stage.
		call("driver/grab", "userId", driver, "ordersId", published);
		pull(lv, true);
		assertTrue(rows(lv).toString(), rows(lv).get(1).contains("司机已抢单待确认"));

		// ll_huoyuan keeps only the in-transit order, and opening its row passes the row's entity
		// as the "post" extra; ll_cheyuan brings both orders back.
		tab(main, R.id.ll_huoyuan);
		assertEquals(List.of("广州市"), cities(lv));
		CheYuanZhuiZongActivity tracking = open(main, "广州市", CheYuanZhuiZongActivity.class);
		assertEquals("广州市", ((XuanZeShenSuDingDanEntity) tracking.getIntent().getSerializableExtra("post")).endCityName);
		tab(main, R.id.ll_cheyuan);
		assertEquals(List.of("广州市", "上海市"), cities(lv));
	}

	@Test
	public void eachFilterListsItsStageAlsoOnReload() {
		parties();
		goods(SH, "2000");
		carGrab(GZ, "3000");
		grabbed(SZ);
		answered(FS, "3000", null);
		answered(NJ, "3000", "车已满");
		unpaid(WX);
		inTransport(SU);
		// expected.get(0) is the unfiltered list, newest first, and filter n is checked against
		// expected.get(n - 1), so filter 1 shows everything; 佛山市, an accepted car grab, is listed
		// under both filter 5 and filter 6.
		List<List<String>> expected = List.of(
				List.of("苏州市", "无锡市", "南京市", "佛山市", "深圳市", "广州市", "上海市"),
				List.of("上海市"), List.of("广州市"), List.of("深圳市"), List.of("南京市", "佛山市"),
				List.of("无锡市", "佛山市"), List.of("苏州市"));
		MainAc main = orderTab();
		ListView lv = orders(main);
		assertEquals(expected.get(0), cities(lv));
		for (int n = 1; n <= 7; n++) {
			filter(main, n);
			assertEquals("filter " + n, expected.get(n - 1), cities(lv));
			// Pulling to reload must keep the chosen filter rather than fall back to the whole
			// list.
			pull(lv, true);
			assertEquals("filter " + n + " reloaded", expected.get(n - 1), cities(lv));
		}
		filter(main, 5);
		assertTrue(rows(lv).get(0).contains("已抢车被拒绝") && rows(lv).get(1).contains("已抢车已通过"));
	}

	@Test
	public void pagingByTenToTheEndAndBack() {
		parties();
		// Twelve orders with freights 1000 to 1011; the newest, 1011, comes first, so page one
		// holds 1011 down to 1002.
		for (int i = 0; i < 12; i++) goods(SH, String.valueOf(1000 + i));
		MainAc main = orderTab();
		filter(main, 2);
		ListView lv = orders(main);
		// A page holds ten rows; pulling up loads the remaining two, ending with 1000.00元 at index
		// 11.
		assertEquals(10, lv.getAdapter().getCount());
		assertTrue(rows(lv).get(0).contains("1011.00元"));
		pull(lv, false);
		assertEquals(12, lv.getAdapter().getCount());
		assertTrue(rows(lv).get(11).contains("1000.00元"));
		toast();
		// A pull past the last page adds nothing and toasts instead; pulling down then reloads
		// from page one, leaving ten rows again.
		pull(lv, false);
		assertEquals("没有更多了!", toast());
		assertEquals(12, lv.getAdapter().getCount());
		pull(lv, true);
		assertEquals(10, lv.getAdapter().getCount());
	}
}
