/*
 * Serves pages straight from a fixed array: page position i is mFragments[i], and the array length
 * is the page count.
 */
package com.ixvovex.cyj.basis;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * ViewPager中按顺序显示一组Fragment
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] mFragments;

	public MyViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}

}
