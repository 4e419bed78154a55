/*
 * Popup window that lists the series in a CarPPSListBean; tapping one passes it to
 * OnCateClickListener and closes the popup. Every overridden show method dims the host activity's
 * window to alpha 0.8 after showing, and the dismiss listener restores it to 1.0. A touch
 * interceptor dismisses the popup on an outside touch and makes it focusable on any other touch.
 */
package com.ixvovex.cyj.user.car;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.CarPPSListBean;
import com.ixvovex.cyj.bean.CarPPSListData;
import com.my.utils.LogUtil;

public class PopForPPSChoose extends PopupWindow implements OnItemClickListener {
	Activity mContext;
	OnCateClickListener mListener;
	View view;
	String currentData;

	ListView mListView;
	ListAdapter mAdapter;
	CarPPSListBean mListBean;

	public PopForPPSChoose(Activity context, CarPPSListBean listbean, String currentData, OnCateClickListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		this.currentData = currentData;
		mListBean = listbean;
		// The layout is inflated with no parent; the popup's own width and height, set below, size
		// it.
		view = LayoutInflater.from(mContext).inflate(R.layout.user_car_pps_pop, null);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new ListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		LogUtil.i("mAdapter----"+mAdapter.getCount());

		// Spans the screen width stored in BasisApp and the full available height.
		setWidth(BasisApp.mScreenWidth);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(view);

		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		setBackgroundDrawable(cd);
		update();
		setTouchable(true);
		setOutsideTouchable(true);
		// Starts non-focusable, so the host window keeps key input until the popup is touched.
		setFocusable(false);

		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_OUTSIDE reaches the interceptor because outside touches are enabled.
				// Returning false lets normal dispatch continue, so list clicks inside still work.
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

		// The host window's alpha is restored however the popup closes, whether by an outside
		// touch, an item tap or a direct dismiss.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
				lp.alpha = 1.0f;
				mContext.getWindow().setAttributes(lp);
			}
		});
	}

	private void setDim() {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		// Changes the activity window's alpha; the popup is a separate window, so it stays fully
		// opaque.
		lp.alpha = 0.8f; // 0.0-1.0
		mContext.getWindow().setAttributes(lp);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		setDim();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		setDim();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		setDim();
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		setDim();
	}

	@Override
	public View getContentView() {
		return super.getContentView();
	}

	class ListAdapter extends BaseAdapter {
		public ListAdapter() {

		}

		@Override
		public int getCount() {
			// A null bean gives zero rows instead of failing.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public CarPPSListData getItem(int position) {
			return mListBean.getContentList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.base_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.list_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CarPPSListData data = getItem(position);
			if (data != null) {
				// Adding an empty string makes the key a String whatever its type, so setText
				// never takes it as a resource id.
				holder.title.setText(data.getKey() + "");
			}
			return convertView;
		}

		private class ViewHolder {
			TextView title;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// With no listener set, taps do nothing and the popup stays open.
		if (mListener != null) {

			CarPPSListData data = mAdapter.getItem(position);
			mListener.OnItemClick(data);
			// Dismissal follows the callback, which in the brand screen sets the result and
			// finishes the activity first.
			dismiss();
		}

	}

	public interface OnCateClickListener {

		void OnItemClick(CarPPSListData data);

	}

}
