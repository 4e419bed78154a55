package backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the answer envelope of the app's backend server, the JSON the app reads into
 * {@code bean.BaseBean}: {@code statusCode} (0 when the request was done, {@link #PAID} when an
 * order was paid in full from the balance), {@code statusInfo} (text the app shows) and
 * {@code resultData} (the screen bean as a JSON object, or null).
 */
final class Reply {

	static final int OK = 0;
	static final int FAIL = -1;
	static final int PAID = 9999;

	final int code;
	final String info;
	final Object data;
	/** The whole answer as it is, with no envelope (the traffic-fine paths answer so), or null. */
	private JSONObject raw;

	Reply(int code, String info, Object data) {
		this.code = code;
		this.info = info;
		this.data = data;
	}

	static Reply ok(String info, Object data) {
		return new Reply(OK, info, data);
	}

	static Reply fail(String info) {
		return new Reply(FAIL, info, null);
	}

	static Reply raw(JSONObject json) {
		Reply reply = new Reply(OK, null, null);
		reply.raw = json;
		return reply;
	}

	String toJson() throws JSONException {
		if (raw != null)
			return raw.toString();
		return new JSONObject().put("statusCode", code).put("statusInfo", info)
				.put("resultData", data == null ? JSONObject.NULL : data).toString();
	}
}
