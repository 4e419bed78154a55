package com.belvebex.library.json.converter;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.stream.JsonReader;
import com.belvebex.library.json.stream.JsonWriter;

/**
 * Reads one JSON value as a Java value of one type, and writes such a value back.
 */
public abstract class TypeConverter {

	public abstract Object read(JsonReader reader) throws JsonException;

	public abstract void write(JsonWriter writer, Object value) throws JsonException;

}
