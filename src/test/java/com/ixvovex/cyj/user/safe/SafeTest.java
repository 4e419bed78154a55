/*
 * Covers the account safety screens opened from the user info screen: login password, pay password
 * and safety questions. Each is checked through the toast or result dialog it shows and through
 * user 1's record in the store, where passwords are kept as Store.md5 hashes. info logs in on the
 * user tab and opens the info screen, open taps one of its items, and passwords fills the three
 * fields and submits. Afterwards the tests use the new value: logging in again, paying for a wash,
 * or recovering the password through the forget-password screens.
 */
package com.ixvovex.cyj.user.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.pay.PayActivity;

import org.json.JSONObject;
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
 * Account safety: the screens the user centre's info screen opens, from the splash,
 * against the backend stand-in (user 1: password abc123, pay password 123456).
 */
@RunWith(RobolectricTestRunner.class)
public class SafeTest {

	@Before
	public void setUp() {
		AppHost.backend();
		// Starting logged out makes Walk.loginAt in info go through the login screen every time.
		LoginBean.logout(RuntimeEnvironment.getApplication());
	}

	/** Home tabs, user 1 logged in on the user tab, its info screen. */
	private static Activity info(HomeTabActivity tabs) {
		// After logging in on the fourth tab, user_login_zone opens the info screen from the tab
		// being shown.
		Walk.loginAt(tabs, "main_tab_but_4");
		AppHost.tap(tabs, "user_login_zone");
		return AppHost.next(AppHost.shown(tabs));
	}

	/** The safety screen that this item of the info screen opens. */
	private static Activity open(Activity info, String item) {
		AppHost.tap(info, item);
		return AppHost.next(info);
	}

	private static void passwords(Activity screen, String old, String pwd, String confirm) {
		// Both password screens use the same three field ids; they are filled in the order old,
		// new, confirm, then submitted with btn_ok.
		AppHost.type(screen, "edit_password", old);
		AppHost.type(screen, "edit_password_new", pwd);
		AppHost.type(screen, "edit_password_confirm", confirm);
		AppHost.tap(screen, "btn_ok");
	}

	/** The result dialog's message, closed with its button. */
	private static String closeDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message is read before the click because the positive button closes the dialog.
		String text = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
		dialog.findViewById(R.id.dialog_positive).performClick();
		return text;
	}

	private static JSONObject user() throws Exception {
		return BackendServer.store().user("1");
	}

	@Test
	public void changesLoginPasswordThenLogsInWithIt() throws Exception {
		HomeTabActivity tabs = Walk.home();
		Activity info = info(tabs);
		Activity pwd = open(info, "user_item_password");
		passwords(pwd, "abc123", "new789", "new780");
		// A confirm that doesn't match is refused first, then a wrong old password; the stored
		// hash is still that of the old password after both.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		passwords(pwd, "abc12", "new789", "new789");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.md5("abc123"), user().getString("password"));
		passwords(pwd, "abc123", "new789", "new789");
		// On success the result dialog shows, and closing it finishes the screen.
		assertEquals("登录密码修改成功", closeDialog());
		assertTrue(pwd.isFinishing());

		// 注销后用新密码登录
		AppHost.tap(info, "btn_logout");
		// Confirming logout brings back the home tabs in a logged-out state, and logging in with
		// the new password then works.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		HomeTabActivity again = (HomeTabActivity) AppHost.next(info);
		assertFalse(LoginBean.isLogin());
		AppHost.tap(again, "main_tab_but_4");
		Walk.login(again, Walk.MOBILE, "new789");
		assertTrue(LoginBean.isLogin());
	}

	@Test
	public void changesPayPasswordThenPaysWithIt() throws Exception {
		Activity pay = open(info(Walk.home()), "user_item_paypassword");
		passwords(pay, "123456", "24680", "24680");
		// A five-digit pay password is refused and the stored hash stays; six digits are accepted.
		assertEquals("请输入6位数支付密码", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.md5("123456"), user().getString("paypwd"));
		passwords(pay, "123456", "246800", "246800");
		assertEquals("支付密码修改成功", closeDialog());

		// 新密码买一单洗车：首页的洗车列表、第一家店、购买
		PayActivity payScreen = Walk.buy(Walk.home());
		AppHost.tap(payScreen, "btn_ok");
		PopupWindow password = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) password.getContentView().findViewById(R.id.pay_passwrod)).setText("246800");
		AppHost.settle();
		// The second order for deal 11 is the one just bought, and its flag is 0 after payment.
		assertEquals(0, BackendServer.store().where("orders", "itemid", "11").get(1).getInt("flag"));
	}

	@Test
	public void setsQuestionsThenRecoversThePasswordWithThem() throws Exception {
		HomeTabActivity tabs = Walk.home();
		Activity info = info(tabs);
		Activity questions = open(info, "user_item_safequestion");
		assertTrue(AppHost.text(questions).contains("您母亲的姓名是？"));
		AppHost.tap(questions, "foget_item_question_1");
		// The questions screen first shows the current questions. Item 5 of the list dialog
		// replaces question 1 with another question.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
		AppHost.type(questions, "foget_answer_1", "旺财");
		AppHost.type(questions, "foget_answer_3", "实验小学");
		AppHost.tap(questions, "btn_ok");
		// With answer 2 empty the save is refused, and the first stored answer keeps its old
		// value.
		assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
		assertEquals("李梅", user().getJSONArray("questions").getJSONObject(0).getString("a"));
		AppHost.type(questions, "foget_answer_2", "厦门");
		AppHost.tap(questions, "btn_ok");
		assertEquals("安保问题设置成功", closeDialog());

		// 注销后从登录界面的忘记密码以新问题找回
		AppHost.tap(info, "btn_logout");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		HomeTabActivity again = (HomeTabActivity) AppHost.next(info);
		AppHost.tap(again, "main_tab_but_4");
		Activity login = AppHost.next(again);
		// Forget password by question, for user 1's mobile, shows the new question and takes the
		// three new answers. The password set on the last screen becomes the stored hash.
		AppHost.tap(login, "btn_forget");
		Activity first = AppHost.next(login);
		AppHost.type(first, "edit_mobile", "13800000001");
		AppHost.tap(first, "forget_item_byquestion");
		AppHost.tap(first, "btn_ok");
		Activity byQuestion = AppHost.next(first);
		assertTrue(AppHost.text(byQuestion).contains("您的宠物叫什么？"));
		AppHost.type(byQuestion, "foget_answer_1", "旺财");
		AppHost.type(byQuestion, "foget_answer_2", "厦门");
		AppHost.type(byQuestion, "foget_answer_3", "实验小学");
		AppHost.tap(byQuestion, "btn_ok");
		Activity reset = AppHost.next(byQuestion);
		AppHost.type(reset, "edit_password", "new123");
		AppHost.tap(reset, "btn_ok");
		assertEquals(Store.md5("new123"), user().getString("password"));
	}
}
