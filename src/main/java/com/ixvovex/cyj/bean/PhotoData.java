/*
 * Holds one photo as either a local file path or a web URL, plus optional text; getUrlStr returns
 * the prefixed local path when one is set.
 */
package com.ixvovex.cyj.bean;

import android.text.TextUtils;

import com.ixvovex.cyj.basis.Constants;

public class PhotoData extends  BasisBean {
	private static final long serialVersionUID = 1L;
	public String path;
	public String urlOnWeb;
	public String content;

	/**
	 * A non-empty path wins even when urlOnWeb is also set; only when path is null or empty does
	 * the web URL come back, which may itself be null.
	 */
	public String getUrlStr() {
		if (!TextUtils.isEmpty(path)) {
			return Constants.FILE_PREFIX + path;
		}
		return urlOnWeb;
	}

	public String getFilePath() {
		return path;
	}

}
