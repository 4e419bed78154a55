/*
 * Shows a pull-to-refresh list of wash records for the logged-in user, loaded by a POST whose
 * reply reaches httpSuccess under WEB_LIST_RESULT. initData creates an empty WashFlowListBean,
 * attaches the adapter and starts a pull-down refresh. Each reply is appended to that bean, and
 * the inner adapter reads the outer mListBean directly, so the bean is state shared between the
 * request handlers and the list. After success, error or failure, onListViewComplete ends the
 * spinner, toggles the empty view and sets the pull mode.
 */
package com.ixvovex.cyj.user.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.WashFlowListBean;
import com.ixvovex.cyj.bean.WashFlowListData;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;

public class AdBuyHistoryActivity extends BasisActivity implements android.view.View.OnClickListener,
		OnItemClickListener, OnRefreshListener2<ListView> {

	/**
	 * The request code comes back in httpSuccess and tells this list reply apart from other
	 * requests.
	 */
	private static final int WEB_LIST_RESULT = 11;
	private PullToRefreshListView mListView;
	private WashFlowListBean mListBean;
	WashFlowListData currentData;

	@Override
	public void initViews() {
		setContentView(R.layout.fragment_listview_with_topbar);
		setTitle("洗车流水");
		setTitleLeftButton(null);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mListBean = new WashFlowListBean();
		setListView();
		onPullDownToRefresh(mListView);
	}

	/**
	 * Sends cityid only when HomeCityListData.read() returns a city, and it is read twice for
	 * that. Userid comes from the LoginBean singleton.
	 */
	private void getList() {
		HttpParams httpParams = new HttpParams();
		if (HomeCityListData.read() != null)
			httpParams.put("cityid", HomeCityListData.read().getId());

		httpParams.put("Userid", LoginBean.getInstance().getUserid());
		httpPost("http://www.carwash.example/api/user/user_xiche.asp", httpParams, WashFlowListBean.class,
				WEB_LIST_RESULT);
	}

	/**
	 * The first call creates and attaches the adapter. Later calls only notify it, because the
	 * adapter reads mListBean itself and keeps no rows of its own.
	 */
	private void setListView() {
		if (mListAdapter == null) {
			mListAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mListAdapter);
		} else
			mListAdapter.notifyDataSetChanged();
	}

	private MyListAdapter mListAdapter;

	private void onListViewComplete() {
		mListView.onRefreshComplete();
		setEmptyView();
		// Mode.BOTH lets the user pull up for the next page. PULL_FROM_START allows only a refresh
		// once the bean reports no further page.
		if (mListBean != null && mListBean.hasNextPage())
			mListView.setMode(Mode.BOTH);
		else
			mListView.setMode(Mode.PULL_FROM_START);
	}

	private void setEmptyView() {
		// refresh_view appears when the bean holds no rows, and tapping it reloads through
		// onPullDownToRefresh.
		if (mListBean != null && mListBean.getContentList().size() != 0) {
			findViewById(R.id.refresh_view).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onPullDownToRefresh(mListView);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		if (what == WEB_LIST_RESULT) {
			WashFlowListBean bean = (WashFlowListBean) obj;
			// The reply is appended, not swapped in. A pull-down has already emptied the bean with
			// refresh(), so it yields a new list, while a pull-up adds rows after the current
			// ones.
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
		}
	}

	@Override
	public void httpError(int what, Throwable e) {
		// Errors also close the refresh, so the spinner does not stay up, and the empty view is
		// checked again.
		onListViewComplete();
	}

	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		onListViewComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mListBean != null) {
			mListBean.refresh();
		}
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sends the same request without resetting the bean, so its reply lands after the rows
		// already shown.
		getList();
	}

	public class MyListAdapter extends BaseAdapter {

		private Context context;

		public MyListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reports zero rows while the bean is null, so the list can be attached before any
			// data exists.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public WashFlowListData getItem(int position) {
			return mListBean.getContentList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Only a new row is inflated and has its four TextViews cached in a Holder tag. A
			// recycled row reuses the tagged Holder.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.user_washflow_list_item, null);
				holder.washflow_time = (TextView) convertView.findViewById(R.id.washflow_time);
				holder.washflow_mobile = (TextView) convertView.findViewById(R.id.washflow_mobile);
				holder.washflow_name = (TextView) convertView.findViewById(R.id.washflow_name);
				holder.washflow_status = (TextView) convertView.findViewById(R.id.washflow_status);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			WashFlowListData data = getItem(position);
			if (data != null) {
				holder.washflow_time.setText(data.getSdate());
				// The phone number passes through MyUtils.getMobileStars before it is shown, and
				// the status column holds the same fixed text on every row.
				holder.washflow_mobile.setText(MyUtils.getMobileStars(data.getPhone()));
				holder.washflow_name.setText(data.getTitle());
				holder.washflow_status.setText("消费成功");
			}

			return convertView;
		}

		private class Holder {
			private TextView washflow_time;
			private TextView washflow_mobile;
			private TextView washflow_name;
			private TextView washflow_status;

		}

	}

}
