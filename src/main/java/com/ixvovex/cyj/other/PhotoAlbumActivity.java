/*
 * Shows the image addresses from the Intent as a grid and, on a tap, opens the full-size viewer at
 * the tapped picture.
 */
package com.ixvovex.cyj.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.wash.CommentGridAdapter;

import java.util.ArrayList;

/**
 * 商家相册：图片排成网格，点一张看大图
 */
public class PhotoAlbumActivity extends BasisActivity implements AdapterView.OnItemClickListener {
	/**
	 * Kept after initData so a tap can hand the whole list, not just one address, to the viewer.
	 */
	private ArrayList<String> mListBean;

	public static void toImgScanActivityt(Context context, ArrayList<String> urls) {
		Intent intent = new Intent(context, PhotoAlbumActivity.class);
		intent.putStringArrayListExtra("urls", urls);
		context.startActivity(intent);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.photo_album_activity);
		setTitle("相册");
		setTitleLeftButton(null);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mListBean = getIntent().getStringArrayListExtra("urls");
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new CommentGridAdapter(mContext, mListBean));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position equals the list index, because the adapter draws the same list in
		// order, so the viewer opens on the tapped picture.
		PhotoScanActivity.toImgScanActivityt(mContext, mListBean, position);
	}
}
