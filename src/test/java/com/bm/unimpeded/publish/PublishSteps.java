package com.bm.unimpeded.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amo.demo.wheelview.ShowDateTimePickerUtil;
import com.bm.unimpeded.JobTestBase;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.AddressDetailsActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;
import com.bm.unimpeded.sort.SelectAreaActivity;
import com.bm.unimpeded.sort.SelectCityActivity;
import com.bm.unimpeded.sort.SelectProviceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Steps shared by the publish tests: the owner, the address and date pickers, wheels, spinners, next screens. */
abstract class PublishSteps extends JobTestBase {

	static final int YEAR = LocalDate.now().getYear() + 1;
	User owner;

	/** A logged-in owner whose profile is complete (WanShanZLAc_1 stores isWanShan once it is). */
	void owner() {
		owner = loginOwner("13800000009", "123456");
		SharedPreferencesHelper.saveBoolean("isWanShan", true);
	}

	ActivityController<MainAc> home() {
		return Robolectric.buildActivity(MainAc.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Lets the replies still under way arrive, as a user waits for the screen to settle. */
	static void settle() {
		for (int i = 0; i < 5; i++) {
			idle();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2)
			((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
	}

	/** The toast the screen showed last (and forgets it). */
	static String toast() {
		idle();
		String t = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return t;
	}

	/** Waits for the next screen the app starts, checks its class and runs it with that very intent. */
	static <T extends Activity> T next(Class<T> cls) {
		return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
	}

	static Intent nextIntent(Class<?> cls) {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static boolean nothingStarted() {
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
	}

	/** Taps an address row of the host, picks province, city and area, types the street and confirms. */
	static void pickAddress(View host, int row, String province, String city, String area, String street) {
		click(host, row);
		AddressDetailsActivity address = next(AddressDetailsActivity.class);
		pickRegion(address, R.id.rl_shengfen, SelectProviceActivity.class, province);
		pickRegion(address, R.id.rl_chengshi, SelectCityActivity.class, city);
		pickRegion(address, R.id.rl_quyu, SelectAreaActivity.class, area);
		click(address, R.id.rl_dizhi);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_hwmc)).setText(street);
		dialog.findViewById(R.id.btn_submit_newpassword).performClick();
		click(address, R.id.tv_xyb);
		assertTrue(address.isFinishing());
	}

	private static void pickRegion(Activity address, int row, Class<? extends Activity> picker, String name) {
		click(address, row);
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the picker, handled here
		IntentForResult started = shadowOf(address).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		Activity select = Robolectric.buildActivity(picker, started.intent).setup().get();
		ListView lv = select.findViewById(R.id.lv_region);
		for (int i = 0; i < lv.getCount(); i++)
			if (name.equals(lv.getItemAtPosition(i))) shadowOf(lv).performItemClick(i);
		assertTrue(name, select.isFinishing());
		shadowOf(address).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** Taps a date row and turns the date wheels to year-month-day. */
	static void pickDate(View host, int row, int year, int month, int day) {
		click(host, row);
		Dialog d = ShadowDialog.getLatestDialog();
		((kankan.wheel.widget.WheelView) d.findViewById(R.id.wv_date_year)).setCurrentItem(year - ShowDateTimePickerUtil.START_YEAR);
		((kankan.wheel.widget.WheelView) d.findViewById(R.id.wv_date_month)).setCurrentItem(month - 1);
		((kankan.wheel.widget.WheelView) d.findViewById(R.id.wv_date_day)).setCurrentItem(day - 1);
		d.findViewById(R.id.btn_datetime_sure).performClick();
		idle();
	}

	static String date(int month, int day) {
		return String.format("%d-%02d-%02d", YEAR, month, day);
	}

	/** Taps a size field and turns the four number wheels to the digits "abcd" (ab.cd). */
	static void pickNumber(Activity a, int field, String digits) {
		click(a, field);
		Dialog d = ShadowDialog.getLatestDialog();
		int[] wheels = {R.id.wv_1, R.id.wv_2, R.id.wv_3, R.id.wv_4};
		for (int i = 0; i < 4; i++)
			((kankan.wheel.widget.WheelView) d.findViewById(wheels[i])).setCurrentItem(digits.charAt(i) - '0');
		click(d.getWindow().getDecorView(), R.id.btn_qd);
	}

	/** Waits for a spinner's list from the stand-in and picks the entry shown as name (again if a late list reset it). */
	static void select(Activity a, int id, String name) {
		Spinner sp = a.findViewById(id);
		for (int i = 0; i < 3 && !name.equals(sp.getSelectedItem()); i++) {
			waitUntil(() -> sp.getAdapter() != null && position(sp, name) >= 0);
			settle();
			sp.setSelection(position(sp, name));
			settle();
		}
		assertEquals(name, sp.getSelectedItem());
	}

	private static int position(Spinner sp, String name) {
		for (int i = 0; i < sp.getAdapter().getCount(); i++) if (name.equals(sp.getAdapter().getItem(i))) return i;
		return -1;
	}

	/** Opens the app's photo dialog from the add tile, chooses 拍照 and answers the camera. */
	static void takePhoto(Activity a, ViewGroup tiles) {
		tiles.getChildAt(tiles.getChildCount() - 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_three_first).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the camera, answered here
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("camera not started", camera);
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/** The rows of the order centre as the user reads them, once the list has count rows. */
	static List<String> orderRows(Activity home, int count) {
		waitUntil(() -> home.findViewById(R.id.lv_order) != null
				&& ((ListView) home.findViewById(R.id.lv_order)).getAdapter().getCount() == count);
		ListView lv = home.findViewById(R.id.lv_order);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) rows.add(String.join(" ", texts(lv.getAdapter().getView(i, null, lv))));
		return rows;
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView) {
			String t = ((TextView) view).getText().toString().trim();
			if (!t.isEmpty()) out.add(t);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}

	/** Publishes a goods order at the stand-in as saveGoods.do receives it (with one photo); its ordersId. */
	String published() {
		Map<String, String> p = new HashMap<>();
		String[] kv = {"userId", owner.userId, "beginProvinceCode", "110000", "beginCityCode", "110100",
				"beginAreaCode", "110101", "beginAddress", "长安街1号", "endProvinceCode", "440000", "endCityCode", "440100",
				"endAreaCode", "440106", "endAddress", "天河路385号", "beginTransportDate", date(3, 10),
				"endTransportDate", date(3, 12), "beginValidDate", LocalDate.now().toString(), "endValidDate", date(3, 9),
				"goodsTypeCode", "3", "carTypeCode", "2", "carBoxTypeCode", "21", "weight", "12.5", "unit", "吨",
				"totalLong", "12.00", "totalWide", "02.00", "totalHigh", "02.50", "carCount", "1", "freight", "3000",
				"paymentType", "1", "consigner", "张三", "consignerPhone", "13800000009", "consignor", "李四",
				"harvestPhone", "13900000002", "isInvoice", "0", "isCargoInsurance", "0",
				"cargoList", "[{\"name\":\"钢材\",\"count\":\"10吨\"}]"};
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Map<String, List<StubServer.Upload>> files = new HashMap<>();
		files.put("allMultiFile", List.of(new StubServer.Upload("goods.png", "image/png", png.toByteArray())));
		assertEquals(1, StubServer.call("sourceOrders/saveGoods.do", p, files).get("status").getAsInt());
		return only().ordersId;
	}

	/** The one order the stand-in holds. */
	static State.Order only() {
		synchronized (StubServer.state()) {
			assertEquals(1, StubServer.state().orders.size());
			return StubServer.state().orders.values().iterator().next();
		}
	}
}
