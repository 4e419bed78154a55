/*
 * Walks from app start into the user centre's wallet entries as seed user 1 and checks each
 * screen, and the backend's store, after the steps. entry reaches a screen, and rows and adapter
 * read the data adapter wrapped inside a pull-to-refresh ListView, so counts leave out its header
 * and footer. The bank test adds and unbinds a card with SMS codes read back from BackendServer.
 * The bill test moves between months and filters by type, the red bag test checks both tabs and a
 * recreated screen, and the wash record test pages through 13 records.
 */
package com.ixvovex.cyj.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.MyViewPagerAdapter;
import com.ixvovex.cyj.bean.UserRedbagListData;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.user.bank.AddBankActivity;
import com.ixvovex.cyj.user.bank.BankListActivity;
import com.ixvovex.cyj.user.bank.UnBindBankActivity;
import com.ixvovex.cyj.user.bill.BillActivity;
import com.ixvovex.cyj.user.redbag.RedBagBaseActivity;
import com.ixvovex.cyj.user.washflow.WashflowListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The wallet screens from their entries in the user centre, reached from the app's start with seed
 * user 1 (verified as 王小明, pay password 123456) logged in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() {
		// Only the backend is reset here; the seed user is logged in along the way through
		// Walk.user.
		AppHost.backend();
	}

	@Test
	public void bankCardsListAddAndUnbind() throws Exception {
		Activity list = entry("user_bank");
		assertTrue(list instanceof BankListActivity);
		// User 1's seed has one bank card.
		assertEquals(1, rows(list));
		assertTrue(AppHost.text(list).contains("6216610000000001234"));

		AppHost.tap(list, "base_btn_right");
		Activity add = AppHost.next(list);
		assertTrue(add instanceof AddBankActivity);
		EditText name = (EditText) AppHost.view(add, "edit_username");
		// The card holder's name is filled from the verified real name and can't be edited.
		assertEquals("王小明", name.getText().toString());
		assertFalse(name.isEnabled());
		AppHost.tap(add, "bank_item_name");
		AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the bank dialog, the third entry, is 中国建设银行.
		shadowOf(banks).clickOnItem(2);
		assertEquals("中国建设银行", ((TextView) AppHost.view(add, "bank_name")).getText().toString());
		AppHost.tap(add, "btn_msgcode");
		// Requesting a code makes the backend record an SMS code for the user's phone.
		assertNotNull(BackendServer.smsCode("13800000001"));
		AppHost.type(add, "edit_car_no", "6227000000000005678");
		// The confirmation differs from the card number in its last digit, so the add is refused
		// with a toast and the store still holds one card.
		AppHost.type(add, "edit_car_no_confirm", "6227000000000005679");
		AppHost.tap(add, "btn_ok");
		assertEquals("两次银行卡号输入不一致", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BackendServer.store().where("bankcards", "userid", "1").size());
		AppHost.type(add, "edit_car_no_confirm", "6227000000000005678");
		AppHost.tap(add, "btn_ok");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		AppHost.back(add, list);
		assertEquals(2, rows(list));
		assertTrue(AppHost.text(list).contains("中国建设银行"));

		// Builds row 1, the added card, directly from the wrapped adapter, whose positions include
		// no header, and clicks that row's delete button.
		ListView rows = ((PullToRefreshListView) AppHost.view(list, "listview")).getRefreshableView();
		((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(1, null, rows).findViewById(R.id.bank_btn_delete).performClick();
		Activity unbind = AppHost.next(list);
		assertTrue(unbind instanceof UnBindBankActivity);
		// A code has already been sent by the time the unbind screen opens, and the test reads it
		// from the backend.
		String code = BackendServer.smsCode("13800000001");
		assertNotNull(code);
		AppHost.type(unbind, "edit_password", "123456");
		AppHost.tap(unbind, "btn_ok");
		// The pay password alone is not enough, because the SMS code is checked next.
		assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
		AppHost.type(unbind, "edit_msgcode", code);
		AppHost.tap(unbind, "btn_ok");
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		AppHost.back(unbind, list);
		assertEquals(1, rows(list));
		assertFalse(AppHost.text(list).contains("中国建设银行"));
	}

	@Test
	public void billByMonthAndType() {
		Activity bill = entry("user_bill");
		assertTrue(bill instanceof BillActivity);
		AppHost.tap(bill, "bill_btn_current_month");
		// The month button opens a DatePickerDialog; month index 4 is May because the picker
		// counts months from 0, and the day does not appear in the title.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2025, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals("2025年5月", AppHost.text(bill, "bill_current_month"));
		assertEquals(2, rows(bill));
		// May's two records add up to 55元 out and nothing in.
		assertEquals("55元", AppHost.text(bill, "bill_money_out"));
		assertEquals("0元", AppHost.text(bill, "bill_money_in"));

		// The last-month button steps back one month without a dialog; April has a 300元 income
		// row.
		AppHost.tap(bill, "bill_btn_last_month");
		assertEquals("2025年4月", AppHost.text(bill, "bill_current_month"));
		assertEquals("300元", AppHost.text(bill, "bill_money_in"));
		assertTrue(AppHost.text(bill).contains("+300.0元"));

		AppHost.tap(bill, "base_btn_right");
		// The type filter is a PopupWindow, and Robolectric keeps the latest one shown on the
		// application's shadow.
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView typeList = (ListView) types.getContentView().findViewById(R.id.listview);
		assertEquals("消费", typeList.getAdapter().getItem(1));
		// Item 1, 消费, matches no April records, so the list empties and income falls to 0元.
		typeList.performItemClick(null, 1, 0);
		AppHost.settle();
		assertEquals(0, rows(bill));
		assertEquals("0元", AppHost.text(bill, "bill_money_in"));
	}

	@Test
	public void redBagTabs() {
		Activity redbags = entry("user_red_bag");
		assertTrue(redbags instanceof RedBagBaseActivity);
		ViewPager pager = (ViewPager) AppHost.view(redbags, "viewpager");
		MyViewPagerAdapter pages = (MyViewPagerAdapter) pager.getAdapter();
		// The first tab starts selected, and its page lists the one unused bag.
		assertTrue(AppHost.view(redbags, "main_tab_but_1").isSelected());
		Adapter unused = adapter(pages.getItem(0).getView());
		assertEquals(1, unused.getCount());
		assertEquals("新人红包", ((UserRedbagListData) unused.getItem(0)).getTitle());
		AppHost.tap(redbags, "main_tab_but_2");
		assertEquals(1, pager.getCurrentItem());
		assertTrue(AppHost.view(redbags, "main_tab_but_2").isSelected());
		Adapter used = adapter(pages.getItem(1).getView());
		assertEquals(1, used.getCount());
		assertEquals("五一红包", ((UserRedbagListData) used.getItem(0)).getTitle());

		// 界面重建后，第二页仍是已用的红包
		ActivityController<RedBagBaseActivity> again = Robolectric.buildActivity(RedBagBaseActivity.class,
				redbags.getIntent()).setup().recreate();
		// A new instance built from the same intent is set up and then recreated, so its fragments
		// come back from saved state.
		AppHost.settle();
		// After recreation, the page is found through the fragment tagged android:switcher:<pager
		// id>:1 rather than through the adapter.
		used = adapter(again.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView());
		assertEquals("五一红包", ((UserRedbagListData) used.getItem(0)).getTitle());
	}

	@Test
	public void washRecordsRefreshAndMore() throws Exception {
		// Eleven more records for user 1 are added to the seed, so the list spans more than one
		// page.
		for (int i = 1; i <= 11; i++)
			BackendServer.store().list("washflow").put(new JSONObject().put("id", String.valueOf(10 + i)).put("shopid", "1")
					.put("userid", "1").put("phone", "13800000001").put("title", "普通洗车")
					.put("orderid", "XC2025040" + i).put("sdate", String.format("2025-03-%02d 10:00:00", i)));
		WashflowListActivity flow = (WashflowListActivity) entry("user_washflow");
		PullToRefreshListView list = (PullToRefreshListView) AppHost.view(flow, "listview");
		// The first page holds 10 rows.
		assertEquals(10, rows(flow));
		// Phone numbers are masked in the middle, so 13800000001 shows as 138****0001.
		assertTrue(AppHost.text(flow).contains("138****0001"));
		assertTrue(AppHost.text(flow).contains("2025-05-03 15:10:00"));
		// Both pull directions are on while more pages may follow.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		// Pulling up loads the rest, 13 rows in all, and once nothing is left only pull-down stays
		// enabled.
		flow.onPullUpToRefresh(list);
		AppHost.settle();
		assertEquals(13, rows(flow));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		// Pulling down reloads from the first page, which brings the list back to 10 rows.
		flow.onPullDownToRefresh(list);
		AppHost.settle();
		assertEquals(10, rows(flow));
	}

	/** Rows of the screen's list, its pull-to-refresh header and footer left out. */
	private static int rows(Activity activity) {
		// The list is looked up from the window's decor view, so the whole screen is searched for
		// the listview id.
		return adapter(activity.getWindow().getDecorView()).getCount();
	}

	/** The adapter of the list in this view. */
	private static Adapter adapter(View root) {
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
		// The ListView inside the pull-to-refresh wrapper has a HeaderViewListAdapter, and the
		// wrapped adapter holds only the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The screen this entry of the user centre opens, the user centre reached from the app's start. */
	private static Activity entry(String idName) {
		// Walk.home starts the app and Walk.user opens the user centre from there; the tapped
		// entry's screen is the next activity started.
		Activity user = Walk.user(Walk.home());
		AppHost.tap(user, idName);
		return AppHost.next(user);
	}
}
