/*
 * Follows the wash and panic-buy screens from the home buttons, using the seed shops and deals in
 * BackendServer.store(). Tests edit store records before or during a walk to steer what the
 * screens receive. shops turns the list's wrapped adapter into "title distance;" entries. row lays
 * the list out so real child views exist, clickItem passes a child view when there is one and
 * settles, and filter picks a row from a drop-down. The tests cover sorting, area filter, paging,
 * search keyword, map markers, shop detail, panic deals, and buying with login, payment and stock.
 */
package com.ixvovex.cyj.wash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.ShopListData;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.other.PhotoAlbumActivity;
import com.ixvovex.cyj.other.PhotoScanActivity;
import com.ixvovex.cyj.pay.PayActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.user.order.OrderBaseActivity;
import com.my.utils.baidumap.BaiduLocUtil;
import com.umeng.socialize.ShareAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wash list, map, shop detail, panic buy and buying, against the backend stand-in's seed
 * (Xiamen: shop 1 at the phone's stand-in location with wash deal 11 and panic deal 101, shop 2
 * in 湖里区 with deal 21 and panic deal 102).
 */
@RunWith(RobolectricTestRunner.class)
public class WashTest {

	@Before
	public void setUp() {
		AppHost.backend();
		LoginBean.logout(RuntimeEnvironment.getApplication());
		// Clearing the static location means nothing from an earlier test carries over in it.
		BaiduLocUtil.mLocation = null;
	}

	/** The screen that this button of the home screen opens, in a later run of the app. */
	private static Activity fromHome(String button) {
		HomeTabActivity tabs = Walk.home();
		AppHost.tap(tabs, button);
		return AppHost.next(tabs);
	}

	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) AppHost.view(activity, "listview")).getRefreshableView();
	}

	/** The shops the list holds, in order. */
	private static String shops(Activity activity) {
		// The wrapped adapter leaves out headers. Each shop becomes its title, a space, its
		// distance formatted by getFriendlyLength such as 0m or 6.2km, and ';'.
		ListAdapter adapter = ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			sb.append(((ShopListData) adapter.getItem(i)).getTitle()).append(' ')
					.append(MyUtils.getFriendlyLength(((ShopListData) adapter.getItem(i)).getDistance())).append(';');
		return sb.toString();
	}

	/** Row i of a list with the pull-to-refresh header and one header of the screen's own. */
	private static View row(Activity activity, int i) {
		ListView list = list(activity);
		// Measuring and laying the list out in a 1080x10000 box creates its child views. Children
		// 0 and 1 are the two headers, so row i is child i+2.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 10000);
		return list.getChildAt(i + 2);
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// The real child is passed when the list has created one at that index, otherwise null;
		// settle waits for what the click starts.
		list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, 0);
		AppHost.settle();
	}

	/** Taps a filter and picks a row of the drop-down it shows. */
	private static void filter(Activity activity, String id, int pick) {
		AppHost.tap(activity, id);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		clickItem((ListView) pop.getContentView().findViewById(R.id.listview), pick);
	}

	private static JSONObject shop(String id) throws Exception {
		return BackendServer.store().find("shops", "id", id);
	}

	@Test
	public void washListSortsAndFiltersByArea() throws Exception {
		// Shop 1's pingfen is set to 3 before the list loads. The rating sort (drop-down row 2)
		// then puts shop 2 first, while the default and row 1 order by distance, 0m before 6.2km.
		shop("1").put("pingfen", 3);
		Activity wash = fromHome("home_btn_wash");
		assertEquals("思明快洁洗车 0m;湖里车美洗护 6.2km;", shops(wash));

		filter(wash, "filter_distance", 2);
		assertEquals("好评优先", ((TextView) AppHost.view(wash, "filter_text_distance")).getText().toString());
		assertEquals("湖里车美洗护 6.2km;思明快洁洗车 0m;", shops(wash));
		filter(wash, "filter_distance", 1);
		assertEquals("思明快洁洗车 0m;湖里车美洗护 6.2km;", shops(wash));

		// Zone row 2 is 湖里区 and keeps only shop 2; row 0 brings back every area.
		filter(wash, "filter_zone", 2);
		assertEquals("湖里区", ((TextView) AppHost.view(wash, "filter_text_zone")).getText().toString());
		assertEquals("湖里车美洗护 6.2km;", shops(wash));
		filter(wash, "filter_zone", 0);
		assertEquals("思明快洁洗车 0m;湖里车美洗护 6.2km;", shops(wash));
	}

	@Test
	public void washListLoadsTheNextPageAndTakesTheHomeKeyword() throws Exception {
		for (int i = 0; i < 10; i++)
			BackendServer.store().list("shops").put(new JSONObject(shop("2").toString()).put("id", "9" + i));
		Activity wash = fromHome("home_btn_wash");
		assertEquals(10, shops(wash).split(";").length);
		((WashActivity) wash).onPullUpToRefresh(null);
		AppHost.settle();
		assertEquals(12, shops(wash).split(";").length);

		HomeTabActivity tabs = Walk.home();
		EditText search = (EditText) AppHost.view(tabs, "home_edit_search");
		// The search action on the home screen's field opens the wash list with that keyword, and
		// only the matching shop is listed.
		search.setText("思明");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		wash = AppHost.next(tabs);
		assertTrue(shops(wash), shops(wash).matches("思明快洁洗车 [^;]*;"));
	}

	@Test
	public void mapShowsShopsAndOpensTheTappedOne() {
		Activity wash = fromHome("home_btn_wash");
		AppHost.tap(wash, "base_btn_right");
		Activity map = AppHost.next(wash);
		AppHost.later(300);
		MapView mapView = (MapView) AppHost.view(map, "bmapView");
		// At zoom 15 around the phone only shop 1 is in sight.
		assertEquals(1, mapView.getChildCount());
		// Clicking the marker adds a pop view as the map's last child. Clicking that view starts
		// WashDetailActivity with shopid 1 and adid 11.
		mapView.getChildAt(0).performClick();
		View pop = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("思明快洁洗车", ((TextView) pop.findViewById(R.id.wash_name)).getText().toString());
		pop.performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(WashDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("shopid"));
		assertEquals("11", detail.getStringExtra("adid"));
	}

	@Test
	public void shopDetailShowsPhotosCommentsAndCallsSharesNavigates() throws Exception {
		Activity detail = Walk.shop(Walk.home());
		String text = AppHost.text(detail);
		assertTrue(text, text.contains("公司名：思明快洁洗车") && text.contains("25") && text.contains("2人评价"));

		((ViewGroup) AppHost.view(detail, "detail_banner_zone")).findViewById(R.id.banner_img).performClick();
		Activity album = AppHost.next(detail);
		assertTrue(album instanceof PhotoAlbumActivity);
		clickItem((AdapterView<?>) AppHost.view(album, "gridview"), 1);
		Intent scan = shadowOf(album).getNextStartedActivity();
		assertEquals(PhotoScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(1, scan.getIntExtra("position", 0));
		assertEquals(2, scan.getStringArrayListExtra("urls").size());

		AppHost.tap(detail, "detail_item_comment");
		Activity comments = AppHost.next(detail);
		text = AppHost.text(comments);
		// Comments list an anonymous user and a masked mobile in the getMobileStars form. After
		// layout, child 2 is the first comment row, and its photo 0 opens the scan screen with
		// that photo's url.
		assertTrue(text, text.matches(".*匿名用户.*速度快.*138\\*\\*\\*\\*0001.*洗得很干净.*"));
		ListView commentList = list(comments);
		commentList.measure(0, 0);
		commentList.layout(0, 0, 1080, 10000);
		clickItem((AdapterView<?>) commentList.getChildAt(2).findViewById(R.id.comment_gridview), 0);
		scan = shadowOf(comments).getNextStartedActivity();
		assertEquals("http://www.carservice.example/upload/pl1.png", scan.getStringArrayListExtra("urls").get(0));

		AppHost.tap(detail, "base_btn_right");
		assertEquals("http://www.carservice.example/shop/1.html", ShareAction.last().targetUrl);
		// 详情没取到时点分享不出错；没有照片的店分享不带图
		AppHost.tap(AppHost.start(WashDetailActivity.class, new Intent(detail.getIntent()).putExtra("shopid", "99")), "base_btn_right");
		shop("1").put("pics", new JSONArray());
		// After pics is emptied, a new detail screen started with the same intent loads the
		// changed shop, and sharing gives an empty imageUrl.
		AppHost.tap(AppHost.start(WashDetailActivity.class, detail.getIntent()), "base_btn_right");
		assertEquals("", ShareAction.last().imageUrl);
		// The phone item needs the dialog's positive button before tel: starts; the address starts
		// geo: with the shop's coordinates.
		AppHost.tap(detail, "detail_item_telephone");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertEquals("tel:05920000001", shadowOf(detail).getNextStartedActivity().getDataString());
		AppHost.tap(detail, "detail_item_address");
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("geo:24.4798,118.0894"));
	}

	@Test
	public void panicBuyListsShopsTheirDealsAndADeal() {
		Activity panic = fromHome("home_btn_panicbuy");
		String text = AppHost.text(panic);
		assertTrue(text, text.contains("精洗套餐限时抢") && text.contains("镀晶一次特价"));
		// Position 2 is the first row after the two headers; it opens shop 1's panic page, whose
		// address also starts geo:.
		clickItem(list(panic), 2);
		Activity shop = AppHost.next(panic);
		assertTrue(AppHost.text(shop).contains("公司名:思明快洁洗车"));
		AppHost.tap(shop, "detail_item_address");
		assertTrue(shadowOf(shop).getNextStartedActivity().getDataString().startsWith("geo:24.4798,118.0894"));
		clickItem((AdapterView<?>) AppHost.view(shop, "detail_listview"), 0);
		Activity deal = AppHost.next(shop);
		text = AppHost.text(deal);
		// The deal page shows its price and original price. The 47 is the detail_left value, which
		// drops to 46 after one paid panic order.
		assertTrue(text, text.contains("￥39") && text.contains("80元") && text.contains("47"));
		AppHost.tap(deal, "detail_item_address");
		assertTrue(shadowOf(deal).getNextStartedActivity().getDataString().startsWith("geo:24.4798,118.0894"));
	}

	@Test
	public void buyingGoesThroughLoginThenMakesTheOrderAndOpensPay() throws Exception {
		Activity wash = fromHome("home_btn_wash");
		// The first buy tap on row 1 (shop 2, deal 21) leads to login, and Walk.login completes
		// it. The second tap makes an unpaid order (flag -1) and opens PayActivity with type 0.
		row(wash, 1).findViewById(R.id.wash_btn_buy).performClick();
		Walk.login(wash);
		row(wash, 1).findViewById(R.id.wash_btn_buy).performClick();
		AppHost.settle();
		Activity pay = AppHost.next(wash);
		assertTrue(pay instanceof PayActivity);
		assertEquals(0, pay.getIntent().getIntExtra("type", -1));
		List<JSONObject> orders = BackendServer.store().where("orders", "itemid", "21");
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals(-1, order.getInt("flag"));
		assertTrue(AppHost.text(pay).contains("精致洗车"));

		AppHost.tap(wash, "filter_cate");
		// filter_cate on the wash list opens the orders screen.
		assertTrue(AppHost.next(wash) instanceof OrderBaseActivity);

		Activity panic = fromHome("home_btn_panicbuy");
		clickItem(list(panic), 2);
		Activity shop = AppHost.next(panic);
		clickItem((AdapterView<?>) AppHost.view(shop, "detail_listview"), 0);
		Activity deal = AppHost.next(shop);
		AppHost.tap(deal, "detail_btn_buy");
		pay = AppHost.next(deal);
		assertEquals(1, pay.getIntent().getIntExtra("type", -1));
		orders = BackendServer.store().where("orders", "itemid", "101");
		assertEquals(-1, orders.get(orders.size() - 1).getInt("flag"));
		// After this purchase, deal 101 has two orders, and the newest is unpaid. Paying it with
		// pay password 123456 is what moves detail_left to 46.
		assertEquals(2, orders.size());
		AppHost.tap(pay, "btn_ok");
		PopupWindow password = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) password.getContentView().findViewById(R.id.pay_passwrod)).setText("123456");
		AppHost.settle();
		clickItem((AdapterView<?>) AppHost.view(shop, "detail_listview"), 0);
		assertEquals("46", ((TextView) AppHost.view(AppHost.next(shop), "detail_left")).getText().toString());

		// With sold set to 50, the buy is refused with a toast and no screen opens.
		BackendServer.store().find("panicbuys", "id", "101").put("sold", 50);
		AppHost.tap(deal, "detail_btn_buy");
		assertEquals("已抢光", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next(deal));

		AppHost.tap(panic, "filter_cate");
		Activity orderTabs = AppHost.next(panic);
		// The panic screen's orders button opens the orders screen with type 1, and the screen
		// stays open.
		assertEquals(1, orderTabs.getIntent().getIntExtra("type", 0));
		assertFalse(orderTabs.isFinishing());
	}
}
