package com.bm.unimpeded.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.unimpeded.JobTestBase;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the account jobs' tests: typing, clicking, following the started screens. */
abstract class AccountSteps extends JobTestBase {

	/** Types each (id, text) pair into the screen's views. */
	static void type(Activity a, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the toast text the screen shows (a check on the form or the stand-in's message). */
	static void expectToast(String message) {
		waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Waits for the next screen the app starts, checks its class and runs it with that very intent. */
	static <T extends Activity> T next(Class<T> cls) {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the app's photo dialog, chooses 拍照 and answers the camera with a small picture. */
	static void takePhoto(Activity a) {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_three_first).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("camera not started", camera);
		shadowOf(a).getNextStartedActivity(); // the same start, also kept in the plain queue
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/** Logs in on the login screen as the user does; answers the stand-in's toast, or null on success. */
	static String logIn(LoginAc_1 login, String phone, String password) {
		ShadowToast.reset();
		type(login, R.id.et_phone, phone, R.id.et_pwd, password);
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	static State.User account(String phone) {
		synchronized (StubServer.state()) {
			return StubServer.state().userByPhone(phone);
		}
	}

	/** The visible texts of a list's row, in layout order. */
	static List<String> rowTexts(ListView lv, int position) {
		List<String> out = new ArrayList<>();
		collect(lv.getAdapter().getView(position, null, lv), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	static String authCode(String phone) {
		synchronized (StubServer.state()) {
			return StubServer.state().authCodes.get(phone);
		}
	}
}
