/*
 * Fragment that shows a swipeable banner of images with a circle page indicator. The factory
 * methods store a URL list and a click listener on the new fragment; initViews finds the pager and
 * indicator, and initData builds the adapter and binds the indicator to the pager. The adapter
 * creates every page view up front in its constructor, one per URL, and starts loading each image
 * through the app's shared image loader. The pager then adds and removes these prebuilt views by
 * position.
 */
package com.ixvovex.cyj.wash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class DetailBanner extends BasisFragment {
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	ArrayList<String> mListBean;
	OnClickListener mClickListener;

	/**
	 * No URLs and no listener: the adapter falls back to three placeholder pages, and the images
	 * get no click handler.
	 */
	public static DetailBanner newInstance(BasisActivity context) {
		DetailBanner f = (DetailBanner) Fragment.instantiate(context, DetailBanner.class.getName());
		return f;
	}

	public static DetailBanner newInstance(BasisActivity context, ArrayList<String> listBean, OnClickListener onClickListener) {
		DetailBanner f = (DetailBanner) Fragment.instantiate(context, DetailBanner.class.getName());
		f.mListBean = listBean;
		f.mClickListener = onClickListener;
		return f;
	}

	/**
	 * Wraps a single URL in a one-element list, giving a one-page banner.
	 */
	public static DetailBanner newInstance(BasisActivity context, String url, OnClickListener onClickListener) {
		DetailBanner f = (DetailBanner) Fragment.instantiate(context, DetailBanner.class.getName());
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		f.mListBean = urls;
		f.mClickListener = onClickListener;
		return f;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.home_banner);
		mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		mIndicator = (CirclePageIndicator) this.findViewById(R.id.viewpager_indicator);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		mViewPager.setAdapter(new MyAdapter(mListBean));
		mIndicator.setViewPager(mViewPager);
	}

	class MyAdapter extends PagerAdapter implements IconPagerAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * Page views built once in init; instantiateItem and destroyItem only attach and detach
		 * them.
		 */
		private ArrayList<View> views = new ArrayList<View>();
		DisplayImageOptions options;
		private ArrayList<String> mListBean;

		public MyAdapter(ArrayList<String> bean) {
			this.mListBean = bean;
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_default)//设置图片在加载中显示的图片  
					.showImageForEmptyUri(R.drawable.img_default)//设置图片Uri为空或是错误的时候显示的图片  
					.showImageOnFail(R.drawable.img_default)//设置图片加载/解码过程中错误时候显示的图片  
					.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
					.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中  
					.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）  
					.build();//构建完成  
			init();
		}

		private void init() {
			// A null list is replaced by three blank URLs, so the banner still has three pages.
			if (mListBean == null) {
				mListBean = new ArrayList<String>();
				mListBean.add("");
				mListBean.add("");
				mListBean.add("");
			}
			int l = mListBean.size();

			for (int i = 0; i < l; i++) {
				// Each image sits in its own LinearLayout, and that wrapper is what the pager adds
				// and what isViewFromObject compares.
				LinearLayout line= new LinearLayout(mContext);
				ImageView img = new ImageView(mContext);
				line.addView(img);
				img.setAdjustViewBounds(true);
				img.setId(R.id.banner_img);
				// The tag carries the page index, so the one shared click listener can tell which
				// image was tapped.
				img.setTag(Integer.valueOf(i));
				if (mClickListener != null) {
					img.setOnClickListener(mClickListener);
				}
				// Height is 15/32 of the screen width with integer division, e.g. a width of 1080
				// gives 16200 / 32 = 506 pixels.
				android.widget.LinearLayout.LayoutParams params= new android.widget.LinearLayout.LayoutParams(BasisApp.mScreenWidth,BasisApp.mScreenWidth * 15 / 32);
				img.setLayoutParams(params);
				img.setScaleType(ScaleType.FIT_XY);
				BasisApp.imageLoader.displayImage(mListBean.get(i), img, options, animateFirstListener);
				views.add(line);
			}
		}

		/**
		 * Only detaches the view; it stays in the views list so instantiateItem can add it again
		 * later.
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
			// The page count follows the built views, not the URL list.
			return views != null ? views.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getIconResId(int index) {
			// Every page returns 0, so no icon resource is supplied for any page.
			return 0;
		}
	}
}
