/*
 * Drives the user centre tab of HomeTabActivity against the test backend. Before each test the
 * backend is reset and the app logs out, and each test then walks from app start through login
 * into the "我的" tab. Helpers reach the tab, either logging in or reusing the saved login. Another
 * helper feeds a generated single-colour PNG into the photo picker through a registered content
 * URI, and others read backend user records, check the image loader's disc cache and sample the
 * colour an ImageView shows. The tests check the tab's figures and the screen each entry starts,
 * nickname and avatar edits reaching the backend and surviving a reload of the saved login, and
 * the real-name flow through each review state, which is set directly in the backend record.
 */
package com.ixvovex.cyj.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.user.info.InfoActivity;
import com.ixvovex.cyj.user.real.VertifyActivity;
import com.ixvovex.cyj.user.real.VertifyFaiedActivity;
import com.ixvovex.cyj.user.real.VertifyIngActivity;
import com.ixvovex.cyj.user.real.VertifySuccessActivity;
import com.ixvovex.cyj.utils.StringEditActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.BackendServer;

/**
 * 用户中心：登录后的用户标签、昵称和头像、实名认证，对着后台替身
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest {

	/**
	 * Resetting the backend and logging out before each test leaves no saved login, so userTab's
	 * first tap of tab 4 goes through the login screen and every test starts from the same seed
	 * data.
	 */
	@Before
	public void backend() {
		AppHost.backend();
		LoginBean.logout(RuntimeEnvironment.getApplication());
	}

	/** 从启动进首页，点"我的"：未登录先打开登录界面，登录后再点"我的" */
	private static Activity userTab(String mobile, String password) {
		HomeTabActivity tabs = Walk.home();
		// The first tap is made while logged out and leads to the login screen that Walk.login
		// fills in; the second tap, now logged in, is the one that shows the user centre.
		AppHost.tap(tabs, "main_tab_but_4");
		Walk.login(tabs, mobile, password);
		AppHost.tap(tabs, "main_tab_but_4");
		return tabs;
	}

	/** 再次启动后的"我的"标签（登录已保存） */
	private static Activity userTabAgain() {
		// No login is made here, so this depends on a login saved earlier in the same test, by
		// userTab or reloaded through LoginBean.getFromCache.
		HomeTabActivity tabs = Walk.home();
		AppHost.tap(tabs, "main_tab_but_4");
		return tabs;
	}

	/** 在打开的选图窗口里从相册选一张这种颜色的图 */
	private static void pickPhoto(Activity caller, int color) {
		// The picker window is the activity the caller started just before, and the image is
		// registered on its content resolver.
		Activity pop = AppHost.next(caller);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 600×600 bitmap filled with one colour, so shownColor can later compare the centre
		// pixel with that colour.
		Bitmap picture = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The URI ends in the colour's int value, so each colour picked within one test gets its
		// own URI and stream.
		Uri uri = Uri.parse("content://media/external/images/media/" + color);
		// The supplier makes a fresh stream over the same PNG bytes each time the URI is opened,
		// so the image can be read more than once.
		shadowOf(pop.getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(png.toByteArray()));
		AppHost.tap(pop, "btn_pick_photo");
		// The album pick is answered by hand: the intent the picker started for a result is taken
		// and fed back with RESULT_OK and the URI as its data.
		Intent album = shadowOf(pop).getNextStartedActivityForResult().intent;
		shadowOf(pop).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
		AppHost.back(pop, caller);
	}

	/**
	 * Returns the live record from the backend's store, and the tests write to it to change the
	 * review state, which the app sees on its next request.
	 */
	private static JSONObject user(String id) throws Exception {
		return BackendServer.store().user(id);
	}

	private static boolean cached(String url) {
		// True once the image loader has saved this URL's file to its disc cache; used to wait for
		// downloads made in the background.
		return BasisApp.imageLoader.getDiscCache().get(url).exists();
	}

	private static int shownColor(Activity activity, String idName) {
		// Samples the middle pixel of the bitmap behind the ImageView's drawable; the drawable has
		// to be a BitmapDrawable for the cast to work.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) AppHost.view(activity, idName)).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void userTabShowsTheAccountAndOpensEachEntry() {
		Activity tab = userTab("13800000001", "abc123");
		// Each expected value, including label-and-count pairs such as "我的订单 | 3", is checked as a
		// substring of the whole screen text, and the failure message shows that text.
		String text = AppHost.text(tab);
		// 昵称、手机、余额、银行卡张数、认证状态，以及订单、账单、红包、车辆、洗车、广告（商家才有）的角标
		for (String shown : new String[] { "小明", "13800000001", "￥200.0", "1张", "审核成功", "我的订单 | 3",
				"我的账单 | 3", "我的红包 | 1", "我的车辆 | 1", "洗车记录 | 2", "我的广告 | 2" })
			assertTrue(shown + " in " + text, text.contains(shown));
		ImageView photo = (ImageView) AppHost.view(tab, "user_photo");
		// The avatar drawable holds a bitmap 120 pixels wide.
		assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// Each pair is an entry's view id and the simple class name of the screen it must start;
		// user_item_realname goes to VertifySuccessActivity because this user's review has passed,
		// as the tab's 审核成功 shows.
		String[][] entries = { { "user_login_zone", "InfoActivity" }, { "user_item_realname", "VertifySuccessActivity" },
				{ "user_bank", "BankListActivity" }, { "user_btn_recharge", "RechargeActivity" },
				{ "user_package", "OrderBaseActivity" }, { "user_bill", "BillActivity" },
				{ "user_red_bag", "RedBagBaseActivity" }, { "user_car", "CarListActivity" },
				{ "user_washflow", "WashflowListActivity" }, { "user_ad", "AdBaseActivity" } };
		for (String[] entry : entries) {
			AppHost.tap(tab, entry[0]);
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// the screen started by its own tap.
			Intent started = shadowOf(tab).getNextStartedActivity();
			// The short class name is cut at its last dot, so ".user.info.InfoActivity" compares
			// as "InfoActivity"; the entry id serves as the failure message.
			assertEquals(entry[0], entry[1], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
	}

	@Test
	public void nicknameAndAvatarAreChangedAndKept() throws Exception {
		// tapped returns the activity it tapped, so tapping the login zone and taking the
		// InfoActivity it starts fit in one line.
		Activity info = AppHost.next(tapped(userTab("13800000001", "abc123"), "user_login_zone"));
		AppHost.tap(info, "user_item_nickname");
		Activity edit = AppHost.next(info);
		assertTrue(edit instanceof StringEditActivity);
		EditText text = (EditText) AppHost.view(edit, "string_edit");
		assertEquals("小明", text.getText().toString());
		// 空的不交回，最多12个字
		text.setText("");
		// An empty nickname gives a toast and the edit screen stays open, so nothing is sent to
		// the backend.
		AppHost.tap(edit, "btn_ok");
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// Fourteen characters go in and only twelve remain, the field's length limit.
		text.setText("一二三四五六七八九十一二三四");
		assertEquals(12, text.length());
		text.setText("小明同学");
		AppHost.tap(edit, "btn_ok");
		AppHost.back(edit, info);
		// Confirming returns to InfoActivity, and backend user 1 now has the new nickname.
		assertEquals("小明同学", user("1").getString("nickname"));

		AppHost.tap(info, "user_item_photo");
		// The red image chosen as the avatar is uploaded, and the backend stores its path,
		// containing /upload/avatar1_, in the user's icon field.
		pickPhoto(info, Color.RED);
		String icon = user("1").getString("icon");
		assertTrue(icon, icon.contains("/upload/avatar1_"));

		// 重新启动：读出保存的登录，再打开"我的"
		LoginBean.getFromCache();
		// Reloading the saved login gives back the icon the backend stored, so the restarted tab
		// loads the uploaded image.
		assertEquals(icon, LoginBean.getInstance().getIcon());
		Activity tab = userTabAgain();
		assertTrue(AppHost.text(tab).contains("小明同学"));
		// A red channel above 200 and a green channel below 50 at the centre show that the tab
		// displays the red upload, leaving room for compression and scaling.
		int shown = shownColor(tab, "user_photo");
		assertTrue(Color.red(shown) > 200 && Color.green(shown) < 50);
	}

	private static Activity tapped(Activity activity, String idName) {
		AppHost.tap(activity, idName);
		return activity;
	}

	@Test
	public void realNameIsCheckedSentReviewedAndRetried() throws Exception {
		// User 2 starts unreviewed (未审核), so the real-name entry opens VertifyActivity rather than
		// a status screen.
		Activity tab = userTab("13800000002", "pass456");
		assertTrue(AppHost.text(tab).contains("未审核"));
		Activity vertify = AppHost.next(tapped(tab, "user_item_realname"));
		assertTrue(vertify instanceof VertifyActivity);

		// 缺姓名、身份证号、照片时不提交
		AppHost.tap(vertify, "btn_ok");
		// The checks run in a fixed order, name, then ID number, then photos, and each toast names
		// the first thing missing.
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		AppHost.type(vertify, "edit_name", "陈阿华");
		AppHost.tap(vertify, "btn_ok");
		assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
		AppHost.type(vertify, "edit_id", "350206199202020022");
		AppHost.tap(vertify, "realname_btn_upload_front");
		// Only the front photo is chosen here, so the submit still fails and the backend's rz.flag
		// stays 0.
		pickPhoto(vertify, Color.BLUE);
		AppHost.tap(vertify, "btn_ok");
		assertEquals("请选择身份证照片", ShadowToast.getTextOfLatestToast());
		assertEquals(0, user("2").getJSONObject("rz").getInt("flag"));

		AppHost.tap(vertify, "realname_btn_upload_back");
		pickPhoto(vertify, Color.GREEN);
		AppHost.tap(vertify, "btn_ok");
		// With both photos chosen, the submit reaches the backend and rz.flag becomes 1.
		assertEquals(1, user("2").getJSONObject("rz").getInt("flag"));
		// Dismissing the dialog shown after the submit and then settling lets the screen finish.
		ShadowDialog.getLatestDialog().dismiss();
		AppHost.settle();
		assertTrue(vertify.isFinishing());

		// 审核中
		tab = userTabAgain();
		// With flag 1 the tab shows 待审核, and the entry opens VertifyIngActivity, which shows the
		// submitted name in a disabled field.
		assertTrue(AppHost.text(tab).contains("待审核"));
		Activity ing = AppHost.next(tapped(tab, "user_item_realname"));
		assertTrue(ing instanceof VertifyIngActivity);
		assertTrue(AppHost.text(ing).contains("陈阿华"));
		assertFalse(AppHost.view(ing, "edit_name").isEnabled());

		// 审核失败：看原因，原样重新提交
		user("2").getJSONObject("rz").put("flag", 2).put("content", "照片不清晰");
		// The record now has flag 2 and a reason, so this reload of the tab sends the entry to
		// VertifyFaiedActivity, which shows that reason.
		tab = userTabAgain();
		Activity failed = AppHost.next(tapped(tab, "user_item_realname"));
		assertTrue(failed instanceof VertifyFaiedActivity);
		assertTrue(AppHost.text(failed).contains("照片不清晰"));
		// Retrying from the failed screen opens a new VertifyActivity already filled with the
		// earlier ID number.
		Activity again = AppHost.next(tapped(failed, "btn_ok"));
		assertEquals("350206199202020022", ((EditText) AppHost.view(again, "edit_id")).getText().toString());
		// 界面在后台把原来的两张照片取到本机再交
		JSONObject rz = user("2").getJSONObject("rz");
		// Polls up to 200 times at 50 ms each, about ten seconds, until both earlier photo URLs
		// are in the disc cache, then settles before submitting.
		for (int i = 0; i < 200 && !(cached(rz.getString("sfz_pic1")) && cached(rz.getString("sfz_pic2"))); i++)
			Thread.sleep(50);
		AppHost.settle();
		AppHost.tap(again, "btn_ok");
		// The resubmission sets flag back to 1 without any photo being picked again.
		assertEquals(1, user("2").getJSONObject("rz").getInt("flag"));
		ShadowDialog.getLatestDialog().dismiss();
		AppHost.settle();
		AppHost.back(again, failed);
		// Going back from the retry screen also finishes the failed screen.
		assertTrue(failed.isFinishing());

		// 审核通过；实名信息还没取回就点，取回后只打开一次
		user("2").getJSONObject("rz").put("flag", 3);
		tab = Walk.home();
		// Both clicks are made through performClick before any settle, so the real-name entry is
		// clicked before the tab's loaded verification info has been handled.
		AppHost.view(tab, "main_tab_but_4").performClick();
		AppHost.view(tab, "user_item_realname").performClick();
		AppHost.settle();
		Activity success = AppHost.next(tab);
		assertTrue(success instanceof VertifySuccessActivity);
		assertTrue(AppHost.text(success).contains("陈阿华"));
		// No second screen was started: the early click and the later loading together open
		// VertifySuccessActivity only once.
		assertNull(AppHost.next(tab));
	}
}
