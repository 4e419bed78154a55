/*
 * Tab container that adds four activities as tabs and drives them from custom buttons instead of
 * the TabHost's own indicators. The button array in onClick must stay in the same order as the
 * addTab calls, because button i selects tab i.
 */
package com.ixvovex.cyj.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasicTabHttpActivity;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.user.UserBaseActivity;
import com.ixvovex.cyj.user.msg.MsgActivity;
import com.ixvovex.cyj.weizhang.WeizhangActivity;

/**
 * 主界面：底部按钮切换首页、违章查询、消息、我的四个标签，"更多"按钮弹出更多菜单
 */
public class HomeTabActivity extends BasicTabHttpActivity implements View.OnClickListener {

	public View mMainTabBut1, mMainTabBut2, mMainTabBut3, mMainTabBut4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_tab_activity);
		addTab(HomeActivity.class);
		addTab(WeizhangActivity.class);
		addTab(MsgActivity.class);
		addTab(UserBaseActivity.class);
		mMainTabBut1 = findViewById(R.id.main_tab_but_1);
		mMainTabBut2 = findViewById(R.id.main_tab_but_2);
		mMainTabBut3 = findViewById(R.id.main_tab_but_3);
		mMainTabBut4 = findViewById(R.id.main_tab_but_4);
		mMainTabBut1.setOnClickListener(this);
		mMainTabBut2.setOnClickListener(this);
		mMainTabBut3.setOnClickListener(this);
		mMainTabBut4.setOnClickListener(this);
		findViewById(R.id.main_tab_but_5).setOnClickListener(this);
		// Marks the first button selected at start, matching tab 0, which the TabHost shows first.
		mMainTabBut1.setSelected(true);
	}

	private void addTab(Class<?> cls) {
		TabHost tabHost = getTabHost();
		// The class's simple name serves as both the tag and the indicator text, so two tabs for
		// the same class would share a tag.
		tabHost.addTab(tabHost.newTabSpec(cls.getSimpleName()).setIndicator(cls.getSimpleName())
				.setContent(new Intent(this, cls)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_tab_but_5) {
			// The more button opens PopMore at the bottom, offset by the height of the button's
			// parent row, and leaves the current tab unchanged.
			new PopMore(this).showAtLocation(v, Gravity.BOTTOM, 0, ((View) v.getParent()).getHeight());
			return;
		}
		// 违章、消息、我的都要用到登录用户，未登录时先去登录
		if (v != mMainTabBut1 && !LoginActivity.toLoginIfNotLogin(this, 0)) {
			// When the user is not logged in, both the button selection and the current tab stay
			// as they were.
			return;
		}
		View[] buts = { mMainTabBut1, mMainTabBut2, mMainTabBut3, mMainTabBut4 };
		for (int i = 0; i < buts.length; i++) {
			// Only the tapped button stays selected; for example, tapping mMainTabBut3 clears
			// buttons 1, 2 and 4 and shows tab 2.
			buts[i].setSelected(buts[i] == v);
			if (buts[i] == v) {
				getTabHost().setCurrentTab(i);
			}
		}
	}

	@Override
	public Object httpHandleResult(String result, Class<?> cls) {
		// 本界面不发请求
		return null;
	}

}
