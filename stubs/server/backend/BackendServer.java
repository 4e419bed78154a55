package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own backend server (every {@code *.example} host, paths {@code /api/...}).
 * One HTTP server on a free loopback port answers all hosts: the JVM proxy settings send the
 * app's HttpURLConnection requests to it. State lives in a {@link Store} loaded from the seed
 * file {@code /backend/seed.json}; each area's {@link Api} registers the paths it answers.
 */
public final class BackendServer {

	/** The areas whose paths the server answers; a new area is one more entry here. */
	private static final Api[] APIS = { new HomeApi(), new LoginApi(), new WashApi(), new UserApi(), new PayApi(), new OrderApi(), new CarApi(), new WalletApi(), new AdApi(), new MsgApi() };

	/** Paths compare case-insensitively, as the original ASP server did. */
	private static final Map<String, Api.Endpoint> ROUTES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	static {
		for (Api api : APIS)
			api.register(ROUTES);
	}

	private static HttpServer server;
	private static Store store;

	private BackendServer() {
	}

	/**
	 * Starts the server once (later calls only point the proxy at it again) and returns its port.
	 */
	public static synchronized int start() {
		if (server == null) {
			store = Store.load();
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r, "backend");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Drops every change and reloads the state from the seed. */
	public static synchronized void reset() {
		store = Store.load();
	}

	/** The state the server answers from; a test reads or changes it between requests. */
	public static synchronized Store store() {
		return store;
	}

	/** The last SMS code "sent" to this mobile, or null when none was sent. */
	public static synchronized String smsCode(String mobile) {
		return store.smsCodes.get(mobile);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Request request = new Request(exchange);
			synchronized (BackendServer.class) {
				Api.Endpoint endpoint = ROUTES.get(request.path);
				if (endpoint != null) {
					body = endpoint.answer(request, store).toJson().getBytes(StandardCharsets.UTF_8);
				} else if ((body = store.image(request.path)) != null) {
					type = "image/png";
				} else {
					System.err.println("backend: no answer for " + request.host + request.path);
					status = 404;
					type = "text/plain; charset=utf-8";
					body = ("no answer for " + request.path).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
