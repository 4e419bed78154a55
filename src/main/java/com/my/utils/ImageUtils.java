/*
 * Reads a whole file into memory in 8 KB chunks and returns its bytes as one Base64 line, or an
 * empty string when opening or reading fails.
 */
package com.my.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理
 */
public class ImageUtils {

	/**
	 * 图片文件内容转成Base64文本（不换行），用于上传；读取失败返回空串
	 */
	public static String filePathToBase64(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// NO_WRAP keeps the text on one line; a 3-byte file becomes 4 characters.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			// A missing file throws FileNotFoundException, which is an IOException, so it also
			// yields the empty string.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
