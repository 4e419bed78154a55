package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the database of the app's backend server: the sections of the seed file
 * ({@code users}, {@code cities}, {@code shops}, {@code orders} ...) as JSON, changed in place by
 * the requests. Money is in fen; each user's {@code password} and {@code paypwd} are kept as the
 * lower-case hex MD5 of the plain text the seed gives.
 */
public final class Store {

	/** Every section of the seed, by its name. */
	public final JSONObject data;
	/** The last SMS code sent to each mobile. */
	final Map<String, String> smsCodes = new HashMap<>();
	/** Pictures the app uploaded, by the path they are served under. */
	final Map<String, byte[]> uploads = new HashMap<>();
	private final String seedText;

	private Store(String seedText) throws JSONException {
		this.seedText = seedText;
		data = new JSONObject(seedText);
		for (JSONObject user : where("users", null, null)) {
			user.put("password", md5(user.getString("password")));
			user.put("paypwd", md5(user.getString("paypwd")));
		}
	}

	static Store load() {
		try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
			return new Store(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The records of a section. */
	public JSONArray list(String section) throws JSONException {
		return data.getJSONArray(section);
	}

	/** The records of a section whose key holds this value (every record when key is null). */
	public List<JSONObject> where(String section, String key, String value) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		JSONArray records = list(section);
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			if (key == null || record.optString(key).equals(value))
				found.add(record);
		}
		return found;
	}

	/** The first record of a section whose key holds this value, or null. */
	public JSONObject find(String section, String key, String value) throws JSONException {
		List<JSONObject> found = where(section, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public JSONObject user(String userid) throws JSONException {
		return find("users", "id", userid);
	}

	public JSONObject userByMobile(String mobile) throws JSONException {
		return find("users", "mobile", mobile);
	}

	/** One more than the highest numeric id of the section. */
	public String nextId(String section) throws JSONException {
		long max = 0;
		for (JSONObject record : where(section, null, null))
			max = Math.max(max, record.optLong("id"));
		return String.valueOf(max + 1);
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether an MD5 the app sent (either case) is the one stored. */
	public static boolean sameMd5(String stored, String sent) {
		return !sent.isEmpty() && stored.equalsIgnoreCase(sent);
	}

	public static double yuan(long fen) {
		return fen / 100.0;
	}

	/** The user as the app's {@code bean.LoginBean} reads it, counts taken from the store. */
	public JSONObject loginBean(JSONObject user) throws JSONException {
		String id = user.getString("id");
		int redbags = 0;
		for (JSONObject redbag : where("redbags", "userid", id))
			if (redbag.optInt("flag") == 0)
				redbags++;
		return new JSONObject().put("userid", id).put("phone", user.getString("mobile"))
				.put("username", user.getString("mobile")).put("nickname", user.optString("nickname"))
				.put("icon", user.optString("icon")).put("address", user.optString("address"))
				.put("money", yuan(user.optLong("money"))).put("rz_flag", user.getJSONObject("rz").optInt("flag"))
				.put("ggz", user.optInt("ggz")).put("isshop", user.optInt("isshop"))
				.put("cl_num", where("cars", "userid", id).size()).put("hb_num", redbags)
				.put("zd_num", where("bills", "userid", id).size()).put("lb_num", where("orders", "userid", id).size())
				.put("yhk_num", where("bankcards", "userid", id).size())
				.put("xc_num", where("washflow", "userid", id).size()).put("gg_num", where("ads", "userid", id).size());
	}

	/** An uploaded picture, a placeholder PNG for an image path the seed names, or null. */
	byte[] image(String path) throws IOException {
		if (uploads.containsKey(path))
			return uploads.get(path);
		if (!path.startsWith("/upload/") || !path.endsWith(".png") || !seedText.contains(path + "\""))
			return null;
		return png(120, 80, path.hashCode() & 0xffffff);
	}

	/** A solid-colour RGB PNG. */
	private static byte[] png(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < height; y++) {
				deflate.write(0);
				for (int x = 0; x < width; x++) {
					deflate.write(rgb >> 16);
					deflate.write(rgb >> 8);
					deflate.write(rgb);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] header = { 0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0 };
		putInt(header, 0, width);
		putInt(header, 4, height);
		chunk(png, "IHDR", header);
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
		byte[] length = new byte[4];
		putInt(length, 0, content.length);
		out.write(length);
		byte[] typed = new byte[4 + content.length];
		System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, typed, 0, 4);
		System.arraycopy(content, 0, typed, 4, content.length);
		out.write(typed);
		CRC32 crc = new CRC32();
		crc.update(typed);
		byte[] sum = new byte[4];
		putInt(sum, 0, (int) crc.getValue());
		out.write(sum);
	}

	private static void putInt(byte[] to, int at, int value) {
		to[at] = (byte) (value >> 24);
		to[at + 1] = (byte) (value >> 16);
		to[at + 2] = (byte) (value >> 8);
		to[at + 3] = (byte) value;
	}
}
