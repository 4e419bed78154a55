package com.ixvovex.cyj.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host side: lets the framework's own TabActivity code run (see RealTabHostShadow). */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealActivityGroupShadow {
}
