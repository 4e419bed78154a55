/*
 * Shows a five-page swipeable guide of full-screen images and then moves on to HomeTabActivity.
 * initViews sets the layout and wires the go button; initData builds the pages, attaches
 * GuideAdapter and the page listener, and stores false under the "guide" key. onPageSelected
 * tracks the current page and shows the go button only on the last one. onPageScrollStateChanged
 * and onPageScrolled together detect a further swipe on that last page. Both the button and that
 * swipe end in goHome, which records the first run as done and finishes the guide.
 */
package com.ixvovex.cyj.loading;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.my.utils.LogUtil;
import com.my.utils.MySharedPreferences;

import java.util.ArrayList;

/**
 * GuideActivity 引导界面
 */
public class GuideActivity extends BasisActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    GuideAdapter mAdapter;
    /**
     * Only onPageSelected updates it, so it starts at 0 for the first page before any selection
     * event has fired.
     */
    private int currentIndex;// 当前页

    @Override
    public void initViews() {
        setContentView(R.layout.activity_guide);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.guide_btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Depends on mViewPager, which initViews assigns, so initViews has to run before this.
        ArrayList<View> views = new ArrayList<View>();

        ImageView imgView = new ImageView(mContext);
        // MATCH_PARENT together with FIT_XY stretches each image to fill the whole page, whatever
        // its aspect ratio.
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageResource(R.drawable.loading_guide_1);
        views.add(imgView);
        ImageView imgView1 = new ImageView(mContext);
        imgView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgView1.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView1.setImageResource(R.drawable.loading_guide_2);
        views.add(imgView1);
        ImageView imgView2 = new ImageView(mContext);
        imgView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView2.setImageResource(R.drawable.loading_guide_3);
        views.add(imgView2);
        ImageView imgView3 = new ImageView(mContext);
        imgView3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgView3.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView3.setImageResource(R.drawable.loading_guide_4);
        views.add(imgView3);
        ImageView imgView4 = new ImageView(mContext);
        imgView4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgView4.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView4.setImageResource(R.drawable.loading_guide_5);
        views.add(imgView4);

        mAdapter = new GuideAdapter(views);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // The flag is written as soon as the guide opens, not when the user leaves it; commit
        // writes synchronously.
        SharedPreferences shared = getSharedPreferences("guide", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("guide", false);
        editor.commit();
    }

    /**
     * True only while the finger is dragging; settling and idle both clear it, so only an active
     * drag on the last page counts toward leaving.
     */
    boolean isScrolling = false;
    int lastValue;
    int not_move_count = 0;
    /**
     * Guards goHome so that equal-offset callbacks after the fourth cannot start HomeTabActivity a
     * second time.
     */
    boolean isGOhome = false;

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isScrolling = true;
        } else {
            isScrolling = false;
        }
    }

    /**
     * On the last page there is nothing to scroll to, so a drag leaves positionOffsetPixels
     * unchanged. After 4 callbacks with the same offset, the user is taken to be swiping past the
     * end and goHome runs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (currentIndex == mAdapter.getCount() - 1 && isScrolling) {
            // Any change in offset, in either direction, means the pager still moves, so the run
            // of identical offsets starts over.
            if (lastValue > positionOffsetPixels) {
                not_move_count = 0;
            } else if (lastValue < positionOffsetPixels) {
                not_move_count = 0;
            } else if (lastValue == positionOffsetPixels) {
                not_move_count++;
                if (not_move_count >= 4 && !isGOhome) {
                    goHome();
                    isGOhome = true;
                }
            }
        }

        // Updated on every callback on any page, so the first comparison on the last page uses the
        // offset from the callback just before it.
        lastValue = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;

        LogUtil.i("currentIndex--->" + currentIndex);
        // With five pages getCount() - 1 is 4, so the button appears only at position 4 and is
        // hidden on positions 0 to 3.
        if (currentIndex == mAdapter.getCount() - 1) {
            findViewById(R.id.guide_btn_go).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.guide_btn_go).setVisibility(View.GONE);
        }
    }

    /**
     * Holds the page views built in initData. The same view objects are added to and removed from
     * the pager as pages come and go, and none are recreated.
     */
    class GuideAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public GuideAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            // Only a page containing a view with the id banner_gallery gets this click handler,
            // which opens HomeTabActivity directly without going through goHome.
            View v = views.get(position).findViewById(R.id.banner_gallery);
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GuideActivity.this, HomeTabActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

            }

            // The page view itself is returned as the key, which is why isViewFromObject can
            // compare by identity.
            return views.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Shared by the go button and the overscroll check; finish removes the guide, so Back from the
     * home screen does not return to it.
     */
    private void goHome() {
        MySharedPreferences mSp = new MySharedPreferences(this);
        mSp.setFirstDone(mContext);
        mSp.isFirst(this);
        Intent intent = new Intent(mContext, HomeTabActivity.class);
        startActivity(intent);
        finish();

    }

}
