/*
 * Shows an approved real-name record from the "data" bean: the name, the ID number and only the
 * front photo. The screen closes at once if no bean was passed.
 */
package com.ixvovex.cyj.user.real;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.UserRealInfoBean;

/**
 * 实名认证成功页
 * 
 */
public class VertifySuccessActivity extends BasisActivity implements
		View.OnClickListener {
	UserRealInfoBean mUserRealInfoBean;

	@Override
	public void initViews() {
		setContentView(R.layout.user_realname_vertifyed);
		setTitleLeftButton(null);
		setTitle("实名认证");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		mUserRealInfoBean = (UserRealInfoBean) getIntent().getSerializableExtra(
				"data");
		// Without the bean there is nothing to display, so the activity finishes.
		if (mUserRealInfoBean == null) {
			finish();
		} else {
			setView();
		}
	}

	/**
	 * Only sfz_pic1 is loaded here; the back photo is not shown on this screen.
	 */
	private void setView() {
		((TextView) findViewById(R.id.edit_name)).setText(mUserRealInfoBean
				.getReal_name());
		((TextView) findViewById(R.id.edit_id)).setText(mUserRealInfoBean
				.getId_card());

		ImageView front = (ImageView) findViewById(R.id.realname_img_front);
		BasisApp.displayImage(front, mUserRealInfoBean.getSfz_pic1());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
