package com.belvebex.library.json;

import com.belvebex.library.json.converter.TypeToken;
import com.belvebex.library.json.stream.JsonReader;

import java.io.StringReader;

/**
 * Entry of the JSON library.
 */
public final class JSON {

	/**
	 * Reads JSON text as an instance of cls; null text and a JSON null give null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseObject(String json, Class<T> cls) throws JsonException {
		if (json == null) {
			return null;
		}
		JsonReader reader = new JsonReader(new StringReader(json));
		T value = (T) Converters.getConverters().getConverter(TypeToken.get(cls)).read(reader);
		// 值之后只允许空白，否则抛出 JsonException
		reader.next();
		return value;
	}

}
