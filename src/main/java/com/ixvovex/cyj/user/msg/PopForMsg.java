/*
 * Dropdown popup listing message categories, half the screen wide, which dims its activity while
 * open and restores it on dismiss. The row matching the current category is drawn selected.
 * Tapping a row reports that category to the OnCateClickListener, or null if it is already
 * current, so choosing it again clears the filter; the popup then closes. A touch outside it
 * dismisses it.
 */
package com.ixvovex.cyj.user.msg;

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
import com.ixvovex.cyj.bean.MsgTypeListData;
import com.my.utils.LogUtil;

import java.util.ArrayList;

public class PopForMsg extends PopupWindow implements
		AdapterView.OnItemClickListener {
	Activity mContext;
	View view;
	/**
	 * The categories shown; null gives an empty list.
	 */
	ArrayList<MsgTypeListData> mListBean;
	OnCateClickListener mListener;
	ListView mListView;
	ListAdapter mAdapter;
	/**
	 * The category the caller has applied, compared by bigclassid for both highlighting and
	 * toggling.
	 */
	MsgTypeListData currentData;

	public PopForMsg(Activity context, ArrayList<MsgTypeListData> listbean, MsgTypeListData currentData,
			OnCateClickListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		this.currentData = currentData;
		mListBean = listbean;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.base_pop_listview, null);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new ListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		LogUtil.i("mAdapter----" + mAdapter.getCount());
		this.setWidth(BasisApp.mScreenWidth / 2);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(view);
		// 设置弹出窗体可点击
		ColorDrawable cd = new ColorDrawable(0x000000);
		// A background drawable is set so the popup receives outside touches, which the
		// outside-touchable setting and the interceptor below depend on.
		setBackgroundDrawable(cd);
		this.update();
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// The popup starts unfocusable, and the interceptor makes it focusable on the first touch
		// inside it.
		this.setFocusable(false);

		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch drops focus and dismisses the popup. Returning false lets every
				// touch reach the list, so row clicks still work.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					PopForMsg.this.setFocusable(false);
					PopForMsg.this.update();
					PopForMsg.this.dismiss();
				} else {
					PopForMsg.this.setFocusable(true);
					PopForMsg.this.update();
				}
				return false;
			}
		});
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes setDim's dimming, however the popup was closed.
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

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		// The activity window dims to 0.8 alpha only after the popup is shown.
		setDim();
	}

	@Override
	public View getContentView() {
		return super.getContentView();
	}

	public interface OnCateClickListener {
		public void OnItemClick(MsgTypeListData data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			MsgTypeListData data = mAdapter.getItem(position);
			// Tapping the applied category, for example bigclassid 5 while 5 is current, sends
			// null; any other row sends its own category.
			if(currentData != null && currentData.getBigclassid().equals(data.getBigclassid()))
				data = null;
			mListener.OnItemClick(data);
			this.dismiss();
		}
	}

	class ListAdapter extends BaseAdapter {

		public ListAdapter() {
		}

		@Override
		public int getCount() {
			return mListBean == null ? 0 : mListBean.size();
		}

		@Override
		public MsgTypeListData getItem(int position) {
			return mListBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {
			TextView title;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.msg_filter_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.list_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MsgTypeListData data = getItem(position);
			if (data != null) {
				holder.title.setText(data.getBigclassname() + "");
				// Selection is set both ways because rows are recycled, and a reused view could
				// otherwise keep an old highlight.
				if(currentData != null && currentData.getBigclassid().equals(data.getBigclassid()))
					convertView.findViewById(R.id.pop_item).setSelected(true);
				else
					convertView.findViewById(R.id.pop_item).setSelected(false);
			}

			return convertView;
		}

	}

}
