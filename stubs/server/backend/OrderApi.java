package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the app server's order paths (user/...): a user's wash ({@code kind} xiche) and
 * panic-buy ({@code kind} xsqg) orders by state, an order's detail, its pay info, refund, use at
 * the shop and comment. Order {@code flag}: -1 unpaid, 0 paid and unused, 1 used and awaiting a
 * comment, 3 refunded, 4 used and commented. Each path has a wash and a panic-buy form.
 */
final class OrderApi implements Api {

	@Override
	public void register(Map<String, Endpoint> routes) {
		for (String kind : new String[] { "xiche", "xsqg" }) {
			String suffix = kind.equals("xiche") ? "" : "_xsqg";
			routes.put("/api/user/user_libao" + suffix + ".asp", (r, s) -> list(r, s, kind));
			routes.put("/api/user/user_libao_list" + suffix + ".asp", (r, s) -> detailOrUse(r, s, kind));
			routes.put("/api/user/" + kind + "_buy.asp", (r, s) -> payInfo(r, s, kind));
			routes.put("/api/user/" + (kind.equals("xiche") ? "libao" : kind) + "_tk.asp", (r, s) -> refund(r, s, kind));
			routes.put("/api/user/user_libao_ok" + suffix + ".asp", (r, s) -> used(r, s, kind));
			routes.put("/api/user/user_libao_pj" + suffix + ".asp", (r, s) -> comment(r, s, kind));
		}
	}

	/** The user's order of this kind named by the request's id, or null. */
	private static JSONObject order(Request request, Store store, String kind) throws Exception {
		JSONObject order = store.find("orders", "id", request.param("id"));
		if (order == null || !order.getString("userid").equals(request.param("Userid"))
				|| !order.getString("kind").equals(kind))
			return null;
		return order;
	}

	/** The wash deal or panic deal an order bought. */
	private static JSONObject item(Store store, JSONObject order) throws Exception {
		if (order.getString("kind").equals("xsqg"))
			return store.find("panicbuys", "id", order.getString("itemid"));
		JSONArray deals = store.find("shops", "id", order.getString("shopid")).getJSONArray("deals");
		for (int i = 0; i < deals.length(); i++)
			if (deals.getJSONObject(i).getString("id").equals(order.getString("itemid")))
				return deals.getJSONObject(i);
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * Userid, Flag, Page: the user's orders in that state (Flag 4 lists every used order, commented
	 * or not), as bean.OrderListBean. With action and id it deletes that order first.
	 */
	private Reply list(Request request, Store store, String kind) throws Exception {
		String userid = request.param("Userid");
		if (store.user(userid) == null)
			return Reply.fail("请先登录");
		if (!request.param("action").isEmpty()) {
			JSONObject order = order(request, store, kind);
			if (order == null)
				return Reply.fail("订单不存在");
			JSONArray orders = store.list("orders");
			for (int i = 0; i < orders.length(); i++)
				if (orders.getJSONObject(i) == order)
					orders.remove(i);
			return Reply.ok("删除成功", null);
		}
		int flag = Integer.parseInt(request.param("Flag"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject order : store.where("orders", "userid", userid)) {
			int f = order.getInt("flag");
			if (!order.getString("kind").equals(kind) || f != flag && !(flag == 4 && f == 1))
				continue;
			JSONObject shop = store.find("shops", "id", order.getString("shopid"));
			rows.add(new JSONObject().put("id", order.getString("id")).put("orderid", order.getString("orderid"))
					.put("flag", order.getInt("flag")).put("sdate", order.getString("sdate"))
					.put("overtime", order.getString("overtime")).put("price", order.getLong("price"))
					.put("yuer", order.getLong("yuer")).put("hongbao", order.getLong("hongbao"))
					.put("shopid", shop.getString("id")).put("title", shop.getString("title"))
					.put("pic", shop.getString("pic")).put("lng", shop.getDouble("lng")).put("lat", shop.getDouble("lat")));
		}
		return Reply.ok("", WalletApi.page(rows, request.param("Page"), "lb_list"));
	}

	/**
	 * Userid, id: the order's detail as bean.OrderDetailBean (prices in yuan); with action "ok" the
	 * paid order is used at its shop instead, which the shop's wash records keep.
	 */
	private Reply detailOrUse(Request request, Store store, String kind) throws Exception {
		JSONObject order = order(request, store, kind);
		if (order == null)
			return Reply.fail("订单不存在");
		JSONObject shop = store.find("shops", "id", order.getString("shopid"));
		if ("ok".equals(request.param("action"))) {
			if (order.getInt("flag") != 0)
				return Reply.fail("该订单不能使用");
			order.put("flag", 1);
			JSONObject user = store.user(order.getString("userid"));
			store.list("washflow").put(new JSONObject().put("id", store.nextId("washflow"))
					.put("shopid", shop.getString("id")).put("userid", user.getString("id"))
					.put("phone", user.getString("mobile")).put("title", order.getString("title"))
					.put("orderid", order.getString("orderid")).put("sdate", now()));
			return Reply.ok("使用成功", null);
		}
		JSONObject item = item(store, order);
		return Reply.ok("", new JSONObject().put("id", order.getString("id")).put("orderid", order.getString("orderid"))
				.put("price", Store.yuan(order.getLong("price"))).put("sc_price", Store.yuan(item.getLong("sc_price")))
				.put("starttime", order.getString("sdate")).put("overtime", order.getString("overtime"))
				.put("shop_name", shop.getString("title")).put("addr", shop.getString("addr"))
				.put("tel", shop.getString("tel")).put("lng", shop.getDouble("lng")).put("lat", shop.getDouble("lat"))
				.put("pic", shop.getString("pic")).put("content", item.getString("content")));
	}

	/** Userid, id of an unpaid order: what the pay screen needs, as bean.OrderPostResultBean. */
	private Reply payInfo(Request request, Store store, String kind) throws Exception {
		JSONObject order = order(request, store, kind);
		if (order == null)
			return Reply.fail("订单不存在");
		if (order.getInt("flag") != -1)
			return Reply.fail("该订单已支付");
		return Reply.ok("", payInfo(store, order));
	}

	/**
	 * An unpaid order as bean.OrderPostResultBean: shop, order, its price and the user's balance
	 * (fen), and the user's red bags that can be used (flag 0, as the user's count has them).
	 */
	static JSONObject payInfo(Store store, JSONObject order) throws Exception {
		JSONObject shop = store.find("shops", "id", order.getString("shopid"));
		JSONObject user = store.user(order.getString("userid"));
		JSONArray redbags = new JSONArray();
		for (JSONObject redbag : store.where("redbags", "userid", user.getString("id")))
			if (redbag.optInt("flag") == 0)
				redbags.put(redbag);
		return new JSONObject().put("shop_name", shop.getString("title")).put("shop_pic", shop.getString("pic"))
				.put("order_name", order.getString("title")).put("orderid", order.getString("orderid"))
				.put("shopid", shop.getString("id")).put("adid", order.getString("itemid")).put("price", order.getLong("price"))
				.put("yueer", user.getLong("money")).put("hongbao_list", redbags);
	}

	/**
	 * Userid, id, action "ok", tkyy (the reasons): refunds a paid, unused order; what was paid
	 * from the balance goes back to it.
	 */
	private Reply refund(Request request, Store store, String kind) throws Exception {
		JSONObject order = order(request, store, kind);
		if (order == null)
			return Reply.fail("订单不存在");
		if (order.getInt("flag") != 0)
			return Reply.fail("该订单不能退款");
		if (request.param("tkyy").isEmpty())
			return Reply.fail("请选择退款原因");
		JSONObject user = store.user(order.getString("userid"));
		user.put("money", user.getLong("money") + order.getLong("yuer"));
		order.put("flag", 3).put("tkyy", request.param("tkyy"));
		return Reply.ok("退款申请已提交", null);
	}

	/** Userid, id of a used order: its use, as bean.OrderUseDoneInfoBean. */
	private Reply used(Request request, Store store, String kind) throws Exception {
		JSONObject order = order(request, store, kind);
		if (order == null)
			return Reply.fail("订单不存在");
		JSONObject flow = store.find("washflow", "orderid", order.getString("orderid"));
		if (flow == null)
			return Reply.fail("该订单尚未使用");
		JSONObject shop = store.find("shops", "id", order.getString("shopid"));
		return Reply.ok("", new JSONObject().put("orderid", order.getString("orderid"))
				.put("shopid", shop.getString("id")).put("shop_name", shop.getString("title"))
				.put("pic", shop.getString("pic")).put("lbid", order.getString("itemid"))
				.put("lb_title", order.getString("title")).put("sdate", flow.getString("sdate"))
				.put("syzt", "已使用").put("content", "欢迎评价本次服务"));
	}

	/**
	 * userid, id, shopid, action "ok", content, pingfeng (stars), niming, fileImage..fileImage3
	 * (Base64 pictures): the shop's comment on a used order, which is then done.
	 */
	private Reply comment(Request request, Store store, String kind) throws Exception {
		JSONObject order = order(request, store, kind);
		if (order == null)
			return Reply.fail("订单不存在");
		if (order.getInt("flag") != 1)
			return Reply.fail("该订单不能评价");
		if (request.param("content").isEmpty())
			return Reply.fail("请填写评价内容");
		String id = store.nextId("comments");
		JSONArray pics = new JSONArray();
		for (String field : new String[] { "fileImage", "fileImage2", "fileImage3" })
			if (Base64.getMimeDecoder().decode(request.param(field)).length > 0)
				pics.put("http://www.carservice.example/upload/pl" + id + "_" + (pics.length() + 1) + ".jpg");
		store.list("comments").put(new JSONObject().put("id", id).put("shopid", order.getString("shopid"))
				.put("userid", order.getString("userid")).put("nums", Integer.parseInt(request.param("pingfeng")))
				.put("niming", request.param("niming")).put("content", request.param("content"))
				.put("sdate", now()).put("pics", pics));
		order.put("flag", 4);
		return Reply.ok("评价成功", null);
	}
}
