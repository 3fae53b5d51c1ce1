/*
 * Drives the account screens as a user would, against StubServer. It covers logging in from home
 * with the remember-password box, the login form's own checks, registering as a person or as a
 * logistics company with a photo, and resetting a forgotten password. Each test then checks both
 * what the screens show or start and what StubServer recorded.
 */
package com.bm.unimpeded.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.person.RegistChooseStatusActivity;
import com.bm.unimpeded.activity.person.RegistLogisticsInfoActivity;
import com.bm.unimpeded.activity.person.RegistLogisticsPhoneActivity;
import com.bm.unimpeded.activity.person.RegistPersonInfoActivity;
import com.bm.unimpeded.activity.person.RegistSuccessActivity;
import com.bm.unimpeded.activity.person.update.ForgetPwdAc_1;
import com.bm.unimpeded.activity.person.update.ForgetPwdAc_2;
import com.bm.unimpeded.activity.person.update.ForgetPwdAc_3;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.activity.person.update.RegisterAc_1;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.server.SingleSignOnServer;
import com.bm.unimpeded.server.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Log in from the home tab, register as a person or a logistics company, forgotten password. */
public class LoginRegisterTest extends AccountSteps {

	private static final String PHONE = "13800000001";

	@Test
	public void loginFromHomeTabRemembersPassword() {
		// This account is registered without name and cardId, while the second account below has
		// both; only the second login must leave isWanShan true.
		call("member/regist.do", "type", "1", "loginName", PHONE, "password", "123456");
		ActivityController<MainAc> home = Robolectric.buildActivity(MainAc.class).setup();
		assertEquals("登录", text(home.get(), R.id.tv_base_right));
		click(home.get(), R.id.tv_base_right);
		// Home is paused while the login screen runs, so the newIntent and resume below follow the
		// normal lifecycle.
		home.pause();
		LoginAc_1 login = next(LoginAc_1.class);

		SharedPreferencesHelper.saveBoolean("isWanShan", true); // an earlier owner's complete profile
		type(login, R.id.et_phone, PHONE);
		// Ticking remember-password before logging in makes the screen keep the phone and
		// password, which the fresh login screen below reads back.
		click(login, R.id.ll_choose_remenber_pwd);
		assertEquals("密码错误", logIn(login, PHONE, "654321"));
		assertFalse(SharedPreferencesHelper.getBoolean("isLogin"));
		assertNull(logIn(login, PHONE, "123456"));
		assertTrue(account(PHONE).loggedIn);
		assertTrue(SharedPreferencesHelper.getBoolean("isLogin"));
		// A successful login of this incomplete profile must clear the isWanShan value left from
		// before.
		assertFalse(SharedPreferencesHelper.getBoolean("isWanShan"));

		// The success starts MainAc. Delivering that intent to home and resuming it makes home
		// start SingleSignOnServer and hide its login button.
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(MainAc.class.getName(), back.getComponent().getClassName());
		home.newIntent(back).resume();
		assertEquals(SingleSignOnServer.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		waitUntil(() -> home.get().findViewById(R.id.tv_base_right).getVisibility() == View.GONE);

		LoginAc_1 again = Robolectric.buildActivity(LoginAc_1.class).setup().get();
		assertEquals(PHONE, text(again, R.id.et_phone));
		assertEquals("123456", text(again, R.id.et_pwd));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_remenber_pwd)).isChecked());
		call("member/regist.do", "type", "1", "loginName", "13800000002", "password", "123456", "name", "张三",
				"cardId", "110101199001011234");
		assertNull(logIn(again, "13800000002", "123456"));
		assertTrue(SharedPreferencesHelper.getBoolean("isWanShan"));
	}

	@Test
	public void loginFormChecksItsFields() {
		LoginAc_1 login = Robolectric.buildActivity(LoginAc_1.class).setup().get();
		assertEquals("请输入手机号!", logIn(login, "", "123456"));
		assertEquals("请输入密码!", logIn(login, PHONE, ""));
		assertEquals("该手机号码未注册", logIn(login, PHONE, "123456"));
	}

	@Test
	public void registerAsPersonThenLogIn() {
		LoginAc_1 login = Robolectric.buildActivity(LoginAc_1.class).setup().get();
		click(login, R.id.btn_goto_regist);
		click(next(RegistChooseStatusActivity.class), R.id.btn_next);
		RegisterAc_1 phone = next(RegisterAc_1.class);
		type(phone, R.id.et_phone, PHONE, R.id.et_tjr_phone, "13900000009");
		click(phone, R.id.btn_next);
		expectToast("请输入正确验证码");
		click(phone, R.id.btn_send_code);
		expectToast("验证码发送成功！");
		assertFalse(phone.findViewById(R.id.et_phone).isFocusable());
		// Advancing the looper clock by 121 s lets the countdown started by sending the code run
		// out, which makes the phone field focusable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertTrue(phone.findViewById(R.id.et_phone).isFocusable());
		// The typed code always differs from the one StubServer sent: 111111 when the sent code is
		// 000000, otherwise 000000.
		type(phone, R.id.et_code, "000000".equals(authCode(PHONE)) ? "111111" : "000000");
		click(phone, R.id.btn_next);
		expectToast("请输入正确验证码");
		type(phone, R.id.et_code, authCode(PHONE));
		click(phone, R.id.btn_next);

		RegistPersonInfoActivity info = next(RegistPersonInfoActivity.class);
		type(info, R.id.et_name, "王五", R.id.et_shenfenzheng, "110101199001011234",
				R.id.et_pwd, "abc123", R.id.et_qr_pwd, "abc124");
		click(info, R.id.ll_sex_women);
		click(info, R.id.cb_choose_agree);
		click(info, R.id.btn_next);
		expectToast("再次输入密码不正确");
		type(info, R.id.et_qr_pwd, "abc123");
		// Only after the confirm field matches does the screen submit and move on to
		// RegistSuccessActivity.
		click(info, R.id.btn_next);

		click(next(RegistSuccessActivity.class), R.id.btn_next);
		State.User u = account(PHONE);
		assertEquals("王五", u.name);
		assertEquals("m", u.sex);
		assertEquals("13900000009", u.referees);
		assertEquals("1", u.perfect);
		assertNull(logIn(next(LoginAc_1.class), PHONE, "abc123"));
	}

	@Test
	public void registerAsLogisticsCompanyWithPhoto() {
		RegistChooseStatusActivity choose = Robolectric.buildActivity(RegistChooseStatusActivity.class).setup().get();
		click(choose, R.id.ll_regist_wuliu);
		click(choose, R.id.btn_next);
		RegistLogisticsPhoneActivity phone = next(RegistLogisticsPhoneActivity.class);
		type(phone, R.id.et_gs_name, "畅通物流", R.id.et_phone, PHONE);
		click(phone, R.id.btn_send_code);
		expectToast("验证码发送成功！");
		// Submitting with an empty code is refused with a different toast from the wrong-code
		// toast checked in the person flow.
		click(phone, R.id.btn_next);
		expectToast("请输入验证码");
		type(phone, R.id.et_code, authCode(PHONE));
		click(phone, R.id.btn_next);

		RegistLogisticsInfoActivity info = next(RegistLogisticsInfoActivity.class);
		type(info, R.id.et_pwd, "abc123", R.id.et_qr_pwd, "abc124", R.id.et_gs_address, "北京市东城区1号",
				R.id.et_lxr, "赵六", R.id.et_gs_tel, "010-12345678");
		com.bm.unimpeded.widget.FlowLayout pics = info.findViewById(R.id.fl_add_pic);
		// Tapping the first tile of the picture layout opens the photo dialog that takePhoto
		// answers.
		pics.getChildAt(0).performClick();
		takePhoto(info);
		assertEquals(1, pics.getChildCount());
		// The terms box is still unticked, so this submit is refused before the passwords are
		// compared.
		click(info, R.id.btn_next);
		expectToast("请同意使用条款");
		click(info, R.id.cb_choose_agree);
		click(info, R.id.btn_next);
		expectToast("再次输入密码不正确");
		type(info, R.id.et_qr_pwd, "abc123");
		click(info, R.id.btn_next);

		next(RegistSuccessActivity.class);
		// The last dialog shown is the upload's progress dialog, and its message must read full
		// progress once the upload has finished.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("上传进度:100.0%", shadowOf(progress).getMessage().toString());
		State.User u = account(PHONE);
		assertEquals("3", u.userType);
		assertEquals("畅通物流", u.company);
		assertEquals(1, u.photos.size());
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		call("member/regist.do", "type", "1", "loginName", PHONE, "password", "123456");
		LoginAc_1 login = Robolectric.buildActivity(LoginAc_1.class).setup().get();
		click(login, R.id.btn_findpwd);
		ForgetPwdAc_1 first = next(ForgetPwdAc_1.class);
		type(first, R.id.et_phone1, PHONE);
		click(first, R.id.btn_send_code);
		expectToast("验证码发送成功！");
		// As in the person flow, this code always differs from the one sent, so the wrong-code
		// toast must appear.
		type(first, R.id.et_code, "000000".equals(authCode(PHONE)) ? "111111" : "000000");
		click(first, R.id.btn_next);
		expectToast("请输入正确验证码");
		type(first, R.id.et_code, authCode(PHONE));
		click(first, R.id.btn_next);

		ForgetPwdAc_2 second = next(ForgetPwdAc_2.class);
		// Five characters fail the length check before the two fields are compared.
		type(second, R.id.et_new_pwd, "12345", R.id.et_qr_new_pwd, "12345");
		click(second, R.id.btn_submit);
		expectToast("请输入6-12位密码");
		type(second, R.id.et_new_pwd, "newpass1", R.id.et_qr_new_pwd, "newpass2");
		click(second, R.id.btn_submit);
		expectToast("密码和再次输入不一致");
		type(second, R.id.et_qr_new_pwd, "newpass1");
		click(second, R.id.btn_submit);

		ForgetPwdAc_3 done = next(ForgetPwdAc_3.class);
		// waitUntil is used because the first step may close through a posted task rather than at
		// once.
		waitUntil(first::isFinishing);
		assertTrue(second.isFinishing());
		click(done, R.id.btn_next);
		LoginAc_1 again = next(LoginAc_1.class);
		// The old password must now be refused and only the new one accepted.
		assertEquals("密码错误", logIn(again, PHONE, "123456"));
		assertNull(logIn(again, PHONE, "newpass1"));
	}
}
