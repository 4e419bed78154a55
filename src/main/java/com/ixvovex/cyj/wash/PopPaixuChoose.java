/*
 * A popup under the filter bar that lists the three sort options. Choosing one passes its index
 * and label to the listener and closes the popup. showAsDropDown dims the host activity's window
 * to alpha 0.8, and the dismiss listener restores it to 1. A touch interceptor dismisses the popup
 * on an outside touch and otherwise makes it focusable.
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

public class PopPaixuChoose extends PopupWindow implements AdapterView.OnItemClickListener{
	
	public interface OnCateClickListener{
		void OnItemClick(int position,String data);
	}
	Activity mContext;
	View view;
	ListView mListView;
	ListAdapter mAdapter;
	OnCateClickListener mListener;
	int currentPosition;
	/**
	 * The array order defines the index reported to the listener, which PanicbuyActivity sends as
	 * "paixu". Reordering it changes the server sort.
	 */
	public static String[] sortNames = new String[]{"智能排序","离我最近","好评优先"};

	public PopPaixuChoose(Activity context,int currentPosition, OnCateClickListener listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		this.currentPosition = currentPosition;
		
		view = LayoutInflater.from(mContext).inflate(
				R.layout.base_pop_listview, null);
		mListView=(ListView) view.findViewById(R.id.listview);
		mAdapter = new ListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// The popup is half the screen wide, and its height fits the list.
		setWidth(BasisApp.mScreenWidth / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view);
		// A transparent background drawable is set; PopupWindow needs a background for outside
		// touches to dismiss it on older Android versions.
		ColorDrawable cd = new ColorDrawable(0);
		this.setBackgroundDrawable(cd);
		update();
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// The popup starts unfocusable; the interceptor switches focus on for touches inside it.
		this.setFocusable(false);
		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					PopPaixuChoose.this.setFocusable(false);
					PopPaixuChoose.this.update();
					PopPaixuChoose.this.dismiss();
				} else {
					PopPaixuChoose.this.setFocusable(true);
					PopPaixuChoose.this.update();
				}
				// Returning false lets inside touches still reach the list items.
				return false;
			}
		});
		setOnDismissListener(new OnDismissListener() {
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
		WindowManager.LayoutParams lp = mContext.getWindow()
				.getAttributes();
		lp.alpha = 0.8f;
		mContext.getWindow().setAttributes(lp);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		setDim();
	}

	@Override
	public View getContentView() {
		return super.getContentView();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a listener, a tap neither reports the choice nor closes the popup.
		if (mListener != null) {
			String data = mAdapter.getItem(position);
			mListener.OnItemClick(position,data);
			dismiss();
		}
	}
	


	/**
	 * 排序选择ListView 适配器
	 */
	class ListAdapter extends BaseAdapter {
		public ListAdapter() {
		}
		@Override
		public int getCount() {
			return sortNames == null ? 0 : sortNames.length;
		}
		@Override
		public String getItem(int position) {
			return sortNames[position];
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
				holder.title = (TextView) convertView.findViewById(R.id.list_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String	data = getItem(position);
			if (data != null) {
				holder.title.setText(data+"");
				// The currently applied sort is drawn as the selected row.
				if (currentPosition==position) {
					convertView.findViewById(R.id.list_item).setSelected(true);
				} else {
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
