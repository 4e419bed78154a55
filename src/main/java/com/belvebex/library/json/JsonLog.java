package com.belvebex.library.json;

/**
 * Log output of the JSON library; System.out goes to logcat on a device.
 */
public final class JsonLog {

	public static void log(String tag, String msg) {
		System.out.println(tag + " # " + msg);
	}

}
