/*
 * Exercises PayActivity on an order reached through Walk.buy, plus recharging from the user
 * centre. Tests set up cases by editing BackendServer's records directly, such as a red bag's flag
 * or user 1's money, and check results by reading those records back. Amounts are kept in
 * hundredths of a yuan: 25 yuan is 2500 and 200 yuan is 20000. WeChat and Alipay payments are
 * reported as unpaid unless WXAPIFactory.setPaid or PayTask.setPaid turns that on, and each test
 * turns it off again in finally so later tests keep the default.
 */
package com.ixvovex.cyj.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.user.info.RechargeActivity;
import com.ixvovex.cyj.user.order.OrderBaseActivity;
import com.ixvovex.cyj.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying for shop 1's wash deal 11 (25 yuan) bought on its detail screen by user 1 (balance 200 yuan,
 * pay password 123456, red bag 1 of 5 yuan) and recharging, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Before
	public void setUp() {
		AppHost.backend();
		LoginBean.logout(RuntimeEnvironment.getApplication());
	}

	/** The pay screen of a new order of deal 11, red bag 1 left unused or not. */
	private static PayActivity openPay(boolean withRedbag) throws Exception {
		// Flag 0 leaves red bag 1 usable; 1 marks it used, as it reads after a red-bag payment.
		record("redbags", "id", "1").put("flag", withRedbag ? 0 : 1);
		return Walk.buy(Walk.home());
	}

	/** The order the pay screen pays, as the server keeps it. */
	private static JSONObject order(PayActivity pay) throws Exception {
		// The order is found by the id the pay screen got back when it posted the order.
		return record("orders", "orderid", pay.mOrderPostResultBean.getOrderid());
	}

	/** Types the pay password into the password pop-up that the pay button opened. */
	private static void typePassword(PayActivity pay, String password) {
		assertTrue(pay.mPopPassword.isShowing());
		((EditText) pay.mPopPassword.getContentView().findViewById(R.id.pay_passwrod)).setText(password);
		AppHost.settle();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Reads the message of the most recent dialog, which is where pay results appear.
		return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	private static JSONObject record(String section, String key, String value) throws Exception {
		return BackendServer.store().find(section, key, value);
	}

	@Test
	public void balancePaysOrderAndOpensOrders() throws Exception {
		PayActivity pay = openPay(false);
		// Balance is the way selected by default.
		assertTrue(AppHost.view(pay, "pay_way_money").isSelected());
		AppHost.tap(pay, "btn_ok");
		typePassword(pay, "123456");

		// Flag 0 marks a paid order; an unpaid one reads -1.
		assertEquals(0, order(pay).getInt("flag"));
		// 20000 − 2500 = 17500 left after paying 25 yuan from 200.
		assertEquals(20000 - 2500, record("users", "id", "1").getLong("money"));
		assertEquals("支付成功", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertTrue(pay.isFinishing());
		Activity orders = AppHost.next(pay);
		assertTrue(orders instanceof OrderBaseActivity);
		assertEquals(0, orders.getIntent().getIntExtra("type", -1));
		// The dialog's button opens the orders screen with type 0 and index 1, and the paid order
		// shows its 25 yuan.
		assertEquals(1, orders.getIntent().getIntExtra("index", -1));
		assertTrue(AppHost.text(orders).contains("实付款：25元"));
	}

	@Test
	public void wrongPasswordOrTooLittleBalancePaysNothing() throws Exception {
		PayActivity pay = openPay(false);
		AppHost.tap(pay, "btn_ok");
		typePassword(pay, "654321");
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());

		// 2400 is less than the order's 2500, so the balance cannot cover it.
		record("users", "id", "1").put("money", 2400);
		AppHost.tap(pay, "btn_ok");
		typePassword(pay, "123456");
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(2400, record("users", "id", "1").getLong("money"));
		// Neither the balance nor the order changes after the refusal.
		assertEquals(-1, order(pay).getInt("flag"));
	}

	@Test
	public void redbagLowersPriceAndIsUsedUp() throws Exception {
		PayActivity pay = openPay(true);
		// The unused red bag is offered on the pay screen.
		assertTrue(AppHost.text(pay).contains("1张可用 | 红包1"));
		AppHost.tap(pay, "btn_ok");
		typePassword(pay, "123456");
		// The 500 red bag lowers 2500 to 2000, so 20000 − 2000 = 18000 remains.
		assertEquals(20000 - 2000, record("users", "id", "1").getLong("money"));
		assertEquals(500, order(pay).getLong("hongbao"));
		// Paying uses up the red bag by setting its flag to 1.
		assertEquals(1, record("redbags", "id", "1").getInt("flag"));

		PayActivity none = Walk.buy(Walk.home());
		// A second order finds no usable red bag, and choosing that way only shows a toast.
		assertTrue(AppHost.text(none).contains("0张可用"));
		AppHost.tap(none, "pay_way_redbag");
		assertEquals("没有可用红包", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weixinAndAlipayAnswerUnpaid() throws Exception {
		PayActivity pay = openPay(false);
		AppHost.tap(pay, "pay_way_money");
		// After this tap WeChat is the selected way.
		assertTrue(AppHost.view(pay, "pay_way_weixin").isSelected());
		AppHost.tap(pay, "btn_ok");
		// Peeking leaves the intent for AppHost.next; the prepay id is "wx" followed by the order
		// id.
		Intent weixin = shadowOf(pay).peekNextStartedActivity();
		assertEquals("wx" + pay.mOrderPostResultBean.getOrderid(), weixin.getStringExtra("wxapi_resp_prepayid"));
		// Building the WeChat entry screen reports the payment result, cancelled by default.
		AppHost.next(pay);
		assertEquals("支付结果：已取消", dialogText());
		assertEquals(-1, order(pay).getInt("flag"));

		WXAPIFactory.setPaid(true);
		try {
			AppHost.tap(pay, "btn_ok");
			AppHost.next(pay);
			assertEquals("支付结果：支付成功", dialogText());
		} finally {
			WXAPIFactory.setPaid(false);
		}

		// A fresh order; the balance tap leaves WeChat selected before Alipay is chosen.
		pay = openPay(false);
		AppHost.tap(pay, "pay_way_money");
		AppHost.tap(pay, "pay_way_alipay");
		AppHost.tap(pay, "btn_ok");
		assertEquals("支付失败", dialogText());
		assertEquals(20000, record("users", "id", "1").getLong("money"));
		// A failed Alipay payment changes neither the balance nor the order.
		assertEquals(-1, order(pay).getInt("flag"));

		PayTask.setPaid(true);
		try {
			AppHost.tap(pay, "btn_ok");
			assertEquals("支付成功", dialogText());
		} finally {
			PayTask.setPaid(false);
		}
	}

	@Test
	public void weixinAndAlipayRechargeLeaveBalance() throws Exception {
		Activity user = Walk.user(Walk.home());
		AppHost.tap(user, "user_btn_recharge");
		RechargeActivity recharge = (RechargeActivity) AppHost.next(user);
		AppHost.tap(recharge, "btn_ok");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// An empty amount shows a toast and starts nothing.
		assertNull(shadowOf(recharge).peekNextStartedActivity());

		AppHost.type(recharge, "edit_money", "50");
		AppHost.tap(recharge, "btn_ok");
		assertTrue(recharge.isFinishing());
		Activity weixin = AppHost.next(recharge);
		// The recharge screen finishes and hands over to the WeChat entry screen, which finishes
		// on its own.
		assertTrue(weixin instanceof WXPayEntryActivity && weixin.isFinishing());
		// An unpaid recharge leaves the 20000 balance as it was.
		assertEquals(20000, record("users", "id", "1").getLong("money"));

		AppHost.tap(user, "user_btn_recharge");
		recharge = (RechargeActivity) AppHost.next(user);
		AppHost.tap(recharge, "pay_way_alipay");
		AppHost.type(recharge, "edit_money", "30");
		AppHost.tap(recharge, "btn_ok");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// After a failed Alipay recharge, the recharge screen stays open and the balance is
		// unchanged.
		assertFalse(recharge.isFinishing());
		assertEquals(20000, record("users", "id", "1").getLong("money"));
	}
}
