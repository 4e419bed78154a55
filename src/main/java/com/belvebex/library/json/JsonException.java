package com.belvebex.library.json;

import java.io.IOException;

/**
 * Thrown when JSON text is malformed or a value cannot be read as the type asked for.
 */
public class JsonException extends IOException {

	private static final long serialVersionUID = 1L;

	public JsonException(String message) {
		super(message);
	}

}
