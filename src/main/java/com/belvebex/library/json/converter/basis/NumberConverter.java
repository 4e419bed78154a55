/*
 * Converts JSON numbers to Number objects and back. Reading accepts a NUMBER or a STRING token and
 * keeps its text in a StringNumber. Any other token is skipped and logged, and the read yields
 * null. Writing hands the Number straight to the writer.
 */
package com.belvebex.library.json.converter.basis;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.JsonLog;
import com.belvebex.library.json.converter.TypeConverter;
import com.belvebex.library.json.internal.StringNumber;
import com.belvebex.library.json.stream.JsonReader;
import com.belvebex.library.json.stream.JsonWriter;

public final class NumberConverter extends TypeConverter {

	public static final NumberConverter INSTANCE;

	static {
		INSTANCE = new NumberConverter();
	}

	public Number readNumber(JsonReader reader) throws JsonException {
		// next() is called again without consuming, so it only peeks, and a quoted "12" is
		// accepted the same way as 12.
		if (reader.next() == JsonReader.JsonToken.NUMBER || reader.next() == JsonReader.JsonToken.STRING) {
			return new StringNumber(reader.nextString());
		} else {
			JsonReader.JsonToken token = reader.next();
			// Skipping the whole mismatched value leaves the reader at the next element, so the
			// surrounding read can go on.
			reader.skipValue();
			JsonLog.log(NumberConverter.class.getName(), "Expected a NUMBER, but was " + token);
		}
		return null;
	}

	public void writeNumber(JsonWriter writer, Number value) throws JsonException {
		writer.nextValue(value);
	}

	@Override
	public Object read(JsonReader reader) throws JsonException {
		return readNumber(reader);
	}

	@Override
	public void write(JsonWriter writer, Object value) throws JsonException {
		writeNumber(writer, (Number) value);
	}

}
