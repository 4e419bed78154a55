/*
 * Converts JSON values to Java strings and back through the TypeConverter read and write entry
 * points. Reading looks at the upcoming token. Null stays null, booleans become "true" or "false",
 * and numbers and strings come back as their text. A nested object or array is re-encoded as JSON
 * text by copying its tokens, recursing through transferObject and transferArray, into a
 * JsonWriter backed by a StringWriter. Writing emits the string as a single JSON value.
 */
package com.belvebex.library.json.converter.basis;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.converter.TypeConverter;
import com.belvebex.library.json.internal.StringNumber;
import com.belvebex.library.json.stream.JsonReader;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.StringWriter;

public final class JsonStringConverter extends TypeConverter {

	/**
	 * A single shared instance, created in the static block; the class has no other fields, so
	 * calls share no state.
	 */
	public static final JsonStringConverter INSTANCE;
	
	// Copies a JSON object token by token from the reader to the writer.
	private void transferObject(JsonReader reader, JsonWriter writer) throws JsonException {
		// The reader must be positioned on BEGIN_OBJECT, and both sides open first so the writer's
		// nesting mirrors the reader's.
		reader.beginObject();
		writer.beginObject();
		while (reader.hasNext()) {
			String key = reader.nextName();
			writer.nextName(key);
			// next() only reports the upcoming token, which is why each branch still consumes the
			// value with its matching call or recurses into a nested container.
			JsonReader.JsonToken token = reader.next();
			switch (token) {
				case BEGIN_ARRAY:
					transferArray(reader, writer);
					break;
				case BEGIN_OBJECT:
					transferObject(reader, writer);
					break;
				case BOOLEAN:
					writer.nextValue(reader.nextBoolean().booleanValue());
					break;
				case NUMBER:
					// Numbers are taken as text and wrapped in StringNumber instead of being
					// parsed into a numeric type.
					writer.nextValue(new StringNumber(reader.nextString()));
					break;
				case NULL:
					reader.nextNull();
					writer.nextNull();
					break;
				case STRING:
					writer.nextValue(reader.nextString());
					break;
				default:
					throw new JsonException("Error token " + reader.next());
			}
		}
		// Both sides close only once hasNext() turns false, so for {"a":[1]} the inner array
		// closes before the object.
		reader.endObject();
		writer.endObject();
	}

	// Copies a JSON array token by token from the reader to the writer.
	private void transferArray(JsonReader reader, JsonWriter writer) throws JsonException {
		reader.beginArray();
		writer.beginArray();
		while (reader.hasNext()) {
			JsonReader.JsonToken token = reader.next();
			switch (token) {
				case BEGIN_ARRAY:
					transferArray(reader, writer);
					break;
				case BEGIN_OBJECT:
					transferObject(reader, writer);
					break;
				case BOOLEAN:
					writer.nextValue(reader.nextBoolean().booleanValue());
					break;
				case NUMBER:
					writer.nextValue(new StringNumber(reader.nextString()));
					break;
				case NULL:
					reader.nextNull();
					writer.nextNull();
					break;
				case STRING:
					writer.nextValue(reader.nextString());
					break;
				default:
					throw new JsonException("Error token " + reader.next());
			}
		}
		reader.endArray();
		writer.endArray();
	}

	static {
		INSTANCE = new JsonStringConverter();
	}
	
	/**
	 * For a number, a string or any other token, the result is whatever nextString() returns.
	 */
	public String readString(JsonReader reader) throws JsonException {
		JsonReader.JsonToken token = reader.next();
		String value;
		if (token == JsonReader.JsonToken.NULL) {
			reader.nextNull();
			value = null;
		} else if (token == JsonReader.JsonToken.BOOLEAN) {
			value = Boolean.toString(reader.nextBoolean().booleanValue());
		} else if (token == JsonReader.JsonToken.BEGIN_OBJECT) {
			// Each call gets a fresh StringWriter, so the result is the nested container's JSON
			// text and not a parsed structure.
			StringWriter stringWriter = new StringWriter();
			transferObject(reader, new JsonWriter(stringWriter));
			value = stringWriter.toString();
		} else if (token == JsonReader.JsonToken.BEGIN_ARRAY) {
			StringWriter stringWriter = new StringWriter();
			transferArray(reader, new JsonWriter(stringWriter));
			value = stringWriter.toString();
		} else {
			value = reader.nextString();
		}
		return value;
	}

	public void writeString(JsonWriter writer, String value) throws JsonException {
		writer.nextValue(value);
	}

	@Override
	public Object read(JsonReader reader) throws JsonException {
		return readString(reader);
	}

	@Override
	public void write(JsonWriter writer, Object value) throws JsonException {
		// The cast requires value to be a String or null, and any other type throws
		// ClassCastException.
		writeString(writer, (String) value);
	}

}
