/*
 * Drives the owner account screens under Robolectric, with backend calls and login storage done
 * through helpers inherited from AccountSteps. The first test sets up an owner with an incomplete
 * profile and taps publish, which opens a prompt leading to the profile form. It then submits the
 * form through each validation toast until it succeeds, and checks the stored user record and the
 * app's current user. The second test opens person info from the personal center, changes the
 * password, and proves through the login screen that only the new password is accepted.
 */
package com.bm.unimpeded.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.person.PersonInfoActivity;
import com.bm.unimpeded.activity.person.PersonSetPasswordActivity;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.activity.person.update.WanShanZLAc_1;
import com.bm.unimpeded.activity.person.update.WanShanZLAc_2;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.server.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Complete the profile from the publish tab; person info and change password. */
public class ProfileTest extends AccountSteps {

	/**
	 * The one owner account both tests act on: the first test registers it through
	 * loggedInWithoutProfile, the second gets it from loginOwner.
	 */
	private static final String PHONE = "13800000002";

	/** An owner registered with the phone alone (profile not complete), logged in as LoginActivity stores it. */
	private static void loggedInWithoutProfile() {
		// Registering with only type, phone and password leaves the profile incomplete, which is
		// why tapping publish shows a prompt instead of the publish page.
		call("member/regist.do", "type", "1", "loginName", PHONE, "password", "123456");
		storeLogin(PHONE, "123456");
	}

	@Test
	public void completeProfileFromPublishTab() {
		// A second account registered first, so that its phone can be entered as a referrer that
		// exists; the phone typed on the first attempt is never registered.
		call("member/regist.do", "type", "1", "loginName", "13900000009", "password", "123456");
		loggedInWithoutProfile();
		MainAc home = Robolectric.buildActivity(MainAc.class).setup().get();
		click(home, R.id.ll_hyfb);
		// The latest dialog is the incomplete-profile prompt; its confirm button opens
		// WanShanZLAc_1.
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		WanShanZLAc_1 form = next(WanShanZLAc_1.class);

		// Both the referrer and the 14-character ID number are wrong here, but only the referrer
		// toast appears first, so the referrer is checked before the ID length.
		type(form, R.id.et_name, "李四", R.id.et_shenfenzheng, "11010119900101", R.id.et_tjr, "13900000008");
		click(form, R.id.btn_next);
		expectToast("推荐人不存在");
		type(form, R.id.et_tjr, "13900000009");
		click(form, R.id.btn_next);
		expectToast("身份证号码必须为15位或者18位");
		// An 18-character ID number, the last character an X, passes the 15-or-18 length rule.
		type(form, R.id.et_shenfenzheng, "11010119900101123X");
		click(form, R.id.iv_person_img);
		takePhoto(form);
		click(form, R.id.btn_next);

		next(WanShanZLAc_2.class);
		// A successful submit moves on to WanShanZLAc_2 and closes the first form.
		assertTrue(form.isFinishing());
		State.User u = account(PHONE);
		assertEquals("1", u.perfect);
		assertEquals("李四", u.name);
		assertEquals("n", u.sex);
		assertTrue(u.image, u.image.startsWith("http://"));
		assertEquals("李四", App.getInstance().getCurrentUser().userName);
		// With the profile now complete, publish opens the publish page directly instead of the
		// prompt.
		click(home, R.id.ll_hyfb);
		assertEquals("货源发布", text(home, R.id.tv_base_title));
	}

	@Test
	public void personInfoThenChangePassword() {
		loginOwner(PHONE, "123456");
		MainAc home = Robolectric.buildActivity(MainAc.class).setup().get();
		click(home, R.id.ll_mycenter);
		// The personal center's views appear only after the tab has loaded, so the test waits for
		// tv_camera to exist before tapping it.
		waitUntil(() -> home.findViewById(R.id.tv_camera) != null);
		click(home, R.id.tv_camera);
		PersonInfoActivity info = next(PersonInfoActivity.class);
		// The fields are filled from a reply that arrives after the screen opens; waiting on the
		// name means the other fields are filled too.
		waitUntil(() -> "张三".equals(text(info, R.id.tv_name)));
		assertEquals("110101199001011234", text(info, R.id.tv_shenfenzheng));
		assertEquals(PHONE, text(info, R.id.et_phone));

		click(info, R.id.tv_base_right);
		PersonSetPasswordActivity pwd = next(PersonSetPasswordActivity.class);
		// An empty old password is refused before the old password is checked at all.
		type(pwd, R.id.et_old_pwd, "", R.id.et_new_pwd, "abcdef", R.id.et_qr_new_pwd, "abcdef");
		click(pwd, R.id.btn_submit);
		expectToast("旧密码不能为空");
		type(pwd, R.id.et_old_pwd, "111111");
		click(pwd, R.id.btn_submit);
		// A wrong old password is refused with its own toast, and the screen stays open.
		expectToast("原密码错误");
		type(pwd, R.id.et_old_pwd, "123456");
		click(pwd, R.id.btn_submit);
		// Success closes the screen once the reply arrives, so the test waits rather than
		// asserting at once.
		waitUntil(pwd::isFinishing);

		LoginAc_1 login = Robolectric.buildActivity(LoginAc_1.class).setup().get();
		// logIn returns the error text on failure and null on success, so the old password now
		// fails and the new one logs in.
		assertEquals("密码错误", logIn(login, PHONE, "123456"));
		assertNull(logIn(login, PHONE, "abcdef"));
	}
}
