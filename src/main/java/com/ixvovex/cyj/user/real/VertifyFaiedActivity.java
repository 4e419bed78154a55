/*
 * Shows a rejected real-name submission with its reason and photos, and lets the user resubmit. It
 * finishes at once if no "data" bean was passed. The button opens VertifyActivity with the same
 * bean, so that screen starts in edit mode. When that screen returns RESULT_OK, this one forwards
 * the result to its own caller and closes.
 */
package com.ixvovex.cyj.user.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.UserRealInfoBean;

/**
 * 实名认证，失败
 * 
 */
public class VertifyFaiedActivity extends BasisActivity implements
		View.OnClickListener {
	private static final int REQUEST_REPOST = 11;

	UserRealInfoBean mUserRealInfoBean;

	@Override
	public void initViews() {
		setContentView(R.layout.user_realname_vertify_failed);
		setTitleLeftButton(null);
		setTitle("实名认证");
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		mUserRealInfoBean = (UserRealInfoBean) getIntent().getSerializableExtra(
				"data");
		// Without the bean there is nothing to show, so the screen closes.
		if (mUserRealInfoBean == null) {
			finish();
		} else {
			setView();
		}
	}

	/**
	 * Fills the text views, including the reason from getRz_content, and loads both stored photo
	 * URLs.
	 */
	private void setView() {
		((TextView) findViewById(R.id.edit_name)).setText(mUserRealInfoBean
				.getReal_name());
		((TextView) findViewById(R.id.edit_id)).setText(mUserRealInfoBean
				.getId_card());
		((TextView) findViewById(R.id.realname_reason))
				.setText(mUserRealInfoBean.getRz_content());

		ImageView front = (ImageView) findViewById(R.id.realname_img_front);
		BasisApp.displayImage(front, mUserRealInfoBean.getSfz_pic1());
		ImageView back = (ImageView) findViewById(R.id.realname_img_back);
		BasisApp.displayImage(back, mUserRealInfoBean.getSfz_pic2());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			Intent intent = new Intent(mContext, VertifyActivity.class);
			intent.putExtra("data", mUserRealInfoBean);
			startActivityForResult(intent, REQUEST_REPOST);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_REPOST:
				// Forwards RESULT_OK to this screen's caller; a cancelled resubmission leaves this
				// screen open.
				setResult(resultCode);
				finish();
				break;
			}
		}
	}
}
