/*
 * Holds string constants. DIR is computed once, when the class is first used, so BasisApp.sContext
 * must already be set by then.
 */
package com.ixvovex.cyj.basis;

/**
 * 全局常量
 */
public class Constants {

	/** 应用缓存文件目录，以"/"结尾 */
	public static final String DIR = BasisApp.sContext.getFilesDir() + "/";
	/** Universal Image Loader的本地文件与drawable资源前缀 */
	public static final String FILE_PREFIX = "file://";
	public static final String DRAWABLE_PREFIX = "drawable://";

}
