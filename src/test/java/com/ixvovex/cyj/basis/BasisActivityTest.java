/*
 * Drives the base activity and fragment classes under Robolectric against a local HTTP server that
 * answers a fixed body for each path. Both probe subclasses record what httpSuccess and
 * httpFailure receive in a two-slot array. One loop sends the same four requests through each
 * probe, so the activity and the fragment are checked alike. A success code binds resultData into
 * the requested class, while a failure code or an unparseable body goes to httpFailure with a
 * toast. A last test re-runs the application's onCreate to check that a saved login is reloaded
 * and a logged-out one is not.
 */
package com.ixvovex.cyj.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.BaseListBean;
import com.ixvovex.cyj.bean.BaseMsgBean;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.host.AppHost;
import com.belvebex.library.http.params.HttpParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BasisActivityTest {

	/** What a probe's HTTP results reached: [0] httpSuccess, [1] httpFailure ("null" for null). */
	interface Probe {
		Object[] outcome();

		void send(String url, Class<?> cls);
	}

	/** A screen on the title bar alone. */
	public static class ProbeActivity extends BasisActivity implements Probe {
		/**
		 * Slot 0 holds the last success object and slot 1 the last failure object; post clears
		 * both before each request.
		 */
		final Object[] outcome = new Object[2];
		boolean rightClicked;

		@Override
		public void initViews() {
			setContentView(R.layout.base_title);
			setTitle("标题");
			// With a null listener the back button still finishes the screen, as titleBar checks.
			setTitleLeftButton(null);
			setTitleRightButton(R.drawable.icon_cat, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClicked = true;
				}
			});
		}

		public Object[] outcome() {
			return outcome;
		}

		public void send(String url, Class<?> cls) {
			httpPost(url, cls, 1);
		}

		@Override
		public void httpSuccess(int what, Object obj) {
			outcome[0] = obj;
		}

		@Override
		public void httpFailure(int what, Object obj) {
			// super runs first so the base class shows its toast, which the tests read afterwards.
			super.httpFailure(what, obj);
			// A null failure is stored as "null" so it differs from a slot that was never filled.
			outcome[1] = obj == null ? "null" : obj;
		}
	}

	public static class ProbeFragment extends BasisFragment implements Probe {
		final Object[] outcome = new Object[2];

		public Object[] outcome() {
			return outcome;
		}

		public void send(String url, Class<?> cls) {
			// The fragment goes through the overload that takes explicit HttpParams.
			httpPost(url, new HttpParams(), cls, 1);
		}

		@Override
		public void httpSuccess(int what, Object obj) {
			outcome[0] = obj;
		}

		@Override
		public void httpFailure(int what, Object obj) {
			super.httpFailure(what, obj);
			outcome[1] = obj == null ? "null" : obj;
		}
	}

	private static final Map<String, String> ANSWERS = new HashMap<String, String>();

	static {
		// /ok has code 0 with an object resultData, /refused a non-zero code and a message, /none
		// resultData as the string "null", and /broken a body that is not JSON.
		ANSWERS.put("/ok", "{\"statusCode\":0,\"statusInfo\":\"ok\",\"resultData\":{\"page\":1,\"pagecount\":2}}");
		ANSWERS.put("/refused", "{\"statusCode\":3,\"statusInfo\":\"余额不足\",\"resultData\":\"\"}");
		ANSWERS.put("/none", "{\"statusCode\":0,\"statusInfo\":\"ok\",\"resultData\":\"null\"}");
		ANSWERS.put("/broken", "<html>");
	}

	private HttpServer server;
	private String url;

	@Before
	public void start() throws IOException {
		// Port 0 on loopback lets the system pick a free port, which is read back below to build
		// the base URL.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = ANSWERS.get(exchange.getRequestURI().getPath()).getBytes("UTF-8");
				// The fixed length given here is the UTF-8 byte count of the body, not its
				// character count, which matters for the Chinese messages.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void titleBar() {
		ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class).setup();
		ProbeActivity screen = controller.get();
		assertEquals("标题", ((TextView) screen.findViewById(R.id.base_title_text)).getText().toString());
		screen.findViewById(R.id.base_btn_right).performClick();
		assertTrue(screen.rightClicked);
		screen.findViewById(R.id.base_btn_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void resultsOnScreenAndFragment() {
		ProbeActivity screen = Robolectric.buildActivity(ProbeActivity.class).setup().get();
		ProbeFragment fragment = new ProbeFragment();
		// The fragment is placed in the title bar view and the transaction runs at once, so the
		// fragment is attached before its requests are sent.
		screen.getSupportFragmentManager().beginTransaction().add(R.id.base_title_view, fragment).commit();
		screen.getSupportFragmentManager().executePendingTransactions();

		for (Probe probe : new Probe[] {screen, fragment}) {
			// 成功状态码：resultData解析成指定类
			BaseListBean list = (BaseListBean) post(probe, "/ok", BaseListBean.class)[0];
			assertEquals(1, list.getCurrentPage());
			assertTrue(list.hasNextPage());
			assertEquals("ok", list.getStatusInfo());
			// 失败状态码：交给httpFailure并提示服务器的信息
			assertEquals(3, ((BasisBean) post(probe, "/refused", BasisBean.class)[1]).getStatusCode());
			assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
			// resultData为"null"：成功，得到一个空的指定类对象
			BaseMsgBean msg = (BaseMsgBean) post(probe, "/none", BaseMsgBean.class)[0];
			assertTrue(msg.isCodeOk());
			assertNull(msg.getTitle());
			// 解析出错：null交给httpFailure，提示服务器异常
			assertEquals("null", post(probe, "/broken", BasisBean.class)[1]);
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_service_erro),
					ShadowToast.getTextOfLatestToast());
		}
	}

	private Object[] post(Probe probe, String path, Class<?> cls) {
		Object[] outcome = probe.outcome();
		// Both slots are reset so a value left from the previous path cannot pass for this one's
		// result.
		outcome[0] = outcome[1] = null;
		probe.send(url + path, cls);
		// send does not fill the slots itself; they are read only after AppHost.settle() returns.
		AppHost.settle();
		return outcome;
	}

	@Test
	public void loginKeptAcrossRestart() {
		BasisApp app = (BasisApp) RuntimeEnvironment.getApplication();
		LoginBean bean = new LoginBean();
		bean.setUserid("u1");
		bean.save();
		// Clearing the static field and calling onCreate again imitates a restart, so the user
		// must come from storage.
		BasisApp.mUserBean = null;
		app.onCreate();
		assertEquals("u1", BasisApp.mUserBean.getUserid());

		// After logout the same restart must leave no user.
		LoginBean.logout(app);
		BasisApp.mUserBean = null;
		app.onCreate();
		assertNull(BasisApp.mUserBean);
		assertFalse(LoginBean.isLogin());
	}

}
