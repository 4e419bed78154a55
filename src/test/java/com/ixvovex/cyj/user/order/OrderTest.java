/*
 * Walks the orders screen, an OrderBaseActivity whose tabs are pages of a ViewPager, for seed user
 * 1. It checks what the screens show and the records in BackendServer.store(). washOrders and
 * panicOrders open the screen by two routes. list, count and tapInRow act on whichever tab the
 * ViewPager shows, and tapInRow adds the list's header count to the row position. Tests also edit
 * or delete store records directly and then refresh or reopen the screens to see the change.
 * tapDialog clicks a button of the latest dialog and settles before the next step.
 */
package com.ixvovex.cyj.user.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderListData;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.pay.PayActivity;
import com.my.utils.useful.SelectPicPopupWindow;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The orders screen as the app opens it (the user centre's "my packages": wash orders; the panic-buy
 * screen's orders button: panic orders; both on the unpaid tab), for user 1 of the seed, who logs in
 * on the way: 1001 wash order paid and unused, 1002 panic order unpaid, 1003 wash order used and
 * awaiting a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() {
		AppHost.backend();
		// Starting logged out means the panic route always goes through the login in panicOrders.
		LoginBean.logout(RuntimeEnvironment.getApplication());
	}

	/** The user centre's "my packages": wash orders. */
	private static OrderBaseActivity washOrders() {
		// Walk.user opens the user tab from the home tabs; user_package there starts the orders
		// screen, which AppHost.next returns.
		Activity user = Walk.user(Walk.home());
		AppHost.tap(user, "user_package");
		return (OrderBaseActivity) AppHost.next(user);
	}

	/** The panic-buy screen's orders button, opened from the home screen: panic orders. */
	private static OrderBaseActivity panicOrders() {
		HomeTabActivity tabs = Walk.home();
		AppHost.tap(tabs, "home_btn_panicbuy");
		Activity panic = AppHost.next(tabs);
		// The panic screen's filter_cate button leads to login first; Walk.loginAt completes it,
		// and then the orders screen starts.
		Walk.loginAt(panic, "filter_cate");
		return (OrderBaseActivity) AppHost.next(panic);
	}

	/** The list of the tab shown. */
	private static PullToRefreshListView list(OrderBaseActivity orders) {
		// The ViewPager's current item is the shown tab, and the same index picks its fragment
		// from mAdapter, whose view holds the listview.
		int index = ((ViewPager) AppHost.view(orders, "viewpager")).getCurrentItem();
		return (PullToRefreshListView) orders.mAdapter.getItem(index).getView().findViewById(R.id.listview);
	}

	/** How many orders the shown tab lists. */
	private static int count(OrderBaseActivity orders) {
		// The pull-to-refresh header makes the adapter a HeaderViewListAdapter, so the wrapped
		// adapter's count is the number of orders alone.
		return ((HeaderViewListAdapter) list(orders).getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the view of that id in row position of the shown tab's list. */
	private static void tapInRow(OrderBaseActivity orders, int position, int id) {
		ListView listView = list(orders).getRefreshableView();
		// Builds a fresh view for the row at position plus the header count and clicks the child
		// with that id; settle lets any request it starts finish.
		listView.getAdapter().getView(position + listView.getHeaderViewsCount(), null, listView).findViewById(id)
				.performClick();
		AppHost.settle();
	}

	private static void tapDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		AppHost.settle();
	}

	private static JSONObject order(String id) throws Exception {
		// Looks the order up in the store by id; the delete test expects null once the order is
		// gone.
		return BackendServer.store().find("orders", "id", id);
	}

	@Test
	public void opensOnUnpaidTabSwitchesTabsAndRefreshes() throws Exception {
		OrderBaseActivity orders = washOrders();
		assertTrue(AppHost.view(orders, "main_tab_but_1").isSelected());
		assertEquals("待付款", ((TextView) AppHost.view(orders, "base_title_text")).getText());
		// The screen opens on tab 1, which is empty for wash orders. Tab 2 holds the one unused
		// wash order.
		assertEquals(0, count(orders));
		AppHost.tap(orders, "main_tab_but_2");
		assertTrue(AppHost.view(orders, "main_tab_but_2").isSelected());
		assertEquals("未消费", ((TextView) AppHost.view(orders, "base_title_text")).getText());
		assertEquals(1, count(orders));

		// Giving 1003 flag 0 puts it on the unused tab after a pull-down refresh, so the count
		// goes from 1 to 2, and 1003 sits at position 2 after the header and 1001.
		order("1003").put("flag", 0);
		OrderListFragment shown = (OrderListFragment) orders.mAdapter.getItem(1);
		shown.onPullDownToRefresh(list(orders));
		AppHost.settle();
		assertEquals(2, count(orders));
		assertEquals("1003", ((OrderListData) list(orders).getRefreshableView().getItemAtPosition(2)).getId());
	}

	@Test
	public void unpaidOrderGoesToPayAndPaidOrderShowsDetail() throws Exception {
		OrderBaseActivity orders = panicOrders();
		// Row 0 of the panic unpaid tab is order 1002. Its pay button starts PayActivity with the
		// order bean (order id, price 39) in "data" and type 1.
		tapInRow(orders, 0, R.id.order_btn_pay);
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		OrderPostResultBean info = (OrderPostResultBean) pay.getSerializableExtra("data");
		assertEquals("QG202505020001", info.getOrderid());
		assertEquals(39f, info.getPrice(), 0);
		assertEquals(1, pay.getIntExtra("type", -1));
		// Delete asks for confirmation first; after the positive button the order is gone from the
		// store and from the list.
		tapInRow(orders, 0, R.id.order_btn_delete);
		tapDialog(R.id.dialog_positive);
		assertEquals(null, order("1002"));
		assertEquals(0, count(orders));

		orders = washOrders();
		AppHost.tap(orders, "main_tab_but_2");
		ListView listView = list(orders).getRefreshableView();
		// Position 1 is the first order after the header, 1001, and clicking it opens its detail
		// screen.
		listView.performItemClick(null, 1, 1);
		Activity detail = AppHost.next(orders);
		String text = AppHost.text(detail);
		assertTrue(text, text.contains("订单号：XC202505010001"));
		assertTrue(text.contains("思明快洁洗车"));
		assertTrue(AppHost.view(detail, "order_nouse_zone").isShown());

		AppHost.tap(detail, "detail_item_telephone");
		// The phone item asks for confirmation before it starts a tel: intent. Navigation starts a
		// geo: intent with the shop's coordinates. The right title button shares, which
		// ShareAction.last records.
		tapDialog(R.id.dialog_positive);
		assertEquals("tel:05920000001", shadowOf(detail).getNextStartedActivity().getDataString());
		AppHost.tap(detail, "order_btn_nav");
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("geo:24.4798,118.0894"));
		AppHost.tap(detail, "base_btn_right");
		assertEquals("车友家", ShareAction.last().text);
	}

	@Test
	public void refundNeedsReasonAndChangesOrder() throws Exception {
		OrderBaseActivity orders = washOrders();
		AppHost.tap(orders, "main_tab_but_2");
		list(orders).getRefreshableView().performItemClick(null, 1, 1);
		// peek leaves the intent queued so AppHost.next can still open the screen; the kept
		// intents are used for receiveResult later.
		Intent toDetail = shadowOf(orders).peekNextStartedActivity();
		Activity detail = AppHost.next(orders);
		AppHost.tap(detail, "order_btn_return");
		Intent toReturn = shadowOf(detail).peekNextStartedActivity();
		Activity refund = AppHost.next(detail);

		AppHost.tap(refund, "btn_ok");
		// Without a chosen reason the refund is refused with a toast, and 1001 stays at flag 0.
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		assertEquals(0, order("1001").getInt("flag"));

		ListView reasons = (ListView) AppHost.view(refund, "order_return_listview");
		// Reason row 0 is stored as tkyy. The refund sets flag 3 and adds 2500 to user 1's money,
		// from 20000 to 22500.
		reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
		AppHost.tap(refund, "btn_ok");
		assertEquals(3, order("1001").getInt("flag"));
		assertEquals("预约不上", order("1001").getString("tkyy"));
		assertEquals(20000 + 2500, BackendServer.store().user("1").getLong("money"));
		tapDialog(R.id.dialog_positive);
		assertTrue(refund.isFinishing());

		// Results are handed back by hand here. The refund screen's OK finishes the detail screen,
		// and the detail's result intent, passed to the orders screen, selects tab 4, where 1001
		// is listed after the header.
		shadowOf(detail).receiveResult(toReturn, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		shadowOf(orders).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		AppHost.settle();
		assertTrue(AppHost.view(orders, "main_tab_but_4").isSelected());
		assertEquals(1, count(orders));
		assertEquals("1001", ((OrderListData) list(orders).getRefreshableView().getItemAtPosition(1)).getId());
	}

	@Test
	public void useThenCommentWithStarsTextAndPhoto() throws Exception {
		OrderBaseActivity orders = washOrders();
		AppHost.tap(orders, "main_tab_but_2");
		// Using 1001 asks for confirmation; afterwards its flag is 1 and the used screen shows the
		// order number, shop and package.
		tapInRow(orders, 0, R.id.order_btn_use);
		tapDialog(R.id.dialog_positive);
		assertEquals(1, order("1001").getInt("flag"));
		Activity used = AppHost.next(orders);
		String text = AppHost.text(used);
		assertTrue(text, text.contains("已使用"));
		assertTrue(text.contains("订单号：XC202505010001 | 商家名称：思明快洁洗车 | 礼包名称：普通洗车"));

		AppHost.tap(used, "btn_ok");
		Activity comment = AppHost.next(used);
		AppHost.tap(comment, "btn_ok");
		// Empty comment text is refused with a toast, and the flag stays 1.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, order("1001").getInt("flag"));

		GridView photos = (GridView) AppHost.view(comment, "comment_gridview");
		// The photo grid starts with a single cell. Clicking it starts SelectPicPopupWindow, and a
		// result with a "filepath" extra adds a photo, so the count becomes 2.
		assertEquals(1, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		Intent pick = shadowOf(comment).getNextStartedActivity();
		assertEquals(SelectPicPopupWindow.class.getName(), pick.getComponent().getClassName());
		File photo = new File(comment.getCacheDir(), "photo.jpg");
		// Writes a real 8x8 JPEG into the cache dir so the path handed back points at a readable
		// image file.
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filepath", photo.getPath()));
		assertEquals(2, photos.getAdapter().getCount());

		((RatingBar) AppHost.view(comment, "comment_ratingbar")).setRating(4);
		AppHost.type(comment, "comment_edit_content", "洗得很干净");
		AppHost.tap(comment, "btn_ok");
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(comment.isFinishing());
		assertEquals(4, order("1001").getInt("flag"));
		JSONObject posted = BackendServer.store().find("comments", "content", "洗得很干净");
		assertEquals(4, posted.getInt("nums"));
		assertEquals(1, posted.getJSONArray("pics").length());
	}
}
