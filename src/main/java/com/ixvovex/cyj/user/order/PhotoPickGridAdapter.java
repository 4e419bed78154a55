/*
 * Lays out the chosen review photos from a fixed-size array as grid cells, followed by one add
 * cell while the array still has room.
 */
package com.ixvovex.cyj.user.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.basis.Constants;
import com.ixvovex.cyj.bean.PhotoData;

/**
 * 评价的图片：已选的图片依次排列，其后一格加号，点它再选一张；选满后不再有加号
 */
public class PhotoPickGridAdapter extends BaseAdapter {
	private Context context;
	private PhotoData[] mListPic;

	public PhotoPickGridAdapter(Context context, PhotoData[] listPic) {
		this.context = context;
		mListPic = listPic;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Counts only the leading non-null entries, so a null gap hides everything after it; for
		// example [a, b, null] gives 2 photos plus one add cell, 3 in all, while a full array of 3
		// gives 3 with no add cell.
		while (count < mListPic.length && mListPic[count] != null) {
			count++;
		}
		return count < mListPic.length ? count + 1 : count;
	}

	@Override
	public PhotoData getItem(int position) {
		return mListPic[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_pick_grid_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.list_img);
		// The add cell's index is the first null slot, so getItem returns null there and the add
		// icon is drawn.
		PhotoData data = getItem(position);
		BasisApp.displayImage(img, data == null ? Constants.DRAWABLE_PREFIX + R.drawable.order_photo_add
				: data.getFilePath());
		return convertView;
	}
}
