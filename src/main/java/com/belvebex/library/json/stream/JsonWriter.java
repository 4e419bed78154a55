package com.belvebex.library.json.stream;

import com.belvebex.library.json.JsonException;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes compact JSON text value by value; commas and colons are put in from the scope stack.
 */
public class JsonWriter {

	private final Writer out;

	private final ScopeStack stack = new ScopeStack();

	public JsonWriter(Writer out) {
		this.out = out;
	}

	public void beginObject() throws JsonException {
		beforeValue();
		stack.push(ScopeStack.Scope.EMPTY_OBJECT);
		write("{");
	}

	public void endObject() throws JsonException {
		end(ScopeStack.Scope.EMPTY_OBJECT, ScopeStack.Scope.NONEMPTY_OBJECT, "}");
	}

	public void beginArray() throws JsonException {
		beforeValue();
		stack.push(ScopeStack.Scope.EMPTY_ARRAY);
		write("[");
	}

	public void endArray() throws JsonException {
		end(ScopeStack.Scope.EMPTY_ARRAY, ScopeStack.Scope.NONEMPTY_ARRAY, "]");
	}

	public void nextName(String name) throws JsonException {
		ScopeStack.Scope scope = stack.peek();
		if (scope == ScopeStack.Scope.NONEMPTY_OBJECT) {
			write(",");
		} else if (scope != ScopeStack.Scope.EMPTY_OBJECT) {
			throw new JsonException("Nesting problem: name outside an object");
		}
		stack.replaceTop(ScopeStack.Scope.DANGLING_NAME);
		string(name);
	}

	public void nextValue(String value) throws JsonException {
		beforeValue();
		string(value);
	}

	public void nextValue(boolean value) throws JsonException {
		beforeValue();
		write(Boolean.toString(value));
	}

	/**
	 * The number's own text is written, so a StringNumber keeps its digits.
	 */
	public void nextValue(Number value) throws JsonException {
		beforeValue();
		write(value.toString());
	}

	public void nextNull() throws JsonException {
		beforeValue();
		write("null");
	}

	private void beforeValue() throws JsonException {
		switch (stack.peek()) {
			case EMPTY_DOCUMENT:
				stack.replaceTop(ScopeStack.Scope.NONEMPTY_DOCUMENT);
				break;
			case EMPTY_ARRAY:
				stack.replaceTop(ScopeStack.Scope.NONEMPTY_ARRAY);
				break;
			case NONEMPTY_ARRAY:
				write(",");
				break;
			case DANGLING_NAME:
				write(":");
				stack.replaceTop(ScopeStack.Scope.NONEMPTY_OBJECT);
				break;
			default:
				throw new JsonException("Nesting problem: value where " + stack.peek() + " allows none");
		}
	}

	private void end(ScopeStack.Scope empty, ScopeStack.Scope nonempty, String bracket) throws JsonException {
		ScopeStack.Scope scope = stack.peek();
		if (scope != empty && scope != nonempty) {
			throw new JsonException("Nesting problem: " + bracket + " in " + scope);
		}
		stack.pop();
		write(bracket);
	}

	private void string(String value) throws JsonException {
		StringBuilder builder = new StringBuilder("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				builder.append('\\').append(c);
			} else if (c == '\n') {
				builder.append("\\n");
			} else if (c == '\r') {
				builder.append("\\r");
			} else if (c == '\t') {
				builder.append("\\t");
			} else if (c < 0x20) {
				builder.append(String.format("\\u%04x", (int) c));
			} else {
				builder.append(c);
			}
		}
		write(builder.append('"').toString());
	}

	private void write(String s) throws JsonException {
		try {
			out.write(s);
		} catch (IOException e) {
			throw new JsonException(e.toString());
		}
	}

}
