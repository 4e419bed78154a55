/*
 * Lets the user edit one line of text on its own screen and returns the trimmed text to the
 * caller. The launcher packs the old text, hint, note, title and length limit into the Intent, and
 * initData applies them. onClick refuses empty input by showing the hint; otherwise it finishes
 * with RESULT_OK.
 */
package com.ixvovex.cyj.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;

/**
 * 编辑一段文字：确定后以 "string" 返回给调用的界面（RESULT_OK）
 */
public class StringEditActivity extends BasisActivity implements
		View.OnClickListener {

	EditText mEditText;
	/**
	 * Kept so onClick can reuse the hint as the message for empty input.
	 */
	String mHint;

	/**
	 * 不限长度
	 */
	public static void ToStringEditActivity(Activity activity,
			int requestCode, String string, String hint, String warn,
			String title) {
		ToStringEditActivity(activity, requestCode, string, hint, warn, title,
				0);
	}

	/**
	 * @param string    原来的文字
	 * @param hint      输入框提示，没输入时也用它提示
	 * @param warn      输入框下方的说明，空串不显示
	 * @param title     标题
	 * @param maxLength 最多字数，0不限
	 */
	public static void ToStringEditActivity(Activity activity,
			int requestCode, String string, String hint, String warn,
			String title, int maxLength) {
		Intent intent = new Intent(activity, StringEditActivity.class);
		intent.putExtra("string", string);
		intent.putExtra("hint", hint);
		intent.putExtra("warn", warn);
		intent.putExtra("title", title);
		intent.putExtra("maxLength", maxLength);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.string_edit_activity);
		setTitleLeftButton(null);
		mEditText = (EditText) findViewById(R.id.string_edit);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		mHint = intent.getStringExtra("hint");
		mEditText.setHint(mHint);
		int maxLength = intent.getIntExtra("maxLength", 0);
		if (maxLength > 0) {
			// The filter is installed before the old text is set, so an old text longer than the
			// limit is cut to it as well.
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
		}
		mEditText.setText(intent.getStringExtra("string"));
		// Places the cursor after the old text.
		mEditText.setSelection(mEditText.length());
		String warn = intent.getStringExtra("warn");
		if (!TextUtils.isEmpty(warn)) {
			TextView warnView = (TextView) findViewById(R.id.string_edit_warn);
			warnView.setText(warn);
			warnView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		String string = mEditText.getText().toString().trim();
		if (TextUtils.isEmpty(string)) {
			showTitleToast(mHint);
			return;
		}
		// The trimmed text goes back under the same string key the launcher used for the old text.
		setResult(RESULT_OK, new Intent().putExtra("string", string));
		finish();
	}
}
