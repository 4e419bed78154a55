package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the app server's car paths: the user's cars (list, add, change, delete), car
 * brands and series, car insurance offers and appointments, and the traffic-fine lookup (whose
 * city list and result answer in the fine service's own form: data, or resultcode/reason/result).
 */
final class CarApi implements Api {

	/** Dates as the app sends them (picked in AddCarActivity) and as the server answers them. */
	private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy年M月d日");
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy/M/d");

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("/api/user/user_car.asp", this::cars);
		routes.put("/api/user/user_car_add.asp", this::save);
		routes.put("/api/user/user_car_modi.asp", this::save);
		routes.put("/api/che_pp.asp", this::brands);
		routes.put("/api/che_pp_cx.asp", this::series);
		routes.put("/api/baoxian.asp", this::insurance);
		routes.put("/api/baoxian_yy.asp", this::insuranceOrder);
		routes.put("/api/wzcx_che.asp", this::fineForm);
		routes.put("/api/wzcx_che_cs.asp", this::fineCities);
		routes.put("/api/wzcx_che_list.asp", this::fines);
	}

	/** Userid, and action san with id to delete that car first: the user's cars as bean.CarListBean. */
	private Reply cars(Request request, Store store) throws Exception {
		String userid = request.param("Userid");
		if (store.user(userid) == null)
			return Reply.fail("用户不存在");
		if ("san".equals(request.param("action"))) {
			JSONObject car = store.find("cars", "id", request.param("id"));
			if (car == null || !userid.equals(car.getString("userid")))
				return Reply.fail("车辆不存在");
			JSONArray cars = store.list("cars");
			for (int i = 0; i < cars.length(); i++)
				if (cars.getJSONObject(i) == car)
					cars.remove(i);
		}
		JSONArray carlist = new JSONArray();
		for (JSONObject car : store.where("cars", "userid", userid)) {
			JSONObject brand = store.find("carbrands", "id", car.getString("ppid"));
			JSONObject series = brand == null ? null : find(brand.getJSONArray("series"), car.getString("cxid"));
			carlist.put(new JSONObject().put("id", car.getString("id"))
					.put("car_id", car.getString("cp1") + car.getString("cp2") + car.getString("cp3"))
					.put("pic", brand == null ? "" : brand.getString("pic")).put("car_ppid", car.getString("ppid"))
					.put("pingpai", brand == null ? "" : brand.getString("name")).put("car_cxid", car.getString("cxid"))
					.put("chexi", series == null ? "" : series.getString("name")).put("cxgs", car.optString("cxgs"))
					.put("gxsj", shown(car.optString("gxsj"))).put("njsj", shown(car.optString("njsj"))));
		}
		return Reply.ok("", new JSONObject().put("carlist", carlist).put("page", 1).put("pagecount", 1));
	}

	/**
	 * Userid, car_cp1/2/3 (the plate), car_ppid, car_cxid, cxgs, gxsj and njsj ("yyyy年M月d日"), and
	 * id when a car is changed: adds or changes the car.
	 */
	private Reply save(Request request, Store store) throws Exception {
		String userid = request.param("Userid");
		if (store.user(userid) == null)
			return Reply.fail("用户不存在");
		JSONObject car = null;
		if (request.path.endsWith("_modi.asp")) {
			car = store.find("cars", "id", request.param("id"));
			if (car == null || !userid.equals(car.getString("userid")))
				return Reply.fail("车辆不存在");
		}
		if (request.param("car_cp1").isEmpty() || request.param("car_cp2").isEmpty()
				|| request.param("car_cp3").isEmpty())
			return Reply.fail("请填写完整的车牌号");
		JSONObject brand = store.find("carbrands", "id", request.param("car_ppid"));
		if (brand == null || find(brand.getJSONArray("series"), request.param("car_cxid")) == null)
			return Reply.fail("请选择车辆品牌和车系");
		String gxsj = stored(request.param("gxsj"));
		String njsj = stored(request.param("njsj"));
		if (gxsj == null || njsj == null)
			return Reply.fail("日期格式错误");
		if (car == null) {
			car = new JSONObject().put("id", store.nextId("cars")).put("userid", userid);
			store.list("cars").put(car);
		}
		car.put("cp1", request.param("car_cp1")).put("cp2", request.param("car_cp2"))
				.put("cp3", request.param("car_cp3").toUpperCase()).put("ppid", brand.getString("id"))
				.put("cxid", request.param("car_cxid"));
		// A field not sent keeps what the car had.
		if (!request.param("cxgs").isEmpty())
			car.put("cxgs", request.param("cxgs"));
		if (!gxsj.isEmpty())
			car.put("gxsj", gxsj);
		if (!njsj.isEmpty())
			car.put("njsj", njsj);
		return Reply.ok(request.path.endsWith("_modi.asp") ? "修改成功" : "添加成功", null);
	}

	/** The brands grouped by first letter, as bean.CarPPListBean. */
	private Reply brands(Request request, Store store) throws Exception {
		Map<String, JSONArray> groups = new TreeMap<>();
		for (JSONObject brand : store.where("carbrands", null, null))
			groups.computeIfAbsent(brand.getString("letter"), letter -> new JSONArray())
					.put(new JSONObject().put("key", brand.getString("id")).put("value", brand.getString("name"))
							.put("pic", brand.getString("pic")));
		JSONArray pplist = new JSONArray();
		for (Map.Entry<String, JSONArray> group : groups.entrySet())
			pplist.put(new JSONObject().put("keyLetter", group.getKey()).put("child", group.getValue()));
		return Reply.ok("", new JSONObject().put("pplist", pplist).put("page", 1).put("pagecount", 1));
	}

	/** ppid: the brand's series as bean.CarPPSListBean (key the name, value the id). */
	private Reply series(Request request, Store store) throws Exception {
		JSONObject brand = store.find("carbrands", "id", request.param("ppid"));
		if (brand == null)
			return Reply.fail("品牌不存在");
		JSONArray cxlist = new JSONArray();
		JSONArray series = brand.getJSONArray("series");
		for (int i = 0; i < series.length(); i++)
			cxlist.put(new JSONObject().put("key", series.getJSONObject(i).getString("name"))
					.put("value", series.getJSONObject(i).getString("id")));
		return Reply.ok("", new JSONObject().put("cxlist", cxlist));
	}

	/** Cityid: the city's insurance offer as bean.BaseMsgBean. */
	private Reply insurance(Request request, Store store) throws Exception {
		JSONObject offer = store.find("insurance", "cityid", request.param("Cityid"));
		if (offer == null)
			return Reply.fail("该城市暂无车险优惠");
		return Reply.ok("", new JSONObject().put("title", offer.getString("title"))
				.put("content", offer.getString("content")).put("fx_url", offer.getString("fx_url")));
	}

	/** cityid, Username, Tel, Addr: keeps an insurance appointment. */
	private Reply insuranceOrder(Request request, Store store) throws Exception {
		if (!request.param("Tel").matches("1[3-9]\\d{9}"))
			return Reply.fail("手机号码格式不正确");
		if (request.param("Username").isEmpty() || request.param("Addr").isEmpty())
			return Reply.fail("请填写姓名和联系地址");
		store.list("insurance_orders").put(new JSONObject().put("id", store.nextId("insurance_orders"))
				.put("cityid", request.param("cityid")).put("username", request.param("Username"))
				.put("tel", request.param("Tel")).put("addr", request.param("Addr")));
		return Reply.ok("预约成功", new JSONObject().put("content", "预约成功，我们会尽快与您联系"));
	}

	/**
	 * Userid: the provinces, car types and plate provinces to choose from, and the user's last
	 * lookup, as bean.WeizhangListBean.
	 */
	private Reply fineForm(Request request, Store store) throws Exception {
		JSONObject weizhang = store.data.getJSONObject("weizhang");
		JSONArray selectProvince = new JSONArray();
		JSONArray shorts = new JSONArray();
		JSONArray provinces = weizhang.getJSONArray("provinces");
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject province = provinces.getJSONObject(i);
			selectProvince.put(new JSONArray().put(province.getString("id")).put(province.getString("name")));
			shorts.put(province.getString("short"));
		}
		JSONObject hpzls = new JSONObject();
		JSONArray types = weizhang.getJSONArray("cartypes");
		for (int i = 0; i < types.length(); i++)
			hpzls.put(types.getJSONObject(i).getString("id"), types.getJSONObject(i).getString("name"));
		JSONObject bean = new JSONObject().put("selectProvince", selectProvince).put("car_provinces", shorts)
				.put("hpzls", hpzls);
		JSONObject query = find(weizhang.getJSONArray("queries"), "userid", request.param("Userid"));
		if (query != null)
			for (String key : new String[] { "city", "car_province", "hphm", "hpzl", "engineno", "classno" })
				bean.put(key, query.getString(key));
		return Reply.ok("", bean);
	}

	/** province: its cities, answered as {"data": [{city_code, city_name}]}. */
	private Reply fineCities(Request request, Store store) throws Exception {
		JSONObject province = find(store.data.getJSONObject("weizhang").getJSONArray("provinces"), "id",
				request.param("province"));
		JSONArray data = new JSONArray();
		if (province != null) {
			JSONArray cities = province.getJSONArray("cities");
			for (int i = 0; i < cities.length(); i++)
				data.put(new JSONObject().put("city_code", cities.getJSONObject(i).getString("city_code"))
						.put("city_name", cities.getJSONObject(i).getString("city_name")));
		}
		return Reply.raw(new JSONObject().put("data", data));
	}

	/**
	 * Userid, city (code), hpzl, car_province, hphm, classno (frame number), engineno: the plate's
	 * records in that city, answered as {"resultcode", "reason", "result": {"lists": [...]}}; a city
	 * whose engine flag is set needs the engine number, one whose classa flag is set the frame
	 * number, each at least as long as the city's engineno/classno count. Keeps the user's lookup.
	 */
	private Reply fines(Request request, Store store) throws Exception {
		JSONObject weizhang = store.data.getJSONObject("weizhang");
		JSONObject city = null;
		JSONArray provinces = weizhang.getJSONArray("provinces");
		for (int i = 0; i < provinces.length() && city == null; i++)
			city = find(provinces.getJSONObject(i).getJSONArray("cities"), "city_code", request.param("city"));
		String hphm = request.param("hphm").toUpperCase();
		if (city == null)
			return fineFail("不支持该城市的查询");
		if (find(weizhang.getJSONArray("cartypes"), "id", request.param("hpzl")) == null)
			return fineFail("车辆类型错误");
		if (request.param("car_province").isEmpty() || hphm.isEmpty())
			return fineFail("车牌号码错误");
		if (city.optInt("classa") == 1 && request.param("classno").length() < city.optInt("classno"))
			return fineFail("车架号错误，请填写车架号后" + city.optInt("classno") + "位");
		if (city.optInt("engine") == 1 && request.param("engineno").length() < city.optInt("engineno"))
			return fineFail("该城市需要发动机号后" + city.optInt("engineno") + "位");
		String userid = request.param("Userid");
		if (!userid.isEmpty()) {
			JSONObject query = find(weizhang.getJSONArray("queries"), "userid", userid);
			if (query == null) {
				query = new JSONObject().put("userid", userid);
				weizhang.getJSONArray("queries").put(query);
			}
			query.put("city", city.getString("city_code")).put("car_province", request.param("car_province"))
					.put("hphm", hphm).put("hpzl", request.param("hpzl")).put("engineno", request.param("engineno"))
					.put("classno", request.param("classno"));
		}
		JSONArray lists = new JSONArray();
		JSONArray records = weizhang.getJSONArray("records");
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			if (record.getString("city").equals(city.getString("city_code"))
					&& record.getString("hphm").equals(request.param("car_province") + hphm))
				lists.put(new JSONObject().put("date", record.getString("date")).put("area", record.getString("area"))
						.put("act", record.getString("act")).put("fen", String.valueOf(record.getInt("fen")))
						.put("money", String.valueOf(record.getLong("money") / 100))
						.put("handled", record.getInt("handled")));
		}
		return Reply.raw(new JSONObject().put("resultcode", "200").put("reason", "查询成功")
				.put("result", new JSONObject().put("lists", lists)));
	}

	private static Reply fineFail(String reason) throws Exception {
		return Reply.raw(new JSONObject().put("resultcode", "201").put("reason", reason).put("result", JSONObject.NULL));
	}

	/** The record of the array whose id is this one, or null. */
	private static JSONObject find(JSONArray records, String id) throws Exception {
		return find(records, "id", id);
	}

	private static JSONObject find(JSONArray records, String key, String value) throws Exception {
		for (int i = 0; i < records.length(); i++)
			if (records.getJSONObject(i).optString(key).equals(value))
				return records.getJSONObject(i);
		return null;
	}

	/** A stored date ("yyyy-MM-dd") as the server shows it ("yyyy/M/d"), "" for none. */
	private static String shown(String date) {
		return date.isEmpty() ? "" : LocalDate.parse(date).format(SHOWN);
	}

	/** A sent date ("yyyy年M月d日") as stored, "" when none was sent, null when it can't be read. */
	private static String stored(String date) {
		try {
			return date.isEmpty() ? "" : LocalDate.parse(date, SENT).toString();
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
