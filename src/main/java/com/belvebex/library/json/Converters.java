package com.belvebex.library.json;

import com.belvebex.library.json.annotation.JsonName;
import com.belvebex.library.json.converter.JsonArrayConverter;
import com.belvebex.library.json.converter.JsonObjectConverter;
import com.belvebex.library.json.converter.TypeConverter;
import com.belvebex.library.json.converter.TypeToken;
import com.belvebex.library.json.converter.basis.JsonStringConverter;
import com.belvebex.library.json.converter.basis.NumberConverter;
import com.belvebex.library.json.stream.JsonReader;
import com.belvebex.library.json.stream.JsonWriter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses the converter for a type: strings, numbers, booleans, JsonObject, lists and arrays,
 * maps with string keys, and beans, whose fields are read by name or by {@link JsonName}.
 */
public final class Converters {

	private static final Converters CONVERTERS = new Converters();

	/**
	 * Object: any JSON value, read as String, StringNumber, Boolean, JsonObject, ArrayList or null.
	 */
	private static final TypeConverter ANY = new TypeConverter() {

		@Override
		public Object read(JsonReader reader) throws JsonException {
			switch (reader.next()) {
				case BEGIN_ARRAY:
					return JsonArrayConverter.INSTANCE.readArray(reader);
				case BEGIN_OBJECT:
					return JsonObjectConverter.INSTANCE.readObject(reader);
				case NUMBER:
					return NumberConverter.INSTANCE.readNumber(reader);
				case BOOLEAN:
					return reader.nextBoolean();
				default:
					return JsonStringConverter.INSTANCE.readString(reader);
			}
		}

		@Override
		public void write(JsonWriter writer, Object value) throws JsonException {
			if (value == null) {
				writer.nextNull();
			} else {
				CONVERTERS.getConverter(TypeToken.get(value.getClass())).write(writer, value);
			}
		}
	};

	private static final TypeConverter BOOLEAN = new TypeConverter() {

		@Override
		public Object read(JsonReader reader) throws JsonException {
			return isNext(reader, JsonReader.JsonToken.BOOLEAN) ? reader.nextBoolean() : null;
		}

		@Override
		public void write(JsonWriter writer, Object value) throws JsonException {
			writer.nextValue(((Boolean) value).booleanValue());
		}
	};

	public static Converters getConverters() {
		return CONVERTERS;
	}

	/**
	 * Like NumberConverter, a value of another kind is skipped and logged, so the reader stays
	 * on the next value.
	 */
	private static boolean isNext(JsonReader reader, JsonReader.JsonToken expected) throws JsonException {
		JsonReader.JsonToken token = reader.next();
		if (token != expected) {
			reader.skipValue();
			JsonLog.log(Converters.class.getName(), "Expected a " + expected + ", but was " + token);
		}
		return token == expected;
	}

	public TypeConverter getConverter(TypeToken type) {
		Class<?> raw = type.getRawType();
		if (raw == Object.class) {
			return ANY;
		} else if (raw == String.class) {
			return JsonStringConverter.INSTANCE;
		} else if (raw == JsonObject.class) {
			return JsonObjectConverter.INSTANCE;
		} else if (raw.isArray() || List.class.isAssignableFrom(raw)) {
			return new JsonArrayConverter(type);
		} else if (Map.class.isAssignableFrom(raw)) {
			return new MapConverter(type);
		} else if (raw == boolean.class || raw == Boolean.class) {
			return BOOLEAN;
		} else if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
			return new NumberTypeConverter(raw);
		}
		return new BeanConverter(raw);
	}

	/**
	 * int, long, double, float and their boxes, from NUMBER tokens or from STRING tokens that
	 * hold a number.
	 */
	private static final class NumberTypeConverter extends TypeConverter {

		private final Class<?> type;

		NumberTypeConverter(Class<?> type) {
			this.type = type;
		}

		@Override
		public Object read(JsonReader reader) throws JsonException {
			Number number = NumberConverter.INSTANCE.readNumber(reader);
			try {
				if (number == null) {
					return null;
				} else if (type == int.class || type == Integer.class) {
					return number.intValue();
				} else if (type == long.class || type == Long.class) {
					return number.longValue();
				} else if (type == double.class || type == Double.class) {
					return number.doubleValue();
				} else if (type == float.class || type == Float.class) {
					return number.floatValue();
				}
				return number;
			} catch (NumberFormatException e) {
				throw new JsonException("Expected a NUMBER, but was \"" + number + "\"");
			}
		}

		@Override
		public void write(JsonWriter writer, Object value) throws JsonException {
			NumberConverter.INSTANCE.write(writer, value);
		}
	}

	/**
	 * A JSON object as a LinkedHashMap, so its names keep their order.
	 */
	private static final class MapConverter extends TypeConverter {

		private final TypeConverter valueConverter;

		MapConverter(TypeToken type) {
			valueConverter = CONVERTERS.getConverter(TypeToken.get(type.getType() instanceof ParameterizedType
					? ((ParameterizedType) type.getType()).getActualTypeArguments()[1] : Object.class));
		}

		@Override
		public Object read(JsonReader reader) throws JsonException {
			if (!isNext(reader, JsonReader.JsonToken.BEGIN_OBJECT)) {
				return null;
			}
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			reader.beginObject();
			while (reader.hasNext()) {
				map.put(reader.nextName(), valueConverter.read(reader));
			}
			reader.endObject();
			return map;
		}

		@Override
		public void write(JsonWriter writer, Object value) throws JsonException {
			writer.beginObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				writer.nextName(String.valueOf(entry.getKey()));
				ANY.write(writer, entry.getValue());
			}
			writer.endObject();
		}
	}

	/**
	 * A bean made by its no-argument constructor; names with no field are skipped, and a null
	 * value leaves the field as the constructor set it.
	 */
	private static final class BeanConverter extends TypeConverter {

		private final Class<?> type;

		BeanConverter(Class<?> type) {
			this.type = type;
		}

		// JSON 名到字段，含父类的字段，子类的在前
		private Map<String, Field> fields() {
			Map<String, Field> fields = new LinkedHashMap<String, Field>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
						continue;
					}
					JsonName jsonName = field.getAnnotation(JsonName.class);
					String name = jsonName == null ? field.getName() : jsonName.value();
					if (!fields.containsKey(name)) {
						field.setAccessible(true);
						fields.put(name, field);
					}
				}
			}
			return fields;
		}

		@Override
		public Object read(JsonReader reader) throws JsonException {
			if (!isNext(reader, JsonReader.JsonToken.BEGIN_OBJECT)) {
				return null;
			}
			Map<String, Field> fields = fields();
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object bean = constructor.newInstance();
				reader.beginObject();
				while (reader.hasNext()) {
					Field field = fields.get(reader.nextName());
					if (field == null) {
						reader.skipValue();
						continue;
					}
					Object value = CONVERTERS.getConverter(TypeToken.get(field.getGenericType())).read(reader);
					if (value != null) {
						field.set(bean, value);
					}
				}
				reader.endObject();
				return bean;
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				throw new JsonException(type.getName() + ": " + e);
			}
		}

		@Override
		public void write(JsonWriter writer, Object value) throws JsonException {
			writer.beginObject();
			try {
				for (Map.Entry<String, Field> entry : fields().entrySet()) {
					writer.nextName(entry.getKey());
					ANY.write(writer, entry.getValue().get(value));
				}
			} catch (IllegalAccessException e) {
				throw new JsonException(type.getName() + ": " + e);
			}
			writer.endObject();
		}
	}

}
