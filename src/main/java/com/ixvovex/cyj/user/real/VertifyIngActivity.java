/*
 * Shows a real-name submission that is still under review, reusing the editable submission layout
 * in read-only form. The upload buttons are hidden, a warning text is shown and the submit button
 * is relabelled. The name and ID fields are filled from the "data" bean and then disabled. Without
 * a bean the screen closes.
 */
package com.ixvovex.cyj.user.real;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.UserRealInfoBean;

/**
 * 实名认证，审核中
 * 
 */
public class VertifyIngActivity extends BasisActivity implements
		View.OnClickListener {
	UserRealInfoBean mUserRealInfoBean;

	@Override
	public void initViews() {
		setContentView(R.layout.user_realname_vertify);
		setTitleLeftButton(null);
		setTitle("实名认证");
		// INVISIBLE rather than GONE keeps the layout's spacing the same as on the editable
		// screen.
		findViewById(R.id.realname_btn_upload_front).setVisibility(View.INVISIBLE);
		findViewById(R.id.realname_btn_upload_back).setVisibility(View.INVISIBLE);
		findViewById(R.id.realname_text_warn).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btn_ok)).setText("审核中");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		mUserRealInfoBean = (UserRealInfoBean) getIntent().getSerializableExtra(
				"data");
		// Nothing can be shown without the bean, so the screen closes immediately.
		if (mUserRealInfoBean == null) {
			finish();
		} else {
			setView();
		}
	}

	private void setView() {
		((EditText) findViewById(R.id.edit_name)).setText(mUserRealInfoBean
				.getReal_name());
		// Disabling after setText keeps the value visible while blocking edits.
		findViewById(R.id.edit_name).setEnabled(false);
		((EditText) findViewById(R.id.edit_id)).setText(mUserRealInfoBean
				.getId_card());
		findViewById(R.id.edit_id).setEnabled(false);

		ImageView front = (ImageView) findViewById(R.id.realname_img_front);
		BasisApp.displayImage(front, mUserRealInfoBean.getSfz_pic1());
		ImageView back = (ImageView) findViewById(R.id.realname_img_back);
		BasisApp.displayImage(back, mUserRealInfoBean.getSfz_pic2());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
