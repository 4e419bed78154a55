/*
 * Shows two red-bag list pages in a swipeable pager, with two tab buttons kept in step with the
 * visible page. initViews builds the layout and wires the tab clicks, and initData must run after
 * it: it creates one list fragment for the unused flag and one for the used flag, attaches them
 * and selects the first tab. A tab click moves the pager, and the pager's page-selected callback
 * then updates currentIndex and redraws the tabs through setTabView.
 */
package com.ixvovex.cyj.user.redbag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.MyViewPagerAdapter;
import com.ixvovex.cyj.bean.UserRedbagListData;

public class RedBagBaseActivity extends BasisActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	MyViewPagerAdapter mAdapter;
	private ViewPager mViewPager;
	/**
	 * Index of the visible page: 0 is the unused list and 1 the used list. setTabView reads it to
	 * choose the tab to highlight.
	 */
	private int currentIndex;

	@Override
	public void initViews() {
		setContentView(R.layout.user_redbag_base_activity);

		setTitle("我的红包");
		setTitleLeftButton(null);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		findViewById(R.id.main_tab_but_1).setOnClickListener(this);
		findViewById(R.id.main_tab_but_2).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Fragment[] list = new Fragment[] { RedBagListFragment.newInstance(UserRedbagListData.TYPE_FLAG_NOUSE),
				RedBagListFragment.newInstance(UserRedbagListData.TYPE_FLAG_USED) };
		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), list);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);

		// The change listener is attached after the adapter, so no page-selected callback marks
		// the first tab. These two lines set it directly.
		currentIndex = 0;
		setTabView();
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		setTabView();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Clears both tabs, then selects the one for currentIndex. Any index other than 0 or 1 leaves
	 * both tabs unselected.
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
			// Only the page is moved here. The tab highlight follows when the pager calls
			// onPageSelected.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.main_tab_but_2:
			mViewPager.setCurrentItem(1);
			break;
		}
	}
}
