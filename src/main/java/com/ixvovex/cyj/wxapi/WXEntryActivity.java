package com.ixvovex.cyj.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * All behaviour comes from the inherited callback activity; this class adds nothing of its
 * own.
 */
public class WXEntryActivity extends WXCallbackActivity {

}
