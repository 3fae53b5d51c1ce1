/*
 * Tests AddressDetailsActivity together with the real picker activities. Each row tap is caught as
 * an activity started for a result, and the picker is built from that same intent. A list row is
 * clicked there, and the picker's result is handed back through receiveResult, as the system would
 * do. The first test fills the province, city, area and street, then checks the one broadcast the
 * confirm label sends to the publish fragment. The second checks that confirming without an
 * address is refused, that rows tapped out of order refuse to open, and that a new province clears
 * the levels below it.
 */
package com.bm.unimpeded.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.unimpeded.R;
import com.bm.unimpeded.sort.SelectAreaActivity;
import com.bm.unimpeded.sort.SelectCityActivity;
import com.bm.unimpeded.sort.SelectProviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The address screen of the publish flow: province, city and area come from the pickers (fed from
 * Kao.db, seeded from assets/region.json), the street address from the v_address dialog, and 确定
 * broadcasts the whole address to HuoYuanFabuFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressDetailsActivityTest {

	/**
	 * The action the confirm broadcast must carry for HuoYuanFabuFragment to receive it.
	 */
	private static final String ACTION = "com.bm.unimpeded.fragment.HuoYuanFabuFragment";

	/**
	 * The tag comes back unchanged in the confirm broadcast, so the receiver can tell which of its
	 * addresses the reply fills.
	 */
	private AddressDetailsActivity open(String tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressDetailsActivity.class);
		intent.putExtra("tag", tag);
		return Robolectric.buildActivity(AddressDetailsActivity.class, intent).setup().get();
	}

	/**
	 * Taps a row of the address screen, runs the picker it started on that very intent, taps the
	 * row named name there, and hands the picker's result back to the address screen.
	 */
	private Intent pick(AddressDetailsActivity address, int rowId, Class<? extends Activity> picker,
			int requestCode, String name) {
		address.findViewById(rowId).performClick();
		// getNextStartedActivityForResult removes the intent it returns, so each pick consumes
		// only the start its own tap caused; the assertNull at the end of the second test relies
		// on this.
		IntentForResult started = shadowOf(address).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);

		// Building the picker from the started intent hands it the extras the address screen put
		// there, such as the province code the city picker lists by.
		Activity select = Robolectric.buildActivity(picker, started.intent).setup().get();
		ListView lv = (ListView) select.findViewById(R.id.lv_region);
		int position = -1;
		// No break, so the last matching row wins; position stays -1 when the name is absent,
		// which fails the next assertion.
		for (int i = 0; i < lv.getCount(); i++) {
			if (name.equals(lv.getItemAtPosition(i))) {
				position = i;
			}
		}
		assertTrue(name + " is listed", position >= 0);
		shadowOf(lv).performItemClick(position);

		assertTrue(select.isFinishing());
		// Every picker answers with result code 10, whatever its request code.
		assertEquals(10, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		// Passing started.intent returns the result under the request code the address screen
		// asked with (10, 11 or 12), so the screen routes it to the right row.
		shadowOf(address).receiveResult(started.intent, shadowOf(select).getResultCode(), result);
		// Returned so the caller can check the extras the address screen sent to the picker.
		return started.intent;
	}

	private List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void picksProvinceCityAreaAndAddressAndBroadcastsThem() {
		AddressDetailsActivity address = open("起点");

		pick(address, R.id.rl_shengfen, SelectProviceActivity.class, 10, "广东省");
		Intent cityIntent = pick(address, R.id.rl_chengshi, SelectCityActivity.class, 11, "广州市");
		// The city picker was given the province code from the first pick, and the area picker
		// below was given the city code.
		assertEquals("440000", cityIntent.getStringExtra("proviceCode"));
		Intent areaIntent = pick(address, R.id.rl_quyu, SelectAreaActivity.class, 12, "天河区");
		assertEquals("440100", areaIntent.getStringExtra("cityCode"));
		assertEquals("广东省", ((TextView) address.findViewById(R.id.tv_shengfen)).getText().toString());
		assertEquals("广州市", ((TextView) address.findViewById(R.id.tv_chengshi)).getText().toString());
		assertEquals("天河区", ((TextView) address.findViewById(R.id.tv_quyu)).getText().toString());

		address.findViewById(R.id.rl_dizhi).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_hwmc)).setText("天河路385号");
		// Submitting the street dialog closes it and copies its text into tv_dizhi.
		dialog.findViewById(R.id.btn_submit_newpassword).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("天河路385号", ((TextView) address.findViewById(R.id.tv_dizhi)).getText().toString());

		address.findViewById(R.id.tv_xyb).performClick();

		List<Intent> sent = broadcasts();
		// Exactly one broadcast: picks and the street dialog send nothing, only the confirm label
		// does.
		assertEquals(1, sent.size());
		Intent b = sent.get(0);
		assertEquals(ACTION, b.getAction());
		assertEquals("起点", b.getStringExtra("tag"));
		assertEquals("广东省", b.getStringExtra("sheng"));
		assertEquals("广州市", b.getStringExtra("shi"));
		assertEquals("天河区", b.getStringExtra("qu"));
		assertEquals("440000", b.getStringExtra("shengCode"));
		assertEquals("440100", b.getStringExtra("shiCode"));
		// The test never supplies the area code; it comes from the area picker's result, just as
		// the province and city codes came from theirs.
		assertEquals("440106", b.getStringExtra("quCode"));
		assertEquals("天河路385号", b.getStringExtra("address"));
		// After broadcasting, the screen finishes itself.
		assertTrue(address.isFinishing());
	}

	@Test
	public void confirmWithoutAddressIsRefused() {
		AddressDetailsActivity address = open("终点");

		// With nothing picked, confirm is refused with the fill-in-the-address toast, and nothing
		// is broadcast.
		address.findViewById(R.id.tv_xyb).performClick();
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		assertTrue(broadcasts().isEmpty());
		assertFalse(address.isFinishing());

		// A new province after a full pick empties the city, the area and the address again.
		pick(address, R.id.rl_shengfen, SelectProviceActivity.class, 10, "江苏省");
		pick(address, R.id.rl_chengshi, SelectCityActivity.class, 11, "南京市");
		pick(address, R.id.rl_quyu, SelectAreaActivity.class, 12, "玄武区");
		// Picking a province again after a full pick puts the city row back to its placeholder.
		pick(address, R.id.rl_shengfen, SelectProviceActivity.class, 10, "浙江省");
		assertEquals("请选择城市", ((TextView) address.findViewById(R.id.tv_chengshi)).getText().toString());

		// After that reset the area row needs a city and the address row needs an area, so both
		// only show a toast and start nothing.
		address.findViewById(R.id.rl_quyu).performClick();
		assertEquals("请选择省份和城市", ShadowToast.getTextOfLatestToast());
		address.findViewById(R.id.rl_dizhi).performClick();
		assertEquals("请选择省份和城市和区县", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(address).getNextStartedActivityForResult());

		// Confirm is still refused, because no street address was ever entered.
		address.findViewById(R.id.tv_xyb).performClick();
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		assertTrue(broadcasts().isEmpty());
		assertFalse(address.isFinishing());
	}
}
