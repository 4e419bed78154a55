package com.ixvovex.cyj.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.loading.LoadingActivity;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.pay.PayActivity;
import com.my.utils.MySharedPreferences;

import org.robolectric.RuntimeEnvironment;

/**
 * The ways through the app that the tests of several areas take, from its start as a phone starts
 * it, against the backend stand-in's seed (user 1: mobile 13800000001, password abc123).
 */
public final class Walk {
	/**
	 * Mobile of the seed's user 1.
	 */
	public static final String MOBILE = "13800000001";

	private Walk() {
	}

	/** A later run: the guide was seen, so the splash opens the home tabs. */
	public static HomeTabActivity home() {
		Application app = RuntimeEnvironment.getApplication();
		// Marks the guide as seen, so the splash goes to the home tabs.
		new MySharedPreferences(app).setFirstDone(app);
		Activity loading = AppHost.start(LoadingActivity.class, null);
		// The splash's 3000 ms, after which it starts the home tabs.
		AppHost.later(3000);
		return (HomeTabActivity) AppHost.next(loading);
	}

	/** Logs in with this mobile and password on the login screen that {@code from} opened; returns that screen. */
	public static Activity login(Activity from, String mobile, String password) {
		Activity login = AppHost.next(from);
		// The failure message names the screen that opened instead.
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		enter(login, mobile, password);
		return login;
	}

	/** Types the mobile and password on the login screen and taps its login button. */
	public static void enter(Activity login, String mobile, String password) {
		AppHost.type(login, "edit_username", mobile);
		AppHost.type(login, "edit_password", password);
		AppHost.tap(login, "btn_ok");
	}

	/** Logs in as user 1 on the login screen that {@code from} opened. */
	public static void login(Activity from) {
		login(from, MOBILE, "abc123");
		// Fails the caller's test at once if the seed login was refused.
		assertTrue(LoginBean.isLogin());
	}

	/** Taps the view that asks for the login, logs in as user 1 on the login screen it opens, taps it again. */
	public static void loginAt(Activity from, String idName) {
		AppHost.tap(from, idName);
		// The login screen is the one the first tap opened from this screen.
		login(from);
		AppHost.tap(from, idName);
	}

	/** The user centre, the home screen's 4th tab, user 1 logging in first if asked. */
	public static Activity user(HomeTabActivity tabs) {
		// Logged in already: the tab opens without a login screen.
		if (LoginBean.isLogin())
			AppHost.tap(tabs, "main_tab_but_4");
		else
			loginAt(tabs, "main_tab_but_4");
		return AppHost.shown(tabs);
	}

	/** Shop 1's detail with its wash deal 11: the home screen's wash button, the first shop of the list. */
	public static Activity shop(HomeTabActivity tabs) {
		AppHost.tap(tabs, "home_btn_wash");
		Activity wash = AppHost.next(tabs);
		ListView list = ((PullToRefreshListView) AppHost.view(wash, "listview")).getRefreshableView();
		// List positions count the header views, so the first shop row is at the header count,
		// e.g. 1 with one header.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		return AppHost.next(wash);
	}

	/** Shop 1's deal 11 bought on its detail, user 1 logging in first if asked: the pay screen it opens. */
	public static PayActivity buy(HomeTabActivity tabs) {
		Activity detail = shop(tabs);
		if (LoginBean.isLogin())
			AppHost.tap(detail, "detail_btn_buy");
		else
			loginAt(detail, "detail_btn_buy");
		return (PayActivity) AppHost.next(detail);
	}
}
