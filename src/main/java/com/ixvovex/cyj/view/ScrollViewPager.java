/*
 * Auto-advances the pager one page every five seconds, using a Handler that calls back into this
 * view. Touch down or move cancels the pending step; release, cancel and other actions restart the
 * full five-second wait. The timer is armed on setAdapter and on attach, and cleared on detach.
 * From the last page it jumps back to page 0 without animation.
 */
package com.ixvovex.cyj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends ViewPager implements Handler.Callback{
	private Handler mHandler;
	/**
	 * Message code shared by every post and removal, so at most one timer message is ever queued.
	 */
	private int what = 1;
	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new Handler(this);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		resetTimer();
	}
	
	/**
	 * Drops any queued step before posting a new one; with one page or no adapter nothing is
	 * posted.
	 */
	private void resetTimer(){
		mHandler.removeMessages(what);
		if (getAdapter() != null && getAdapter().getCount() > 1) {
			mHandler.sendEmptyMessageDelayed(what, 5000);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			resetTimer();
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mHandler.removeMessages(what);
			break;
		default:
			resetTimer();
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
	
	@SuppressLint("ClickableViewAccessibility")
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			resetTimer();
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mHandler.removeMessages(what);
			break;
		default:
			resetTimer();
			break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resetTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(what);
		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// After moving, the handler queues the next step itself, so the loop runs until a touch or
		// detach removes the message.
		if (getCurrentItem() == getAdapter().getCount() - 1) {
			setCurrentItem(0, false);
		}else {
			setCurrentItem(getCurrentItem() + 1, true);
		}
		mHandler.sendEmptyMessageDelayed(what, 5000);
		return true;
	}
}
