/*
 * Shows the violation records passed in the launching intent under "list" as a pull-to-refresh
 * list, one row per record with points, fine, status, time, place and notes. This screen sends no
 * request: both pull directions only end the refresh state, update the empty view and set the pull
 * mode from hasNextPage. If the extra is missing, it shows a toast and closes.
 */
package com.ixvovex.cyj.weizhang;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.WeizhangResultListBean;
import com.ixvovex.cyj.bean.WeizhangResultListData;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class WeizhangResultListActivity extends BasisActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
			
	private static final int WEB_LIST_RESULT = 11;
	private static final int WEB_UNBAND = 12;
	WeizhangResultListData currentData;
	private WeizhangResultListBean mListBean;
	private PullToRefreshListView mListView;
	private MyListAdapter mListAdapter;
	
	/**
	 * Reads mListBean directly, so notifyDataSetChanged is enough after the bean changes.
	 */
	public class MyListAdapter extends BaseAdapter {
		private Context context;

		public MyListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Zero rows while the bean is null; getItem assumes a non-null bean and a valid
			// position.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public WeizhangResultListData getItem(int position) {
			return mListBean.getContentList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are inflated once, and their text views are cached in a Holder tag for reuse
			// when the list recycles the row.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.weizhang_result_list_item, null);
				holder.weizhang_result = (TextView) convertView
						.findViewById(R.id.weizhang_result);
				holder.weizhang_status = (TextView) convertView
						.findViewById(R.id.weizhang_status);
				holder.weizhang_time = (TextView) convertView
						.findViewById(R.id.weizhang_time);
				holder.weizhang_address = (TextView) convertView
						.findViewById(R.id.weizhang_address);
				holder.weizhang_content = (TextView) convertView
						.findViewById(R.id.weizhang_content);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			WeizhangResultListData data = getItem(position);
			if(data!=null){
				holder.weizhang_result.setText("计"+data.getFen()+"分，罚款"+data.getMoney()+"元");
				// Handled value 0 shows as untreated and any other value as treated.
				holder.weizhang_status.setText(data.getHandled()==0 ? "未处理" : "已处理");
				holder.weizhang_time.setText("时    间"+data.getDate());
				holder.weizhang_address.setText("地    点"+data.getArea());
				holder.weizhang_content.setText("注意事项"+data.getAct());
			}
			
			return convertView;
		}

		private class Holder {
			private TextView weizhang_result,weizhang_status,weizhang_time,weizhang_address,weizhang_content;
		}
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.fragment_listview_with_topbar);

		setTitle("违章查询");
		setTitleLeftButton(null);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);

		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Serializable extra put there by WeizhangActivity; a null here ends the activity before
		// any list setup.
		mListBean = (WeizhangResultListBean) getIntent().getSerializableExtra("list");
		if(mListBean==null){
			BasisApp.showToast("没有数据");
			finish();
		}else{
			setListView();
			// Runs the refresh callback once so the empty view and pull mode match the data just
			// loaded.
			this.onPullDownToRefresh(mListView);
		}
		
		
	}

	private void getList() {
		onListViewComplete();
	}

	private void setListView() {
		if (mListAdapter == null) {
			mListAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	// 完成列表读取动作
	private void onListViewComplete() {
		// The spinner is stopped first. The mode is BOTH when another page exists; otherwise only
		// pull-down stays enabled.
		mListView.onRefreshComplete();
		setEmptyView();
		if (mListBean != null && mListBean.hasNextPage()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);// 正常上拉下拉
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只有下拉
		}
	}

	private void setEmptyView() {
		// With no rows, refresh_view is shown, and tapping it reruns the pull-down path, which
		// checks the same data again.
		if (mListBean == null || mListBean.getContentList().size() == 0) {
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onPullDownToRefresh(mListView);
						}
					});
		} else {
			findViewById(R.id.refresh_view).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {

		
	}
	
	@Override
	public void httpError(int what, Throwable e) {
		onListViewComplete();
	}

	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		onListViewComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		position--;
		getIntent();
		mListAdapter.getCount();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onListViewComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onListViewComplete();
	}
	
	

}
