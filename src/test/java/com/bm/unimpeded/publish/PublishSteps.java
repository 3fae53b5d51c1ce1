package com.bm.unimpeded.publish;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.bm.unimpeded.JobTestBase;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Steps shared by the publish tests: the owner, the address and date pickers, wheels, spinners, next screens. */
abstract class PublishSteps extends JobTestBase {

	/**
	 * Next year, so every date the tests pick falls after today, whatever day they run.
	 */
	static final int YEAR = LocalDate.now().getYear() + 1;
	/**
	 * Set by owner(); published() reads its userId.
	 */
	User owner;

	/** A logged-in owner whose profile is complete (WanShanZLAc_1 stores isWanShan once it is). */
	void owner() {
		owner = loginOwner("13800000009", "123456");
		SharedPreferencesHelper.saveBoolean("isWanShan", true);
	}

	ActivityController<MainAc> home() {
		return Robolectric.buildActivity(MainAc.class).setup();
	}

	/** Taps a date row and turns the date wheels to year-month-day. */
	static void pickDate(View host, int row, int year, int month, int day) {
		// The row opens the date dialog, and the inherited pickDate(year, month, day) then turns
		// its wheels.
		click(host, row);
		pickDate(year, month, day);
	}

	static String date(int month, int day) {
		// Matches the form's display: for example, date(3, 12) gives YEAR-03-12, with the month
		// and day zero-padded.
		return String.format("%d-%02d-%02d", YEAR, month, day);
	}

	/** Waits for a spinner's list from the stand-in and picks the entry shown as name (again if a late list reset it). */
	static void select(Activity a, int id, String name) {
		Spinner sp = a.findViewById(id);
		// Up to three tries, because a list that arrives late can reset a selection already made;
		// the assert below fails if all three are spent.
		for (int i = 0; i < 3 && !name.equals(sp.getSelectedItem()); i++) {
			// Waits until the adapter exists and holds the name, so position() never returns -1
			// when used below.
			waitUntil(() -> sp.getAdapter() != null && position(sp, name) >= 0);
			settle();
			sp.setSelection(position(sp, name));
			settle();
		}
		assertEquals(name, sp.getSelectedItem());
	}

	private static int position(Spinner sp, String name) {
		// Scans the adapter's items with equals and returns -1 when the name is absent.
		for (int i = 0; i < sp.getAdapter().getCount(); i++) if (name.equals(sp.getAdapter().getItem(i))) return i;
		return -1;
	}

	/** Opens the app's photo dialog from the add tile, chooses 拍照 and answers the camera. */
	static void takePhoto(Activity a, ViewGroup tiles) {
		// The add tile sits last, after the photos, as the tile counts in the tests show.
		tiles.getChildAt(tiles.getChildCount() - 1).performClick();
		takePhoto(a);
	}

	/** The rows of the order centre as the user reads them, once the list has count rows. */
	static List<String> orderRows(Activity home, int count) {
		// Waits for lv_order to be inflated before rows() counts it.
		waitUntil(() -> home.findViewById(R.id.lv_order) != null);
		return rows((ListView) home.findViewById(R.id.lv_order), count);
	}

	/** Publishes a goods order at the stand-in as saveGoods.do receives it (with one photo); its ordersId. */
	String published() {
		Map<String, String> p = new HashMap<>();
		String[] kv = {"userId", owner.userId, "beginProvinceCode", "110000", "beginCityCode", "110100",
				"beginAreaCode", "110101", "beginAddress", "长安街1号", "endProvinceCode", "440000", "endCityCode", "440100",
				"endAreaCode", "440106", "endAddress", "天河路385号", "beginTransportDate", date(3, 10),
				"endTransportDate", date(3, 12), "beginValidDate", LocalDate.now().toString(), "endValidDate", date(3, 9),
				"goodsTypeCode", "4", "carTypeCode", "2", "carBoxTypeCode", "22", "weight", "12.5", "unit", "吨",
				"totalLong", "12.00", "totalWide", "02.00", "totalHigh", "02.50", "carCount", "1", "freight", "3000",
				"paymentType", "4", "consigner", "张三", "consignerPhone", "13800000009", "consignor", "李四",
				"harvestPhone", "13900000002", "isCargoInsurance", "1", "insuredMoney", "8000", "insuranceMoney", "40",
				"isInvoice", "1", "fpType", "2", "nature", "1", "company", "畅通物流", "number", "91110000",
				"address", "长安街1号", "linkMan", "张三", "phone", "13800000009",
				"cargoList", "[{\"name\":\"钢材\",\"count\":\"10吨\"}]"};
		// kv holds keys and values in turn, so it is read in steps of two.
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		Map<String, List<StubServer.Upload>> files = new HashMap<>();
		// One PNG is sent under allMultiFile, the field name the upload uses.
		files.put("allMultiFile", List.of(new StubServer.Upload("goods.png", "image/png", png())));
		assertEquals(1, StubServer.call("sourceOrders/saveGoods.do", p, files).get("status").getAsInt());
		return only().ordersId;
	}

	/** The one order the stand-in holds. */
	static State.Order only() {
		// Reads under the state object's lock, so the count and the returned order come from one
		// consistent view.
		synchronized (StubServer.state()) {
			assertEquals(1, StubServer.state().orders.size());
			return StubServer.state().orders.values().iterator().next();
		}
	}
}
