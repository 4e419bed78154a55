/*
 * Reaches the ad screens from the user centre and checks the figures they compute from the seeded
 * slots against the backend. open and detail walk to the slot list and to the first running slot;
 * slots reads a page's data adapter; pickDate drives the DatePickerDialog that a date row opens.
 * The tests cover the running and ended tabs across recreation, the detail figures with the show
 * history query, and buying a slot through PayActivity, paid from the balance.
 */
package com.ixvovex.cyj.user.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.MyViewPagerAdapter;
import com.ixvovex.cyj.bean.AdListData;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The ad screens from the user centre's ad entry, reached from the app's start with seed user 1 (a
 * shop, balance 200 yuan, pay password 123456) logged in, against the backend stand-in. Seed slot
 * 1: budget 500 yuan, 10 fen a show, shows 120 + 95 and buys 3 + 2 on 2025-05-01 and 02, 100 yuan
 * a purchase; slot 2 has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void tabsListSlotsByState() {
		AdBaseActivity ads = open();
		MyViewPagerAdapter pages = (MyViewPagerAdapter) ((ViewPager) AppHost.view(ads, "viewpager")).getAdapter();
		// The first tab lists running slots, and the ended slot is on the second tab.
		AdListData on = (AdListData) slots(pages.getItem(0).getView()).getItem(0);
		assertEquals(1, slots(pages.getItem(0).getView()).getCount());
		assertEquals("思明快洁洗车首页广告", on.getTitle());
		assertEquals(500f, on.getAd_cost_zg(), 0);
		// The money left is the budget less the shows at 10 fen each: 500 − 215 × 0.1 = 478.5.
		assertEquals(478.5f, on.getAd_cost(), 0);
		// 215 is the two days' shows, 120 + 95, and the 5 buys are 3 + 2.
		assertEquals(215, on.getNums());
		assertEquals(5, on.getGm_nums());
		AppHost.tap(ads, "main_tab_but_2");
		assertTrue(AppHost.view(ads, "main_tab_but_2").isSelected());
		assertEquals(1, slots(pages.getItem(1).getView()).getCount());
		assertEquals("春季洗车广告", ((AdListData) slots(pages.getItem(1).getView()).getItem(0)).getTitle());

		// 界面重建后，第二页仍是已结束的广告位
		ActivityController<AdBaseActivity> again = Robolectric.buildActivity(AdBaseActivity.class, ads.getIntent())
				.setup().recreate();
		// After recreation, the second page must still hold the ended slot.
		AppHost.settle();
		View second = again.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
		assertEquals("春季洗车广告", ((AdListData) slots(second).getItem(0)).getTitle());
	}

	@Test
	public void detailQueryAndShowHistory() {
		Activity detail = detail(open());
		assertTrue(detail instanceof AdDetailActivity);
		// The detail shows the slot's start date with slashes and no zero padding.
		assertEquals("2025/5/1", AppHost.text(detail, "ad_time"));
		assertEquals("￥478.5", AppHost.text(detail, "ad_left_money"));
		assertEquals("215次", AppHost.text(detail, "ad_total_showtimes"));
		// Today's buys are 0 while the total is 5, so none of the seeded buys count as today.
		assertEquals("0次", AppHost.text(detail, "ad_today_buytimes"));
		assertEquals("5次", AppHost.text(detail, "ad_total_buytimes"));

		AppHost.tap(detail, "ad_btn_show_history");
		Activity query = AppHost.next(detail);
		assertTrue(query instanceof AdQueryActivity);
		assertEquals("历史展示查询", AppHost.text(query, "base_title_text"));
		// Querying now uses the slot's start date and opens the show history with all 215 shows.
		AppHost.tap(query, "ad_btn_query_now");
		assertEquals("2025年5月1日", AppHost.text(query, "ad_begin_time_text"));
		Activity shows = AppHost.next(query);
		assertTrue(shows instanceof AdShowHistoryActivity);
		assertEquals("215次", AppHost.text(shows, "ad_today_showtimes"));

		// Month 4 is May in the picker; with both ends on the 2nd, the history counts only that
		// day's 95 shows.
		pickDate(query, "ad_begin_time", 2025, 4, 2);
		pickDate(query, "ad_end_time", 2025, 4, 2);
		assertEquals("2025年5月2日", AppHost.text(query, "ad_end_time_text"));
		AppHost.tap(query, "btn_ok");
		shows = AppHost.next(query);
		assertEquals("2025/5/2", AppHost.text(shows, "ad_begin_time_text"));
		assertEquals("95次", AppHost.text(shows, "ad_today_showtimes"));

		AppHost.tap(detail, "ad_btn_buy_history");
		// The buy history uses the same query screen with a different title.
		assertEquals("历史购买查询", AppHost.text(AppHost.next(detail), "base_title_text"));
	}

	@Test
	public void buyingASlotOpensPayAndBalancePaysIt() throws Exception {
		Activity detail = detail(open());
		AppHost.tap(detail, "ad_btn_recharge");
		// peekNextStartedActivity leaves the intent queued, so AppHost.next can still open
		// PayActivity from it.
		Intent toPay = shadowOf(detail).peekNextStartedActivity();
		assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
		// The order passed to PayActivity is for slot 1 at 100 yuan.
		OrderPostResultBean order = (OrderPostResultBean) toPay.getSerializableExtra("data");
		assertEquals("1", order.getAdid());
		assertEquals(100f, order.getPrice(), 0);

		Activity pay = AppHost.next(detail);
		AppHost.tap(pay, "btn_ok");
		// The pay password goes into a PopupWindow, and setting its text is the only step before
		// settling.
		View password = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) password.findViewById(R.id.pay_passwrod)).setText("123456");
		AppHost.settle();
		assertEquals(0, BackendServer.store().find("orders", "orderid", order.getOrderid()).getInt("flag"));
		// The balance is held in fen: 20000 less the 10000 price leaves 10000, that is 200 − 100
		// yuan.
		assertEquals(20000 - 10000, BackendServer.store().user("1").getLong("money"));
		// A fresh detail screen from the same intent shows total money of 600, the 500 budget plus
		// the 100 bought.
		detail = AppHost.start(AdDetailActivity.class, detail.getIntent());
		assertEquals("￥600.0", AppHost.text(detail, "ad_total_money"));
	}

	/** The ad screen from the user centre's ad entry, the user centre reached from the app's start. */
	private static AdBaseActivity open() {
		Activity user = Walk.user(Walk.home());
		AppHost.tap(user, "user_ad");
		return (AdBaseActivity) AppHost.next(user);
	}

	/** The detail of the first slot on the first tab, opened by tapping its row. */
	private static Activity detail(AdBaseActivity ads) {
		View page = ((MyViewPagerAdapter) ((ViewPager) AppHost.view(ads, "viewpager")).getAdapter()).getItem(0).getView();
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
		// ListView positions count the header views first, so position getHeaderViewsCount() is
		// the first slot.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		return AppHost.next(ads);
	}

	/** The slots listed in a page, its pull-to-refresh header left out. */
	private static android.widget.Adapter slots(View page) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the date row and sets the date in the picker it opens (month from 0). */
	private static void pickDate(Activity activity, String id, int year, int month, int day) {
		AppHost.tap(activity, id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// Clicking the positive button applies the date as a user would, and settling lets the
		// screen show it.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}
}
