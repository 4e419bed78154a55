/*
 * Shows one paged list of red-bag entries, filtered by the type flag given to newInstance, with
 * pull-down to reload and pull-up for the next page. initData reads the flag, creates an empty
 * list bean and starts the first load. Each request asks for the page after mListBean's current
 * page, and httpSuccess merges the reply into that same bean through addListBean. The adapter
 * reads the bean directly, so notifying it redraws the rows. Success, error and failure replies
 * all end in onListViewComplete, which stops the spinner, toggles the empty view and allows
 * pull-up only while the bean reports another page.
 */
package com.ixvovex.cyj.user.redbag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.basis.BasisFragment;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.UserRedbagListBean;
import com.ixvovex.cyj.bean.UserRedbagListData;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;

public class RedBagListFragment extends BasisFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Request code that httpSuccess matches to recognise list replies.
	 */
	final static private int HTTP_LIST_RESULT = 11;
	final static private int HTTP_JOB_CONFIRM = 12;

	/**
	 * Flag sent to the server as "flag". initData replaces it with the value from the arguments.
	 */
	private int type = 1;

	private PullToRefreshListView mListView;
	private MyListAdapter mAdapter;
	private UserRedbagListBean mListBean;
	UserRedbagListData currentData;

	/**
	 * The flag travels in the arguments under "type", where initData reads it back. Creating the
	 * fragment any other way leaves getArguments() null at that point.
	 */
	public static Fragment newInstance(int type) {
		RedBagListFragment fragment = new RedBagListFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("type", type);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.fragment_listview_refresh);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		type = getArguments().getInt("type");
		mListBean = new UserRedbagListBean();
		setListView();

		// Starts the first load through the same path as a manual pull-down.
		onPullDownToRefresh(mListView);
	}

	private void getListData() {
		HttpParams httpParams = new HttpParams();
		// cityid is added only when a city is set; otherwise the parameter is left out.
		if (BasisApp.mCityData != null) {
			httpParams.put("cityid", BasisApp.mCityData.getId());
		}
		httpParams.put("Userid", LoginBean.getInstance().getUserid());
		// Sent as a string: type 1 becomes "1".
		httpParams.put("flag", type + "");
		// Asks for the page after the last one loaded. With getCurrentPage() at 0 this requests
		// page 1; at 2 it requests page 3.
		httpParams.put("Page", mListBean.getCurrentPage() + 1);
		httpPost("http://www.service.example/api/user/user_hongbao.asp", httpParams, UserRedbagListBean.class,
					HTTP_LIST_RESULT);
	}

	/**
	 * The adapter is created on the first call only. Later calls just notify it, because it reads
	 * mListBean itself.
	 */
	private void setListView() {
		if (mAdapter == null) {
			mAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void onListViewComplete() {
		mListView.onRefreshComplete();
		setEmptyView();
		// If hasNextPage is true, BOTH mode enables pull-up for the next page; if false, only
		// pull-down stays available.
		if (mListBean != null && mListBean.hasNextPage()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void setEmptyView() {
		// The refresh view appears when nothing has loaded, and tapping it restarts loading from
		// the start.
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
		case R.id.refresh_view:
			onPullUpToRefresh(mListView);
			break;
		}
	}

	/**
	 * 确认结果返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK from a started screen, it records the result with setResult and reloads the
		// list from the start.
		if (resultCode == Activity.RESULT_OK) {
			setResult(resultCode);
			onPullDownToRefresh(mListView);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_LIST_RESULT:
			UserRedbagListBean bean = (UserRedbagListBean) obj;
			// Merges the reply into the shared bean instead of replacing it, so earlier pages stay
			// in the list.
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
			break;
		}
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
		position = position - 1;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down calls refresh on the bean before requesting, so Page is built from the
		// refreshed state. A pull-up skips this and asks for the page after the current one.
		if (mListBean != null) {
			mListBean.refresh();
		}
		getListData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getListData();
	}

	/**
	 * Row adapter over mListBean's content list. It holds no copy of the data.
	 */
	public class MyListAdapter extends BaseAdapter {
		public Context context;

		public MyListAdapter(Context context) {
			this.context = context;
		}

		public class Holder {
			TextView redbag_money;
			TextView redbag_name;
			TextView redbag_content;
			TextView redbag_time;
		}

		@Override
		public int getCount() {
			// Returns zero rows while the bean is null.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public UserRedbagListData getItem(int position) {
			return mListBean.getContentList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			// On first use, it inflates the row and caches its text views in a Holder stored as
			// the view's tag. Recycled rows reuse that holder instead of looking the views up
			// again.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.user_redbag_list_item, null);
				holder.redbag_money = ((TextView) convertView
						.findViewById(R.id.redbag_money));
				holder.redbag_name = ((TextView) convertView
						.findViewById(R.id.redbag_name));
				holder.redbag_content = ((TextView) convertView
						.findViewById(R.id.redbag_content));
				holder.redbag_time = ((TextView) convertView
						.findViewById(R.id.redbag_time));

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			UserRedbagListData data = getItem(position);
			if (data != null) {
				holder.redbag_money.setText(data.getPrice() + "");
				holder.redbag_name.setText(data.getTitle());
				// Shows the start and end dates joined by "至".
				holder.redbag_time.setText(data.getKs_sdate() + "至" + data.getJs_sdate());
			}

			return convertView;
		}
	}

}
