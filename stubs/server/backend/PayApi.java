package backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stands in for the app server's pay paths: paying an order (a wash deal or a flash-sale deal)
 * from the balance and a red bag, or getting the signed WeChat / Alipay pay info for what is left;
 * and getting the pay info of a recharge. WeChat and Alipay never tell this server of a payment
 * here, so only the balance and red bags ever pay.
 */
final class PayApi implements Api {

	private static final String WX_APPID = "wx0000000000000000";
	private static final String WX_PARTNERID = "1000000001";
	private static final String WX_KEY = "stand-in-partner-key";
	/** Red bag flags as the seed keeps them: 0 not used yet, 1 used. */
	private static final int REDBAG_USABLE = 0;
	private static final int REDBAG_USED = 1;
	private static final int ORDER_UNPAID = -1;
	private static final int ORDER_PAID = 0;
	private static final Random RANDOM = new Random();

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("/api/xiche_zf.asp", this::pay);
		routes.put("/api/xsqg_zf.asp", this::pay);
		routes.put("/api/chongzhi_wx.asp", this::recharge);
	}

	/**
	 * orderid (the order number), isyueer (1: from the balance), hongbaoid (0: none), xfpwd (MD5
	 * of the pay password, needed for the balance or a red bag) and stype (0 WeChat, 1 Alipay).
	 * When the balance and the red bag cover the price, the order is paid (a panic order counts as
	 * one more sold): statusCode 9999.
	 * Else the pay info for what is left, as bean.OrderPayInfoBean; the order stays unpaid.
	 */
	private Reply pay(Request request, Store store) throws Exception {
		JSONObject order = store.find("orders", "orderid", request.param("orderid"));
		if (order == null)
			return Reply.fail("订单不存在");
		if (order.optInt("flag") != ORDER_UNPAID)
			return Reply.fail("订单已支付");
		JSONObject user = store.user(order.getString("userid"));
		boolean useMoney = "1".equals(request.param("isyueer"));
		String hongbaoid = request.param("hongbaoid");
		JSONObject redbag = null;
		if (!hongbaoid.isEmpty() && !"0".equals(hongbaoid)) {
			redbag = store.find("redbags", "id", hongbaoid);
			if (redbag == null || !redbag.getString("userid").equals(user.getString("id"))
					|| redbag.optInt("flag") != REDBAG_USABLE)
				return Reply.fail("红包不可用");
		}
		if ((useMoney || redbag != null) && !Store.sameMd5(user.getString("paypwd"), request.param("xfpwd")))
			return Reply.fail("支付密码错误");
		long price = order.getLong("price");
		long hongbao = redbag == null ? 0 : Math.min(redbag.getLong("price"), price);
		long rest = price - hongbao;
		if (useMoney && user.getLong("money") < rest)
			return Reply.fail("余额不足");
		if (!useMoney && rest > 0)
			return Reply.ok("", payInfo(request.param("stype"), order.getString("orderid"), rest, order.optString("title")));
		long yuer = useMoney ? rest : 0;
		user.put("money", user.getLong("money") - yuer);
		order.put("flag", ORDER_PAID).put("yuer", yuer).put("hongbao", hongbao).put("hongbaoid", redbag == null ? "" : hongbaoid);
		if (redbag != null)
			redbag.put("flag", REDBAG_USED);
		JSONObject panic = "xsqg".equals(order.optString("kind")) ? store.find("panicbuys", "id", order.getString("itemid")) : null;
		if (panic != null)
			panic.put("sold", panic.optInt("sold") + 1);
		if (yuer > 0)
			store.list("bills").put(new JSONObject().put("id", store.nextId("bills")).put("userid", user.getString("id"))
					.put("stype", 1).put("qian", yuer).put("td_name", order.optString("title"))
					.put("orderid", order.getString("orderid")).put("sdate", now()));
		return new Reply(Reply.PAID, "支付成功", null);
	}

	/**
	 * price (whole yuan), Userid and Stype (0 WeChat, 1 Alipay): the pay info of a new recharge
	 * order; the balance grows only when the payment is made.
	 */
	private Reply recharge(Request request, Store store) throws Exception {
		if (store.user(request.param("Userid")) == null)
			return Reply.fail("请先登录");
		long yuan;
		try {
			yuan = Long.parseLong(request.param("price"));
		} catch (NumberFormatException e) {
			yuan = 0;
		}
		if (yuan <= 0)
			return Reply.fail("请输入金额");
		String tradeNo = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + RANDOM.nextInt(10);
		return Reply.ok("", payInfo(request.param("Stype"), tradeNo, yuan * 100, "余额充值"));
	}

	/** Alipay (stype 1): the order string to hand to Alipay; else WeChat's signed pay request. */
	private static JSONObject payInfo(String stype, String tradeNo, long fen, String subject) throws Exception {
		if ("1".equals(stype))
			return new JSONObject().put("orderinfo", "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
					+ "\"&total_fee=\"" + Store.yuan(fen) + "\"");
		Map<String, String> fields = new TreeMap<>();
		fields.put("appid", WX_APPID);
		fields.put("partnerid", WX_PARTNERID);
		// The prepay id is built from the trade number. WeChat issues real ones only from its
		// unified order call, so the WeChat app cannot pay with this one.
		fields.put("prepayid", "wx" + tradeNo);
		fields.put("package", "Sign=WXPay");
		fields.put("noncestr", Long.toHexString(RANDOM.nextLong()));
		fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet())
			signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
		JSONObject info = new JSONObject(fields);
		return info.put("sign", Store.md5(signed + "key=" + WX_KEY).toUpperCase());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
