/*
 * Shows one or more images full size in a swipeable pager, with an optional caption below. The
 * list launcher passes a start position and no caption; the single launcher wraps one address in a
 * list and passes a caption, so its start page falls back to 0. initData builds a pager adapter
 * over the address list, then moves to the start page.
 */
package com.ixvovex.cyj.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看一组图片，从点中的那张开始
 */
public class PhotoScanActivity extends BasisActivity {
	private ArrayList<String> mListBean;
	private ViewPager mViewPager;

	/**
	 * 浏览一组图片，从第position张开始
	 */
	public static void toImgScanActivityt(Context context, ArrayList<String> urls, int position) {
		Intent intent = new Intent(context, PhotoScanActivity.class);
		intent.putStringArrayListExtra("urls", urls);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	/**
	 * 浏览一张图片，content为图片下的说明
	 */
	public static void toImgScanActivityt(Context context, String url, String content) {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		Intent intent = new Intent(context, PhotoScanActivity.class);
		intent.putStringArrayListExtra("urls", urls);
		intent.putExtra("content", content);
		context.startActivity(intent);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.photo_scan_activity);
		setTitle("查看图片");
		setTitleLeftButton(null);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// A launch without urls leaves the list null, which getCount turns into zero pages; a
		// launch without content sets the caption to null, which a TextView shows as empty.
		mListBean = getIntent().getStringArrayListExtra("urls");
		((TextView) findViewById(R.id.photo_content)).setText(getIntent().getStringExtra("content"));
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mListBean == null ? 0 : mListBean.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Each page gets a new ImageView loaded from the address at its index, and that
				// view is also the key object the pager hands back.
				BasisApp.displayImage(img, mListBean.get(position));
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// Must follow setAdapter, since the pager needs the adapter's page count before it can
		// move.
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
