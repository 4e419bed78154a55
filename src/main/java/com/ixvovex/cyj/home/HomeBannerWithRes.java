/*
 * Shows a horizontally paged banner of drawable resource images with a circle indicator under it.
 * A factory method creates the fragment and sets the resource list directly on the new instance.
 * initViews then finds the pager and indicator, and initData attaches an adapter that builds every
 * page view at once from that list. When no list was given, the adapter fills in three copies of
 * the launcher icon, so a banner made without ids still shows three pages.
 */
package com.ixvovex.cyj.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.AnimateFirstDisplayListener;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.basis.BasisFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class HomeBannerWithRes extends BasisFragment {

	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;

	/**
	 * Drawable resource ids, one per page. Null until a factory sets it or the adapter substitutes
	 * its default list, and the adapter reads it only once, when it is constructed.
	 */
	ArrayList<Integer> mListBean;

	public static HomeBannerWithRes newInstance(BasisActivity context) {

		return (HomeBannerWithRes) Fragment.instantiate(context,
				HomeBannerWithRes.class.getName());
	}

	public static HomeBannerWithRes newInstance(BasisActivity context,
			ArrayList<Integer> listBean) {

		HomeBannerWithRes f = (HomeBannerWithRes) Fragment.instantiate(context,
				HomeBannerWithRes.class.getName());

		f.mListBean = listBean;
		return f;
	}

	/**
	 * Wraps the single id in a one-element list, giving a one-page banner.
	 */
	public static HomeBannerWithRes newInstance(BasisActivity context, int resId) {

		HomeBannerWithRes f = (HomeBannerWithRes) Fragment.instantiate(context,
				HomeBannerWithRes.class.getName());

		ArrayList<Integer> resIds = new ArrayList<Integer>();
		resIds.add(resId);

		f.mListBean = resIds;
		return f;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.home_banner);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Depends on mViewPager having been found in initViews. The adapter is set before the
		// indicator is bound because CirclePageIndicator.setViewPager expects the pager to already
		// have an adapter.
		mViewPager.setAdapter(new MyAdapter());
		mIndicator.setViewPager(mViewPager);
	}

	class MyAdapter extends PagerAdapter implements IconPagerAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		/**
		 * Page views built once in init and reused. Position i maps to views.get(i), so the order
		 * of mListBean is the page order.
		 */
		private ArrayList<View> views = new ArrayList<View>();

		public MyAdapter() {
			init();
		}

		private void init() {

			// Covers the factory without a list, and any caller that passes null.
			if (mListBean == null) {
				mListBean = new ArrayList<Integer>();
				mListBean.add(R.drawable.ic_launcher);
				mListBean.add(R.drawable.ic_launcher);
				mListBean.add(R.drawable.ic_launcher);
			}

			int l = mListBean.size();

			for (int i = 0; i < l; i++) {
				LinearLayout line = new LinearLayout(mContext);

				ImageView img = new ImageView(mContext);
				line.addView(img);

				img.setAdjustViewBounds(true);

				// Each image is screen width wide and two thirds of that high. For example, a
				// 1080-pixel width gives 1080 by 720, and FIT_XY stretches the drawable to fill
				// that box regardless of its own aspect ratio.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						BasisApp.mScreenWidth,
						BasisApp.mScreenWidth * 2 / 3);

				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);

				img.setImageResource(mListBean.get(i));

				views.add(line);
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			// Only detaches the view from the pager. It stays in views, so instantiateItem can add
			// the same object again later.
			ViewPager vp = (ViewPager) container;
			vp.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			ViewPager vp = (ViewPager) container;
			// Adds the prebuilt view and returns that same view as the page key, which
			// isViewFromObject then matches by identity.
			vp.addView(views.get(position));

			return views.get(position);
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

	}

}
