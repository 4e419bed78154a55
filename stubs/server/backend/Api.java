package backend;

import java.util.Map;

/**
 * Stands in for one area of the app's backend server: it puts each path it answers into the
 * server's routes, e.g. {@code routes.put("/api/mobi.asp", this::mobi)}.
 */
interface Api {

	/** Answers one request from what was sent and what the store holds. */
	interface Endpoint {
		Reply answer(Request request, Store store) throws Exception;
	}

	void register(Map<String, Endpoint> routes);
}
