/*
 * Builds the fragment's view in onCreateView by calling initConfig, initViews and initData in that
 * order, all empty here for subclasses to override. A FrameLayout root is made first and is what
 * gets returned, and setContentView swaps the single child inside it. So content may be set or
 * replaced during any of the hooks. findViewById searches only the current content view.
 */
package com.belvebex.library.basis.win;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 扩展Fragment：按initConfig、initViews、initData的顺序建立界面，像Activity一样setContentView、findViewById
 */
public class ExpandFragment extends Fragment {

    /**
     * Holds the content view, so the content already has a parent when initViews or initData
     * wraps it (for example in a LoadingView).
     */
    private FrameLayout mRootView;
    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must exist before the hooks run, since setContentView adds to it.
        mRootView = new FrameLayout(getActivity());
        initConfig(savedInstanceState);
        initViews();
        initData(savedInstanceState);
        return mRootView;
    }

    public void initConfig(Bundle savedInstanceState) {
    }

    public void initViews() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResID) {
        // Inflating against the root gives the view FrameLayout layout params, while attachToRoot
        // false leaves the adding to setContentView.
        setContentView(LayoutInflater.from(getActivity()).inflate(layoutResID, mRootView, false));
    }

    public void setContentView(View view) {
        mRootView.removeAllViews();
        mContentView = view;
        mRootView.addView(view);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Throws NullPointerException if no content view has been set yet.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

}
