package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stands in for the app server's start and home paths: device registration, the open cities and
 * a city's home banners.
 */
final class HomeApi implements Api {

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("/api/mobi.asp", this::device);
		routes.put("/api/index.asp", this::home);
		routes.put("/api/cityinfo.asp", this::cities);
		routes.put("/api/System/get_cities", this::cities);
	}

	/** TOKENID (the device id), stype, Userid when logged in: keeps which user the device has. */
	private Reply device(Request request, Store store) throws Exception {
		String token = request.param("TOKENID");
		String userid = request.param("Userid");
		if (token.isEmpty())
			return Reply.fail("设备号为空");
		if (!userid.isEmpty() && store.user(userid) == null)
			return Reply.fail("用户不存在");
		JSONObject device = store.find("devices", "token", token);
		if (device == null) {
			device = new JSONObject().put("token", token);
			store.list("devices").put(device);
		}
		device.put("stype", request.param("stype")).put("userid", userid);
		return Reply.ok("设备已登记", null);
	}

	/** Cityid: the city's banners, as bean.HomeListBean. */
	private Reply home(Request request, Store store) throws Exception {
		String cityid = request.param("Cityid");
		if (store.find("cities", "id", cityid) == null)
			return Reply.fail("该城市暂未开通");
		JSONArray banner = new JSONArray();
		for (JSONObject data : store.where("banners", "cityid", cityid))
			banner.put(new JSONObject().put("id", data.getString("id")).put("title", data.getString("title"))
					.put("pic", data.getString("pic")).put("url", data.getString("url")));
		return Reply.ok("", new JSONObject().put("cityid", cityid).put("banner", banner));
	}

	/** The open cities, as bean.HomeCityListBean, each with the pinyin keys CityListDate reads. */
	private Reply cities(Request request, Store store) throws Exception {
		JSONArray citys = new JSONArray();
		for (JSONObject city : store.where("cities", null, null))
			citys.put(new JSONObject().put("id", city.getString("id")).put("city", city.getString("city"))
					.put("text", city.getString("city")).put("pinyin", city.getString("pinyin"))
					.put("pinyinFirst", city.getString("pinyinFirst"))
					.put("pinyinMultiple", city.getString("pinyinMultiple")).put("c_ishot", city.optBoolean("hot")));
		return Reply.ok("", new JSONObject().put("citys", citys));
	}
}
