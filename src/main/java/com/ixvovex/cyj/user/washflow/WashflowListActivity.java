/*
 * Shows the user's wash records as a paged pull-to-refresh list. mListBean collects the pages: a
 * pull down resets it through refresh before requesting, a pull up requests the page number from
 * getNextPage, and each response is appended with addListBean before the adapter is notified.
 * After every success, failure or error, onListViewComplete stops the refresh indicator and shows
 * a tap-to-reload view when the list is empty. It also allows pulling up only while hasNextPage is
 * true. The inner adapter reads its rows straight from mListBean.
 */
package com.ixvovex.cyj.user.washflow;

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
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.WashFlowListBean;
import com.ixvovex.cyj.bean.WashFlowListData;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;

public class WashflowListActivity extends BasisActivity 
implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private final static int WEB_LIST_RESULT = 11;
	private WashFlowListBean mListBean;
	private PullToRefreshListView mListView;
	private MyListAdapter mListAdapter;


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
		// The bean has to exist before the first request, because getList reads getNextPage from
		// it and the adapter counts its content list.
		mListBean = new WashFlowListBean();
		setListView();
		
		// The first load goes through the same pull-down path, so it starts from a reset bean.
		onPullDownToRefresh(mListView);
	}

	private void getList(){
		HttpParams httpParams = new HttpParams();
		// cityid is added only when a saved home city exists; otherwise the request carries just
		// Userid and Page.
		if (HomeCityListData.read()!=null) {
			httpParams.put("cityid",HomeCityListData.read().getId());
		}
		httpParams.put("Userid",LoginBean.getInstance().getUserid());
		httpParams.put("Page",mListBean.getNextPage());
		httpPost("http://www.api-service.example/api/user/user_xiche.asp",httpParams, WashFlowListBean.class, WEB_LIST_RESULT);
	}
	
	private void setListView() {
		// The adapter is created and attached once; later calls only notify it, and it reads the
		// updated mListBean.
		if (mListAdapter==null) {
			mListAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mListAdapter);
		}else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	private void onListViewComplete() {
		mListView.onRefreshComplete();
		setEmptyView();
		// Mode BOTH turns on pull-up loading while more pages exist. On the last page, or after a
		// failure with no bean, only pull-down refresh remains.
		if (mListBean!=null&&mListBean.hasNextPage()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void setEmptyView() {
		// The reload view is shown when there are no rows. Tapping it runs the same
		// reset-and-request path as a pull down.
		if (mListBean == null || mListBean.getContentList().size() == 0){
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					onPullDownToRefresh(mListView);
				}
			});
		}else {
			findViewById(R.id.refresh_view).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void httpSuccess(int what, Object obj) {
		if (what==WEB_LIST_RESULT) {
			WashFlowListBean bean = (WashFlowListBean) obj;
			
			// Each response is appended to the existing list rather than replacing it; a pull down
			// clears the list first through refresh.
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
		}
	}
	
	@Override
	public void httpError(int what, Throwable e) {
		// The error and failure paths also call onListViewComplete, so the refresh indicator stops
		// and the empty view and mode are updated even when no data came back.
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
		if (mListBean!=null) {
			mListBean.refresh();
		}
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}

	WashFlowListData currentData ;
	public class MyListAdapter extends BaseAdapter{
		
		private Context context;
		
		public MyListAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// Reports zero rows while no bean exists. getItem has no such check and reads the
			// bean's content list directly.
			return mListBean==null?0:mListBean.getContentList().size();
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
			// Rows are recycled: a view is inflated only when no convertView is given, and its
			// text views are cached in a Holder tag so a reused row skips the findViewById
			// lookups.
			if (convertView==null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.user_washflow_list_item, null);
				holder.washflow_time = (TextView) convertView.findViewById(R.id.washflow_time);
				holder.washflow_mobile = (TextView) convertView.findViewById(R.id.washflow_mobile);
				holder.washflow_name = (TextView) convertView.findViewById(R.id.washflow_name);
				holder.washflow_status = (TextView) convertView.findViewById(R.id.washflow_status);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			
			WashFlowListData data = getItem(position);
			if (data!=null) {
				holder.washflow_time.setText(data.getSdate());
				// The phone number is passed through MyUtils.getMobileStars before display. The
				// status column gets the same fixed text on every row, whatever the record holds.
				holder.washflow_mobile.setText(MyUtils.getMobileStars(data.getPhone()));
				holder.washflow_name.setText(data.getTitle());
				holder.washflow_status.setText("消费成功");
			}
			
			return convertView;
		}
		
		private class Holder{
			private TextView washflow_time,washflow_mobile,washflow_name,washflow_status;
		}
	}
}
