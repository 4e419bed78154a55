/*
 * Shows one message's title, summary and date from the serializable "data" extra, and titles the
 * screen with the category name when a "type" extra is present.
 */
package com.ixvovex.cyj.user.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.bean.MsgListData;
import com.ixvovex.cyj.bean.MsgTypeListData;

public class MsgDetailActivity extends BasisActivity implements
		View.OnClickListener {
	MsgListData mDetailBean;
	MsgTypeListData mTypeData;

	@Override
	public void initViews() {
		setContentView(R.layout.msg_detail);
		setTitle("消息中心");
		setTitleLeftButton(null);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The "data" extra must be present, because setDetailView reads it without a null check.
		mDetailBean = (MsgListData) getIntent().getSerializableExtra("data");
		mTypeData = (MsgTypeListData) getIntent().getSerializableExtra("type");
		setDetailView();
	}

	private void setDetailView() {
		// Without a category, the default title from initViews stays.
		if(mTypeData != null)
			setTitle(mTypeData.getBigclassname());
		((TextView) findViewById(R.id.msg_title)).setText(mDetailBean
				.getTitle());
		((TextView) findViewById(R.id.msg_content)).setText(mDetailBean
				.getJianjie());
		((TextView) findViewById(R.id.msg_time))
				.setText(mDetailBean.getSdate());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
