/*
 * Adds account helpers to the base. logIn drives the login form and waits for either outcome.
 * account and authCode read StubServer's state under its lock; authCode gives the code sent to a
 * phone, so tests can type it.
 */
package com.bm.unimpeded.account;

import com.bm.unimpeded.JobTestBase;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;

import org.robolectric.shadows.ShadowToast;

/** Steps shared by the account jobs' tests: logging in on the screen, the stand-in's accounts and codes. */
abstract class AccountSteps extends JobTestBase {

	/** Logs in on the login screen as the user does; answers the stand-in's toast, or null on success. */
	static String logIn(LoginAc_1 login, String phone, String password) {
		// The reset keeps a toast from an earlier step from being taken as this attempt's answer.
		ShadowToast.reset();
		type(login, R.id.et_phone, phone, R.id.et_pwd, password);
		click(login, R.id.btn_login);
		// A finishing screen means the login succeeded; any toast means it was refused.
		waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	static State.User account(String phone) {
		synchronized (StubServer.state()) {
			return StubServer.state().userByPhone(phone);
		}
	}

	static String authCode(String phone) {
		synchronized (StubServer.state()) {
			// Null when no code has been sent to that phone.
			return StubServer.state().authCodes.get(phone);
		}
	}
}
