/*
 * Walks the car insurance flow from the home tab's button: login, the offer page, sharing, calling
 * and the appointment form. It then checks the saved order in the backend store, and that the more
 * menu leads to the same page. setUp resets the backend and logs out, so the login step always
 * runs.
 */
package com.ixvovex.cyj.carsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Car insurance from the home tab's button and the more menu (the app started from its splash,
 * user 1 logging in when asked), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CarsafeTest {

	@Before
	public void setUp() {
		AppHost.backend();
		LoginBean.logout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void offerOfTheCityThenAnAppointment() throws Exception {
		HomeTabActivity tabs = Walk.home();
		// Tapping the button while logged out asks for login first, and this helper completes it.
		Walk.loginAt(tabs, "home_btn_carsafe");
		Activity page = AppHost.next(tabs);
		assertTrue(AppHost.text(page), AppHost.text(page).contains("车险年末特惠 | 商业险最低7折，再送洗车5次"));
		AppHost.tap(page, "base_btn_right");
		assertEquals("http://www.carservice.example/baoxian/119.html", ShareAction.last().targetUrl);
		AppHost.tap(page, "carsafe_btn_otk");
		assertEquals("tel:4000000000", shadowOf(page).getNextStartedActivity().getDataString());

		AppHost.tap(page, "carsafe_btn_order");
		Activity order = AppHost.next(page);
		AppHost.type(order, "carsafe_name", "王小明");
		AppHost.type(order, "carsafe_address", "厦门市思明区湖滨南路1号");
		AppHost.tap(order, "btn_ok");
		// An empty mobile field is refused first. A short number then gets a format message, and
		// only a well-formed number is accepted.
		assertEquals(order.getString(R.string.user_mobile_error), ShadowToast.getTextOfLatestToast());
		AppHost.type(order, "edit_mobile", "12345");
		AppHost.tap(order, "btn_ok");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		AppHost.type(order, "edit_mobile", "13900000000");
		AppHost.tap(order, "btn_ok");
		assertEquals("预约成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		// The order is found by its mobile number, and cityid records the city the offer page was
		// opened for.
		JSONObject kept = BackendServer.store().find("insurance_orders", "tel", "13900000000");
		assertEquals("王小明", kept.getString("username"));
		assertEquals("119", kept.getString("cityid"));

		// 更多菜单里的车险也打开这一页
		AppHost.tap(tabs, "main_tab_but_5");
		// Tab 5 opens a popup window, and its first entry must start the same insurance activity.
		shadowOf(tabs.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.main_tab_but_1)
				.performClick();
		Intent more = shadowOf((Activity) tabs).getNextStartedActivity();
		assertEquals(CarsafeBaseActivity.class.getName(), more.getComponent().getClassName());
	}
}
