package com.ixvovex.cyj.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host side: replaces Robolectric's fake TabHost shadow by one with no methods, so the
 * framework's own TabHost code runs (tab indicators, content views, tab changes).
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
