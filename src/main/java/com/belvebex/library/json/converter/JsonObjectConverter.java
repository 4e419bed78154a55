/*
 * Converts between JSON object text and JsonObject maps. Reading walks the stream key by key:
 * strings, booleans and nulls are stored directly, numbers are wrapped in StringNumber, and nested
 * arrays and objects are read recursively. Writing emits each key and picks a converter from the
 * value's runtime class.
 */
package com.belvebex.library.json.converter;

import com.belvebex.library.json.Converters;
import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.JsonLog;
import com.belvebex.library.json.JsonObject;
import com.belvebex.library.json.internal.StringNumber;
import com.belvebex.library.json.stream.JsonReader;
import com.belvebex.library.json.stream.JsonWriter;

public final class JsonObjectConverter extends TypeConverter {

	/**
	 * Shared instance, also used for recursion into nested objects.
	 */
	public static final JsonObjectConverter INSTANCE = new JsonObjectConverter();

	@Override
	public Object read(JsonReader reader) throws JsonException {
		return readObject(reader);
	}

	@Override
	public void write(JsonWriter writer, Object data) throws JsonException {
		writeObject(writer, (JsonObject) data);
	}
	
	public JsonObject readObject(JsonReader reader) throws JsonException {
		JsonObject object = null;
		JsonReader.JsonToken token = reader.next();
		// A non-object value is skipped and logged instead of thrown, so the caller receives null.
		if (token != JsonReader.JsonToken.BEGIN_OBJECT) {
			reader.skipValue();
			JsonLog.log("com.belvebex.library.json.converter.JsonObjectConverter", "Expected a OBJECT, but was " + token);
		} else {
			object = new JsonObject();
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				Object value;
				switch (reader.next()) {
					case STRING:
						value = reader.nextString();
						break;
					case NUMBER:
						// Number tokens are read as text and wrapped, so no numeric conversion
						// happens here.
						value = new StringNumber(reader.nextString());
						break;
					case BOOLEAN:
						value = reader.nextBoolean();
						break;
					case NULL:
						reader.nextNull();
						value = null;
						break;
					case BEGIN_ARRAY:
						value = JsonArrayConverter.INSTANCE.readArray(reader);
						break;
					case BEGIN_OBJECT:
						value = INSTANCE.readObject(reader);
						break;
					default:
						// Any token outside the handled cases aborts with an unchecked exception.
						throw new IllegalArgumentException();
				}
				object.put(name, value);
			}
			reader.endObject();
		}
		return object;
	}
	
	public void writeObject(JsonWriter writer, JsonObject data) throws JsonException {
		// A null object is written as JSON null, matching what read can return.
		if (data == null) {
			writer.nextNull();
		} else {
			writer.beginObject();
			String[] keys = data.keys();
			for (int i = 0; i < keys.length; i++) {
				String name = keys[i];
				Object value = data.get(name);
				writer.nextName(name);
				// Null values are written directly because there is no class to look up a
				// converter by.
				if (value == null) {
					writer.nextNull();
				} else {
					Converters.getConverters().getConverter(TypeToken.get(value.getClass())).write(writer, value);
				}
			}
			writer.endObject();
		}
	}
	
}
