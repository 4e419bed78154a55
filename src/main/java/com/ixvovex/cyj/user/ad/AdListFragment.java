/*
 * Lists the user's ads for one flag value, paging them from the server into an AdListBean that the
 * inner adapter reads. newInstance stores the flag in the arguments. initData reads it back,
 * creates an empty bean, attaches the adapter and starts a pull-down refresh. A pull-down resets
 * the bean and requests again, a pull-up requests again without resetting, and each
 * HTTP_LIST_RESULT reply is appended and redrawn. onListViewComplete then ends the spinner, shows
 * the empty view when there are no rows, and allows pulling up only while more pages remain.
 */
package com.ixvovex.cyj.user.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.basis.BasisFragment;
import com.ixvovex.cyj.bean.AdListBean;
import com.ixvovex.cyj.bean.AdListData;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;

public class AdListFragment extends BasisFragment implements android.view.View.OnClickListener, OnItemClickListener,
		OnRefreshListener2<ListView> {

	/**
	 * The request code checked in httpSuccess, where replies with any other code are ignored.
	 */
	private static final int HTTP_LIST_RESULT = 11;
	private static final int HTTP_JOB_CONFIRM = 12;
	public static final int REQUEST_COMMENT = 1;
	private PullToRefreshListView mListView;
	private AdListBean mListBean;
	AdListData currentData;
	/**
	 * Sent as the Flag parameter. AdBaseActivity builds one fragment with 0 and one with 1.
	 */
	private int flag = 0;

	/**
	 * flag goes in the arguments, so a fragment the system recreates keeps it.
	 */
	public static Fragment newInstance(int flag) {
		AdListFragment fragment = new AdListFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("flag", flag);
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
		// Reads the value stored by newInstance. A fragment built without newInstance has no
		// arguments, and getArguments() returns null here.
		flag = getArguments().getInt("flag");
		mListBean = new AdListBean();
		setListView();
		onPullDownToRefresh(mListView);
	}

	private void getListData() {
		HttpParams httpParams = new HttpParams();
		if (BasisApp.mCityData != null)
			httpParams.put("cityid", BasisApp.mCityData.getId());
		httpParams.put("Userid", LoginBean.getInstance().getUserid());
		httpParams.put("Flag", flag + "");
		// The page number is taken from the bean, so the bean's state decides whether this is a
		// first load or a further page.
		httpParams.put("Page", mListBean.getNextPage());
		httpPost("http://www.carwash.example/api/user/user_ad.asp", httpParams, AdListBean.class, HTTP_LIST_RESULT);
	}

	private void setListView() {
		if (mAdapter == null) {
			mAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		} else
			mAdapter.notifyDataSetChanged();
	}

	private MyListAdapter mAdapter;

	private void onListViewComplete() {
		mListView.onRefreshComplete();
		setEmptyView();
		if (mListBean != null && mListBean.hasNextPage())
			mListView.setMode(Mode.BOTH);
		else
			mListView.setMode(Mode.PULL_FROM_START);
	}

	private void setEmptyView() {
		// When rows exist, refresh_view is hidden. An empty list shows it, and a tap on it reloads
		// through onPullDownToRefresh.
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
		case R.id.refresh_view:
			onPullUpToRefresh(mListView);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK passes the code on through setResult and reloads the list from the start.
		if (resultCode == FragmentActivity.RESULT_OK) {
			setResult(resultCode);
			onPullDownToRefresh(mListView);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		if (what == HTTP_LIST_RESULT) {
			AdListBean bean = (AdListBean) obj;
			// Appends the page to the shared bean. A pull-down has already emptied it with
			// refresh(), while a pull-up keeps the earlier rows.
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
		}
	}

	@Override
	public void httpError(int what, Throwable e) {
		// Closing the refresh on errors too keeps the spinner from staying up and checks the empty
		// view again.
		onListViewComplete();
	}

	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		onListViewComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the ad's id travels in the intent, and AdDetailActivity fetches everything else
		// itself.
		Intent intent = new Intent(mContext, AdDetailActivity.class);
		// the pull-to-refresh header takes list position 0
		intent.putExtra("adid", mAdapter.getItem(position - 1).getId());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mListBean != null)
			mListBean.refresh();
		getListData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getListData();
	}

	public class MyListAdapter extends BaseAdapter {

		public Context context;

		public MyListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returns zero while the bean is null, so the adapter can be attached before any data
			// arrives.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public AdListData getItem(int position) {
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
		public View getView(int position, View v, ViewGroup parent) {
			Holder holder;
			// Child views are looked up only when a row is first inflated. Recycled rows reuse the
			// Holder kept in the tag.
			if (v == null) {
				holder = new Holder();
				v = LayoutInflater.from(context).inflate(R.layout.ad_list_item, null);
				holder.list_img = (ImageView) v.findViewById(R.id.list_img);
				holder.ad_name = (TextView) v.findViewById(R.id.ad_name);
				holder.ad_time = (TextView) v.findViewById(R.id.ad_time);
				holder.ad_totalmoney = (TextView) v.findViewById(R.id.ad_totalmoney);
				holder.ad_leftmoney = (TextView) v.findViewById(R.id.ad_leftmoney);
				holder.ad_times = (TextView) v.findViewById(R.id.ad_times);
				holder.ad_buy_times = (TextView) v.findViewById(R.id.ad_buy_times);
				holder.ad_btn_detail = (Button) v.findViewById(R.id.ad_btn_detail);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}

			AdListData data = getItem(position);

			if (data != null) {
				// The picture is loaded through BasisApp.displayImage. The two amounts get a
				// currency-sign prefix and the two counts a fixed suffix.
				BasisApp.displayImage(holder.list_img, data.getPic());
				holder.ad_name.setText(data.getTitle());
				holder.ad_time.setText(data.getAdstarttime());
				holder.ad_totalmoney.setText("￥" + data.getAd_cost_zg());
				holder.ad_leftmoney.setText("￥" + data.getAd_cost());
				holder.ad_times.setText(data.getNums() + "次");
				holder.ad_buy_times.setText(data.getGm_nums() + "次");
			}
			return v;
		}

		/**
		 * Holds the child views of one ad_list_item row.
		 */
		public class Holder {
			TextView ad_name;
			TextView ad_time;
			TextView ad_totalmoney;
			TextView ad_leftmoney;
			TextView ad_times;
			TextView ad_buy_times;
			ImageView list_img;
			Button ad_btn_detail;
		}

	}
}
