/*
 * Builders for the order tests. parties() registers the owner and the driver and keeps their ids
 * in instance fields that every later step uses, so it must run first. Each stage builder calls
 * the one before it and adds one call to the stub server: goods, grabbed, unpaid, inTransport, and
 * carGrab, answered, completedCarGrab. Each therefore leaves one new order at its stage. The
 * screen helpers open the order tab, pick filters and rows, and read detail pagers, waiting
 * through settle() for the app's requests.
 */
package com.bm.unimpeded.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bm.unimpeded.JobTestBase;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Steps of the order tests: the parties, orders brought to each stage, the order tab, screens and gestures. */
abstract class OrderSteps extends JobTestBase {

	/** Destination city codes (region.json); each order of a test goes to another one, so its row is told by the city. */
	static final String SH = "310100", GZ = "440100", SZ = "440300", FS = "440600", NJ = "320100", WX = "320200", SU = "320500";
	/**
	 * Both are null until parties() runs.
	 */
	String owner, driver;

	void parties() {
		owner = loginOwner("13800000001", "123456").userId;
		SharedPreferencesHelper.saveBoolean("isWanShan", true);
		driver = driver("13900000001", "李师傅", "2", "21", "carMember", "京A12345", "registrationDate", "2018-05-01",
				"isCargoInsurance", "1");
	}

	private static String newest() {
		State.Order last = null;
		// The order with the highest seq is the one created last; with no orders at all, last
		// stays null and the return throws.
		for (State.Order o : StubServer.state().orders.values()) if (last == null || o.seq > last.seq) last = o;
		return last.ordersId;
	}

	/**
	 * The first two digits of the city code plus four zeros, e.g. 440300 gives 440000.
	 */
	private static String province(String city) { return city.substring(0, 2) + "0000"; }

	/** The owner publishes goods from Beijing to city (PUBLISHED, row stage "1"); extra pairs replace; answers the ordersId. */
	String goods(String city, String freight, String... extra) {
		// extra is appended after the default pairs; the saveGoods answer is not read, so the id
		// is found afterwards as the newest order.
		call("sourceOrders/saveGoods.do", Stream.concat(Stream.of("userId", owner, "beginProvinceCode", "110000", "beginCityCode", "110100",
				"endProvinceCode", province(city), "endCityCode", city, "beginTransportDate", "2030-01-10",
				"endTransportDate", "2030-01-12", "weight", "8", "unit", "吨", "goodsTypeCode", "3", "carTypeCode", "2",
				"carCount", "1", "freight", freight, "paymentType", "1", "consigner", "张三", "consignor", "赵六",
				"harvestPhone", "13700000001", "cargoList", "[{\"name\":\"纸箱\",\"count\":\"20\"}]"),
				Stream.of(extra)).toArray(String[]::new));
		return newest();
	}

	/** goods, grabbed by the driver (row stage "3"). */
	String grabbed(String city, String... extra) {
		// Freight is fixed at 2000 here; extra still goes through to goods.
		String id = goods(city, "2000", extra);
		call("driver/grab", "userId", driver, "ordersId", id);
		return id;
	}

	/** grabbed, accepted by the owner (UNPAID, row stage "5"). */
	String unpaid(String city) {
		String id = grabbed(city);
		call("sourceOrders/updataPassedStage.do", "ordersId", id, "userId", owner, "ordersType", "1");
		return id;
	}

	/** unpaid, paid (IN_TRANSPORT, transportstage 2, row stage "6"). */
	String inTransport(String city) {
		String id = unpaid(city);
		// Confirming payment directly at the server skips the app's billing screens.
		call("sourceOrders/updataQueRenFkStage.do", "ordersId", id);
		return id;
	}

	/** The driver's car source to city, grabbed by the owner with goods attached (row stage "2"). */
	String carGrab(String city, String freight) {
		// Car sources take compact dates such as 20300110, while goods take 2030-01-10.
		String id = call("driver/publishCar", "userId", driver, "beginProvinceCode", "110000", "beginCityCode", "110100",
				"endProvinceCode", province(city), "endCityCode", city, "beginTransportDate", "20300110",
				"endTransportDate", "20300112", "freight", freight, "paymentType", "1").get("data").getAsString();
		// The owner grabs the car source, then attaches the cargo that the detail pages later
		// show.
		call("sourceOrders/rushCarOrder.do", "ordersId", id, "rushUserId", owner, "userId", driver, "ordersType", "2");
		call("sourceOrders/saveRushGoods.do", "ordersId", id, "userId", owner, "createUsersId", driver,
				"beginProvinceCode", "110000", "beginCityCode", "110100", "endProvinceCode", province(city),
				"endCityCode", city, "weight", "5", "unit", "吨", "goodsTypeCode", "3", "consignor", "赵六",
				"harvestPhone", "13700000001", "cargoList", "[{\"name\":\"木箱\",\"count\":\"3\"}]");
		return id;
	}

	/** carGrab answered by the driver: accepted (row "4t") or refused with cause (row "4r"). */
	String answered(String city, String freight, String cause) {
		String id = carGrab(city, freight);
		// A null cause means acceptance; any other value, even an empty one, refuses with it.
		if (cause == null) call("driver/answer", "userId", driver, "ordersId", id, "accept", "1");
		else call("driver/answer", "userId", driver, "ordersId", id, "accept", "0", "cause", cause);
		return id;
	}

	/** An accepted car grab paid, delivered, received and rated by the owner (the driver's dealings and reviews). */
	String completedCarGrab(String city, String review) {
		String id = answered(city, "3000", null);
		// The calls follow the order's life in turn: payment, transport stages 3 and 4, the
		// owner's receipt, then the evaluation that carries the review.
		call("sourceOrders/updataQueRenFkStage.do", "ordersId", id);
		call("driver/progress", "userId", driver, "ordersId", id, "transportstage", "3");
		call("driver/progress", "userId", driver, "ordersId", id, "transportstage", "4");
		call("sourceOrders/updataGoodsQueRenStage.do", "ordersId", id, "userId", owner, "ordersType", "1");
		call("evaluation/saveEvaluation.do", "usersId", driver, "ordersId", id, "reviewId", owner, "attitude", "4",
				"speed", "5", "intach", "5", "remark", review);
		return id;
	}

	// ---------------------------------------------------------------- screens

	/** MainAc as the launcher starts it, switched to the order tab (货主订单中心) with its first load in. */
	static MainAc orderTab() {
		// Unlike home(), MainAc is built without the launcher intent; the title check proves the
		// tab switched.
		MainAc main = Robolectric.buildActivity(MainAc.class).setup().get();
		click(main, R.id.ll_ddzx);
		assertEquals("货主订单中心", text(main, R.id.tv_base_title));
		return main;
	}

	/** Picks filter n (1..7) of 筛选. */
	static void filter(MainAc main, int n) {
		// The 筛选 button opens a popup, and the latest popup window's content is taken as the
		// filter list.
		main.findViewById(R.id.tv_base_right).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position and id are both n, so filter 1 is position 1 and position 0 is never picked.
		menu.performItemClick(null, n, n);
		// settle() lets the filtered reload finish before rows are read.
		settle();
	}

	static ListView orders(Activity main) { return main.findViewById(R.id.lv_order); }

	/** Taps the order row showing the text. */
	static void tapRow(MainAc main, String rowText) {
		ListView lv = orders(main);
		List<String> rows = rows(lv);
		// The first row whose text contains rowText wins, so the text should be unique among the
		// rows.
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(rowText)) {
				shadowOf(lv).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(rowText + " not in " + rows);
	}

	/** Taps the order row showing the text and runs the screen it opens, with the app's intent. */
	static <T extends Activity> T open(MainAc main, String rowText, Class<T> screen) {
		tapRow(main, rowText);
		return next(screen);
	}

	/** The texts of each page of a detail screen's pager, turning to each page in turn. */
	static List<String> pages(Activity a, int pagerId) {
		ViewPager vp = a.findViewById(pagerId);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < vp.getAdapter().getCount(); i++) {
			// Pages are set without animation and settled; neighbouring pages stay attached, so
			// the page on screen is the child whose left edge equals the pager's scroll offset.
			vp.setCurrentItem(i, false);
			settle();
			for (int c = 0; c < vp.getChildCount(); c++)
				if (vp.getChildAt(c).getLeft() == vp.getScrollX()) out.add(String.join(" ", texts(vp.getChildAt(c))));
		}
		// Exactly one child must match per page, so the number of texts equals the page count.
		assertEquals(vp.getAdapter().getCount(), out.size());
		// Turning back to page 0 leaves the screen as it was opened, for the clicks that follow.
		vp.setCurrentItem(0, false);
		return out;
	}
}
