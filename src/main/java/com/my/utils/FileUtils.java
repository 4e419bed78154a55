/*
 * Thin static wrappers that pass object saving and loading straight to FileSaveHandler, so files
 * written here are read back by that same handler.
 */
package com.my.utils;

import com.belvebex.library.basis.gadget.FileSaveHandler;

/**
 * 对象缓存到文件，与框架的FileSaveHandler存取同一种文件
 */
public class FileUtils {

	/**
	 * 对象存入文件；object为null时存入的null，之后读出也是null
	 */
	public static void cacheObject(String filePath, Object object) {
		FileSaveHandler.saveObject(filePath, object);
	}

	/**
	 * 读出文件中的对象，没有或读不出时为null
	 */
	public static Object readObject(String filePath) {
		return FileSaveHandler.readObject(filePath);
	}
}
