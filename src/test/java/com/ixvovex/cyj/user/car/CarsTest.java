/*
 * Walks from app start into the user centre's car list, then adds, changes and deletes a car,
 * checking the screen text and the backend's cars table. editText fills the plate number through
 * StringEditActivity, and tapInRow clicks a button inside a row built from the list's adapter. The
 * add screen's checks are met one by one, and the delete is checked against the store both after
 * cancelling and after confirming.
 */
package com.ixvovex.cyj.user.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The user's cars, from the user centre's "我的车辆" (user 1 logging in on the way), against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

	@Before
	public void setUp() {
		AppHost.backend();
		// Logging out first makes the login part of reaching the user centre.
		LoginBean.logout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void listAddChangeAndDeleteCars() throws Exception {
		Activity user = Walk.user(Walk.home());
		AppHost.tap(user, "user_car");
		Activity list = AppHost.next(user);
		// User 1's seed car shows plate, brand, series, insurer and insurance purchase date joined
		// by " | ".
		assertTrue(AppHost.text(list), AppHost.text(list).contains("闽D12345 | 大众 | 朗逸 | 车险公司：平安保险 | 购险时间：2025/3/1"));

		// 添加：车牌与品牌车系不全时由界面拦下
		AppHost.tap(list, "base_btn_right");
		Activity add = AppHost.next(list);
		// Submitting the empty form names the first missing part, the province.
		AppHost.tap(add, "btn_ok");
		assertEquals("请输入车牌号省份简写", ShadowToast.getTextOfLatestToast());
		AppHost.tap(add, "car_item_province");
		// Item 0 of the province list and item 3 of the letter list give 闽 and D, as the modify
		// screen shows later.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.tap(add, "car_item_letter");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		AppHost.tap(add, "btn_ok");
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		editText(add, "A8888");
		// Once the plate is complete, the missing brand and series are checked next.
		AppHost.tap(add, "btn_ok");
		assertEquals("请选择车辆品牌和车系", ShadowToast.getTextOfLatestToast());

		// 品牌按字母分组（宝马、大众、丰田），点大众后在弹出的车系里选帕萨特
		AppHost.tap(add, "car_item_brands");
		Activity brands = AppHost.next(add);
		ListView brandList = ((PullToRefreshListView) AppHost.view(brands, "listview")).getRefreshableView();
		// Position 2 of the brand list lands on 大众, which opens a PopupWindow of its series.
		brandList.performItemClick(null, 2, 0);
		AppHost.settle();
		ListView seriesList = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.ixvovex.cyj.R.id.listview);
		assertEquals(2, seriesList.getCount());
		// 大众 has two series; item 1 is 帕萨特, and picking it leads back to the add screen.
		seriesList.performItemClick(null, 1, 0);
		AppHost.back(brands, add);
		assertTrue(AppHost.text(add).contains("大众 | 帕萨特"));

		AppHost.tap(add, "car_item_safe_buytime");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 5 in the picker is June, so the list shows 2025/6/8.
		date.updateDate(2025, 5, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		AppHost.tap(add, "btn_ok");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		AppHost.back(add, list);
		// No insurer was entered, so the insurer part is empty.
		assertTrue(AppHost.text(list), AppHost.text(list).contains("闽DA8888 | 大众 | 帕萨特 | 车险公司： | 购险时间：2025/6/8"));

		// 修改：原有内容带入，改车牌号后保存
		tapInRow(list, 1, "car_btn_modify");
		Activity modify = AppHost.next(list);
		// The modify screen opens filled with the car's brand, series, plate parts and insurance
		// date.
		assertTrue(AppHost.text(modify), AppHost.text(modify).contains("大众 | 帕萨特 | 闽 | D | A8888 | 2025年6月8日"));
		editText(modify, "A9999");
		AppHost.tap(modify, "btn_ok");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		AppHost.back(modify, list);
		assertTrue(AppHost.text(list).contains("闽DA9999 | 大众 | 帕萨特 | 车险公司： | 购险时间：2025/6/8"));

		// 删除：取消不删，确认后列表只剩原来的车
		tapInRow(list, 1, "car_btn_delete");
		// Cancelling the confirm dialog keeps both cars in the store.
		ShadowDialog.getLatestDialog().findViewById(com.ixvovex.cyj.R.id.dialog_negative).performClick();
		AppHost.settle();
		assertEquals(2, BackendServer.store().where("cars", "userid", "1").size());
		tapInRow(list, 1, "car_btn_delete");
		ShadowDialog.getLatestDialog().findViewById(com.ixvovex.cyj.R.id.dialog_positive).performClick();
		AppHost.settle();
		assertFalse(AppHost.text(list).contains("A9999"));
		JSONObject left = BackendServer.store().find("cars", "userid", "1");
		// The remaining car is the seeded one, whose cp3 field holds 12345, the number part of
		// 闽D12345.
		assertEquals("12345", left.getString("cp3"));
		assertEquals(1, BackendServer.store().where("cars", "userid", "1").size());
	}

	/** Types the plate number in StringEditActivity, opened from the screen's number field. */
	private static void editText(Activity from, String text) {
		// The number field opens StringEditActivity, and AppHost.back returns to the calling
		// screen after confirming.
		AppHost.tap(from, "car_edit_num");
		Activity edit = AppHost.next(from);
		AppHost.type(edit, "string_edit", text);
		AppHost.tap(edit, "btn_ok");
		AppHost.back(edit, from);
	}

	/** Taps a button in the car list's row (0 the first car). */
	private static void tapInRow(Activity list, int row, String idName) {
		ListView listView = ((PullToRefreshListView) AppHost.view(list, "listview")).getRefreshableView();
		// The row is built from the list's adapter, whose positions start after the header views,
		// so row 0 is the first car.
		View item = listView.getAdapter().getView(row + listView.getHeaderViewsCount(), null, listView);
		// The button's id is looked up by name in the app package's resources.
		item.findViewById(list.getResources().getIdentifier(idName, "id", list.getPackageName())).performClick();
		// Settling lets the dialog or screen opened by the click appear before the test goes on.
		AppHost.settle();
	}
}
