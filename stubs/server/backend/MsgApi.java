package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app server's message centre and account-safety paths: the messages of a
 * user and city by type, changing the login and pay passwords, and the security questions.
 */
final class MsgApi implements Api {

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("/api/message_url.asp", this::messages);
		routes.put("/api/user/user_login.asp", this::password);
		routes.put("/api/user/user_zf.asp", this::payPassword);
		routes.put("/api/user/user_ab.asp", this::questions);
		routes.put("/api/user/user_ab_up.asp", this::questionsPost);
	}

	/**
	 * userid, cityid and bigclassid (each optional), Page (from 1) and PageSize: the messages for
	 * everyone or this user, of this city or of every city, newest first, one page of them, and
	 * the message types, as bean.MsgListBean.
	 */
	private Reply messages(Request request, Store store) throws Exception {
		String userid = request.param("userid");
		String cityid = request.param("cityid");
		String type = request.param("bigclassid");
		List<JSONObject> found = store.where("messages", null, null);
		found.removeIf(msg -> !msg.optString("userid").isEmpty() && !msg.optString("userid").equals(userid)
				|| !cityid.isEmpty() && !msg.optString("cityid").isEmpty() && !msg.optString("cityid").equals(cityid)
				|| !type.isEmpty() && !msg.optString("bigclassid").equals(type));
		found.sort(Comparator.comparing((JSONObject msg) -> msg.optString("sdate")).reversed());
		int page = Math.max(1, number(request.param("Page"), 1));
		int size = Math.max(1, number(request.param("PageSize"), 10));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++)
			list.put(found.get(i));
		return Reply.ok("", new JSONObject().put("page", page).put("pagecount", (found.size() + size - 1) / size)
				.put("messagelist", list).put("msg_stype", store.list("msgtypes")));
	}

	/** Userid, Oldpwd and newpwd (both MD5): sets the login password when the old one is right. */
	private Reply password(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("Userid"));
		if (user == null)
			return Reply.fail("用户不存在");
		if (!Store.sameMd5(user.getString("password"), request.param("Oldpwd")))
			return Reply.fail("原密码错误");
		if (request.param("newpwd").isEmpty())
			return Reply.fail("请输入新密码");
		user.put("password", request.param("newpwd").toLowerCase());
		return Reply.ok("登录密码修改成功", null);
	}

	/** Userid, Oldpwd (MD5) and newpwd (six digits): sets the pay password when the old one is right. */
	private Reply payPassword(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("Userid"));
		if (user == null)
			return Reply.fail("用户不存在");
		if (!Store.sameMd5(user.getString("paypwd"), request.param("Oldpwd")))
			return Reply.fail("原支付密码错误");
		if (!request.param("newpwd").matches("\\d{6}"))
			return Reply.fail("请输入6位数支付密码");
		user.put("paypwd", Store.md5(request.param("newpwd")));
		return Reply.ok("支付密码修改成功", null);
	}

	/**
	 * Userid: the user's three questions (empty while none are set) and the lists to choose each
	 * from, as bean.QuestionListBean.
	 */
	private Reply questions(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("Userid"));
		if (user == null)
			return Reply.fail("用户不存在");
		JSONArray set = user.getJSONArray("questions");
		JSONObject bean = new JSONObject();
		for (int i = 1; i <= 3; i++)
			bean.put("t" + i, i <= set.length() ? set.getJSONObject(i - 1).getString("q") : "")
					.put("ab_" + i, store.list("questions"));
		return Reply.ok("", bean);
	}

	/** Userid, T1 to T3 (questions of the list) and A1 to A3 (their answers): sets all three. */
	private Reply questionsPost(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("Userid"));
		if (user == null)
			return Reply.fail("用户不存在");
		JSONArray set = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			String question = request.param("T" + i);
			String answer = request.param("A" + i);
			if (store.find("questions", "title", question) == null)
				return Reply.fail("请选择问题");
			if (answer.isEmpty())
				return Reply.fail("请输入答案");
			set.put(new JSONObject().put("q", question).put("a", answer));
		}
		user.put("questions", set);
		return Reply.ok("安保问题设置成功", null);
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
