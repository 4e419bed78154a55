/*
 * Runs a location fix and then a failed request through BaiduLocUtil. It checks that the fix lands
 * in static fields and reaches the listener, and that a failure leaves the earlier fix in place.
 */
package com.my.utils.baidumap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 定位结果保存到静态字段并通知监听；没定位到时保留上一次的结果
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduLocUtilTest {

	@After
	public void tearDown() {
		// Cleared so the stubbed location does not carry into other tests.
		System.clearProperty("stub.location");
	}

	@Test
	public void fixIsKeptAndAFailureKeepsTheLastOne() {
		final StringBuilder calls = new StringBuilder();
		BaiduLocUtil util = new BaiduLocUtil(RuntimeEnvironment.getApplication());
		util.setOnLocationGetListener(new BaiduLocUtil.OnLocationGetListener() {
			@Override
			public void onLocationGet() {
				calls.append("get ");
			}

			@Override
			public void onLocationFail() {
				calls.append("fail ");
			}
		});
		// The value holds latitude, longitude, city and address, as the assertions below read them
		// back.
		System.setProperty("stub.location", "24.5,118.1,厦门,福建省厦门市湖里区");
		util.starLocation();
		// Runs the callbacks posted to the main looper before the fields are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("厦门", BaiduLocUtil.mLocation.getCity());
		assertEquals("福建省厦门市湖里区", BaiduLocUtil.mAddress);

		// An empty value makes the next request fail.
		System.setProperty("stub.location", "");
		util.starLocAgain();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("get fail ", calls.toString());
		// Still 24.5 from the first fix, because the failure did not overwrite it.
		assertEquals(24.5, BaiduLocUtil.mLocation.getLatitude(), 0);
	}
}
