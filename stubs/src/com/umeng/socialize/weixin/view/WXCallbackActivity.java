package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK's WeChat callback screen, the base of the app's WeChat entry
 * activity. No WeChat share or sign-in happens here, so nothing comes back to handle.
 */
public class WXCallbackActivity extends Activity {
}
