package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app server's ad paths: a shop user's ad slots by state, a slot's figures,
 * its show and buy counts over a time, and buying more of a slot (an order paid on the pay
 * screen). A slot's budget (ad_cost_zg, fen) grows by its paid orders; each show costs ad_cost
 * (fen); what is left is the budget less the shows' cost. Money is answered in yuan.
 */
final class AdApi implements Api {

	/** Dates as the app reads and shows them (AdQueryActivity parses ADstarttime so). */
	private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy/M/d");
	/** Dates as the app sends a chosen time (ks_sdate, js_sdate). */
	private static final DateTimeFormatter SENT_DATE = DateTimeFormatter.ofPattern("yyyy年M月d日");
	private static final int ORDER_UNPAID = -1;
	private static final int ORDER_PAID = 0;

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("/api/user/user_ad.asp", this::list);
		routes.put("/api/user/user_ad_list.asp", this::detail);
		routes.put("/api/user/user_ad_zs_list.asp", (request, store) -> history(request, store, "shows"));
		routes.put("/api/user/user_ad_buy_list.asp", (request, store) -> history(request, store, "buys"));
		routes.put("/api/user/user_ad_buy.asp", this::buy);
	}

	/** Userid, Flag (the state) and Page: the user's slots in that state, as bean.AdListBean. */
	private Reply list(Request request, Store store) throws Exception {
		if (store.user(request.param("Userid")) == null)
			return Reply.fail("请先登录");
		List<JSONObject> ads = new ArrayList<>();
		for (JSONObject ad : store.where("ads", "userid", request.param("Userid")))
			if (request.param("Flag").equals(ad.optString("flag")))
				ads.add(new JSONObject().put("id", ad.getString("id")).put("pic", ad.getString("pic"))
						.put("title", ad.getString("title")).put("adstarttime", ad.getString("adstarttime"))
						.put("ad_cost_zg", Store.yuan(budget(store, ad))).put("ad_cost", Store.yuan(left(store, ad)))
						.put("nums", count(ad, "shows", null, null)).put("gm_nums", count(ad, "buys", null, null)));
		return Reply.ok("", WalletApi.page(ads, request.param("Page"), "gg_list"));
	}

	/** Userid and Id: the slot's figures, today's and in all, as bean.AdDetailBean. */
	private Reply detail(Request request, Store store) throws Exception {
		JSONObject ad = ad(request, store);
		if (ad == null)
			return Reply.fail("广告位不存在");
		LocalDate today = LocalDate.now();
		return Reply.ok("", bean(ad).put("ADstarttime", appDate(ad.getString("adstarttime")))
				.put("ADovertime", appDate(ad.getString("adovertime")))
				.put("ad_cost_zg", Store.yuan(budget(store, ad))).put("ad_cost", Store.yuan(left(store, ad)))
				.put("jrzs", count(ad, "shows", today, today)).put("jrgm", count(ad, "buys", today, today)));
	}

	/**
	 * Userid, Id, and the time: ks_sdate to js_sdate, or the last yue months to today. The slot
	 * with that time (ADstarttime, ADovertime) and the shows or buys in it (jrzs, jrgm), as
	 * bean.AdDetailBean.
	 */
	private Reply history(Request request, Store store, String kind) throws Exception {
		JSONObject ad = ad(request, store);
		if (ad == null)
			return Reply.fail("广告位不存在");
		LocalDate from, to;
		try {
			if (request.param("yue").isEmpty()) {
				from = LocalDate.parse(request.param("ks_sdate"), SENT_DATE);
				to = LocalDate.parse(request.param("js_sdate"), SENT_DATE);
			} else {
				to = LocalDate.now();
				from = to.minusMonths(Integer.parseInt(request.param("yue")));
			}
		} catch (RuntimeException e) {
			return Reply.fail("请选择查询时间");
		}
		if (from.isAfter(to))
			return Reply.fail("开始时间不能晚于结束时间");
		return Reply.ok("", bean(ad).put("ADstarttime", from.format(APP_DATE)).put("ADovertime", to.format(APP_DATE))
				.put("shows".equals(kind) ? "jrzs" : "jrgm", count(ad, kind, from, to)));
	}

	/**
	 * Userid and Id: a new unpaid order for one more purchase of the slot (its slot_price), as
	 * bean.OrderPostResultBean for the pay screen.
	 */
	private Reply buy(Request request, Store store) throws Exception {
		JSONObject ad = ad(request, store);
		if (ad == null)
			return Reply.fail("广告位不存在");
		JSONObject user = store.user(ad.getString("userid"));
		String orderid = "GG" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId("orders");
		JSONObject order = new JSONObject().put("id", store.nextId("orders")).put("orderid", orderid)
				.put("userid", user.getString("id")).put("kind", "ad").put("shopid", ad.getString("shopid"))
				.put("itemid", ad.getString("id")).put("title", ad.getString("title")).put("price", ad.getLong("slot_price"))
				.put("yuer", 0).put("hongbao", 0).put("hongbaoid", "").put("flag", ORDER_UNPAID)
				.put("sdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("overtime", "");
		store.list("orders").put(order);
		// A slot is offered no red bag.
		return Reply.ok("", OrderApi.payInfo(store, order).put("hongbao_list", new JSONArray()));
	}

	/** The user's (Userid) slot Id, or null. */
	private static JSONObject ad(Request request, Store store) throws Exception {
		JSONObject ad = store.find("ads", "id", request.param("Id"));
		return ad == null || !ad.getString("userid").equals(request.param("Userid")) ? null : ad;
	}

	private static JSONObject bean(JSONObject ad) throws Exception {
		return new JSONObject().put("id", ad.getString("id")).put("title", ad.getString("title"))
				.put("zzs", count(ad, "shows", null, null)).put("zgm", count(ad, "buys", null, null));
	}

	/** The seed budget and the slot's paid orders, in fen. */
	private static long budget(Store store, JSONObject ad) throws Exception {
		long fen = ad.getLong("ad_cost_zg");
		for (JSONObject order : store.where("orders", "itemid", ad.getString("id")))
			if ("ad".equals(order.optString("kind")) && order.optInt("flag", ORDER_UNPAID) == ORDER_PAID)
				fen += order.getLong("price");
		return fen;
	}

	private static long left(Store store, JSONObject ad) throws Exception {
		return budget(store, ad) - count(ad, "shows", null, null) * ad.getLong("ad_cost");
	}

	/** The daily counts (shows or buys) from one date to another, both kept; all when null. */
	private static int count(JSONObject ad, String kind, LocalDate from, LocalDate to) throws Exception {
		int nums = 0;
		JSONArray days = ad.getJSONArray(kind);
		for (int i = 0; i < days.length(); i++) {
			LocalDate day = LocalDate.parse(days.getJSONObject(i).getString("sdate"));
			if ((from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to)))
				nums += days.getJSONObject(i).getInt("nums");
		}
		return nums;
	}

	private static String appDate(String date) {
		return LocalDate.parse(date).format(APP_DATE);
	}
}
