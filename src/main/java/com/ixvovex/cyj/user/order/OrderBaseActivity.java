/*
 * Hosts five order-list pages in a ViewPager, one per order state, with five tab buttons that both
 * drive and mirror the shown page. initFragment builds the pages in the fixed order FLAG_NOPAID,
 * FLAG_NOUSE, FLAG_NOCOMMENT, FLAG_RETURN, FLAG_USED. Tab buttons 1 to 5, the titles in setTabView
 * and the flag switch in toListByFlag all depend on that index order. The type extra is handed to
 * every page. Between initData and onDestroy, a broadcast with ACTION_ORDER_UPDATE makes every
 * page refresh.
 */
package com.ixvovex.cyj.user.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.MyViewPagerAdapter;
import com.ixvovex.cyj.bean.OrderListData;
import com.my.utils.LogUtil;

/**
 * 洗车或者礼包的baseActiivity
 * 
 *
 */
public class OrderBaseActivity extends BasisActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Action that, when broadcast, makes every list page reload; the receiver matches it exactly.
	 */
	public final static String ACTION_ORDER_UPDATE = "cyj_order_update";
	/**
	 * Index 0 to 4 of the shown page. onPageSelected updates it, and setTabView and toListByFlag
	 * read it.
	 */
	private int currentIndex;
	private ViewPager mViewPager;
	MyViewPagerAdapter mAdapter;
	/**
	 * Passed unchanged to each list fragment; defaults to 0.
	 */
	int type = 0 ;
	@Override
	public void initViews() {
		setContentView(R.layout.order_base_activity);
		setTitle("待付款");
		setTitleLeftButton(null);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		findViewById(R.id.main_tab_but_1).setOnClickListener(this);
		findViewById(R.id.main_tab_but_2).setOnClickListener(this);
		findViewById(R.id.main_tab_but_3).setOnClickListener(this);
		findViewById(R.id.main_tab_but_4).setOnClickListener(this);
		findViewById(R.id.main_tab_but_5).setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData(Bundle savedInstanceState) {
		type = getIntent().getIntExtra("type", 0);
		initFragment();
		// Registered here and removed in onDestroy, so refresh broadcasts are only handled between
		// the two.
		registReceiver();
		// initFragment has already reset the index to 0 and drawn the first tab. For index 2,
		// setCurrentItem(2) moves the pager, and onPageSelected sets currentIndex to 2 and selects
		// tab 3. For index 0 the page does not move, so the tab state drawn by initFragment
		// stands.
		currentIndex =  getIntent().getIntExtra("index", 0);
		LogUtil.i("initData---->"+currentIndex);
		mViewPager.setCurrentItem(currentIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegistReceiver();
	}

	private void initFragment() {
		// The order here defines each page index; keep it aligned with the tab buttons, setTabView
		// and toListByFlag.
		Fragment[] list = new Fragment[] {
				OrderListFragment.newInstance(OrderListData.FLAG_NOPAID , type),
				OrderListFragment.newInstance(OrderListData.FLAG_NOUSE , type),
				OrderListFragment.newInstance(OrderListData.FLAG_NOCOMMENT , type),
				OrderListFragment.newInstance(OrderListData.FLAG_RETURN , type),
				OrderListFragment.newInstance(OrderListData.FLAG_USED , type),
				};
		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),
				list);
		// A limit of 5 covers the other four pages, so every fragment stays alive and can be
		// refreshed from the receiver.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);

		// Drawing tab 0 here covers the case where the pager stays on its first page and
		// onPageSelected never fires.
		currentIndex = 0;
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

	void setTabView() {
		// All five are cleared first so only the button matching currentIndex ends up selected. An
		// index outside 0 to 4 leaves none selected and the title unchanged.
		findViewById(R.id.main_tab_but_1).setSelected(false);
		findViewById(R.id.main_tab_but_2).setSelected(false);
		findViewById(R.id.main_tab_but_3).setSelected(false);
		findViewById(R.id.main_tab_but_4).setSelected(false);
		findViewById(R.id.main_tab_but_5).setSelected(false);

		switch (currentIndex) {
		case 0:
			findViewById(R.id.main_tab_but_1).setSelected(true);
			setTitle("待付款");
			break;
		case 1:
			findViewById(R.id.main_tab_but_2).setSelected(true);
			setTitle("未消费");
			break;
		case 2:
			findViewById(R.id.main_tab_but_3).setSelected(true);
			setTitle("待评价");
			break;
		case 3:
			findViewById(R.id.main_tab_but_4).setSelected(true);
			setTitle("退款单");
			break;
		case 4:
			findViewById(R.id.main_tab_but_5).setSelected(true);
			setTitle("已消费");
			break;
		default:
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
		case R.id.main_tab_but_3:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.main_tab_but_4:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.main_tab_but_5:
			mViewPager.setCurrentItem(4);
			break;
		default:
			break;
		}

	}

	/** 跳转到指定类型的列表页面 */
	@SuppressWarnings("deprecation")
	public void toListByFlag(int flag) {
		// An unknown flag leaves the page where it is, but the current page is still refreshed
		// below.
		switch (flag) {
		case OrderListData.FLAG_NOPAID:
			mViewPager.setCurrentItem(0);
			break;
		case OrderListData.FLAG_NOUSE:
			mViewPager.setCurrentItem(1);
			break;
		case OrderListData.FLAG_NOCOMMENT:
			mViewPager.setCurrentItem(2);
			break;
		case OrderListData.FLAG_RETURN:
			mViewPager.setCurrentItem(3);
			break;
		case OrderListData.FLAG_USED:
			mViewPager.setCurrentItem(4);
			break;
		default:
			break;
		}		
		((OrderListFragment)mAdapter.getItem(currentIndex)).refresh();
	}

	/*********************** 注册广播 *****************************/

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
				if (intent.getAction().equals(ACTION_ORDER_UPDATE)) {
					// Every page is refreshed, not just the visible one.
					int l = mAdapter.getCount();
					for (int i = 0 ; i <l ; i++) {
						((OrderListFragment)mAdapter.getItem(i)).refresh();
					}
				}
			}
		}
	};

	private void registReceiver() {
		IntentFilter filter = new IntentFilter(ACTION_ORDER_UPDATE);
		registerReceiver(mBroadcastReceiver, filter);
	}

	private void unRegistReceiver() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

}
