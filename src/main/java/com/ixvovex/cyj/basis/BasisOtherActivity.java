package com.ixvovex.cyj.basis;

/**
 * 启动页等不带标题栏界面的基类：与BasisActivity相同的初始化与Http处理，布局不必include标题栏
 */
public class BasisOtherActivity extends BasisActivity {
}
