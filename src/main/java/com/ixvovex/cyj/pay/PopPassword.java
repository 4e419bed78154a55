/*
 * Popup that shows the amount and a numeric grid password field, passes the password to its
 * listener once the grid is full, then dismisses itself. Showing it by either method dims the host
 * activity's window to alpha 0.8, and dismissing restores alpha 1. A touch outside dismisses it; a
 * touch inside makes it focusable so the grid can receive key input.
 */
package com.ixvovex.cyj.pay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisApp;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;

public class PopPassword extends PopupWindow {
	Activity mContext;
	GridPasswordView mPasswordView;
	OnPasswordListener mListener;
	String price;
	View view;

	public PopPassword(Activity context, String price,
			OnPasswordListener listener) {
		super(context);
		mContext = context;
		mListener = listener;

		this.price = price;

		view = LayoutInflater.from(mContext).inflate(
				R.layout.order_pay_pop_password, null);
		((TextView) view.findViewById(R.id.pay_price)).setText("￥"+price);
		mPasswordView = (GridPasswordView) view
				.findViewById(R.id.pay_passwrod);
		mPasswordView.setPasswordType(PasswordType.NUMBER);

		mPasswordView.setOnPasswordChangedListener(
				new GridPasswordView.OnPasswordChangedListener() {
					@Override
					public void onChanged(String psw) {

					}

					@Override
					public void onMaxLength(String psw) {
						// Fires only once the full password length is typed; dismiss runs even
						// without a listener.
						if (mListener != null)
							mListener.onPassword(psw);
						dismiss();
					}
				});

		// Width is nine tenths of the screen, e.g. 1080 gives 972.
		setWidth(BasisApp.mScreenWidth * 9 / 10);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(view);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(cd);
		update();
		setTouchable(true);
		setOutsideTouchable(true);
		// Starts unfocusable; the interceptor below turns focus on at the first touch inside.
		setFocusable(false);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					setFocusable(false);
					update();
					dismiss();
				} else {
					setFocusable(true);
					update();
				}
				// Returning false lets the touch still reach the popup's own handling.
				return false;
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full window opacity that setDim lowered.
				WindowManager.LayoutParams lp = mContext.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				mContext.getWindow().setAttributes(lp);
			}
		});

		// 设置焦键盘
		mPasswordView.requestFocusFromTouch();

	}

	/**
	 * Lowers the host window's alpha while the popup is open.
	 */
	private void setDim() {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.8f;
		mContext.getWindow().setAttributes(lp);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		setDim();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		setDim();
	}

	public interface OnPasswordListener {
		void onPassword(String password);
	}

}
