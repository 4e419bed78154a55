package com.ixvovex.cyj.wash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisApp;

import java.util.ArrayList;

/**
 * 图片网格的适配器：评论的图片、商家相册
 */
public class CommentGridAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<String> mListBean;

	public CommentGridAdapter(Context context, ArrayList<String> listBean) {
		this.context = context;
		mListBean = listBean;
	}

	@Override
	public int getCount() {
		return mListBean == null ? 0 : mListBean.size();
	}

	@Override
	public String getItem(int position) {
		return mListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_grid_item, null);
		}
		BasisApp.displayImage((ImageView) convertView.findViewById(R.id.list_img), getItem(position));
		return convertView;
	}
}
