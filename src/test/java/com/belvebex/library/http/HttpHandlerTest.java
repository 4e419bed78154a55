/*
 * Each test registers a handler on a fresh loopback server, usually through answer, which stores
 * the last request's method, query, headers and body in volatile fields for the test thread to
 * check. A Recorder listener turns callbacks into strings, and its await pumps the main looper
 * until enough have arrived. The tests cover form POST and GET encoding, a synchronous task,
 * multipart upload, file download with progress, cancellation, an error status, an unreachable
 * port, and a redirect loop driven by a fake HttpStack.
 */
package com.belvebex.library.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belvebex.library.http.params.HttpParams;
import com.belvebex.library.http.connection.HttpStack;
import com.belvebex.library.http.connection.RequestConnection;
import com.belvebex.library.http.task.HttpAsyncTask;
import com.belvebex.library.http.task.HttpTask;
import com.belvebex.library.http.task.ProgressListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The http library against a server on a loopback port: every callback is checked to come on the
 * main thread under the what the request was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHandlerTest {

    /**
     * Gives the upload and download tests files that are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /** Last request seen: method, query, its headers asked for, body. */
    private volatile String method, query, header, contentType;
    /**
     * volatile because the server thread writes these fields and the test thread reads them.
     */
    private volatile byte[] body;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; base carries it into every URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Answers every request on path with status and body, gzipped when the client asks. */
    private void answer(String path, final int status, final byte[] answer, final CountDownLatch hold) {
        // Registered per test, so each server instance only has the paths its test set up.
        server.createContext(path, exchange -> {
            record(exchange);
            // A hold latch keeps the response back until the test releases it, for up to 10
            // seconds.
            if (hold != null) {
                try {
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
            byte[] out = answer;
            // Only an exact "gzip" header triggers compression; a list such as "gzip, deflate"
            // gets the plain body.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Accept-Encoding"))) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(answer);
                }
                out = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // When gzipped, the length sent is the compressed size.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private void record(HttpExchange exchange) throws java.io.IOException {
        method = exchange.getRequestMethod();
        query = exchange.getRequestURI().getRawQuery();
        header = exchange.getRequestHeaders().getFirst("X-Token");
        contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        try (InputStream is = exchange.getRequestBody()) {
            // Read in full even for GET, so body is empty rather than left over from an earlier
            // request.
            body = is.readAllBytes();
        }
    }

    /** Records each callback as text; "off main" when one comes on another thread. */
    private static final class Recorder extends OnHttpListener {
        final List<String> events = new ArrayList<String>();
        final List<long[]> progress = new ArrayList<long[]>();

        private void add(String event) {
            // Tagging off-thread callbacks makes a wrong thread show up as a failed list
            // comparison.
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off main " + event);
        }

        @Override
        public void onStart(int what) {
            add("start " + what);
        }

        @Override
        public void onProgress(int what, ProgressType type, long total, long completed) {
            // Progress is kept apart from events, so it neither counts toward await nor goes
            // through the thread check.
            progress.add(new long[]{type.ordinal(), total, completed});
        }

        @Override
        public void onSuccess(int what, String result) {
            add("success " + what + " " + result);
        }

        @Override
        public void onFailure(int what, Throwable error) {
            add("failure " + what + " " + error.getMessage());
        }

        @Override
        public void onCancel(int what) {
            add("cancel " + what);
        }

        /** Runs the main looper until count callbacks have come (10 s at most). */
        void await(int count) throws InterruptedException {
            // Up to 1000 rounds of idle plus 10 ms, about 10 seconds. It returns early once count
            // events exist, and the test's assertion reports any shortfall.
            for (int i = 0; i < 1000 && events.size() < count; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }

        long[] lastProgress(OnHttpListener.ProgressType type) {
            // Keeps the last matching entry, so the result is the final progress of that type, or
            // null when none came.
            long[] last = null;
            for (long[] p : progress) {
                if (p[0] == type.ordinal()) {
                    last = p;
                }
            }
            return last;
        }
    }

    @Test
    public void asyncPostAndGetSendFormAndHeadersAndAnswerOnMainThread() throws Exception {
        answer("/api/form.asp", 200, "{\"statusCode\":\"1\"}".getBytes(StandardCharsets.UTF_8), null);
        HttpHeader httpHeader = new HttpHeader();
        // Should reach the server as X-Token and be read back by record.
        httpHeader.addHeader("X-Token", "t1");

        HttpParams post = new HttpParams();
        post.setHttpUrl(base + "/api/form.asp");
        post.put("Userid", "u 1");
        post.put("city", "上海");
        post.put("Page", 2);
        Recorder listener = new Recorder();
        // 7 is the what value every callback of this request must carry.
        HttpHandler.create().httpTask(post, httpHeader, 7, listener);
        listener.await(2);
        assertEquals(List.of("start 7", "success 7 {\"statusCode\":\"1\"}"), listener.events);
        assertEquals("POST", method);
        assertEquals("t1", header);
        // Fields are sent in put order. A space becomes "+", the non-ASCII value goes as
        // percent-encoded UTF-8 bytes, and the int 2 as "2".
        assertEquals("Userid=u+1&city=%E4%B8%8A%E6%B5%B7&Page=2", new String(body, StandardCharsets.UTF_8));

        HttpParams get = new HttpParams(base + "/api/form.asp", HttpParams.HttpMethod.GET);
        get.put("Lat", 31.2);
        listener = new Recorder();
        HttpHandler.create().httpTask(get, 8, listener);
        listener.await(2);
        // The answer came gzipped (the stack asks for it) and reaches the listener unpacked.
        assertEquals(List.of("start 8", "success 8 {\"statusCode\":\"1\"}"), listener.events);
        assertEquals("GET", method);
        // GET puts the form in the query string, with the double 31.2 written as "31.2".
        assertEquals("Lat=31.2", query);
    }

    @Test
    public void syncTaskReturnsTheBodyAndPostsItToTheListener() throws Exception {
        answer("/api/sync.asp", 200, "ok".getBytes(StandardCharsets.UTF_8), null);
        HttpParams params = new HttpParams(base + "/api/sync.asp", HttpParams.HttpMethod.POST);
        params.put("id", "5");
        Recorder listener = new Recorder();

        // doInBackground runs on the test thread and returns the body directly.
        Object result = HttpHandler.create().httpTaskSync(params, 3, listener).doInBackground();
        assertEquals("ok", result);
        assertEquals("id=5", new String(body, StandardCharsets.UTF_8));
        listener.await(1);
        // Only success is posted, with no start event, and it still arrives through the main
        // looper.
        assertEquals(List.of("success 3 ok"), listener.events);
    }

    @Test
    public void uploadSendsFileAsMultipartWithProgress() throws Exception {
        answer("/api/up.asp", 200, "up".getBytes(StandardCharsets.UTF_8), null);
        File photo = folder.newFile("photo.jpg");
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) {
            // Repeating a to z makes the file's bytes easy to find in the multipart body.
            bytes[i] = (byte) ('a' + i % 26);
        }
        Files.write(photo.toPath(), bytes);
        HttpParams params = new HttpParams(base + "/api/up.asp", HttpParams.HttpMethod.UPLOAD);
        params.put("userid", "9");
        params.put("pic", photo);
        Recorder listener = new Recorder();

        HttpHandler.create().httpTask(params, 11, listener);
        listener.await(2);
        assertEquals(List.of("start 11", "success 11 up"), listener.events);
        assertEquals("POST", method);
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        // ISO-8859-1 maps each byte to one char, so the raw file bytes can be searched as text.
        String sent = new String(body, StandardCharsets.ISO_8859_1);
        assertTrue(sent.contains("name=\"userid\"\r\n\r\n9\r\n"));
        assertTrue(sent.contains("name=\"pic\"; filename=\"photo.jpg\"")
                && sent.contains(new String(bytes, StandardCharsets.ISO_8859_1)));
        long[] last = listener.lastProgress(OnHttpListener.ProgressType.UPLOAD);
        // The final upload progress covers the whole request body, multipart framing included, and
        // is complete.
        assertEquals(body.length, last[1]);
        assertEquals(last[1], last[2]);
    }

    @Test
    public void downloadWritesTheBodyToTheFileWithProgress() throws Exception {
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        server.createContext("/files/app.apk", exchange -> {
            record(exchange);
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(content);
            }
        });
        File target = new File(folder.getRoot(), "app.apk");
        HttpParams params = new HttpParams(base + "/files/app.apk", HttpParams.HttpMethod.DOWNLOAD);
        params.setDownloadFile(target);
        params.put("v", "2");
        Recorder listener = new Recorder();

        HttpHandler.create().httpTask(params, 4, listener);
        listener.await(2);
        // A download reports the target file's absolute path as its result.
        assertEquals(List.of("start 4", "success 4 " + target.getAbsolutePath()), listener.events);
        assertEquals("GET", method);
        // Download params go into the GET query.
        assertEquals("v=2", query);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        long[] last = listener.lastProgress(OnHttpListener.ProgressType.DOWNLOAD);
        assertEquals(3000, last[1]);
        assertEquals(3000, last[2]);
    }

    @Test
    public void cancelledRequestGivesNoResult() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        answer("/api/slow.asp", 200, "late".getBytes(StandardCharsets.UTF_8), hold);
        Recorder listener = new Recorder();
        HttpAsyncTask task = HttpHandler.create().httpTask(
                new HttpParams(base + "/api/slow.asp", HttpParams.HttpMethod.GET), 5, listener);
        // Waits, about 10 seconds at most, until the server has recorded the request, so the
        // cancel hits a request in flight.
        for (int i = 0; i < 1000 && method == null; i++) {
            Thread.sleep(10);
        }

        task.cancel();
        // Releasing the server after cancel lets a late answer arrive, which must not become a
        // success.
        hold.countDown();
        listener.await(2);
        // The extra wait and looper run give any late success callback a chance to appear before
        // the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start 5", "cancel 5"), listener.events);
        assertTrue(task.isCancelled());
    }

    @Test
    public void errorStatusAndDeadPortReachFailure() throws Exception {
        answer("/api/broken.asp", 500, "oops".getBytes(StandardCharsets.UTF_8), null);
        Recorder listener = new Recorder();
        HttpHandler.create().httpTask(new HttpParams(base + "/api/broken.asp", HttpParams.HttpMethod.POST), 6, listener);
        listener.await(2);
        // A 500 fails with the status line as the error message.
        assertEquals(List.of("start 6", "failure 6 HTTP/1.1 500 Internal Server Error"), listener.events);

        int deadPort;
        // Binding port 0 and closing the socket at once leaves a port with no listener for the
        // second request.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            deadPort = socket.getLocalPort();
        }
        listener = new Recorder();
        HttpHandler.create().httpTask(new HttpParams("http://127.0.0.1:" + deadPort + "/api/x.asp",
                HttpParams.HttpMethod.GET), 9, listener);
        listener.await(2);
        assertEquals(List.of("start 9", "failure 9 Could not retrieve response code from HttpUrlConnection."),
                listener.events);
    }

    /** A stack whose every answer is a redirect back to the same path. */
    private static class Redirecting implements HttpStack {
        int opened;

        @Override
        public RequestConnection openConnection(HttpHeader header, HttpParams params, ProgressListener listener)
                throws IOException {
            // Stops after 100 opens, so a task that never gives up ends with an IOException
            // instead of looping forever.
            if (++opened > 100) {
                throw new IOException("still redirecting");
            }
            return new RequestConnection() {
                @Override
                public void doClose() {
                }
            };
        }

        @Override
        public HttpResponse buildResponse(RequestConnection connection) {
            // Every response redirects to the same URL the task started with.
            BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), 302, "Found");
            response.addHeader("Location", "http://127.0.0.1/api/loop.asp");
            return response;
        }
    }

    @Test
    public void redirectLoopFailsAndCancelledRedirectEnds() throws Exception {
        Redirecting stack = new Redirecting();
        HttpTask task = new HttpTask(stack, new HttpHeader(), new HttpParams("http://127.0.0.1/api/loop.asp", HttpParams.HttpMethod.GET));
        try {
            // Following the redirects must end in an IOException.
            task.handleResponse(task.executeRequest());
            fail("a redirect loop ended without failure");
        } catch (IOException expected) {
        }
        // More than one open shows redirects were followed; fewer than 100 shows the task stopped
        // on its own before the stack's cutoff.
        assertTrue(stack.opened > 1 && stack.opened < 100);

        task.cancel();
        // Once cancelled, a redirect response is neither followed nor thrown; handleResponse
        // returns null.
        assertNull(task.handleResponse(stack.buildResponse(null)));
    }

}
