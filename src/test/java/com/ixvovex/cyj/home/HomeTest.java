/*
 * Drives the app from its splash screen through the guide, the tab host, the home screen's
 * entries, the device registration and the more menu. AppHost runs the main looper until the app's
 * requests have answered and builds each activity the app starts, while Walk supplies the usual
 * paths to home and to login. setUp restarts BackendServer with its seed data and logs out, so
 * every test begins logged out against the same records. startApp leaves the first-run flag as it
 * finds it, and Walk.home sets it, which decides whether the splash opens the guide or the tabs.
 */
package com.ixvovex.cyj.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.carsafe.CarsafeBaseActivity;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.loading.GuideActivity;
import com.ixvovex.cyj.loading.LoadingActivity;
import com.ixvovex.cyj.other.DanWebViewActivity;
import com.ixvovex.cyj.other.WebViewActivity;
import com.ixvovex.cyj.user.UserBaseActivity;
import com.ixvovex.cyj.user.msg.MsgActivity;
import com.ixvovex.cyj.wash.PanicbuyActivity;
import com.ixvovex.cyj.wash.WashActivity;
import com.ixvovex.cyj.weizhang.WeizhangActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Start and home through the real screens from the splash, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Used by setUp to log out and by the device id test to reach the telephony service.
	 */
	private Application app;

	@Before
	public void setUp() {
		AppHost.backend();
		app = RuntimeEnvironment.getApplication();
		LoginBean.logout(app);
	}

	/** The splash as a phone starts it, its set time, then the screen it opens. */
	private Activity startApp() {
		Activity loading = AppHost.start(LoadingActivity.class, null);
		// After 2900 ms the splash has started nothing, and after 100 more it is finishing, so its
		// delay falls between 2900 and 3000 ms.
		AppHost.later(2900);
		assertNull(AppHost.next(loading));
		AppHost.later(100);
		assertTrue(loading.isFinishing());
		return AppHost.next(loading);
	}

	@Test
	public void splashThenGuideOnFirstRunThenHomeTabs() {
		// The guide appears only because nothing has set the first-run flag yet.
		Activity guide = startApp();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) AppHost.view(guide, "viewpager");
		assertEquals(5, pager.getAdapter().getCount());
		// Each pass checks the page it is on before moving: i=1 checks page 0, and so on up to
		// i=4, which checks page 3 and then moves to page 4, where the button must show.
		for (int i = 1; i < 5; i++) {
			assertEquals(View.GONE, AppHost.view(guide, "guide_btn_go").getVisibility());
			pager.setCurrentItem(i);
		}
		assertEquals(View.VISIBLE, AppHost.view(guide, "guide_btn_go").getVisibility());
		AppHost.tap(guide, "guide_btn_go");
		Activity tabs = AppHost.next(guide);
		// The tab host comes up on its first tab, the home screen.
		assertTrue(AppHost.shown(tabs) instanceof HomeActivity);

		// 第二次运行不再有引导
		assertTrue(startApp() instanceof HomeTabActivity);
	}

	@Test
	public void tabBarSwitchesTabsAndAsksLoginFirst() {
		// Walk.home marks the guide as seen, so the splash goes straight to the tabs.
		HomeTabActivity tabs = Walk.home();
		AppHost.tap(tabs, "main_tab_but_3");
		// The messages tab needs a login, so while logged out the home tab stays shown and a login
		// screen is started; Walk.login builds it from the tab host.
		assertTrue(AppHost.shown(tabs) instanceof HomeActivity);
		Walk.login(tabs);

		AppHost.tap(tabs, "main_tab_but_2");
		assertTrue(AppHost.shown(tabs) instanceof WeizhangActivity);
		AppHost.tap(tabs, "main_tab_but_3");
		assertTrue(AppHost.shown(tabs) instanceof MsgActivity);
		AppHost.tap(tabs, "main_tab_but_4");
		assertTrue(AppHost.shown(tabs) instanceof UserBaseActivity);
		// Selection follows the tab that was tapped: button 4 is selected and button 3, which was
		// selected before, no longer is.
		assertTrue(tabs.mMainTabBut4.isSelected());
		assertFalse(tabs.mMainTabBut3.isSelected());
		AppHost.tap(tabs, "main_tab_but_1");
		assertTrue(AppHost.shown(tabs) instanceof HomeActivity);
	}

	@Test
	public void homeShowsTheCitysBannersAndItsEntriesOpenTheirScreens() {
		HomeTabActivity tabs = Walk.home();
		Activity home = AppHost.shown(tabs);
		// The city name comes from the backend's seed data.
		assertTrue(AppHost.text(tabs).contains("厦门"));
		// The banner's pager is looked up inside the banner zone, so a view with the same id
		// elsewhere in the window cannot be picked.
		ViewPager banner = (ViewPager) AppHost.view(tabs, "home_banner_zone").findViewById(R.id.viewpager);
		assertEquals(2, banner.getAdapter().getCount());

		// findViewById returns the first banner image, so the web screen shows that banner's page
		// and title.
		AppHost.view(tabs, "home_banner_zone").findViewById(R.id.banner_img).performClick();
		Activity web = AppHost.next(tabs);
		assertTrue(web instanceof WebViewActivity);
		assertEquals("http://www.carservice.example/news/1.html", shadowOf((WebView) web.findViewById(R.id.webview))
				.getLastLoadedUrl());
		assertTrue(AppHost.text(web).contains("夏日洗车节"));

		AppHost.tap(tabs, "home_btn_wash");
		Activity wash = AppHost.next(tabs);
		assertTrue(wash instanceof WashActivity);
		// The wash screen gets its ad image address as an extra.
		assertEquals("http://www.carservice.example/upload/banner1.png", wash.getIntent().getStringExtra("adurl"));
		AppHost.tap(tabs, "home_btn_panicbuy");
		assertTrue(AppHost.next(tabs) instanceof PanicbuyActivity);
		AppHost.tap(tabs, "base_title_left_text");
		assertTrue(AppHost.next(tabs) instanceof HomeCityChooseActivity);
		// The car-safety entry needs a login. loginAt taps it, logs in and taps it again, so the
		// car-safety screen is the next one started.
		Walk.loginAt(tabs, "home_btn_carsafe");
		assertTrue(AppHost.next(tabs) instanceof CarsafeBaseActivity);

		EditText search = (EditText) AppHost.view(tabs, "home_edit_search");
		// An empty search only shows a toast. The null check on the home child, which also looks
		// at its parent, proves that nothing was started.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next(home));
		search.setText("快洁");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle();
		// The typed keyword reaches the search results screen as its "key" extra.
		assertEquals("快洁", AppHost.next(tabs).getIntent().getStringExtra("key"));
	}

	@Test
	public void imeiIsPostedAndASavedLoginLogsInAgain() throws Exception {
		String imei = "860000000000001";
		// The device id has to be set before the splash runs, because the app posts it while
		// starting.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		HomeTabActivity tabs = Walk.home();
		JSONObject device = BackendServer.store().find("devices", "token", imei);
		// While logged out, the device record holds the id with an empty user id.
		assertEquals("", device.getString("userid"));
		AppHost.tap(tabs, "main_tab_but_4");
		Walk.login(tabs);

		// 服务器上资料改了，下次启动自动登录后拿到新的
		BackendServer.store().user("1").put("nickname", "小明二号");
		// Restarting from the splash reads the saved login and logs in again, which refreshes
		// LoginBean from the server and ties the device record to user 1.
		Walk.home();
		assertEquals("小明二号", LoginBean.getInstance().getNickname());
		assertEquals("1", BackendServer.store().find("devices", "token", imei).getString("userid"));
	}

	@Test
	public void moreMenuOpensCarsafeAndMessagesWhenLoggedInAndTheAboutPage() {
		HomeTabActivity tabs = Walk.home();
		// Tab button 5 shows a pop-up menu instead of switching tabs.
		AppHost.tap(tabs, "main_tab_but_5");
		PopupWindow more = shadowOf(app).getLatestPopupWindow();
		assertTrue(more.isShowing());
		more.getContentView().findViewById(R.id.main_tab_but_1).performClick();
		// While logged out, the first menu item asks for a login and the menu stays open;
		// Walk.login then follows the login screen that was started.
		assertTrue(more.isShowing());
		Walk.login(tabs);
		more.getContentView().findViewById(R.id.main_tab_but_1).performClick();
		assertTrue(AppHost.next(tabs) instanceof CarsafeBaseActivity);
		// Once logged in, the same item opens car safety and closes the menu.
		assertFalse(more.isShowing());

		AppHost.tap(tabs, "main_tab_but_5");
		// The menu is fetched again as the latest pop-up after each tap, so the test follows the
		// window that this tap showed.
		more = shadowOf(app).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.main_tab_but_2).performClick();
		AppHost.settle();
		// The messages item switches the tab host to its messages tab instead of starting a new
		// screen, so only settling is needed.
		assertTrue(tabs.getCurrentActivity() instanceof MsgActivity);
		AppHost.tap(tabs.getCurrentActivity(), "base_btn_back");
		// The messages screen's back button returns the tab host to home.
		assertTrue(tabs.getCurrentActivity() instanceof HomeActivity);

		AppHost.tap(tabs, "main_tab_but_5");
		more = shadowOf(app).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.main_tab_but_3).performClick();
		Activity about = AppHost.next(tabs);
		assertTrue(about instanceof DanWebViewActivity);
		assertTrue(AppHost.text(about).contains("关于我们"));
		// The about page loads the backend page with id 4 in its web view.
		assertEquals("http://www.carservice.example/api/dan.asp?id=4",
				shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
