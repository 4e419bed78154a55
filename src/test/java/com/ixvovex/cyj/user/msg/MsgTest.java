/*
 * Drives the app from the home tabs to the messages tab and to the push receiver, and checks both
 * against the backend seed. Each test calls AppHost.backend and logs out first, so login happens
 * during the walk through Walk.loginAt on a tab button. titles reads the message list through its
 * adapter, and filter opens the type popup, picks a row and waits with AppHost.settle so the list
 * can reload. The push test reads JPushInterface state before and after login, then sends
 * broadcasts and checks the receiver's log lines under the "JPush" tag.
 */
package com.ixvovex.cyj.user.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.MsgListData;
import com.ixvovex.cyj.home.HomeActivity;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.loading.LoadingActivity;
import com.ixvovex.cyj.other.WebViewActivity;
import com.ixvovex.cyj.push.JPushReceiver;
import com.my.utils.SystemParamsUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab of the home tabs and push, from the splash, against the backend
 * stand-in: user 1 has the seed's two messages for everyone and one of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {

	/**
	 * Set in setUp from Robolectric; the push test uses it for JPushInterface state, the package
	 * name and sending broadcasts.
	 */
	private Application app;

	@Before
	public void setUp() {
		AppHost.backend();
		app = RuntimeEnvironment.getApplication();
		// Logging out here means any login from an earlier test is gone, so each walk reaches the
		// login step again.
		LoginBean.logout(app);
	}

	private static ListView list(HomeTabActivity tabs) {
		// The pull-to-refresh view wraps a plain ListView, and the adapter and header count come
		// from that inner list.
		return ((PullToRefreshListView) AppHost.view(tabs, "listview")).getRefreshableView();
	}

	/** The titles the message list shows, in its order. */
	private static List<String> titles(HomeTabActivity tabs) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list(tabs).getAdapter();
		// Rows that are not MsgListData, such as headers, are skipped, so the result holds only
		// message titles.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof MsgListData)
				titles.add(((MsgListData) adapter.getItem(i)).getTitle());
		return titles;
	}

	/** Opens the type filter and taps the type at this place in it. */
	private static void filter(HomeTabActivity tabs, int type) {
		AppHost.tap(tabs, "msg_btn_filter");
		// The filter button shows a PopupWindow, and Robolectric's application shadow returns it
		// as the latest one.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView types = (ListView) pop.getContentView().findViewById(com.ixvovex.cyj.R.id.listview);
		// Clicks the adapter's own view for that row; the popup must close after the pick, and
		// settle lets the list reload before titles are read.
		types.performItemClick(types.getAdapter().getView(type, null, types), type, 0);
		assertFalse(pop.isShowing());
		AppHost.settle();
	}

	@Test
	public void messagesFilteredByTypeOpenTheirPageAndBackGoesHome() {
		HomeTabActivity tabs = Walk.home();
		Walk.loginAt(tabs, "main_tab_but_3");
		assertTrue(AppHost.shown(tabs) instanceof MsgActivity);
		// All three seed messages for user 1 show when no filter is set.
		assertEquals("[订单已完成, 限时抢购开始, 欢迎使用]", titles(tabs).toString());

		// Type row 1 leaves one message; tapping the same row again clears the filter and all 3
		// come back.
		filter(tabs, 1);
		assertEquals("[限时抢购开始]", titles(tabs).toString());
		// 再点所选的分类即取消筛选
		filter(tabs, 1);
		assertEquals(3, titles(tabs).size());

		ListView list = list(tabs);
		// Position getHeaderViewsCount() is the first message after the headers; it opens
		// WebViewActivity with the detail url for id 3 in the "url" extra.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity page = AppHost.next(AppHost.shown(tabs));
		assertTrue(page instanceof WebViewActivity);
		assertEquals("http://www.carservice.example/msg/detail.asp?id=3", page.getIntent().getStringExtra("url"));

		// base_btn_back is tapped through the tabs, and the shown tab is HomeActivity again
		// afterwards.
		AppHost.tap(tabs, "base_btn_back");
		assertTrue(AppHost.shown(tabs) instanceof HomeActivity);
	}

	@Test
	public void homeStartsPushForTheUserAndTheReceiverTakesEachPush() {
		HomeTabActivity tabs = Walk.home();
		// 未登录：推送停止
		assertTrue(JPushInterface.isPushStopped(app));
		// While logged out, push is stopped and the alias is "0".
		assertEquals("0", JPushInterface.getAlias(app));
		Walk.loginAt(tabs, "main_tab_but_3");
		// Walk.home runs again after login; after that push is running, the alias is the IMEI, and
		// JPushReceiver reports success.
		Walk.home();
		assertFalse(JPushInterface.isPushStopped(app));
		assertEquals(SystemParamsUtils.getIMEI(), JPushInterface.getAlias(app));
		assertTrue(JPushReceiver.isSuccess());

		String pkg = app.getPackageName();
		// Each intent carries the app package as its category, the form JPush broadcasts take,
		// with the registration id, message text or notification id as extras.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).addCategory(pkg)
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(pkg)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "洗车提醒"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(pkg)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		AppHost.settle();
		String logs = "";
		// Every JPush log line goes into one string, so a failing assert prints all of them.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush"))
			logs += item.msg + "\n";
		assertTrue(logs, logs.contains("接收Registration Id : reg-1"));
		assertTrue(logs, logs.contains("自定义消息: 洗车提醒"));
		assertTrue(logs, logs.contains("通知的ID: 7"));

		// 点开通知即打开应用
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(pkg)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		AppHost.settle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
	}
}
