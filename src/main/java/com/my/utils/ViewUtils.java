/*
 * Hides the soft keyboard by asking the InputMethodManager to close input for the window that
 * holds the given view.
 */
package com.my.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面相关工具
 */
public class ViewUtils {

	/**
	 * 隐藏软键盘
	 *
	 * @param context
	 * @param view 当前窗口中的任一控件
	 */
	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token comes from the view, so the view must be attached to a window; flags 0 sets
		// neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
