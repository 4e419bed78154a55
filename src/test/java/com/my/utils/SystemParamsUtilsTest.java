/*
 * Checks that the phone identifier comes from ANDROID_ID while no device id is set, and from the
 * device id once one exists.
 */
package com.my.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 手机标识：有IMEI用IMEI，读不到用ANDROID_ID；两种写法得到同一个值
 */
@RunWith(RobolectricTestRunner.class)
public class SystemParamsUtilsTest {

	@Test
	public void imeiOrElseAndroidId() {
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", SystemParamsUtils.getIMEI(context));

		// ANDROID_ID is still set here, so the device id taking over shows it is preferred.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		assertEquals("860000000000001", SystemParamsUtils.getIMEI(context));
		// The overload without a context gives the same value.
		assertEquals("860000000000001", SystemParamsUtils.getIMEI());
	}
}
