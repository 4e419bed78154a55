/*
 * A plain six-digit numeric password field stands in for the grid widget.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the GridPasswordView widget: a field that takes up to 6 digits, shows them
 * masked, and tells its listener of each change and when all 6 are in.
 */
public class GridPasswordView extends EditText {
	private static final int PASSWORD_LENGTH = 6;

	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setPasswordType(PasswordType.NUMBER);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mListener == null) {
					return;
				}
				String password = s.toString();
				mListener.onChanged(password);
				if (password.length() == PASSWORD_LENGTH) {
					mListener.onMaxLength(password);
				}
			}
		});
	}

	/**
	 * Ignores the type and is always numeric, unlike the library, which sets input per type.
	 */
	public void setPasswordType(PasswordType type) {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}
}
