package com.ixvovex.cyj.carsafe;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The car insurance appointment, started as the insurance page starts it (the page and the home
 * screens that open it are not in the build yet), the home city set as HomeActivity sets it,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CarsafeTest {

	@Before
	public void setUp() {
		AppHost.backend();
		BasisApp.mCityData = new HomeCityListData();
		BasisApp.mCityData.setId("119");
	}

	@Test
	public void appointmentIsSentWithAGoodMobile() throws Exception {
		Activity order = AppHost.start(CarsafeOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CarsafeOrderActivity.class));
		((EditText) AppHost.view(order, "carsafe_name")).setText("王小明");
		((EditText) AppHost.view(order, "carsafe_address")).setText("厦门市思明区湖滨南路1号");
		AppHost.tap(order, "btn_ok");
		assertEquals(order.getString(R.string.user_mobile_error), ShadowToast.getTextOfLatestToast());
		((EditText) AppHost.view(order, "edit_mobile")).setText("12345");
		AppHost.tap(order, "btn_ok");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) AppHost.view(order, "edit_mobile")).setText("13900000000");
		AppHost.tap(order, "btn_ok");
		assertEquals("预约成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		JSONObject kept = BackendServer.store().find("insurance_orders", "tel", "13900000000");
		assertEquals("王小明", kept.getString("username"));
		assertEquals("119", kept.getString("cityid"));
	}
}
