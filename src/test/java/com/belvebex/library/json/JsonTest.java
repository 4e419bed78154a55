/*
 * Exercises the JSON binder end to end. JSON.parseObject fills plain field classes from text.
 * String fields such as resultData capture any nested value as compact text. JsonObject reads keys
 * and values and writes beans back out. The nested classes have the shapes of the app's responses,
 * so a server envelope is parsed first and its resultData text is parsed again into the list bean.
 * Later tests fix number coercion from string tokens, the skipping of values of the wrong kind,
 * and which malformed inputs raise JsonException.
 */
package com.belvebex.library.json;

import com.belvebex.library.json.annotation.JsonName;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JsonTest {

	// 与 bean.BaseBean 信封同形
	public static class Base {
		/**
		 * Starts at -1 so a missing statusCode can be told apart from a real 0, as the list parse
		 * later asserts.
		 */
		int statusCode = -1;
		String statusInfo;
		/**
		 * Declared as String, so whatever value sits under resultData is kept as its JSON text
		 * rather than bound to a type.
		 */
		String resultData;
	}

	public static class Shop {
		String name;
		/**
		 * The JSON key shop_id binds here instead of the field name.
		 */
		@JsonName("shop_id")
		long id;
		double lat;
		float price;
		boolean ishot;
		/**
		 * The default 7 survives both an explicit JSON null and a value of another kind, as the
		 * tests assert.
		 */
		int score = 7;
		Shop child;
		JsonObject extra;
	}

	// 与 ShopListBean、WeizhangListBean 同形的字段
	public static class ShopList extends Base {
		@JsonName("shoplist")
		ArrayList<Shop> contentList = new ArrayList<Shop>();
		ArrayList<String[]> selectProvince;
		HashMap<String, String> hpzls;
		ArrayList<String> car_provinces;
	}

	@Test
	public void parsesEnvelopeThenItsResultDataAsBasisFragmentDoes() throws Exception {
		String data = "{\"shoplist\":[{\"name\":\"洗车\\\"A\\\"\",\"shop_id\":\"12345678901\",\"lat\":22.5,\"price\":\"9.90\","
				+ "\"ishot\":true,\"score\":null,\"child\":{\"name\":\"B\"},\"unknown\":{\"x\":[1,{}]}}],"
				+ "\"selectProvince\":[[\"44\",\"广东\"]],\"hpzls\":{\"02\":\"小型车\",\"01\":\"大型车\"},\"car_provinces\":[\"粤\"]}";
		Base base = JSON.parseObject("{\"statusCode\":0,\"statusInfo\":\"成功\",\"resultData\":" + data + "}", Base.class);
		assertEquals(0, base.statusCode);
		assertEquals("成功", base.statusInfo);
		// The nested object comes back character for character, so the second parse below sees
		// exactly the server's text.
		assertEquals(data, base.resultData);

		ShopList list = JSON.parseObject(base.resultData, ShopList.class);
		Shop shop = list.contentList.get(0);
		assertEquals("洗车\"A\"", shop.name);
		assertEquals(12345678901L, shop.id);
		assertEquals(22.5, shop.lat, 0);
		assertEquals(9.9f, shop.price, 0);
		assertTrue(shop.ishot);
		assertEquals(7, shop.score);
		assertEquals("B", shop.child.name);
		assertNull(shop.child.child);
		assertEquals("广东", list.selectProvince.get(0)[1]);
		// Expects the map to keep the document's key order, 02 before 01.
		assertEquals(Arrays.asList("02", "01"), new ArrayList<String>(list.hpzls.keySet()));
		assertEquals("小型车", list.hpzls.get("02"));
		assertEquals(Arrays.asList("粤"), list.car_provinces);
		// ShopList inherits the envelope fields, and the resultData text has no statusCode, so the
		// -1 default remains.
		assertEquals(-1, list.statusCode);
		assertNull(JSON.parseObject(null, Base.class));
		assertNull(JSON.parseObject(" null ", Base.class));
	}

	@Test
	public void resultDataTakesAnyValueAsText() throws Exception {
		assertEquals("[1.50,\"a\\\\b\\n\",null,true,[],{}]",
				JSON.parseObject("{\"resultData\": [ 1.50, \"a\\\\b\\n\", null, true, [ ], { } ] }", Base.class).resultData);
		assertEquals("12.50", JSON.parseObject("{\"resultData\":12.50}", Base.class).resultData);
		assertEquals("false", JSON.parseObject("{\"resultData\":false}", Base.class).resultData);
		assertEquals("é", JSON.parseObject("{\"resultData\":\"\\u00e9\"}", Base.class).resultData);
		assertNull(JSON.parseObject("{\"resultData\":null}", Base.class).resultData);
	}

	@Test
	public void readsJsonObjectAsWeizhangActivityDoes() throws Exception {
		JsonObject object = new JsonObject("{\"resultcode\":\"200\",\"reason\":\"查询成功\",\"error_code\":0,"
				+ "\"result\":{\"hphm\":\"粤A1\",\"lists\":[{\"money\":\"100\",\"fen\":3}]},\"data\":[{\"name\":\"广州\"}],\"none\":null,\"reason\":\"ok\"}");
		// A repeated key keeps its first position in keys() but takes the later value, so reason
		// reads ok.
		assertArrayEquals(new String[] {"resultcode", "reason", "error_code", "result", "data", "none"}, object.keys());
		assertEquals("200", object.getString("resultcode"));
		assertEquals("ok", object.getString("reason"));
		// getString turns a number into its text and a JSON null into null, while a missing key
		// throws.
		assertEquals("0", object.getString("error_code"));
		assertNull(object.getString("none"));
		assertEquals("{\"hphm\":\"粤A1\",\"lists\":[{\"money\":\"100\",\"fen\":3}]}", object.getString("result"));
		// Wrapping the array text under shoplist lets the bean binder read a bare array.
		ShopList cities = JSON.parseObject("{\"shoplist\":" + object.getString("data") + "}", ShopList.class);
		assertEquals("广州", cities.contentList.get(0).name);
		try {
			object.getString("missing");
			fail();
		} catch (JsonException expected) {
		}
	}

	@Test
	public void writesBeanBackAsJsonText() throws Exception {
		Shop shop = JSON.parseObject("{\"name\":\"A\",\"shop_id\":5,\"price\":1.5,\"ishot\":true,\"child\":{\"name\":\"B\"},"
				+ "\"extra\":{\"k\":[1,\"v\",null]}}", Shop.class);
		JsonObject object = new JsonObject();
		object.put("shop", shop);
		String text = object.getString("shop");
		// The JsonObject field is written back verbatim, with its nested array and null.
		assertTrue(text, text.contains("\"extra\":{\"k\":[1,\"v\",null]}"));
		Shop copy = JSON.parseObject(text, Shop.class);
		assertEquals("A", copy.name);
		assertEquals(5, copy.id);
		assertEquals(1.5f, copy.price, 0);
		assertTrue(copy.ishot);
		assertEquals("B", copy.child.name);
		assertNull(copy.child.child);
	}

	@Test
	public void numbersComeFromNumberOrStringTokens() throws Exception {
		Shop shop = JSON.parseObject("{\"score\":\"12.9\",\"shop_id\":-5,\"lat\":\"1E-2\",\"price\":2}", Shop.class);
		// The string 12.9 bound to an int is truncated to 12, not rounded; 1e2 given as a number
		// still yields 100.
		assertEquals(12, shop.score);
		assertEquals(-5, shop.id);
		assertEquals(0.01, shop.lat, 0);
		assertEquals(2f, shop.price, 0);
		assertEquals(100, JSON.parseObject("{\"score\":1e2}", Shop.class).score);
	}

	@Test
	public void valuesOfAnotherKindAreSkippedAndTheReaderStaysAligned() throws Exception {
		Shop shop = JSON.parseObject("{\"score\":{\"a\":[1]},\"ishot\":\"yes\",\"child\":[1,{\"a\":[2]}],"
				+ "\"extra\":[{}],\"name\":\"n\"}", Shop.class);
		// Each mismatched value is skipped whole, however deeply nested. name is read after all of
		// them, which proves the reader is still on the right token.
		assertEquals(7, shop.score);
		assertNull(shop.child);
		assertNull(shop.extra);
		assertEquals("n", shop.name);
		ShopList list = JSON.parseObject("{\"shoplist\":\"\",\"statusInfo\":\"x\"}", ShopList.class);
		assertTrue(list.contentList.isEmpty());
		assertEquals("x", list.statusInfo);
	}

	@Test
	public void malformedTextOrWrongTypeThrowsJsonException() {
		// Covers empty input, an unclosed object, a trailing comma, a missing colon, a missing
		// comma, a bad literal, a leading zero, an unterminated string, trailing text, a short
		// unicode escape, an unquoted key and non-JSON text. The last case is a non-numeric string
		// for an int field, which throws where the boolean "yes" above was skipped.
		String[] texts = {"", "{", "{\"a\":1,}", "{\"statusInfo\" 1}", "{\"resultData\":[1 2]}", "{\"a\":tru}",
				"{\"a\":01}", "{\"a\":\"x}", "{} x", "{\"a\":\"\\u12\"}", "{a:1}", "<html>", "{\"statusCode\":\"abc\"}"};
		for (String text : texts) {
			try {
				JSON.parseObject(text, Base.class);
				fail(text);
			} catch (JsonException expected) {
			}
		}
		try {
			// JsonObject accepts only object text, so array text is rejected.
			new JsonObject("[1]");
			fail();
		} catch (JsonException expected) {
		}
	}

}
