package backend;

import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;

/**
 * Stands in for the app server's user-centre paths: the user's own data, nickname, address and
 * avatar changes, and the real-name verification (sent, then looked at by the server's staff).
 */
final class UserApi implements Api {

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("/api/user/index.asp", this::index);
		routes.put("/api/user/user_modi.asp", this::modify);
		routes.put("/api/user/user_rz.asp", this::realInfo);
		routes.put("/api/user/user_rz_up.asp", this::realPost);
	}

	/** Userid: the user as bean.LoginBean. */
	private Reply index(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("Userid"));
		if (user == null)
			return Reply.fail("用户不存在");
		return Reply.ok("", store.loginBean(user));
	}

	/**
	 * userid and one of pic (the picture as Base64), nickname or address: changes it; a new
	 * avatar is answered with its address (picurl) as bean.UserModifyBean.
	 */
	private Reply modify(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("userid"));
		if (user == null)
			return Reply.fail("用户不存在");
		if (!request.param("pic").isEmpty()) {
			String url = upload(store, request.param("pic"), "avatar" + user.getString("id"));
			if (url == null)
				return Reply.fail("图片格式错误");
			user.put("icon", url);
			return Reply.ok("头像已修改", new JSONObject().put("picurl", url));
		}
		for (String key : new String[] { "nickname", "address" }) {
			if (!request.param(key).isEmpty()) {
				user.put(key, request.param(key));
				return Reply.ok("修改成功", null);
			}
		}
		return Reply.fail("没有要修改的内容");
	}

	/** Userid: the user's real-name data and its state as bean.UserRealInfoBean. */
	private Reply realInfo(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("Userid"));
		if (user == null)
			return Reply.fail("用户不存在");
		JSONObject rz = user.getJSONObject("rz");
		return Reply.ok("", new JSONObject().put("real_name", rz.optString("real_name"))
				.put("nickname", user.optString("nickname")).put("id_card", rz.optString("id_card"))
				.put("sfz_pic1", rz.optString("sfz_pic1")).put("sfz_pic2", rz.optString("sfz_pic2"))
				.put("rz_flag", rz.optInt("flag")).put("rz_content", rz.optString("content")));
	}

	/**
	 * userid, action ok, real_name, id_card, fileImage and fileImage2 (the two sides of the ID
	 * card as Base64): kept for review (flag 1); refused while in review or once verified.
	 */
	private Reply realPost(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("userid"));
		if (user == null)
			return Reply.fail("用户不存在");
		JSONObject rz = user.getJSONObject("rz");
		if (rz.optInt("flag") == 1)
			return Reply.fail("资料正在审核中");
		if (rz.optInt("flag") == 3)
			return Reply.fail("您已通过实名认证");
		if (!"ok".equals(request.param("action")) || request.param("real_name").isEmpty())
			return Reply.fail("请输入真实姓名");
		if (!request.param("id_card").matches("\\d{17}[\\dXx]"))
			return Reply.fail("身份证号码格式不正确");
		String id = user.getString("id");
		String front = upload(store, request.param("fileImage"), "sfz" + id + "a");
		String back = upload(store, request.param("fileImage2"), "sfz" + id + "b");
		if (front == null || back == null)
			return Reply.fail("请上传身份证正反面照片");
		user.put("rz", new JSONObject().put("flag", 1).put("real_name", request.param("real_name"))
				.put("id_card", request.param("id_card")).put("sfz_pic1", front).put("sfz_pic2", back)
				.put("content", ""));
		return Reply.ok("提交成功", null);
	}

	/** Keeps a Base64 picture and returns its new address, or null when it is none. */
	private static String upload(Store store, String base64, String name) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length == 0)
			return null;
		String path = "/upload/" + name + "_" + store.uploads.size() + ".jpg";
		store.uploads.put(path, bytes);
		return "http://www.carservice.example" + path;
	}
}
