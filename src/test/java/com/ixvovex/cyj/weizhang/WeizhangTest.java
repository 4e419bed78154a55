/*
 * Drives the traffic-fine lookup through the home tabs. It logs in when the tab asks, then fills
 * the form one chooser at a time, checking the toast that stops each incomplete look-up. It then
 * checks three answers: the engine-number refusal, a plate with records and a plate with none.
 * Last, the back button returns to the home screen.
 */
package com.ixvovex.cyj.weizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.home.HomeActivity;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The traffic-fine tab of the home tabs (the app started from its splash, user 2 logging in when
 * asked), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeizhangTest {

	@Before
	public void setUp() {
		AppHost.backend();
		LoginBean.logout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void chooseTheCarLookUpAndSeeItsRecords() {
		HomeTabActivity tabs = Walk.home();
		AppHost.tap(tabs, "main_tab_but_2");
		Walk.login(tabs, "13800000002", "pass456");
		// Tapped again because the first tap led to the login, not the form.
		AppHost.tap(tabs, "main_tab_but_2");
		Activity form = AppHost.shown(tabs);
		assertTrue(form instanceof WeizhangActivity);

		// 每项未填都由界面拦下，按顺序选省份、城市、车辆类型、车牌省份，再填号码
		query(tabs, "请选择城市");
		// Item 0 is each chooser's first entry; the form text checked below shows these picks as
		// 福建, 厦门, 小型汽车 and 闽.
		choose(tabs, "car_item_province", 0);
		choose(tabs, "car_item_city", 0);
		query(tabs, "请选择车辆类型");
		choose(tabs, "car_item_type", 0);
		query(tabs, "请选择车牌号省份");
		choose(tabs, "car_item_province_short", 0);
		query(tabs, "请填写车牌号码");
		AppHost.type(tabs, "car_edit_num", "D12345");
		query(tabs, "请填写车架号");
		AppHost.type(tabs, "car_edit_cjh", "654321");
		// The whole form text doubles as the assertion message, so a failure prints what the
		// screen held.
		assertTrue(AppHost.text(form), AppHost.text(form).contains("福建 | 厦门 | 小型汽车 | 闽 | D12345 | 654321"));

		// 厦门还要发动机号：服务器的理由显示在对话框里
		AppHost.tap(tabs, "btn_ok");
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
		assertEquals("该城市需要发动机号后6位", message.getText().toString());
		// Only the engine number is added and the rest of the form stays filled, so this look-up
		// passes the city's required length of six.
		AppHost.type(tabs, "car_edit_fdj", "123456");
		AppHost.tap(tabs, "btn_ok");
		Activity result = AppHost.next(tabs);
		// Fines are answered in whole yuan: the lookup divides a record's stored fen by 100 with
		// integer division, so 15000 fen shows as 150.
		assertTrue(AppHost.text(result), AppHost.text(result).contains("计0分，罚款150元 | 未处理 | 时    间2025-04-10 08:30:00"
				+ " | 地    点厦门市思明区湖滨南路 | 注意事项违反禁止停车标线指示 | 计3分，罚款200元 | 已处理"));

		// 没有违章的车
		AppHost.type(tabs, "car_edit_num", "D00000");
		AppHost.tap(tabs, "btn_ok");
		result = AppHost.next(tabs);
		assertTrue(AppHost.text(result), AppHost.text(result).endsWith("违章查询 | 暂无数据 |"));

		AppHost.tap(tabs, "base_btn_back");
		assertTrue(AppHost.shown(tabs) instanceof HomeActivity);
	}

	/** Taps the look-up button; the screen stops it with this word. */
	private static void query(Activity tabs, String toast) {
		AppHost.tap(tabs, "btn_ok");
		// The form stops at the first field still empty, so the expected toast names the next
		// thing to fill.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Opens a chooser of the form and picks an item. */
	private static void choose(Activity tabs, String idName, int item) {
		AppHost.tap(tabs, idName);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppHost.settle();
	}
}
