/*
 * Shows the user's messages in a pull-to-refresh list inside a tab host, loading them page by page
 * and filtering them by a category chosen in a PopForMsg dropdown. initData starts the first load,
 * and every list load goes through getListData. httpSuccess, httpError and httpFailure all end in
 * onListViewComplete, which stops the spinner, updates the empty view and allows pull-up paging
 * only while more pages exist. mListBean collects the pages and also supplies the filter's
 * category list, while mTypeData holds the chosen category. Tapping a row opens its URL in
 * WebViewActivity.
 */
package com.ixvovex.cyj.user.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BaseListBean;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.MsgListBean;
import com.ixvovex.cyj.bean.MsgListData;
import com.ixvovex.cyj.bean.MsgTypeListData;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.other.WebViewActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;

public class MsgActivity extends BasisActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mListView;
	private MyListAdapter mAdapter;

	/**
	 * Collects every loaded page; the adapter reads its content list, and its getMsg_stype list
	 * fills the filter dropdown.
	 */
	private MsgListBean mListBean;
	/**
	 * The selected category, or null for all messages; when it is null no bigclassid is sent.
	 */
	private MsgTypeListData mTypeData;
	MsgListData currentData;

	private static final int HTTP_LIST_RESULT = 11;
	private static final int HTTP_JOB_CONFIRM = 12;

	@Override
	public void initViews() {
		setContentView(R.layout.msg_base_activity);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		setTitle("消息中心");
		setTitleLeftButton(this);
		setTitleRightButton(R.drawable.icon_cat, this);
		findViewById(R.id.msg_btn_filter).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mListBean = new MsgListBean();
		setListView();
		onPullDownToRefresh(mListView);
	}

	/**
	 * Page is one past the bean's current page, so with current page 2 the request asks for page
	 * 3. A pull-down calls refresh() on the bean first so the load starts over, and cityid and
	 * bigclassid are sent only when set.
	 */
	private void getListData() {
		HttpParams httpParams = new HttpParams();
		if (BasisApp.mCityData != null)
			httpParams.put("cityid", BasisApp.mCityData.getId());
		if (mTypeData != null)
			httpParams.put("bigclassid", mTypeData.getBigclassid());
		httpParams.put("userid", LoginBean.getInstance().getUserid());
		httpParams.put("Page", mListBean.getCurrentPage() + 1);
		httpParams.put("PageSize", BaseListBean.PAGE_SIZE);
		httpPost("http://www.msgcenter.example/api/message_url.asp", httpParams, MsgListBean.class,
				HTTP_LIST_RESULT);
	}

	private void setListView() {
		if (mAdapter == null) {
			mAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 也能使列表停止刷新同时控制加载更多
	 */
	private void onListViewComplete() {
		mListView.onRefreshComplete();
		setEmptyView();
		// With more pages left, both directions are enabled so a pull-up loads the next page;
		// otherwise only pull-down refresh remains.
		if (mListBean != null && mListBean.hasNextPage()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * 根据列表是否为空显示或隐藏刷新视图
	 */
	private void setEmptyView() {
		// A null bean also counts as empty, and tapping the refresh view then reloads from the
		// first page.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go to the parent activity hosting this one, so the tab container handles the
		// back key instead of this screen.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_btn_back:
			((HomeTabActivity) getParent()).mMainTabBut1.performClick();
			break;
		case R.id.base_btn_right:
		case R.id.msg_btn_filter:
			if(mListBean != null) {
			// The title's right button and the filter button both open the dropdown under the
			// title bar, shifted half a screen right. Picking a category stores it and refreshes
			// the list, and picking the current one stores null, which clears the filter.
			PopForMsg popForMsg = new PopForMsg(mContext, mListBean.getMsg_stype(),
					mTypeData, new PopForMsg.OnCateClickListener() {
						@Override
						public void OnItemClick(
								MsgTypeListData msgtypelistdata) {
							mTypeData = msgtypelistdata;
							MyUtils.SetListViewRefresh(mListView);
						}
					});
			popForMsg.showAsDropDown(findViewById(R.id.base_title_view),
					BasisApp.mScreenWidth / 2, 0);
			}
			break;
		case R.id.refresh_view:
			onPullUpToRefresh(mListView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the result is passed on to this screen's own caller and the list reloads.
		if(resultCode == RESULT_OK) {
			setResult(resultCode);
			onPullDownToRefresh(mListView);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_LIST_RESULT:
			MsgListBean bean = (MsgListBean) obj;
			// The new page is merged into the collected bean rather than replacing it.
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
			break;
		case HTTP_JOB_CONFIRM:
			BasisBean beanR = (BasisBean) obj;
			BasisApp.showToast(beanR.getStatusInfo());
			onPullDownToRefresh(mListView);
			break;

		default:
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
		// Subtracts one because the pull-to-refresh list counts its header row as position 0; the
		// opened address is the item URL with its id appended.
		MsgListData data = mAdapter.getItem(position - 1);
		WebViewActivity.toWebView(mContext,
				data.getUrl() + data.getId(), "消息中心");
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
			// Reports zero rows while the bean is missing; getItem assumes it exists.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public MsgListData getItem(int position) {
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

		public class Holder {
			ImageView photo;
			TextView msg_title;
			TextView msg_content;
			TextView msg_time;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// 判断是否缓存
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.msg_list_item, null);
				holder.photo = (ImageView) convertView
						.findViewById(R.id.list_img);
				holder.msg_title = (TextView) convertView
						.findViewById(R.id.msg_title);
				holder.msg_content = (TextView) convertView
						.findViewById(R.id.msg_content);
				holder.msg_time = (TextView) convertView
						.findViewById(R.id.msg_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			MsgListData data = getItem(position);
			// A null entry leaves whatever the recycled view last showed.
			if (data != null) {
				BasisApp.displayImage(holder.photo, data.getPic());
				holder.msg_title.setText(data.getTitle());
				holder.msg_content.setText(data.getJianjie());
				holder.msg_time.setText(data.getSdate());
			}

			return convertView;
		}
	}

}
