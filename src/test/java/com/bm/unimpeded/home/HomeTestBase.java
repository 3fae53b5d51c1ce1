/*
 * Helpers for the home-tab tests: car sources and goods are published through call() as other
 * parties would publish them. MainAc is started from the launcher intent and returned only once
 * its search list has its first page. ActionSheetDialog rows are picked by their text. The
 * StubServer state is shared with the app, so owner() can ask it whether a phone is already
 * registered. home() must run before list, awaitPage or pickSheet have a screen to act on, and
 * both awaitPage and pickSheet block through waitUntil.
 */
package com.bm.unimpeded.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bm.unimpeded.JobTestBase;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.server.stub.StubServer;
import com.bm.unimpeded.view.ViewCheYuanSeach;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the home-tab tests: what other parties publish, the search view's pages, the sheet picker. */
abstract class HomeTestBase extends JobTestBase {

	/** A car source of the driver from Beijing to the given destination codes; answers its ordersId. */
	static String carSource(String driver, String province, String city, String area, String from, String to) {
		// The answer's data field carries the new ordersId, so the step returns it directly; the
		// start codes and the freight of 3000 are fixed, and only the destination and the two
		// transport dates vary.
		return call("driver/publishCar", "userId", driver, "beginProvinceCode", "110000", "beginCityCode", "110100",
				"endProvinceCode", province, "endCityCode", city, "endAreaCode", area, "beginTransportDate", from,
				"endTransportDate", to, "freight", "3000", "paymentType", "1").get("data").getAsString();
	}

	/** Another owner (registered here once per phone) publishes goods from Beijing to the destination. */
	static void goods(String ownerPhone, String goodsType, String province, String city, String from, String to,
			String... extra) {
		String owner = owner(ownerPhone);
		List<String> kv = new ArrayList<>(List.of("userId", owner, "beginProvinceCode", "110000",
				"beginCityCode", "110100", "endProvinceCode", province, "endCityCode", city,
				"beginTransportDate", from, "endTransportDate", to, "weight", "8", "unit", "吨",
				"goodsTypeCode", goodsType, "carTypeCode", "2", "carCount", "1", "freight", "2000", "paymentType", "1"));
		// extra is appended after the default pairs and the list is passed flat, so extra must
		// come in pairs, e.g. "weight", "12" after the default weight pair; which of two equal
		// keys counts is left to call().
		kv.addAll(List.of(extra));
		call("sourceOrders/saveGoods.do", kv.toArray(new String[0]));
	}

	static String owner(String phone) {
		// Registration runs only when the stub server knows no user with this phone, so calling
		// owner twice with one phone reuses the first account instead of registering a second one.
		if (StubServer.state().userByPhone(phone) == null)
			call("member/regist.do", "type", "1", "loginName", phone, "password", "123456", "name", "王五",
					"cardId", "110101199001011234");
		// The user is read back from the state after registering; if registration stored none,
		// this lookup yields null and reading userId throws.
		return StubServer.state().userByPhone(phone).userId;
	}

	/** MainAc as the launcher starts it, with the home tab's first page of car sources loaded. */
	static MainAc home() {
		// The package manager's launch intent makes MainAc start the way the launcher starts it,
		// not from a bare intent as orderTab does.
		Intent launch = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
		MainAc home = Robolectric.buildActivity(MainAc.class, launch).setup().get();
		// Returning only after page 1 is in keeps callers from reading an empty or half-filled
		// list.
		awaitPage(list(home), 1);
		return home;
	}

	/** The list of the search view shown on the home tab. */
	static ListView list(Activity a) {
		return a.findViewById(R.id.lv_seach);
	}

	/** Waits until the search view holding lv has loaded page n (its pager moved on to n + 1). */
	static void awaitPage(ListView lv, int n) {
		// The ListView is nested inside the search view, so the walk climbs parents until it meets
		// a ViewCheYuanSeach; a list outside one makes the walk fail at the view root.
		View v = lv;
		while (!(v instanceof ViewCheYuanSeach)) v = (View) v.getParent();
		ViewCheYuanSeach view = (ViewCheYuanSeach) v;
		// nextPage is the page to fetch next, so loading page 1 moves it to 2; waiting for n + 1
		// therefore means page n has arrived.
		waitUntil(() -> view.pager.nextPage() == n + 1);
	}

	/** Opens the ActionSheetDialog of rowId (again, until its items have arrived) and picks the item name. */
	static void pickSheet(Activity screen, int rowId, String name) {
		waitUntil(() -> {
			// Each try clicks the row afresh and inspects the newest dialog; a sheet with no more
			// than one child has not got its items yet, so it is dismissed and the next try opens
			// a new one.
			screen.findViewById(rowId).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			boolean ready = ((ViewGroup) d.findViewById(R.id.ll_sheet_items)).getChildCount() > 1;
			if (!ready) d.dismiss();
			return ready;
		});
		// The ready dialog is still the latest, since the loop stops without dismissing it.
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			// contains needs an exact match with one of the row's texts, so a name that is only
			// part of a text is not found; the first matching row wins.
			if (texts(items.getChildAt(i)).contains(name)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		// Reaching here means the loaded sheet has no row with that text, which fails the test
		// naming it.
		throw new AssertionError(name + " is not offered");
	}
}
