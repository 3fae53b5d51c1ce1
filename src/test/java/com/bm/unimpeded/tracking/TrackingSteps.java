/*
 * Builds fixtures for the tracking tests by calling the same StubServer endpoints the app and the
 * driver use. parties() creates the owner and the driver and stores them in fields that every
 * order helper reads, so it must run first. Each order helper extends the one before it with
 * further calls: published then inTransport then completed for goods, and grabbedCar then
 * completedCar for car sources. Each helper returns the ordersId its callers pass to later calls
 * and screens. The remaining statics open the home screen and reach list rows.
 */
package com.bm.unimpeded.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.bm.unimpeded.JobTestBase;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;

import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Steps of the tracking, appeal and person-centre tests: the parties, orders in a given state, screens. */
abstract class TrackingSteps extends JobTestBase {

	/**
	 * Set by parties(); its userId names the owner in every order call.
	 */
	User owner;
	/**
	 * The driver's id as driver(...) returns it, sent as userId in the driver/... calls.
	 */
	String driver;

	/** A logged-in owner with a complete profile, and a driver with a car. */
	void parties() {
		owner = loginOwner("13800000009", "123456");
		SharedPreferencesHelper.saveBoolean("isWanShan", true);
		driver = driver("13900000001", "李师傅", "2", null, "carMember", "京A12345", "carBoxLong", "9.6",
				"carBoxWide", "2.3", "carBoxHigh", "2.5", "registrationDate", "2020-05-01");
	}

	/** The owner's goods order (北京 to 广州) with photos, as saveGoods.do receives it; its ordersId. */
	String published(int photos) {
		Map<String, String> p = new HashMap<>();
		// Three days ahead of today, so the order is always in the future whatever day the test
		// runs; it begins and ends on the same day.
		String day = LocalDate.now().plusDays(3).toString();
		String[] kv = {"userId", owner.userId, "beginProvinceCode", "110000", "beginCityCode", "110100",
				"endProvinceCode", "440000", "endCityCode", "440100", "beginTransportDate", day, "endTransportDate", day,
				"goodsTypeCode", "3", "carTypeCode", "2", "weight", "12.5", "unit", "吨", "freight", "3000",
				"paymentType", "1", "consignor", "李四", "harvestPhone", "13900000002",
				"cargoList", "[{\"name\":\"钢材\",\"count\":\"10吨\"}]"};
		// kv holds key/value pairs flattened: an even index is a key and the next index its value,
		// e.g. kv[0] "userId" maps to kv[1] owner.userId.
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		List<StubServer.Upload> files = new ArrayList<>();
		// Files are named goods0.png, goods1.png and so on; photos 0 sends an empty list under
		// allMultiFile.
		for (int i = 0; i < photos; i++) files.add(new StubServer.Upload("goods" + i + ".png", "image/png", png()));
		Map<String, List<StubServer.Upload>> f = new HashMap<>();
		f.put("allMultiFile", files);
		// A status other than 1 fails the test here, before any order id is read.
		assertEquals(1, StubServer.call("sourceOrders/saveGoods.do", p, f).get("status").getAsInt());
		synchronized (StubServer.state()) {
			String last = null;
			// Returns the ordersId of the last order the map yields, or null when there is none.
			for (State.Order o : StubServer.state().orders.values()) last = o.ordersId;
			return last;
		}
	}

	/** A goods order the driver grabbed and the owner accepted and paid: under way (list stage "6"). */
	String inTransport(int photos) {
		String id = published(photos);
		// These calls depend on one another and must run in this order: the driver's grab, the
		// owner's acceptance, then the payment confirmation.
		call("driver/grab", "userId", driver, "ordersId", id);
		call("sourceOrders/updataPassedStage.do", "userId", owner.userId, "ordersId", id);
		call("sourceOrders/updataQueRenFkStage.do", "ordersId", id);
		return id;
	}

	/** A goods order received and confirmed: completed (ordersStage "6"). */
	String completed() {
		String id = inTransport(1);
		// The driver posts a location and a transport stage, and only then does the owner confirm
		// receipt.
		call("driver/track", "userId", driver, "ordersId", id, "remark", "广州市天河区");
		call("driver/progress", "userId", driver, "ordersId", id, "transportstage", "4");
		call("sourceOrders/updataGoodsQueRenStage.do", "userId", owner.userId, "ordersId", id);
		return id;
	}

	/** The driver's car source (北京 to 上海), grabbed by the owner with goods of 5 吨; its ordersId. */
	String grabbedCar() {
		// The new car source's ordersId comes back in data; its dates are eight-digit strings
		// rather than the ISO form published() sends.
		String id = call("driver/publishCar", "userId", driver, "beginProvinceCode", "110000", "beginCityCode", "110100",
				"endProvinceCode", "310000", "endCityCode", "310100", "beginTransportDate", "20270110",
				"endTransportDate", "20270112", "freight", "2000").get("data").getAsString();
		// The owner grabs the car first and then attaches the goods to it under the same ordersId.
		call("sourceOrders/rushCarOrder.do", "ordersId", id, "rushUserId", owner.userId);
		call("sourceOrders/saveRushGoods.do", "ordersId", id, "userId", owner.userId, "beginProvinceCode", "110000",
				"beginCityCode", "110100", "endProvinceCode", "310000", "endCityCode", "310100", "goodsTypeCode", "4",
				"weight", "5", "cargoList", "[{\"name\":\"纸箱\",\"count\":\"200箱\"}]");
		return id;
	}

	/** A car source the owner grabbed, the driver accepted, the owner paid and received: completed. */
	String completedCar() {
		String id = grabbedCar();
		// Unlike completed(), no track call is made; the driver's acceptance replaces the owner's
		// passing step.
		call("driver/answer", "userId", driver, "ordersId", id, "accept", "1");
		call("sourceOrders/updataQueRenFkStage.do", "ordersId", id);
		call("driver/progress", "userId", driver, "ordersId", id, "transportstage", "4");
		call("sourceOrders/updataGoodsQueRenStage.do", "userId", owner.userId, "ordersId", id);
		return id;
	}

	static MainAc home() {
		// setup() runs the activity through create, start and resume, so each call gives a new,
		// fully shown MainAc.
		return Robolectric.buildActivity(MainAc.class).setup().get();
	}

	/** Waits until the list listId under root holds n rows; answers their texts, one string a row. */
	static List<String> rows(View root, int listId, int n) {
		return rows((ListView) root.findViewById(listId), n);
	}

	static void tapRow(View root, int listId, int position) {
		// Fires the list's item-click listener for that position; idle() then runs the posted
		// work, so a screen started or finished by the tap is visible to the caller.
		shadowOf((ListView) root.findViewById(listId)).performItemClick(position);
		idle();
	}
}
