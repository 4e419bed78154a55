package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

/**
 * Stands in for the app server's account paths: login, registration, SMS codes and the
 * forgotten-password steps.
 */
final class LoginApi implements Api {

	private static final Random RANDOM = new Random();

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("/api/User/login", this::login);
		routes.put("/api/user/login.asp", this::loginMd5);
		routes.put("/api/sms/index.asp", this::smsCode);
		routes.put("/api/reg_pwd_dl.asp", this::forget);
	}

	/**
	 * type 1 registers (mobile, verify_code, password, repassword; the pay password is the mobile's
	 * last six digits); any other type logs in
	 * (mobile, password). Both answer the user as bean.LoginBean.
	 */
	private Reply login(Request request, Store store) throws Exception {
		String mobile = request.param("mobile");
		String password = request.param("password");
		JSONObject user = store.userByMobile(mobile);
		if (!"1".equals(request.param("type"))) {
			if (user == null || !Store.sameMd5(user.getString("password"), Store.md5(password)))
				return Reply.fail("手机号或密码错误");
			return Reply.ok("登录成功", store.loginBean(user));
		}
		if (!mobile.matches("1\\d{10}"))
			return Reply.fail("手机号格式不正确");
		if (user != null)
			return Reply.fail("该手机号已注册");
		if (!useCode(store, mobile, request.param("verify_code")))
			return Reply.fail("验证码错误");
		if (password.isEmpty() || !password.equals(request.param("repassword")))
			return Reply.fail("两次输入的密码不一致");
		user = new JSONObject().put("id", store.nextId("users")).put("mobile", mobile)
				.put("password", Store.md5(password)).put("paypwd", Store.md5(mobile.substring(5))).put("nickname", "").put("money", 0)
				.put("icon", "").put("address", "").put("questions", new JSONArray())
				.put("rz", new JSONObject().put("flag", 0)).put("ggz", 0).put("isshop", 0).put("shopid", "");
		store.list("users").put(user);
		return Reply.ok("注册成功", store.loginBean(user));
	}

	/** phone, pwd (MD5 of the password): the user as bean.LoginBean. */
	private Reply loginMd5(Request request, Store store) throws Exception {
		JSONObject user = store.userByMobile(request.param("phone"));
		if (user == null || !Store.sameMd5(user.getString("password"), request.param("pwd")))
			return Reply.fail("手机号或密码错误");
		return Reply.ok("登录成功", store.loginBean(user));
	}

	/**
	 * mobile and the purpose in from or stype (0 registration, 1 forgotten password, 2 bank card,
	 * with userid): keeps a new random code for the mobile, as if sent to the phone.
	 */
	private Reply smsCode(Request request, Store store) throws Exception {
		String mobile = request.param("mobile");
		String purpose = request.param("from").isEmpty() ? request.param("stype") : request.param("from");
		if (!mobile.matches("1\\d{10}"))
			return Reply.fail("手机号格式不正确");
		JSONObject user = store.userByMobile(mobile);
		switch (purpose) {
		case "0":
			if (user != null)
				return Reply.fail("该手机号已注册");
			break;
		case "1":
			if (user == null)
				return Reply.fail("该手机号未注册");
			break;
		case "2":
			if (user == null || !user.getString("id").equals(request.param("userid")))
				return Reply.fail("手机号与账号不符");
			break;
		default:
			return Reply.fail("验证码类型错误");
		}
		store.smsCodes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
		return Reply.ok("验证码已发送至" + mobile, null);
	}

	/**
	 * tel and the way in stype (0 SMS code, 2 security questions). With no pwd and stype 2: the
	 * user's three questions and the lists to choose from, as bean.QuestionListBean. With pwd
	 * (plain): after the code (code) or the answers (A1, A2, A3) to the chosen questions (T1, T2,
	 * T3, each one of the user's) are checked, sets the login password, or the pay password when
	 * type is 2.
	 */
	private Reply forget(Request request, Store store) throws Exception {
		JSONObject user = store.userByMobile(request.param("tel"));
		if (user == null)
			return Reply.fail("该手机号未注册");
		JSONArray questions = user.getJSONArray("questions");
		boolean byQuestion = "2".equals(request.param("stype"));
		String pwd = request.param("pwd");
		if (byQuestion && questions.length() < 3)
			return Reply.fail("您还未设置安保问题");
		if (pwd.isEmpty()) {
			if (!byQuestion)
				return Reply.fail("请输入新密码");
			JSONObject bean = new JSONObject();
			for (int i = 1; i <= 3; i++)
				bean.put("t" + i, questions.getJSONObject(i - 1).getString("q")).put("ab_" + i, store.list("questions"));
			return Reply.ok("", bean);
		}
		if (byQuestion) {
			for (int i = 1; i <= 3; i++) {
				String answer = null;
				for (int j = 0; j < questions.length(); j++)
					if (questions.getJSONObject(j).getString("q").equals(request.param("T" + i)))
						answer = questions.getJSONObject(j).getString("a");
				if (!request.param("A" + i).equals(answer))
					return Reply.fail("安保问题回答错误");
			}
		} else if (!useCode(store, user.getString("mobile"), request.param("code"))) {
			return Reply.fail("验证码错误");
		}
		user.put("2".equals(request.param("type")) ? "paypwd" : "password", Store.md5(pwd));
		return Reply.ok("密码已重置", null);
	}

	/** Whether the code is the one last sent to the mobile; a right code is used up. */
	static boolean useCode(Store store, String mobile, String code) {
		boolean right = !code.isEmpty() && code.equals(store.smsCodes.get(mobile));
		if (right)
			store.smsCodes.remove(mobile);
		return right;
	}
}
