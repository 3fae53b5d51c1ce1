/*
 * Seeds car and cargo sources through HomeTestBase helpers, then drives MainAc's home lists and
 * their two filter screens. The car list loads 10 rows a page, loads more on a pull up, and
 * reloads from page 1, newest first, on a pull down. Confirming a filter screen broadcasts its
 * choices, which lastBroadcast reads, and the list reloads from page 1 with them. So each test
 * checks both the broadcast extras and the ids left in the list.
 */
package com.bm.unimpeded.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.QiangDanSXActivity;
import com.bm.unimpeded.activity.QiangDanSXTwoActivity;
import com.bm.unimpeded.entity.CheYuanSeachEntity;
import com.bm.unimpeded.entity.SpinnerEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tab's car-source and cargo-source lists: paging, and the two filter screens. */
public class HomeSearchTest extends HomeTestBase {

	/**
	 * The window every matching source uses; the date the filters pick lies inside it, while the
	 * "other date" sources lie outside it.
	 */
	private static final String FROM = "2027-01-10", TO = "2027-01-12";

	/** Six car sources to Guangdong and around, each failing one filter value but the first; six to Beijing. */
	private List<String> carSources() {
		// Two drivers with different car types; sources from d2 fail the car-type filter.
		String d1 = driver("13900000001", "李师傅", "2", "21"), d2 = driver("13900000002", "赵师傅", "3", "31");
		List<String> ids = new ArrayList<>();
		// Only these six ids are returned: index 0 passes every filter, and index 3 is the only
		// one in province 330000.
		ids.add(carSource(d1, "440000", "440100", "440106", FROM, TO));           // 广州 天河: matches
		ids.add(carSource(d1, "440000", "440100", "440104", FROM, TO));           // other area
		ids.add(carSource(d1, "440000", "440300", "440304", FROM, TO));           // other city
		ids.add(carSource(d1, "330000", "330100", "330106", FROM, TO));           // other province
		ids.add(carSource(d2, "440000", "440100", "440106", FROM, TO));           // other car type
		ids.add(carSource(d1, "440000", "440100", "440106", "2027-02-01", "2027-02-03")); // other date
		// Six more sources in another province make 12 in all, so the list needs two pages of 10.
		for (int i = 0; i < 6; i++) carSource(d1, "110000", "110100", "110101", FROM, TO);
		return ids;
	}

	/** Cargo published by another owner: three goods types to Guangzhou, one elsewhere, one later. */
	private void cargo() {
		// Goods types "3", "4" and "6" to the same city; ticking 普通货物 and 日用品 broadcasts
		// ["3","4"], which leaves the type "6" source out.
		goods("13700000002", "3", "440000", "440100", FROM, TO);
		goods("13700000002", "4", "440000", "440100", FROM, TO);
		goods("13700000002", "6", "440000", "440100", FROM, TO);
		goods("13700000002", "3", "330000", "330100", FROM, TO);
		goods("13700000002", "4", "440000", "440100", "2027-03-01", "2027-03-02");
	}

	private static List<String> ids(ListView lv) {
		List<String> out = new ArrayList<>();
		// Row ids in list order, for comparison with the ids the seeding returned.
		for (int i = 0; i < lv.getCount(); i++) out.add(((CheYuanSeachEntity) lv.getItemAtPosition(i)).ordersId);
		return out;
	}

	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The latest broadcast, sent by the most recent confirm; the list is empty, and get fails,
		// if nothing was broadcast.
		return sent.get(sent.size() - 1);
	}

	/** Ticks (or unticks) the goods type cell named name in the cargo filter's grid. */
	private static void tickGoodsType(QiangDanSXTwoActivity sx, String name) {
		GridView grid = sx.findViewById(R.id.mygv_type);
		// Both the data and the laid-out child views must exist, because the item click needs the
		// child view of the cell.
		waitUntil(() -> grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((SpinnerEntity) grid.getAdapter().getItem(i)).name)) {
				// getChildAt counts only visible children, so the adapter position is shifted by
				// the first visible position; clicking a ticked cell again unticks it.
				grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
				return;
			}
		}
		// A name the grid does not offer fails the test instead of being skipped silently.
		throw new AssertionError(name + " is not offered");
	}

	/** The cargo tab opened from the home tab, first page loaded. */
	private static ListView cargoTab(MainAc home) {
		home.findViewById(R.id.ll_huoyuan).performClick();
		ListView lv = list(home);
		awaitPage(lv, 1);
		return lv;
	}

	@Test
	public void carSourcesPageReloadAndFilter() {
		List<String> sources = carSources();
		MainAc home = home();
		ListView lv = list(home);
		// The first page holds 10 of the 12 rows, and its first row comes from the six seeded
		// last, so the list is newest first.
		assertEquals(10, lv.getCount());
		assertTrue(rows(lv).get(0), rows(lv).get(0).contains("北京市 北京市") && rows(lv).get(0).contains("厢式货车"));

		// A pull up loads page 2, adding the last 2 rows; a further pull finds nothing, shows a
		// toast and keeps 12.
		pull(lv, false);
		awaitPage(lv, 2);
		assertEquals(12, lv.getCount());
		pull(lv, false);
		assertEquals("没有更多了!", ShadowToast.getTextOfLatestToast());
		assertEquals(12, lv.getCount());

		String newest = carSource(driver("13900000003", "钱师傅", "5", "51"), "440000", "440100", "440106", FROM, TO);
		// A pull down reloads from page 1, back to 10 rows, with the source added since then at
		// the top.
		pull(lv, true);
		awaitPage(lv, 1);
		assertEquals(10, lv.getCount());
		assertEquals(newest, ids(lv).get(0));

		home.findViewById(R.id.tv_sx).performClick();
		QiangDanSXActivity sx = next(QiangDanSXActivity.class);
		pickRegion(sx, R.id.rl_sheng, "广东省");
		pickRegion(sx, R.id.rl_shi, "广州市");
		pickRegion(sx, R.id.rl_qu, "天河区");
		pickSheet(sx, R.id.rl_cx, "厢式货车");
		sx.findViewById(R.id.rl_date).performClick();
		pickDate(2027, 1, 11);
		assertEquals("广州市 天河区 厢式货车 2027-01-11", text(sx, R.id.tv_shi) + " " + text(sx, R.id.tv_qu) + " "
				+ text(sx, R.id.tv_cx) + " " + text(sx, R.id.tv_date));
		click(sx, R.id.tv_base_right);
		assertTrue(sx.isFinishing());
		awaitPage(lv, 1);
		// Only index 0 passes; the newest source has the same area and window but is dropped by
		// its car type.
		assertEquals(List.of(sources.get(0)), ids(lv));
	}

	@Test
	public void newProvinceDropsCityAndAreaAndAnyCarTypeSendsNone() {
		List<String> sources = carSources();
		MainAc home = home();
		home.findViewById(R.id.tv_sx).performClick();
		QiangDanSXActivity sx = next(QiangDanSXActivity.class);
		pickRegion(sx, R.id.rl_sheng, "广东省");
		pickRegion(sx, R.id.rl_shi, "广州市");
		pickRegion(sx, R.id.rl_qu, "天河区");
		// Choosing a new province clears the city and area, and 不限 after 平板车 clears the car type
		// again.
		pickRegion(sx, R.id.rl_sheng, "浙江省");
		assertEquals("请选择城市", text(sx, R.id.tv_shi));
		pickSheet(sx, R.id.rl_cx, "平板车");
		pickSheet(sx, R.id.rl_cx, "不限");
		click(sx, R.id.tv_base_right);
		assertEquals("330000", lastBroadcast().getStringExtra("proviceCode"));
		// Concatenating the two codes gives "" only if both are empty strings; a null would appear
		// as "null".
		assertEquals("", lastBroadcast().getStringExtra("cityCode") + lastBroadcast().getStringExtra("areaCode"));
		ListView lv = list(home);
		awaitPage(lv, 1);
		// With only the province left as a filter, index 3 is the single source in 330000.
		assertEquals(List.of(sources.get(3)), ids(lv));
	}

	@Test
	public void cargoSourcesFilterByDestinationGoodsTypesAndDate() {
		cargo();
		MainAc home = home();
		ListView lv = cargoTab(home);
		assertEquals(5, lv.getCount());
		// All five are shown; the first row is the last one seeded (type "4"), again newest first.
		assertTrue(rows(lv).get(0), rows(lv).get(0).contains("广东省 广州市") && rows(lv).get(0).contains("属日用品  需厢式货车"));

		home.findViewById(R.id.tv_sx).performClick();
		QiangDanSXTwoActivity sx = next(QiangDanSXTwoActivity.class);
		pickRegion(sx, R.id.rl_sheng, "广东省");
		pickRegion(sx, R.id.rl_shi, "广州市");
		tickGoodsType(sx, "普通货物");
		tickGoodsType(sx, "日用品");
		sx.findViewById(R.id.rl_date).performClick();
		pickDate(2027, 1, 11);
		click(sx, R.id.tv_base_right);
		assertEquals("[\"3\",\"4\"]", lastBroadcast().getStringExtra("hwlx"));
		awaitPage(lv, 1);
		// Two remain: types "3" and "4" to Guangzhou inside the window. The type "6" source, the
		// other province and the later window are left out, and the newer "4" comes first.
		assertEquals(2, lv.getCount());
		assertTrue(rows(lv).toString(), rows(lv).get(0).contains("属日用品") && rows(lv).get(1).contains("属普通货物"));
	}

	@Test
	public void noGoodsTypeTickedIsNoGoodsTypeFilter() {
		cargo();
		MainAc home = home();
		ListView lv = cargoTab(home);
		home.findViewById(R.id.tv_sx).performClick();
		QiangDanSXTwoActivity sx = next(QiangDanSXTwoActivity.class);
		tickGoodsType(sx, "建材");
		// The second tick unticks the cell, so the broadcast list is "[]", which applies no
		// goods-type filter.
		tickGoodsType(sx, "建材");
		pickRegion(sx, R.id.rl_sheng, "广东省");
		pickRegion(sx, R.id.rl_shi, "广州市");
		// Changing the province drops the city picked before, so cityCode is sent empty.
		pickRegion(sx, R.id.rl_sheng, "浙江省");
		click(sx, R.id.tv_base_right);
		assertEquals("[]", lastBroadcast().getStringExtra("hwlx"));
		assertEquals("", lastBroadcast().getStringExtra("cityCode"));
		awaitPage(lv, 1);
		// With only the province set and no date or type, just the one source in 330000 remains.
		assertEquals(1, lv.getCount());
		assertTrue(rows(lv).get(0), rows(lv).get(0).contains("浙江省 杭州市") && rows(lv).get(0).contains("属普通货物"));
	}
}
