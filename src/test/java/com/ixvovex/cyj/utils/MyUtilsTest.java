/*
 * Checks MyUtils' display helpers on fixed inputs, and its two pull-to-refresh helpers on a bare
 * PullToRefreshListView inside an empty Activity.
 */
package com.ixvovex.cyj.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 金额、号码、距离和图片地址的显示规则；列表的刷新
 */
@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

	@Test
	public void moneyInCentsShowsAsYuan() {
		// Cents become yuan: 1250 shows as "12.5", and 1000 shows as "10" with no decimals. Null
		// gives "0".
		assertEquals("12.5", MyUtils.getMoneyDividerHundred("1250"));
		assertEquals("10", MyUtils.getMoneyDividerHundred("1000"));
		assertEquals("0", MyUtils.getMoneyDividerHundred(null));
	}

	@Test
	public void mobileHidesMiddleFourDigits() {
		// An 11-digit number keeps its first 3 and last 4 digits; a shorter string comes back
		// unchanged.
		assertEquals("138****5678", MyUtils.getMobileStars("13812345678"));
		assertEquals("12345", MyUtils.getMobileStars("12345"));
	}

	@Test
	public void lengthInMetresOrKilometres() {
		// Lengths below 1000 show as whole metres; 1000 shows as kilometres with one decimal,
		// "1.0km".
		assertEquals("999m", MyUtils.getFriendlyLength(999));
		assertEquals("1.0km", MyUtils.getFriendlyLength(1000));
	}

	@Test
	public void imageUrlJoinsRelativePathsToTheHost() {
		// Null gives "", and a full http url is returned as is. A relative path is joined to
		// IMAGE_HOST with a single slash, whether or not it starts with one.
		assertEquals("", MyUtils.getImageUrl(null));
		assertEquals("http://a.example/x.jpg", MyUtils.getImageUrl("http://a.example/x.jpg"));
		assertEquals(MyUtils.IMAGE_HOST + "/up/x.jpg", MyUtils.getImageUrl("/up/x.jpg"));
		assertEquals(MyUtils.IMAGE_HOST + "/up/x.jpg", MyUtils.getImageUrl("up/x.jpg"));
	}

	@Test
	public void refreshReloadsTheListFromTheTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView listView = new PullToRefreshListView(activity);
		// Slot 0 counts pull-downs and slot 1 pull-ups; an array lets the anonymous listener
		// change them.
		final int[] pulls = { 0, 0 };
		MyUtils.SetListViewRefreshMode(listView);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pulls[0]++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pulls[1]++;
			}
		});
		assertEquals(PullToRefreshBase.Mode.BOTH, listView.getMode());

		// SetListViewRefresh fires exactly one pull-down refresh and no pull-up.
		MyUtils.SetListViewRefresh(listView);
		assertEquals(1, pulls[0]);
		assertEquals(0, pulls[1]);
	}
}
