package com.belvebex.library.json.converter;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * A Java type together with its raw class, e.g. ArrayList&lt;ShopListData&gt; and ArrayList.
 */
public final class TypeToken {

	private final Type type;

	private final Class<?> rawType;

	private TypeToken(Type type) {
		this.type = type;
		this.rawType = rawType(type);
	}

	public static TypeToken get(Type type) {
		return new TypeToken(type);
	}

	public Type getType() {
		return type;
	}

	public Class<?> getRawType() {
		return rawType;
	}

	private static Class<?> rawType(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			return rawType(((ParameterizedType) type).getRawType());
		} else if (type instanceof GenericArrayType) {
			return Array.newInstance(rawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
		} else if (type instanceof WildcardType) {
			return rawType(((WildcardType) type).getUpperBounds()[0]);
		}
		// 类型变量按 Object 处理
		return Object.class;
	}

}
