package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app server's wash and panic-buy paths: shop lists (near the phone, by area,
 * sort order and keyword, a page at a time), the shops in a map box, a shop's detail and
 * comments, the panic deals, and buying a wash deal or a panic deal (an unpaid order).
 * Shops keep their wash deals in {@code deals}; {@code panicbuys} are the panic deals.
 */
final class WashApi implements Api {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("/api/xiche.asp", (request, store) -> shopList(request, store, false));
		routes.put("/api/xsqg.asp", (request, store) -> shopList(request, store, true));
		routes.put("/api/xiche_map.asp", this::shopMap);
		routes.put("/api/xiche_list.asp", this::shopDetail);
		routes.put("/api/shop_pl.asp", this::comments);
		routes.put("/api/xsqg_shop.asp", this::panicShop);
		routes.put("/api/xsqg_list.asp", this::panicDeal);
		routes.put("/api/xiche_buy.asp", this::buyWash);
		routes.put("/api/xsqg_buy.asp", this::buyPanic);
	}

	/**
	 * cityid, area_id, paixu (0 as stored, 1 nearest first, 2 best rated first), lat/lng of the
	 * phone, keywords (in the name or address), Page (from 1): the city's shops as bean.ShopListBean
	 * with the city's areas and its first banner; panic lists only the shops with panic deals.
	 */
	private Reply shopList(Request request, Store store, boolean panic) throws Exception {
		String cityid = request.param("cityid");
		String areaid = request.param("area_id");
		String keywords = request.param("keywords");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject shop : store.where("shops", null, null)) {
			if (!cityid.isEmpty() && !cityid.equals(shop.getString("cityid")))
				continue;
			if (!areaid.isEmpty() && !areaid.equals(shop.getString("areaid")))
				continue;
			if (!keywords.isEmpty() && !shop.getString("title").contains(keywords)
					&& !shop.getString("addr").contains(keywords))
				continue;
			JSONObject row = shopRow(request, store, shop);
			if (panic && row.getJSONArray("qianggou_list").length() == 0)
				continue;
			rows.add(row);
		}
		String paixu = request.param("paixu");
		if ("1".equals(paixu))
			rows.sort(Comparator.comparingInt(row -> row.optInt("distance")));
		else if ("2".equals(paixu))
			rows.sort(Comparator.comparingDouble(row -> -row.optDouble("pingfen")));
		JSONArray quyu = new JSONArray();
		for (JSONObject area : store.where("areas", "cityid", cityid))
			quyu.put(new JSONObject().put("id", area.getString("id")).put("area", area.getString("title")));
		JSONObject banner = store.find("banners", "cityid", cityid);
		return Reply.ok("", WalletApi.page(rows, request.param("Page"), "shoplist").put("area_id", areaid)
				.put("paixu", paixu).put("quyu", quyu).put("adpic", banner == null ? "" : banner.getString("pic")));
	}

	/**
	 * cityid, Lat1/Lng2 (north-east corner), Lat2/Lng1 (south-west corner): the shops inside the
	 * box as bean.ShopListBean.
	 */
	private Reply shopMap(Request request, Store store) throws Exception {
		double north = Double.parseDouble(request.param("Lat1"));
		double south = Double.parseDouble(request.param("Lat2"));
		double west = Double.parseDouble(request.param("Lng1"));
		double east = Double.parseDouble(request.param("Lng2"));
		String cityid = request.param("cityid");
		JSONArray shoplist = new JSONArray();
		for (JSONObject shop : store.where("shops", null, null)) {
			double lat = shop.getDouble("lat");
			double lng = shop.getDouble("lng");
			if ((cityid.isEmpty() || cityid.equals(shop.getString("cityid"))) && lat <= north && lat >= south
					&& lng >= west && lng <= east)
				shoplist.put(shopRow(request, store, shop));
		}
		return Reply.ok("", new JSONObject().put("shoplist", shoplist));
	}

	/** shopid, adid (the wash deal, the shop's first when empty): bean.ShopDetailBean. */
	private Reply shopDetail(Request request, Store store) throws Exception {
		JSONObject shop = store.find("shops", "id", request.param("shopid"));
		if (shop == null)
			return Reply.fail("商家不存在");
		JSONObject deal = deal(shop, request.param("adid"));
		if (deal == null)
			return Reply.fail("该商家暂无洗车套餐");
		JSONArray pics = new JSONArray();
		JSONArray shopPics = shop.getJSONArray("pics");
		for (int i = 0; i < shopPics.length(); i++)
			pics.put(new JSONObject().put("pic", shopPics.getString(i)));
		// The screen shows these prices as they come: whole yuan.
		return Reply.ok("", new JSONObject().put("adid", deal.getString("id"))
				.put("price", deal.getInt("price") / 100).put("sc_price", deal.getInt("sc_price") / 100)
				.put("content", deal.getString("content")).put("gmxz", deal.getString("gmxz"))
				.put("shop_name", shop.getString("title")).put("addr", shop.getString("addr"))
				.put("tel", shop.getString("tel")).put("lat", shop.getDouble("lat")).put("lng", shop.getDouble("lng"))
				.put("pingfen", shop.getDouble("pingfen")).put("fx_url", shop.getString("fx_url"))
				.put("pjrs", String.valueOf(store.where("comments", "shopid", shop.getString("id")).size()))
				.put("shop_piclist", pics));
	}

	/**
	 * shopid, Page: the shop's comments, newest first, as bean.ShopCommentListBean; an anonymous
	 * comment shows no user, the others the user's masked mobile.
	 */
	private Reply comments(Request request, Store store) throws Exception {
		String shopid = request.param("shopid");
		JSONObject shop = store.find("shops", "id", shopid);
		if (shop == null)
			return Reply.fail("商家不存在");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject comment : store.where("comments", "shopid", shopid)) {
			JSONObject user = store.user(comment.getString("userid"));
			String mobile = user == null ? "" : user.getString("mobile");
			JSONObject row = new JSONObject().put("id", comment.getString("id")).put("nums", comment.getInt("nums"))
					.put("niming", comment.getString("niming")).put("content", comment.getString("content"))
					.put("sdate", comment.getString("sdate")).put("uname", "1".equals(comment.getString("niming"))
							? "匿名用户" : mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
			JSONArray pics = comment.getJSONArray("pics");
			for (int i = 0; i < pics.length() && i < 4; i++)
				row.put("pic" + (i + 1), pics.getString(i));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JSONObject row) -> row.optString("sdate")).reversed());
		return Reply.ok("", WalletApi.page(rows, request.param("Page"), "shop_pl_list").put("shopid", shopid)
				.put("pingfen", shop.getInt("pingfen")));
	}

	/** shopid: the shop and its panic deals, as bean.PanicBuyShopDetailBean. */
	private Reply panicShop(Request request, Store store) throws Exception {
		JSONObject shop = store.find("shops", "id", request.param("shopid"));
		if (shop == null)
			return Reply.fail("商家不存在");
		JSONObject row = shopRow(request, store, shop);
		return Reply.ok("", new JSONObject().put("shopid", shop.getString("id")).put("shoppic", shop.getString("pic"))
				.put("shoptitle", shop.getString("title")).put("addr", shop.getString("addr"))
				.put("Distance", row.getInt("distance")).put("pingfen", shop.getInt("pingfen"))
				.put("fx_url", shop.getString("fx_url")).put("tel", shop.getString("tel"))
				.put("lat", shop.getDouble("lat")).put("lng", shop.getDouble("lng"))
				.put("qianggou_list", row.getJSONArray("qianggou_list")));
	}

	/** id: the panic deal with its shop, as bean.PanicBuySubDetailBean (prices in fen). */
	private Reply panicDeal(Request request, Store store) throws Exception {
		JSONObject deal = store.find("panicbuys", "id", request.param("id"));
		if (deal == null)
			return Reply.fail("该抢购不存在");
		JSONObject shop = store.find("shops", "id", deal.getString("shopid"));
		JSONArray pics = deal.getJSONArray("pics");
		return Reply.ok("", new JSONObject().put("shopid", shop.getString("id")).put("shop_name", shop.getString("title"))
				.put("addr", shop.getString("addr")).put("tel", shop.getString("tel"))
				.put("lat", shop.getDouble("lat")).put("lng", shop.getDouble("lng"))
				.put("pic", pics.length() > 0 ? pics.getString(0) : shop.getString("pic"))
				.put("content", deal.getString("content")).put("price", deal.getInt("price"))
				.put("sc_price", deal.getInt("sc_price")).put("nums", left(deal))
				.put("pingfen", shop.getDouble("pingfen"))
				.put("pjrs", String.valueOf(store.where("comments", "shopid", shop.getString("id")).size())));
	}

	/** userid, Shopid, Adid (the wash deal): a new unpaid order, as bean.OrderPostResultBean. */
	private Reply buyWash(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("userid"));
		if (user == null)
			return Reply.fail("请先登录");
		JSONObject shop = store.find("shops", "id", request.param("Shopid"));
		JSONObject deal = shop == null ? null : deal(shop, request.param("Adid"));
		if (deal == null)
			return Reply.fail("该洗车套餐不存在");
		return Reply.ok("下单成功", order(store, user, shop, deal, "xiche", "XC",
				LocalDate.now().plusDays(30).toString()));
	}

	/** userid, id (the panic deal): a new unpaid order while some are left, as bean.OrderPostResultBean. */
	private Reply buyPanic(Request request, Store store) throws Exception {
		JSONObject user = store.user(request.param("userid"));
		if (user == null)
			return Reply.fail("请先登录");
		JSONObject deal = store.find("panicbuys", "id", request.param("id"));
		if (deal == null)
			return Reply.fail("该抢购不存在");
		if (left(deal) <= 0)
			return Reply.fail("已抢光");
		if (LocalDateTime.now().isAfter(LocalDateTime.parse(deal.getString("overtime"), TIME)))
			return Reply.fail("抢购已结束");
		JSONObject shop = store.find("shops", "id", deal.getString("shopid"));
		return Reply.ok("下单成功", order(store, user, shop, deal, "xsqg", "QG",
				deal.getString("overtime").substring(0, 10)));
	}

	/** Stores an unpaid order (flag -1) of the user for the deal and answers it for the pay screen. */
	private static JSONObject order(Store store, JSONObject user, JSONObject shop, JSONObject deal, String kind,
			String prefix, String overtime) throws Exception {
		LocalDateTime now = LocalDateTime.now();
		String id = store.nextId("orders");
		String orderid = prefix + now.format(DateTimeFormatter.BASIC_ISO_DATE) + id;
		JSONObject order = new JSONObject().put("id", id).put("orderid", orderid)
				.put("userid", user.getString("id")).put("kind", kind).put("shopid", shop.getString("id"))
				.put("itemid", deal.getString("id")).put("title", deal.getString("title"))
				.put("price", deal.getInt("price")).put("yuer", 0).put("hongbao", 0).put("hongbaoid", "")
				.put("flag", -1).put("sdate", now.format(TIME)).put("overtime", overtime);
		store.list("orders").put(order);
		return OrderApi.payInfo(store, order);
	}

	/** A shop as bean.ShopListData: its first wash deal, distance from the phone, panic deals. */
	private static JSONObject shopRow(Request request, Store store, JSONObject shop) throws Exception {
		JSONArray deals = shop.getJSONArray("deals");
		JSONArray panics = new JSONArray();
		for (JSONObject deal : store.where("panicbuys", "shopid", shop.getString("id")))
			panics.put(new JSONObject().put("id", deal.getString("id")).put("title", deal.getString("title"))
					.put("price", deal.getInt("price")).put("sc_price", deal.getInt("sc_price"))
					.put("nums", left(deal)));
		return new JSONObject().put("id", shop.getString("id")).put("shopid", shop.getString("id"))
				.put("adid", deals.length() > 0 ? deals.getJSONObject(0).getString("id") : "")
				.put("title", shop.getString("title")).put("pic", shop.getString("pic"))
				.put("addr", shop.getString("addr")).put("yysj", shop.getString("yysj"))
				.put("pingfen", shop.getDouble("pingfen")).put("lat", shop.getDouble("lat"))
				.put("lng", shop.getDouble("lng")).put("distance", distance(request, shop))
				.put("qianggou_list", panics);
	}

	/** The shop's wash deal of this id, or its first when the id is empty. */
	private static JSONObject deal(JSONObject shop, String id) throws Exception {
		JSONArray deals = shop.getJSONArray("deals");
		for (int i = 0; i < deals.length(); i++)
			if (id.isEmpty() || id.equals(deals.getJSONObject(i).getString("id")))
				return deals.getJSONObject(i);
		return null;
	}

	private static int left(JSONObject panic) throws Exception {
		return panic.getInt("nums") - panic.optInt("sold");
	}

	/** Metres from the phone (lat, lng sent) to the shop; 0 when no location was sent. */
	private static int distance(Request request, JSONObject shop) throws Exception {
		if (request.param("lat").isEmpty() || request.param("lng").isEmpty())
			return 0;
		double lat1 = Math.toRadians(Double.parseDouble(request.param("lat")));
		double lat2 = Math.toRadians(shop.getDouble("lat"));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(shop.getDouble("lng") - Double.parseDouble(request.param("lng")));
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
	}
}
