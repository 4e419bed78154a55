/*
 * Shows a half-screen-wide drop-down list of area entries, highlights the one whose area text
 * matches the current choice, and passes the tapped entry to a caller-supplied listener before
 * dismissing. Opening it with showAsDropDown(anchor, xoff, yoff) lowers the host activity window's
 * alpha to 0.8, and the dismiss listener set in the constructor puts it back to 1. The touch
 * interceptor closes the popup on outside touches and makes it focusable on any other touch. The
 * adapter reads the list and current entry straight from the popup's fields.
 */
package com.ixvovex.cyj.wash;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.AreaListData;
import com.my.utils.LogUtil;

import java.util.ArrayList;

public class PopQuyuChoose extends PopupWindow implements
		AdapterView.OnItemClickListener {
	/**
	 * Gets the tapped area entry; the popup dismisses itself right after this call returns.
	 */
	public interface OnCateClickListener {
		public void OnItemClick(AreaListData data);
	}

	Activity mContext;
	ArrayList<AreaListData> mListBean;
	OnCateClickListener mListener;
	ListView mListView;
	View view;
	ListAdapter mAdapter;
	/**
	 * Row whose area text equals this entry's is drawn selected; when null, no row is selected.
	 */
	AreaListData currentData;

	public PopQuyuChoose(Activity context, ArrayList<AreaListData> listbean,
			AreaListData currentData,OnCateClickListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		this.currentData = currentData;
		this.mListBean = listbean;

		view = LayoutInflater.from(mContext).inflate(
				R.layout.base_pop_listview, null);
		mListView = (ListView) view.findViewById(R.id.listview);
		
		mAdapter = new ListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		LogUtil.i("mAdapter----"+mAdapter.getCount());
		// Half the screen width, e.g. 1080 px gives a 540 px popup.
		this.setWidth(BasisApp.mScreenWidth/2);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT	);
		this.setContentView(view);
		// A fully transparent background.
		ColorDrawable cd = new ColorDrawable(0x0000);
		this.setBackgroundDrawable(cd);
		this.update();
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setFocusable(false);
		// Returning false lets every touch still reach the list. An outside touch drops focus and
		// dismisses, and any other touch makes the popup focusable.
		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					setFocusable(false);
					update();
					dismiss();
				} else {
					setFocusable(true);
					update();
				}
				return false;
			}
		});
		// Undoes the 0.8 alpha from setDim however the popup closes: outside touch, item tap or a
		// dismiss call.
		setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = mContext.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				mContext.getWindow().setAttributes(lp);
			}
		});
	}

	private void setDim() {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.8f;
		mContext.getWindow().setAttributes(lp);

	}

	/**
	 * Dimming follows the show, so the window is only darkened once the popup is up.
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		setDim();
	}

	@Override
	public View getContentView() {
		return super.getContentView();
	}

	/**
	 * With no listener a tap does nothing and the popup stays open.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			AreaListData data = mAdapter.getItem(position);
			mListener.OnItemClick(data);
			dismiss();
		}
	}

	class ListAdapter extends BaseAdapter {

		public ListAdapter() {
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of failing.
			return mListBean == null ? 0 : mListBean.size();
		}

		@Override
		public AreaListData getItem(int position) {
			return mListBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.user_bill_filter_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.list_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AreaListData data = getItem(position);
			if (data != null) {
				holder.title.setText(data.getArea()+"");
				// Matching is by area text, so several rows with the same text would all be
				// highlighted.
				if(currentData!=null&&currentData.getArea().equals(data.getArea())){
					// Both branches set the state because a recycled row keeps whatever selection
					// it had before.
					convertView.findViewById(R.id.list_item).setSelected(true);
				}else{
					convertView.findViewById(R.id.list_item).setSelected(false);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView title;

		}
	}
}
