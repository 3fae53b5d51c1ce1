/*
 * Covers the owner's message centre, the settings tab and single sign-on. The message test pages
 * through twelve messages, reads one and follows it to the orders tab. The settings test opens
 * about and terms, dials the hotline, toggles push across two screens and logs out. The last test
 * logs the same phone in from another device and expects the running SingleSignOnServer to log
 * this app out and leave nothing scheduled once destroyed.
 */
package com.bm.unimpeded.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.bm.unimpeded.MessageCenterActivity;
import com.bm.unimpeded.MessageCenterListActivity;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.activity.setup.SetUpAboutActivity;
import com.bm.unimpeded.activity.setup.SetUpServiceActivity;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.server.SingleSignOnServer;
import com.bm.unimpeded.server.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The message centre, the settings tab (about, terms, hotline, push, logout), single sign-on. */
public class MessagesSettingsTest extends AccountSteps {

	private static final String PHONE = "13800000003";

	/**
	 * A tabId of 0 leaves home on its first tab; any other value is a tab view id that is tapped
	 * after setup.
	 */
	private static MainAc openTab(int tabId) {
		MainAc home = Robolectric.buildActivity(MainAc.class).setup().get();
		if (tabId != 0) click(home, tabId);
		return home;
	}

	@Test
	public void unreadMessagesListedPagedReadAndLeadToOrders() {
		User user = loginOwner(PHONE, "123456");
		// Twelve messages make the first page show ten rows, so a pull up must load the remaining
		// two.
		for (int i = 1; i <= 12; i++) call("driver/message", "usersId", user.userId, "title", "通知" + i, "content", "内容" + i);
		MainAc home = openTab(0);
		waitUntil(() -> home.findViewById(R.id.fl_hd).getVisibility() == View.VISIBLE);
		click(home, R.id.fl_hd);

		MessageCenterListActivity list = next(MessageCenterListActivity.class);
		ListView lv = list.findViewById(R.id.lv_messagecenter);
		waitUntil(() -> lv.getAdapter().getCount() == 10);
		// The rows run newest first, so the last message sent is row 0.
		assertEquals("通知12", rowTexts(lv, 0).get(0));
		pull(lv, false);
		waitUntil(() -> lv.getAdapter().getCount() == 12);
		assertTrue(rowTexts(lv, 11).contains("未读"));

		// A null view passes position 11, the oldest message, straight to the list's item-click
		// listener.
		lv.performItemClick(null, 11, 11);
		MessageCenterActivity one = next(MessageCenterActivity.class);
		waitUntil(() -> "通知1".equals(text(one, R.id.tv_title)));
		assertEquals("内容1", text(one, R.id.tv_content));
		assertEquals("消息中心", text(one, R.id.tv_base_title));
		synchronized (StubServer.state()) {
			// Opening the message must mark it in StubServer; the first stored message is the one
			// opened.
			assertEquals("1", StubServer.state().messages.get(0).stage);
		}

		click(one, R.id.tv_base_right);
		Intent orders = shadowOf(one).getNextStartedActivity();
		assertEquals(MainAc.class.getName(), orders.getComponent().getClassName());
		assertTrue(one.isFinishing());
		ActivityController<MainAc> main = Robolectric.buildActivity(MainAc.class).setup();
		// The intent from the message screen goes to a fresh MainAc, which must switch to the
		// orders tab and its title.
		main.newIntent(orders);
		assertEquals("货主订单中心", text(main.get(), R.id.tv_base_title));
	}

	@Test
	public void settingsTabAboutTermsHotlinePushAndLogout() {
		loginOwner(PHONE, "123456");
		MainAc home = openTab(R.id.ll_more);
		assertEquals("退出登录", text(home, R.id.btn_tuichu));

		click(home, R.id.ll_about);
		SetUpAboutActivity about = next(SetUpAboutActivity.class);
		click(about, R.id.btn_jianchagengxin);
		expectToast("已是最新版本");

		click(home, R.id.ll_service);
		SetUpServiceActivity terms = next(SetUpServiceActivity.class);
		WebView wv = terms.findViewById(R.id.wv);
		waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		// The WebView must receive StubServer's terms with &lt; and &gt; turned back into angle
		// brackets.
		String served = call("serviceTerms/getServiceTermsInfo.do", "type", "3").get("data").getAsString();
		assertEquals(served.replace("&lt;", "<").replace("&gt;", ">"), shadowOf(wv).getLastLoadDataWithBaseURL().data);
		click(terms, R.id.btn_tel);
		assertEquals(Intent.ACTION_DIAL, shadowOf(terms).getNextStartedActivity().getAction());

		click(home, R.id.ll_phone);
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:4001234567", dial.getAction() + " " + dial.getData());

		// The toggle is stored in isTS and switches push on. A new MainAc must then show the on
		// drawable, and toggling there must switch push and isTS off again.
		click(home, R.id.tb);
		assertTrue(SharedPreferencesHelper.getBoolean("isTS"));
		assertTrue(PushManager.isPushEnabled(home));
		MainAc later = openTab(R.id.ll_more);
		assertEquals(R.drawable.icon_kai, shadowOf(later.findViewById(R.id.tb).getBackground()).getCreatedFromResId());
		click(later, R.id.tb);
		assertFalse(PushManager.isPushEnabled(home));
		assertFalse(SharedPreferencesHelper.getBoolean("isTS"));

		// Logging out must start the login screen and close home, about and the second home, as
		// well as clear the stored and StubServer-side login.
		click(home, R.id.btn_tuichu);
		next(LoginAc_1.class);
		waitUntil(home::isFinishing);
		assertTrue(about.isFinishing() && later.isFinishing());
		assertFalse(SharedPreferencesHelper.getBoolean("isLogin"));
		assertNull(App.getInstance().getCurrentUser());
		assertFalse(account(PHONE).loggedIn);
	}

	@Test
	public void loginElsewhereLogsOut() {
		loginOwner(PHONE, "123456");
		MainAc home = openTab(0);
		assertEquals(SingleSignOnServer.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The service is created by hand, because the start recorded above does not run it; once
		// created, it must record this device on the account.
		ServiceController<SingleSignOnServer> sso = Robolectric.buildService(SingleSignOnServer.class).create();
		waitUntil(() -> account(PHONE).device != null);
		assertTrue(SharedPreferencesHelper.getBoolean("isLogin"));

		// The same phone logs in with another sheBeiId; advancing the looper 3 s runs whatever
		// check the service has scheduled within that time.
		call("member/login.do", "mobileNumber", PHONE, "password", "123456", "userType", "1", "sheBeiId", "another-phone");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> !SharedPreferencesHelper.getBoolean("isLogin"));
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginAc_1.class.getName(), login.getComponent().getClassName());
		// The login screen is started with FLAG_ACTIVITY_NEW_TASK, as a start from outside an
		// activity needs.
		assertNotEquals(0, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		waitUntil(home::isFinishing);
		assertNull(App.getInstance().getCurrentUser());

		sso.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// A next scheduled time of zero means nothing is left queued on the main looper once the
		// service is destroyed.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
