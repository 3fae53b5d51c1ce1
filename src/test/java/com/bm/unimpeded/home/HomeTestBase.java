package com.bm.unimpeded.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amo.demo.wheelview.ShowDateTimePickerUtil;
import com.amo.demo.wheelview.WheelView;
import com.bm.unimpeded.JobTestBase;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.server.stub.StubServer;
import com.bm.unimpeded.view.ViewCheYuanSeach;
import com.bm.unimpeded.widget.RefreshViewPD;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps shared by the home-tab tests: what other parties publish, the pickers, the list gestures. */
abstract class HomeTestBase extends JobTestBase {

	/** A driver with a vehicle (car type code, box type code); answers the driver's userId. */
	static String driver(String phone, String name, String carType, String boxType) {
		return call("driver/register", "mobileNumber", phone, "password", "123456", "name", name,
				"carMember", "京A" + phone.substring(7), "carTypeCode", carType, "carBoxTypeCode", boxType,
				"weight", "10", "carBoxLong", "4.2", "carBoxWide", "1.8", "carBoxHigh", "2").get("data").getAsString();
	}

	/** A car source of the driver from Beijing to the given destination codes; answers its ordersId. */
	static String carSource(String driver, String province, String city, String area, String from, String to) {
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
		kv.addAll(List.of(extra));
		call("sourceOrders/saveGoods.do", kv.toArray(new String[0]));
	}

	static String owner(String phone) {
		if (StubServer.state().userByPhone(phone) == null)
			call("member/regist.do", "type", "1", "loginName", phone, "password", "123456", "name", "王五",
					"cardId", "110101199001011234");
		return StubServer.state().userByPhone(phone).userId;
	}

	/** MainAc as the launcher starts it, with the home tab's first page of car sources loaded. */
	static MainAc home() {
		Intent launch = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
		MainAc home = Robolectric.buildActivity(MainAc.class, launch).setup().get();
		awaitPage(list(home), 1);
		return home;
	}

	/** The list of the search view shown on the home tab. */
	static ListView list(Activity a) {
		return a.findViewById(R.id.lv_seach);
	}

	/** Waits until the search view holding lv has loaded page n (its pager moved on to n + 1). */
	static void awaitPage(ListView lv, int n) {
		View v = lv;
		while (!(v instanceof ViewCheYuanSeach)) v = (View) v.getParent();
		ViewCheYuanSeach view = (ViewCheYuanSeach) v;
		waitUntil(() -> view.pager.nextPage() == n + 1);
	}

	/** Lets the running requests answer (the progress dialog closes with each reply). */
	static void settle() {
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
	}

	/** The texts of a list's rows, one string a row. */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add(String.join(" ", texts(lv.getAdapter().getView(i, null, lv))));
		return out;
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView) {
			String t = ((TextView) view).getText().toString().trim();
			if (!t.isEmpty()) out.add(t);
		} else if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Pulls the list's RefreshViewPD down (reload) or up (next page) past the threshold and lets go. */
	static void pull(ListView lv, boolean down) {
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		RefreshViewPD refresh = (RefreshViewPD) lv.getParent();
		float dp = refresh.getResources().getDisplayMetrics().density;
		float x = refresh.getWidth() / 2f, y0 = down ? 10 : refresh.getHeight() - 10, dir = down ? 1 : -1;
		touch(refresh, MotionEvent.ACTION_DOWN, x, y0);
		touch(refresh, MotionEvent.ACTION_MOVE, x, y0 + dir * 20);
		touch(refresh, MotionEvent.ACTION_MOVE, x, y0 + dir * (20 + 140 * dp));
		touch(refresh, MotionEvent.ACTION_UP, x, y0 + dir * (20 + 140 * dp));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps a region row of a filter or address screen and picks name in the picker it opened. */
	static void pickRegion(Activity screen, int rowId, String name) {
		screen.findViewById(rowId).performClick();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(started.intent, shadowOf(screen).getNextStartedActivity()); // off the started list too
		Activity picker;
		try {
			picker = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
					.asSubclass(Activity.class), started.intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ListView lv = picker.findViewById(R.id.lv_region);
		int position = -1;
		for (int i = 0; i < lv.getCount(); i++) if (name.equals(lv.getItemAtPosition(i))) position = i;
		assertTrue(name + " is listed", position >= 0);
		shadowOf(lv).performItemClick(position);
		shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks a date in the date wheel dialog the screen opened. */
	static void pickDate(int year, int month, int day) {
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wv_date_year)).setCurrentItem(year - ShowDateTimePickerUtil.START_YEAR);
		((WheelView) d.findViewById(R.id.wv_date_month)).setCurrentItem(month - 1);
		((WheelView) d.findViewById(R.id.wv_date_day)).setCurrentItem(day - 1);
		d.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/** Opens the ActionSheetDialog of rowId (again, until its items have arrived) and picks the item name. */
	static void pickSheet(Activity screen, int rowId, String name) {
		waitUntil(() -> {
			screen.findViewById(rowId).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			boolean ready = ((ViewGroup) d.findViewById(R.id.ll_sheet_items)).getChildCount() > 1;
			if (!ready) d.dismiss();
			return ready;
		});
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (texts(items.getChildAt(i)).contains(name)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	/** Builds the activity the screen started last, with the intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return a;
	}

	static void tapRight(Activity a) {
		a.findViewById(R.id.tv_base_right).performClick();
	}
}
