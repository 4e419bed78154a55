package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app server's wallet paths: the user's bank cards (list, add, unbind with the
 * SMS code and pay password), the monthly bill, the red bags and the wash records.
 */
final class WalletApi implements Api {

	/** The app's page size (bean.BaseListBean.PAGE_SIZE). */
	static final int PAGE_SIZE = 10;
	/** Bill line types the bill screen filters by, as [stype, name]; the app counts 4 (and 5) as money in. */
	private static final String[][] BILL_TYPES = { { "", "全部" }, { "1", "消费" }, { "4", "充值" } };
	/** Red bag flags as the seed keeps them. */
	private static final int REDBAG_USABLE = 0;
	/** The red bag tabs the app asks for (flag) and the flags bean.UserRedbagListData shows. */
	private static final String TAB_NOUSE = "1";
	private static final int FLAG_NOUSE = 1;
	private static final int FLAG_PAST = 2;
	private static final int FLAG_USED = 3;

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("/api/user/user_yhk.asp", this::cards);
		routes.put("/api/user/user_yhk_up.asp", this::addCard);
		routes.put("/api/user/user_yhk_jb.asp", this::unbindCard);
		routes.put("/api/user/user_zhangdan.asp", this::bill);
		routes.put("/api/user/user_hongbao.asp", this::redbags);
		routes.put("/api/user/user_xiche.asp", this::washflow);
	}

	/** Userid: the user's bank cards, as bean.UserBankListBean. */
	private Reply cards(Request request, Store store) throws Exception {
		if (store.user(request.param("Userid")) == null)
			return Reply.fail("请先登录");
		List<JSONObject> cards = new ArrayList<>();
		for (JSONObject card : store.where("bankcards", "userid", request.param("Userid")))
			cards.add(new JSONObject().put("id", card.getString("id")).put("bankname", card.getString("bankname"))
					.put("cardnums", card.getString("cardnums")).put("username", card.getString("username")));
		return Reply.ok("", page(cards, "1", "yhklist"));
	}

	/**
	 * Userid, action ok, bankname, cardnums and username: binds the card. A verified user's card
	 * must be in the verified name; a card is bound once.
	 */
	private Reply addCard(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("Userid"));
		if (user == null)
			return Reply.fail("请先登录");
		String cardnums = request.param("cardnums");
		String username = request.param("username");
		if (!"ok".equals(request.param("action")) || request.param("bankname").isEmpty())
			return Reply.fail("请选择银行");
		if (!cardnums.matches("\\d{12,19}"))
			return Reply.fail("银行卡号格式不正确");
		if (username.isEmpty())
			return Reply.fail("请输入持卡人名称");
		JSONObject rz = user.getJSONObject("rz");
		if (rz.optInt("flag") == 3 && !username.equals(rz.optString("real_name")))
			return Reply.fail("持卡人须与实名认证的姓名一致");
		if (store.find("bankcards", "cardnums", cardnums) != null)
			return Reply.fail("该银行卡已绑定");
		store.list("bankcards").put(new JSONObject().put("id", store.nextId("bankcards")).put("userid", user.getString("id"))
				.put("bankname", request.param("bankname")).put("cardnums", cardnums).put("username", username));
		return Reply.ok("添加成功", null);
	}

	/**
	 * Userid, Id (the card), action ok, yzm (the SMS code sent to the user's mobile) and zf_pwd
	 * (MD5 of the pay password): unbinds the card.
	 */
	private Reply unbindCard(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("Userid"));
		if (user == null)
			return Reply.fail("请先登录");
		JSONObject card = store.find("bankcards", "id", request.param("Id"));
		if (card == null || !card.getString("userid").equals(user.getString("id")) || !"ok".equals(request.param("action")))
			return Reply.fail("银行卡不存在");
		if (!LoginApi.useCode(store, user.getString("mobile"), request.param("yzm")))
			return Reply.fail("验证码错误");
		if (!Store.sameMd5(user.getString("paypwd"), request.param("zf_pwd")))
			return Reply.fail("支付密码错误");
		JSONArray cards = store.list("bankcards");
		for (int i = 0; i < cards.length(); i++)
			if (cards.getJSONObject(i) == card)
				cards.remove(i);
		return Reply.ok("解绑成功", null);
	}

	/**
	 * userid, Nian and Yue (the month, this month when not given), stype (a type of BILL_TYPES,
	 * else all) and Page: that month's bill lines of the type, newest first, with their money in
	 * (shouru) and out (zhichu) in fen, the months before and after and the types, as
	 * bean.UserBillListBean.
	 */
	private Reply bill(Request request, Store store) throws Exception {
		if (store.user(request.param("userid")) == null)
			return Reply.fail("请先登录");
		YearMonth month;
		try {
			month = YearMonth.of(Integer.parseInt(request.param("Nian")), Integer.parseInt(request.param("Yue")));
		} catch (RuntimeException e) {
			month = YearMonth.now();
		}
		String stype = "";
		JSONArray types = new JSONArray();
		for (String[] type : BILL_TYPES) {
			types.put(new JSONArray().put(type[0]).put(type[1]));
			if (type[0].equals(request.param("stype")))
				stype = type[0];
		}
		List<JSONObject> lines = new ArrayList<>();
		long in = 0, out = 0;
		for (JSONObject bill : store.where("bills", "userid", request.param("userid"))) {
			int type = bill.optInt("stype");
			if (!bill.getString("sdate").startsWith(month.toString()) || !(stype.isEmpty() || stype.equals(String.valueOf(type))))
				continue;
			if (type == 4 || type == 5)
				in += bill.getLong("qian");
			else
				out += bill.getLong("qian");
			lines.add(new JSONObject().put("stype", type).put("qian", bill.getLong("qian"))
					.put("td_name", bill.getString("td_name")).put("orderid", bill.getString("orderid"))
					.put("sdate", bill.getString("sdate")));
		}
		lines.sort(Comparator.comparing((JSONObject line) -> line.optString("sdate")).reversed());
		YearMonth before = month.minusMonths(1), after = month.plusMonths(1);
		return Reply.ok("", page(lines, request.param("Page"), "zd_list").put("stype", stype.isEmpty() ? 0 : Integer.parseInt(stype))
				.put("snian", before.getYear()).put("syue", before.getMonthValue())
				.put("bnian", month.getYear()).put("byue", month.getMonthValue())
				.put("xnian", after.getYear()).put("xyue", after.getMonthValue())
				.put("shouru", String.valueOf(in)).put("zhichu", String.valueOf(out)).put("stype_lx", types));
	}

	/**
	 * Userid, flag (1: not used yet and in date, else used or past) and Page: the user's red bags
	 * on that tab, as bean.UserRedbagListBean.
	 */
	private Reply redbags(Request request, Store store) throws Exception {
		if (store.user(request.param("Userid")) == null)
			return Reply.fail("请先登录");
		String today = LocalDate.now().toString();
		List<JSONObject> bags = new ArrayList<>();
		for (JSONObject bag : store.where("redbags", "userid", request.param("Userid"))) {
			int flag = bag.optInt("flag") != REDBAG_USABLE ? FLAG_USED
					: bag.getString("js_sdate").compareTo(today) < 0 ? FLAG_PAST : FLAG_NOUSE;
			if ((flag == FLAG_NOUSE) == TAB_NOUSE.equals(request.param("flag")))
				bags.add(new JSONObject().put("id", bag.getString("id")).put("title", bag.getString("title"))
						.put("price", bag.getLong("price")).put("ks_sdate", bag.getString("ks_sdate"))
						.put("js_sdate", bag.getString("js_sdate")).put("flag", flag));
		}
		return Reply.ok("", page(bags, request.param("Page"), "hb_list"));
	}

	/** Userid and Page: the user's wash records, newest first, as bean.WashFlowListBean. */
	private Reply washflow(Request request, Store store) throws Exception {
		if (store.user(request.param("Userid")) == null)
			return Reply.fail("请先登录");
		List<JSONObject> flows = new ArrayList<>();
		for (JSONObject flow : store.where("washflow", "userid", request.param("Userid")))
			flows.add(new JSONObject().put("sdate", flow.getString("sdate")).put("phone", flow.getString("phone"))
					.put("title", flow.getString("title")));
		flows.sort(Comparator.comparing((JSONObject flow) -> flow.optString("sdate")).reversed());
		return Reply.ok("", page(flows, request.param("Page"), "xc_list"));
	}

	/**
	 * One page (from 1; 1 when not given) of the records under the list's name, with the page
	 * number (page) and the number of pages (pagecount) that bean.BaseListBean reads.
	 */
	static JSONObject page(List<JSONObject> records, String page, String name) throws Exception {
		int number;
		try {
			number = Math.max(1, Integer.parseInt(page));
		} catch (NumberFormatException e) {
			number = 1;
		}
		JSONArray list = new JSONArray();
		for (int i = (number - 1) * PAGE_SIZE; i < Math.min(records.size(), number * PAGE_SIZE); i++)
			list.put(records.get(i));
		return new JSONObject().put("page", number).put("pagecount", (records.size() + PAGE_SIZE - 1) / PAGE_SIZE)
				.put(name, list);
	}
}
