package com.ixvovex.cyj.host;

import org.robolectric.annotation.Implements;

/** Host side: lets the framework's own TabHost.TabSpec code run (see RealTabHostShadow). */
@Implements(className = "android.widget.TabHost$TabSpec")
public class RealTabSpecShadow {
}
