/*
 * Fragment that shows swipeable images with a circle indicator. Each newInstance variant creates
 * the fragment, and two of them also set the image URL list; only the list variant sets a click
 * listener. initViews finds the pager and indicator, and initData attaches a MyAdapter built from
 * that list. The adapter builds every page view up front, one per URL, and adds or removes those
 * same views as pages come and go.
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

/**
 * 首页轮播
 *
 */
public class HomeBanner extends BasisFragment {
	
	private CirclePageIndicator mIndicator;
	/**
	 * Public so HomeActivity can read the current page index.
	 */
	public ViewPager mViewPager;
	
	ArrayList<String> mListBean;
	
	/**
	 * With no list, the adapter falls back to three placeholder pages.
	 */
	public static HomeBanner newInstance(BasisActivity context) {
		return (HomeBanner) Fragment.instantiate(context, HomeBanner.class.getName());
	}
	public static HomeBanner newInstance(BasisActivity context,ArrayList<String> listBean,View.OnClickListener onClickListener) {
		HomeBanner f = (HomeBanner) Fragment.instantiate(context, HomeBanner.class.getName());
		f.mListBean= listBean;
		f.mClickListener = onClickListener;
		return f;
	}
	/**
	 * One page for the given URL and no click listener.
	 */
	public static HomeBanner newInstance(BasisActivity context,String url) {
		HomeBanner f = (HomeBanner) Fragment.instantiate(context, HomeBanner.class.getName());
		ArrayList<String>urls = new ArrayList<String>();
		urls.add(url);
		f.mListBean = urls;
		return f;
	}
	
	View.OnClickListener mClickListener;
	
	@Override
	public void initViews() {
		setContentView(R.layout.home_banner);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mViewPager.setAdapter(new MyAdapter(mListBean));
		mIndicator.setViewPager(mViewPager);
	}

	class MyAdapter extends PagerAdapter implements IconPagerAdapter {

		/**
		 * Shows the default image while loading, for an empty URI such as the placeholder entries,
		 * and on failure; images are cached in memory and on disk.
		 */
		DisplayImageOptions options;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		private ArrayList<View> views;

		/**
		 * Separate from the fragment's field of the same name; init may swap in the placeholder
		 * list without touching the fragment's.
		 */
		private ArrayList<String> mListBean;

		public MyAdapter(ArrayList<String> bean) {
			views = new ArrayList<View>();
			mListBean = bean;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_default)
					.showImageForEmptyUri(R.drawable.img_default)
					.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();
			init();
		}

		private void init() {
			// Without data, show three placeholder pages
			if (mListBean == null) {
				mListBean = new ArrayList<String>();
				mListBean.add("");
				mListBean.add("");
				mListBean.add("");
			}
			for (int i = 0, l = mListBean.size(); i < l; i++) {
				// Each image sits in its own LinearLayout, which is why the
				// LinearLayout.LayoutParams below are used.
				LinearLayout line = new LinearLayout(mContext);
				ImageView img = new ImageView(mContext);
				line.addView(img);
				img.setAdjustViewBounds(true);
				img.setId(R.id.banner_img);
				// The tag is the page index; the click listener reads it to know which item was
				// tapped.
				img.setTag(i);
				if (mClickListener != null) {
					img.setOnClickListener(mClickListener);
				}
				// Same 15/20 ratio as the banner zone in HomeActivity, so a 1080-wide screen gives
				// 810-high images.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						BasisApp.mScreenWidth, BasisApp.mScreenWidth * 15 / 20);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				BasisApp.imageLoader.displayImage(mListBean.get(i), img, options,
						animateFirstListener);
				views.add(line);
			}
		}
		/**
		 * Removes the view from the pager but keeps it in views, so instantiateItem can add the
		 * same view back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public int getCount() {
			// Counts the pages built in init, three when no list was given.
			return views != null ? views.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Compares by identity, because instantiateItem returns the page view itself as the
			// key.
			return view == object;
		}

		@Override
		public int getIconResId(int index) {
			// Returns 0 for every index.
			return 0;
		}
	}
	
}
