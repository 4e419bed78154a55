/*
 * Pops up a full-width three-button menu over an Activity, dimming that Activity's window while
 * shown and restoring it on dismiss. Each show overload calls the superclass first and then
 * setDim, and the dismiss listener puts the window alpha back to 1. The first two buttons act only
 * when LoginActivity.toLoginIfNotLogin returns true. The third opens a web page without that
 * check, and each button that acts also dismisses the popup.
 */
package com.ixvovex.cyj.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.carsafe.CarsafeBaseActivity;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.other.DanWebViewActivity;

public class PopMore extends PopupWindow implements View.OnClickListener {
	/**
	 * Host activity whose window is dimmed. The second button casts it to HomeTabActivity, so that
	 * button requires the popup to be shown over a HomeTabActivity.
	 */
	Activity mContext;
	View view;

	@SuppressWarnings("deprecation")
	public PopMore(Activity context) {
		super(context);

		mContext = context;

		view = LayoutInflater.from(mContext).inflate(
				R.layout.home_tab_more_view, null);

		view.findViewById(R.id.main_tab_but_1).setOnClickListener(this);
		view.findViewById(R.id.main_tab_but_2).setOnClickListener(this);
		view.findViewById(R.id.main_tab_but_3).setOnClickListener(this);

		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setContentView(view);

		// 实例化一个ColorDrawable颜色为完全透明
		ColorDrawable cd = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		setBackgroundDrawable(cd);
		// 设置动画
		setAnimationStyle(R.style.PopupAnimation);

		// 刷新状态
		this.update();

		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// 点击窗体外部时关闭
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup drops focus and dismisses it; any other touch restores
				// focus. Returning false leaves the event to the popup's normal handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					setFocusable(false);
					update();

					dismiss();
				} else {
					setFocusable(true);
					update();
				}

				return false;
			}
		});

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes setDim by resetting the window alpha to fully opaque, whatever caused the
				// dismiss.
				WindowManager.LayoutParams lp = mContext.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				mContext.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Lowers the host window alpha so the content behind the popup looks dimmed. It runs after the
	 * superclass show, so the window is dimmed only once showing has been requested.
	 */
	private void setDim() {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.8f;// 透明度
		mContext.getWindow().setAttributes(lp);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		setDim();
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		setDim();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		setDim();
	}

	@SuppressLint("NewApi")
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		// This overload exists only from API level 19 on; the annotation silences the lint check
		// for it.
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		setDim();
	}

	@Override
	public View getContentView() {
		return super.getContentView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_but_1:
			if (LoginActivity.toLoginIfNotLogin(mContext, 0)) {
				Intent intent = new Intent(mContext, CarsafeBaseActivity.class);
				mContext.startActivity(intent);
				dismiss();
			}
			break;
		case R.id.main_tab_but_2:
			if (LoginActivity.toLoginIfNotLogin(mContext, 0)) {
				((HomeTabActivity) mContext).mMainTabBut3.performClick();
				dismiss();
			}
			break;
		case R.id.main_tab_but_3:
			DanWebViewActivity.toWebView(mContext, "4", "关于我们");
			dismiss();
			break;
		default:
			break;
		}

	}
}
