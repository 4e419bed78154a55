/*
 * Builds and shows a titleless dialog from a custom layout with a title, a message and two
 * buttons. The Builder collects texts and listeners, looking up resource ids through its context,
 * and create fills the layout, hiding any part whose text is empty. The static Alert helpers wrap
 * the Builder: null or empty text for a button or title removes it, which is how the one-button
 * and OK-only variants are made.
 */
package com.ixvovex.cyj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixvovex.cyj.R;

/**
 * 自定义提示框：标题、内容、左右两个按钮；没有文字的标题或按钮不显示。
 * 点按钮先关闭对话框，再回调监听（which 为 BUTTON_POSITIVE 或 BUTTON_NEGATIVE）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Must run before setContentView, which create calls, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Texts stay null until set, and null hides a part, so a part whose setter is never called
	 * stays hidden.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// The resource-id overloads look up the string through the Builder's context, then use
			// the String setter.
			return setTitle(context.getString(title));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(context.getString(message));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text,
				DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text,
				DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(String text,
				DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.custom_dialog);
			setText((TextView) dialog.findViewById(R.id.dialog_title), title);
			setText((TextView) dialog.findViewById(R.id.dialog_message), message);
			setButton(dialog, R.id.dialog_positive, positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.dialog_negative, negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private static void setText(TextView view, String text) {
			// Null and empty text both hide the view.
			if (TextUtils.isEmpty(text)) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(text);
			}
		}

		private static void setButton(final CustomDialog dialog, int id,
				String text, final DialogInterface.OnClickListener listener,
				final int which) {
			Button button = (Button) dialog.findViewById(id);
			setText(button, text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener the button only closes the dialog.
					dialog.dismiss();
					if (listener != null) {
						// which tells the two buttons apart when one listener serves both, as
						// Alert does.
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}

	/**
	 * 显示一个两按钮的提示框，两个按钮都回调listener
	 */
	public static CustomDialog Alert(Context context, String title,
			String message, String positive, String negative,
			DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new Builder(context).setTitle(title)
				.setMessage(message).setPositiveButton(positive, listener)
				.setNegativeButton(negative, listener).create();
		dialog.show();
		return dialog;
	}

	/**
	 * 显示只有一个按钮的提示框，按钮回调listener
	 */
	public static CustomDialog Alert(Context context, String title,
			String message, String positive,
			DialogInterface.OnClickListener listener) {
		// A null negative text hides the second button.
		return Alert(context, title, message, positive, null, listener);
	}

	/**
	 * 显示只有一个“确定”按钮的提示
	 */
	public static CustomDialog AlertOKmsg(Context context, String message) {
		return AlertOKmsg(context, message, null);
	}

	/**
	 * 显示只有一个“确定”按钮的提示，点确定回调listener
	 */
	public static CustomDialog AlertOKmsg(Context context, String message,
			DialogInterface.OnClickListener listener) {
		// The empty title hides the title view, and a null listener leaves the OK button only
		// closing the dialog.
		return Alert(context, "", message, context.getString(R.string.dialog_ok),
				null, listener);
	}
}
