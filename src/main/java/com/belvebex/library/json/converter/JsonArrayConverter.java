package com.belvebex.library.json.converter;

import com.belvebex.library.json.Converters;
import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.JsonLog;
import com.belvebex.library.json.stream.JsonReader;
import com.belvebex.library.json.stream.JsonWriter;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Converter between JSON arrays and ArrayList or Java arrays; each element is read by the
 * converter of the element type (List&lt;ShopListData&gt; reads ShopListData beans).
 */
public final class JsonArrayConverter extends TypeConverter {

	/**
	 * Reads arrays of any values, as JsonObject holds them.
	 */
	public static final JsonArrayConverter INSTANCE = new JsonArrayConverter(TypeToken.get(ArrayList.class));

	// 数组类型的元素类，List 时为 null
	private final Class<?> componentType;

	private final TypeConverter elementConverter;

	public JsonArrayConverter(TypeToken type) {
		componentType = type.getRawType().getComponentType();
		TypeToken elementType;
		if (componentType != null) {
			elementType = TypeToken.get(componentType);
		} else if (type.getType() instanceof ParameterizedType) {
			elementType = TypeToken.get(((ParameterizedType) type.getType()).getActualTypeArguments()[0]);
		} else {
			elementType = TypeToken.get(Object.class);
		}
		elementConverter = Converters.getConverters().getConverter(elementType);
	}

	public ArrayList<Object> readArray(JsonReader reader) throws JsonException {
		ArrayList<Object> list = null;
		JsonReader.JsonToken token = reader.next();
		if (token != JsonReader.JsonToken.BEGIN_ARRAY) {
			// Like JsonObjectConverter, a value of another kind is skipped and null returned.
			reader.skipValue();
			JsonLog.log(JsonArrayConverter.class.getName(), "Expected a ARRAY, but was " + token);
		} else {
			list = new ArrayList<Object>();
			reader.beginArray();
			while (reader.hasNext()) {
				list.add(elementConverter.read(reader));
			}
			reader.endArray();
		}
		return list;
	}

	@Override
	public Object read(JsonReader reader) throws JsonException {
		ArrayList<Object> list = readArray(reader);
		if (componentType == null || list == null) {
			return list;
		}
		Object array = Array.newInstance(componentType, list.size());
		for (int i = 0; i < list.size(); i++) {
			Array.set(array, i, list.get(i));
		}
		return array;
	}

	@Override
	public void write(JsonWriter writer, Object data) throws JsonException {
		TypeConverter converter = Converters.getConverters().getConverter(TypeToken.get(Object.class));
		Object[] items = data instanceof Collection ? ((Collection<?>) data).toArray() : (Object[]) data;
		writer.beginArray();
		for (Object item : items) {
			converter.write(writer, item);
		}
		writer.endArray();
	}

}
