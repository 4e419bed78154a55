package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the request side of the app's backend server: the path, and the parameters from
 * the query string and from an urlencoded or multipart form body. Parameter names compare
 * case-insensitively ({@code Userid} and {@code userid} are one), as the original ASP server did.
 */
public final class Request {

	public final String path;
	public final String host;
	private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	Request(HttpExchange exchange) throws IOException {
		path = exchange.getRequestURI().getPath();
		host = exchange.getRequestHeaders().getFirst("Host");
		parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		else
			parseForm(new String(body, StandardCharsets.UTF_8));
	}

	/** The value sent under this name, trimmed; "" when none was sent. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		// ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the bytes.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int start = text.indexOf(delimiter);
		while (start >= 0) {
			int headersStart = start + delimiter.length() + 2;
			int next = text.indexOf("\r\n" + delimiter, headersStart);
			int headersEnd = text.indexOf("\r\n\r\n", headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next)
				break;
			String headers = text.substring(headersStart, headersEnd);
			byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			String name = attribute(headers, "name");
			if (name != null && attribute(headers, "filename") == null)
				params.put(name, new String(content, StandardCharsets.UTF_8));
			start = next + 2;
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf("; " + key + "=\"");
		if (at < 0)
			return null;
		int from = at + key.length() + 4;
		return headers.substring(from, headers.indexOf('"', from));
	}
}
