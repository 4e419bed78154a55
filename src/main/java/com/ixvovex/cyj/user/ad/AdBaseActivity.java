/*
 * Hosts two AdListFragment pages, created with flag 0 and flag 1, in a ViewPager, with two tab
 * buttons kept in step with it. initViews binds the pager and the buttons, and initData then
 * builds the adapter, so initViews must run first or mViewPager is null. A tab click moves the
 * pager with setCurrentItem. The pager then calls onPageSelected, which stores currentIndex and
 * redraws the tab highlight through setTabView.
 */
package com.ixvovex.cyj.user.ad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.MyViewPagerAdapter;

public class AdBaseActivity extends BasisActivity implements OnPageChangeListener,
		android.view.View.OnClickListener {

	private ViewPager mViewPager;
	private int currentIndex;

	@Override
	public void initViews() {
		setContentView(R.layout.ad_base_activity);
		setTitle("广告管理");
		setTitleLeftButton(null);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		findViewById(R.id.main_tab_but_1).setOnClickListener(this);
		findViewById(R.id.main_tab_but_2).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		Fragment[] list = { AdListFragment.newInstance(0), AdListFragment.newInstance(1) };
		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), list);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		// With only two pages, a limit of 2 keeps both fragments attached while the other one is
		// shown.
		mViewPager.setOffscreenPageLimit(2);

		currentIndex = 0;
		// The listener is not called for the page shown at start, so the first tab is highlighted
		// here by hand.
		setTabView();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		setTabView();
	}

	/**
	 * Clears both tabs and then selects the one that matches currentIndex, so any index other than
	 * 0 or 1 leaves both unselected.
	 */
	void setTabView() {
		findViewById(R.id.main_tab_but_1).setSelected(false);
		findViewById(R.id.main_tab_but_2).setSelected(false);
		switch (currentIndex) {
		case 0:
			findViewById(R.id.main_tab_but_1).setSelected(true);
			break;
		case 1:
			findViewById(R.id.main_tab_but_2).setSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_but_1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.main_tab_but_2:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	MyViewPagerAdapter mAdapter;

}
