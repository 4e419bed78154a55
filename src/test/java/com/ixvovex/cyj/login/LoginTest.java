/*
 * Tests login, registration with an SMS code, the default pay password, and password recovery by
 * SMS code or by security questions. Each test reaches the login screen from the home tab host
 * while logged out, because setUp resets BackendServer and logs out. The recovery tests share two
 * helpers. forget opens the first recovery screen with user 1's mobile typed in. resetAndLogIn
 * passes results down the chain reset → way → first with AppHost.back, just as the system hands a
 * finished screen's result to the one below it, and then logs in on the original login screen.
 */
package com.ixvovex.cyj.login;

import static com.ixvovex.cyj.host.Walk.MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.user.msg.MsgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/**
 * Login, registration and password recovery through the real screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		AppHost.backend();
		LoginBean.logout(RuntimeEnvironment.getApplication());
	}

	/** The login screen that the messages tab of the home tabs asks for. */
	private static Activity openLogin() {
		HomeTabActivity tabs = Walk.home();
		// The messages tab needs a login, so the next started activity is the login screen.
		AppHost.tap(tabs, "main_tab_but_3");
		return AppHost.next(tabs);
	}

	@Test
	public void logsInAndKeepsTheUser() {
		Activity login = openLogin();
		Walk.enter(login, MOBILE, "abc123");
		assertTrue(login.isFinishing());
		// A successful login finishes the screen with RESULT_OK for whoever opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(LoginBean.isLogin());
		// The next start reads the user from the file and shows the tab without asking.
		assertEquals(MOBILE, LoginBean.getFromCache().getPhone());
		HomeTabActivity tabs = Walk.home();
		AppHost.tap(tabs, "main_tab_but_3");
		// Now logged in, the messages tab starts no login screen.
		assertNull(AppHost.next(tabs));
		assertTrue(AppHost.shown(tabs) instanceof MsgActivity);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Activity login = openLogin();
		Walk.enter(login, MOBILE, "wrong");
		// The toast shows the text the server sent back; the screen stays open and nobody is
		// logged in.
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(LoginBean.isLogin());
	}

	@Test
	public void registersWithTheSentCodeFromTheHomeScreensButton() throws Exception {
		HomeTabActivity tabs = Walk.home();
		AppHost.tap(tabs, "base_title_right_text");
		Activity login = AppHost.next(tabs);
		// The login screen opened from this button starts the registration screen by itself, with
		// no tap.
		Activity regist = AppHost.next(login);
		String mobile = "13900000009";
		AppHost.type(regist, "edit_username", "1390000");
		AppHost.tap(regist, "btn_msgcode");
		// A 7-digit number is refused on the phone, before any code is requested.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		AppHost.type(regist, "edit_username", mobile);
		AppHost.tap(regist, "btn_msgcode");
		// The code field is its own, not the user name's: with the user name as code the server refuses.
		AppHost.type(regist, "edit_msgcode", BackendServer.smsCode(mobile));
		AppHost.type(regist, "edit_password", "pw1234");
		AppHost.type(regist, "edit_password_corfirm", "pw12345");
		AppHost.tap(regist, "btn_ok");
		// Mismatched passwords are refused before anything is sent.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		AppHost.type(regist, "edit_password_corfirm", "pw1234");
		AppHost.tap(regist, "btn_ok");
		// Registering logs the new user in; handing the result to the login screen makes it finish
		// too.
		AppHost.back(regist, login);
		assertTrue(login.isFinishing());
		assertEquals(mobile, LoginBean.getInstance().getPhone());

		// Logging out and then in again with the new password proves the server stored the
		// account.
		LoginBean.logout(regist);
		Walk.enter(openLogin(), mobile, "pw1234");
		assertTrue(LoginBean.isLogin());

		// 默认支付密码是手机号的后六位
		HomeTabActivity again = Walk.home();
		AppHost.tap(again, "main_tab_but_4");
		// The user centre's login zone opens the user info screen from the tab's shown child.
		AppHost.tap(again, "user_login_zone");
		Activity info = AppHost.next(AppHost.shown(again));
		AppHost.tap(info, "user_item_paypassword");
		Activity payPassword = AppHost.next(info);
		// For 13900000009 the last six digits give 000009.
		AppHost.type(payPassword, "edit_password", "000009");
		AppHost.type(payPassword, "edit_password_new", "135790");
		AppHost.type(payPassword, "edit_password_confirm", "135790");
		AppHost.tap(payPassword, "btn_ok");
		// The server keeps the pay password as its MD5.
		assertEquals(Store.md5("135790"), BackendServer.store().userByMobile(mobile).getString("paypwd"));
	}

	/** From the login screen's forget button: the first recovery screen with the mobile typed in. */
	private static Activity forget(Activity login) {
		AppHost.tap(login, "btn_forget");
		Activity first = AppHost.next(login);
		AppHost.type(first, "edit_mobile", MOBILE);
		return first;
	}

	/** Sets the new password on the reset screen opened from {@code way}, back to the login screen, logs in with it. */
	private static void resetAndLogIn(Activity login, Activity first, Activity way) {
		Activity reset = AppHost.next(way);
		AppHost.type(reset, "edit_password", "new123");
		AppHost.tap(reset, "btn_ok");
		AppHost.back(reset, way);
		AppHost.back(way, first);
		assertTrue(first.isFinishing());
		Walk.enter(login, MOBILE, "new123");
		assertTrue(LoginBean.isLogin());
	}

	@Test
	public void recoversBySmsCode() {
		Activity login = openLogin();
		Activity first = forget(login);
		// Without choosing a way, confirming takes the SMS-code way.
		AppHost.tap(first, "btn_ok");
		Activity byMsg = AppHost.next(first);
		// The code is read from BackendServer, the same code the app asked it to send.
		AppHost.type(byMsg, "edit_msgcode", BackendServer.smsCode(MOBILE));
		AppHost.tap(byMsg, "btn_ok");
		resetAndLogIn(login, first, byMsg);
	}

	@Test
	public void recoversByQuestionsAndRefusesAWrongAnswer() {
		Activity login = openLogin();
		Activity first = forget(login);
		// Picks the security-question way before confirming.
		AppHost.tap(first, "forget_item_byquestion");
		AppHost.tap(first, "btn_ok");
		Activity byQuestion = AppHost.next(first);
		assertTrue(AppHost.text(byQuestion).contains("您母亲的姓名是？"));
		AppHost.type(byQuestion, "foget_answer_1", "李梅");
		AppHost.type(byQuestion, "foget_answer_2", "厦门");
		AppHost.type(byQuestion, "foget_answer_3", "小学");
		// The answers are checked only when the reset is sent, so the reset screen opens even with
		// these answers.
		AppHost.tap(byQuestion, "btn_ok");
		Activity reset = AppHost.next(byQuestion);
		AppHost.type(reset, "edit_password", "new123");
		AppHost.tap(reset, "btn_ok");
		// The refusal comes on the reset screen, which stays open.
		assertEquals("安保问题回答错误", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		// Closes the refused reset screen, so resetAndLogIn follows a fresh one started from the
		// question screen.
		reset.finish();

		// 换着选问题，答的是所选的问题
		AppHost.tap(byQuestion, "foget_item_question_1");
		// The dialog item index selects which question each slot asks; the answers below are typed
		// to match the questions now picked.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		AppHost.tap(byQuestion, "foget_item_question_2");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AppHost.type(byQuestion, "foget_answer_1", "厦门");
		AppHost.type(byQuestion, "foget_answer_2", "李梅");
		AppHost.type(byQuestion, "foget_answer_3", "实验小学");
		AppHost.tap(byQuestion, "btn_ok");
		resetAndLogIn(login, first, byQuestion);
	}
}
