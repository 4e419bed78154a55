/*
 * Draws a red rounded number badge and attaches it beside a target view the first time it is
 * shown.
 */
package com.ixvovex.cyj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 角标：在目标控件的右上方显示一个数字。
 * 第一次show时把目标控件换成一个横向的LinearLayout，目标和角标依次放在里面
 */
public class BadgeView extends TextView {

	private View mTarget;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		// Sizes are in dp converted with the screen density; a 16dp minimum width keeps a single
		// digit round.
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#D32F2F"));
		bg.setCornerRadius(8 * density);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		int pad = (int) (4 * density);
		setPadding(pad, 0, pad, 0);
		setMinWidth((int) (16 * density));
		setVisibility(View.GONE);
	}

	public void show() {
		// No parent means the badge was never attached, so the wrapping happens only once; the
		// target must already sit inside a ViewGroup.
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) mTarget.getParent();
			int index = parent.indexOfChild(mTarget);
			ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
			parent.removeView(mTarget);
			LinearLayout container = new LinearLayout(getContext());
			container.setGravity(Gravity.CENTER);
			// The container takes the target's old index and layout params, so it fills the slot
			// the target held.
			parent.addView(container, index, lp);
			container.addView(mTarget);
			LinearLayout.LayoutParams badgeLp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			badgeLp.gravity = Gravity.TOP;
			// Reuses the 4dp horizontal padding as the gap between target and badge.
			badgeLp.leftMargin = getPaddingLeft();
			container.addView(this, badgeLp);
		}
		setVisibility(View.VISIBLE);
	}
}
