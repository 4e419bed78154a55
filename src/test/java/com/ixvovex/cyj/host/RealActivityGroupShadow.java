package com.ixvovex.cyj.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host side: lets the framework's own ActivityGroup code run (see RealTabHostShadow). */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivity {
}
