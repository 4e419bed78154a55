/*
 * A drop-down PopupWindow, half the screen wide, that lists filter options and reports the one
 * tapped. Each option is a String array whose index 0 is the value returned to the listener and
 * whose index 1 is the label shown. The row whose value equals currentData is drawn as selected.
 * Showing the popup with showAsDropDown dims the host window to alpha 0.8, and any dismissal
 * restores it to 1.
 */
package com.ixvovex.cyj.user.bill;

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

import java.util.ArrayList;

public class PopForBill extends PopupWindow implements AdapterView.OnItemClickListener{
	
	Activity mContext;
	View view;
	ListView mListView;
	/**
	 * Each entry holds the value at index 0 and the label at index 1.
	 */
	ArrayList<String[]> mListBean;
	ListAdapter mAdapter;
	/**
	 * Value whose row is marked selected; null marks no row.
	 */
	String currentData;
	OnCateClickListener mListener;
	public PopForBill(final Activity context, ArrayList<String[]> listbean,String currentData,OnCateClickListener listener) {
		super(context);
		
		mContext = context;
		mListener = listener;
		this.currentData = currentData;
		mListBean = listbean;
		view = LayoutInflater.from(mContext).inflate(R.layout.base_pop_listview, null);
		mListView = (ListView)view.findViewById(R.id.listview);
		mAdapter = new ListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		int popWidth = BasisApp.mScreenWidth / 2;
		setWidth(popWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view);
		// Colour 0 is a fully transparent background, used together with the outside-touch
		// settings below.
		ColorDrawable cd = new ColorDrawable(0); 
		this.setBackgroundDrawable(cd); 
		this.update(); 
		this.setTouchable(true);
		this.setOutsideTouchable(true); 
		// The popup starts without focus, and the touch interceptor switches focus on and off as
		// touches arrive.
		this.setFocusable(false); 
		setTouchInterceptor(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // A touch outside drops focus and dismisses the popup, while any other touch makes
	            // it focusable. Returning false lets the event carry on to normal handling.
	            if(event.getAction()==MotionEvent.ACTION_OUTSIDE)
	            {
	            	PopForBill.this.setFocusable(false);
	            	PopForBill.this.update();
	            	PopForBill.this.dismiss();
	            }
	            else
	            {
	            	PopForBill.this.setFocusable(true);
	            	PopForBill.this.update();
	            }
	            return false;
	        }
	    });
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() { 
				// Restores full window opacity after every dismissal, undoing setDim.
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		        lp.alpha = 1f;
		        context.getWindow().setAttributes(lp);
			}
		});
	}
	private void setDim(){
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.8f;
		mContext.getWindow().setAttributes(lp);
	}
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// The host window is dimmed only after the popup is shown, and only through this overload.
		super.showAsDropDown(anchor, xoff, yoff);
		
		setDim();
	}
	@Override
	public View getContentView() {
		return super.getContentView();
	}
	public interface OnCateClickListener {
        void OnItemClick(String data);
    }
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mListBean == null ? 0 : mListBean.size();
		}

		@Override
		public String getItem(int position) {
			// Rows display the label at index 1.
			return mListBean.get(position)[1];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			 if(convertView == null)
			 {
				 convertView = LayoutInflater.from(mContext).inflate(R.layout.user_bill_filter_list_item, null);
				 holder = new ViewHolder();
				 holder.title = (TextView)convertView.findViewById(R.id.list_title);
				 convertView.setTag(holder);
			 }
			 else
			 {
				 holder = (ViewHolder)convertView.getTag();
			 }
			String data = getItem(position);
			 if(data != null)
			 {
				 holder.title.setText(data);
				 // Selection is decided by comparing the value at index 0, not the label, with
				 // currentData.
				 if(currentData != null && currentData.equals(mListBean.get(position)[0]))
				 {
					 convertView.findViewById(R.id.list_item).setSelected(true);
				 }
				 else{
					 convertView.findViewById(R.id.list_item).setSelected(false);
				 }
			 }
			return convertView;
		}
		private class ViewHolder {
			TextView title;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a listener, a tap does nothing and the popup stays open.
		if(mListener != null){
			// The listener receives the option's value at index 0, after which the popup closes.
			String data = mListBean.get(position)[0];
			mListener.OnItemClick(data);
			dismiss();
		}
	}
}
