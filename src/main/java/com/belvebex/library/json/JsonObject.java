package com.belvebex.library.json;

import com.belvebex.library.json.converter.TypeToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.StringWriter;
import java.util.LinkedHashMap;

/**
 * A JSON object as names and values: String, StringNumber, Boolean, JsonObject, ArrayList or null.
 */
public class JsonObject {

	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public JsonObject() {
	}

	public JsonObject(String json) throws JsonException {
		JsonObject object = JSON.parseObject(json, JsonObject.class);
		if (object == null) {
			throw new JsonException("Expected a OBJECT");
		}
		values.putAll(object.values);
	}

	/**
	 * A repeated name replaces the earlier value.
	 */
	public void put(String name, Object value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}

	public String[] keys() {
		return values.keySet().toArray(new String[values.size()]);
	}

	/**
	 * Strings as they are, null as null, any other value as its JSON text, so an object or
	 * array can be parsed again.
	 */
	public String getString(String name) throws JsonException {
		if (!values.containsKey(name)) {
			throw new JsonException("No value for " + name);
		}
		Object value = values.get(name);
		if (value == null || value instanceof String) {
			return (String) value;
		}
		StringWriter writer = new StringWriter();
		Converters.getConverters().getConverter(TypeToken.get(value.getClass())).write(new JsonWriter(writer), value);
		return writer.toString();
	}

}
