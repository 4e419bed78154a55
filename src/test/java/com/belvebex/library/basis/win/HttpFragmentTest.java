/*
 * Robolectric test for HttpFragment.httpPost against a loopback HttpServer whose handler waits on
 * a latch, so the loading dialog can be seen while a request is pending. EchoFragment records each
 * httpResult and httpFailure call. An "/ok" request must parse and hide the dialog; an empty body
 * must give httpResult with null, followed by httpFailure.
 */
package com.belvebex.library.basis.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.belvebex.library.http.params.HttpParams;
import com.ixvovex.cyj.host.AppHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpFragmentTest {

    /** Takes a non-empty answer as the parsed result; an empty one does not parse. */
    public static class EchoFragment extends HttpFragment {
        final List<String> calls = new ArrayList<String>();

        @Override
        public Object httpHandleResult(String result, Class<?> cls) {
            // An empty body parses to null; the second request uses this case to reach
            // httpFailure.
            return result.length() == 0 ? null : "parsed " + result;
        }

        @Override
        public boolean httpResult(int what, Object obj) {
            calls.add("result " + what + " " + obj);
            // Calls through, so the base class still does its own handling after the call is
            // recorded.
            return super.httpResult(what, obj);
        }

        @Override
        public void httpFailure(int what, Object obj) {
            calls.add("failure " + what);
        }
    }

    private HttpServer server;
    /**
     * Opened once by countDown; after that, every request is answered without waiting.
     */
    private final CountDownLatch answer = new CountDownLatch(1);

    @After
    public void stop() {
        // Runs after the test and stops the server at once, with no grace period.
        server.stop(0);
    }

    @Test
    public void postShowsLoadingAndHandsResultOrFailure() throws Exception {
        // Port 0 lets the system pick a free loopback port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                byte[] body = exchange.getRequestURI().getPath().equals("/ok") ? "hello".getBytes() : new byte[0];
                // A length of -1 tells HttpServer the response has no body.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EchoFragment fragment = new EchoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        fragment.httpPost(url + "/ok", new HttpParams(), String.class, 1);
        // Checked before countDown, while the server still holds the answer, so the dialog must be
        // showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        answer.countDown();
        // The assertions below expect every callback of this request to have run by the time
        // settle returns.
        AppHost.settle();
        assertEquals("result 1 parsed hello", fragment.calls.get(0));
        assertFalse(loading.isShowing());

        fragment.httpPost(url + "/empty", new HttpParams(), String.class, 2);
        AppHost.settle();
        // The empty body gives httpResult with null first, then httpFailure.
        assertEquals("result 2 null", fragment.calls.get(1));
        assertEquals("failure 2", fragment.calls.get(2));
    }

}
