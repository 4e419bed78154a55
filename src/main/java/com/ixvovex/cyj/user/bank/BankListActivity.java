/*
 * Lists the user's bank cards in a pull-to-refresh list backed by one UserBankListBean, which the
 * adapter reads directly. initData creates the empty bean, attaches the adapter and starts a
 * pull-down refresh. That refresh resets the bean and posts the list request, and each reply is
 * merged in before the list mode is updated. The title's add button opens AddBankActivity. A row's
 * delete button opens UnBindBankActivity with that card. Either screen returning RESULT_OK
 * triggers a fresh refresh.
 */
package com.ixvovex.cyj.user.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.UserBankListBean;
import com.ixvovex.cyj.bean.UserBankListData;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;

/***
 * 银行卡 资金账号
 *
 */
public class BankListActivity extends BasisActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * WEB_LIST_RESULT and REQUEST_EDIT_CARD share the value 11 without clashing. The first is an
	 * HTTP request code and the second an activity request code.
	 */
	private static final int WEB_LIST_RESULT = 11;
	private static final int REQUEST_EDIT_CARD = 11;
	private static final int WEB_UNBIND = 12;
	private UserBankListBean mListBean;
	private MyListAdapter mListAdapter;
	/**
	 * Card picked by the most recent delete click, passed to UnBindBankActivity as "data".
	 */
	UserBankListData currentData;

	private PullToRefreshListView mListView;

	@Override
	public void initViews() {
		setContentView(R.layout.fragment_listview_with_topbar);
		setTitle("我的银行卡");
		setTitleLeftButton(null);
		setTitleRightButton(R.drawable.icon_add_white, this);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);

		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The bean exists before the adapter is built, so getCount starts at 0 rather than
		// depending on a reply.
		mListBean = new UserBankListBean();
		setListView();
		onPullDownToRefresh(mListView);
	}

	private void getList() {

		HttpParams httpParams = new HttpParams();// 设置请求参数
		// cityid is added only when a saved city exists; otherwise the request carries just
		// Userid.
		if (HomeCityListData.read() != null) {
			httpParams.put("cityid", HomeCityListData.read().getId());// 城市ID
		}
		httpParams.put("Userid", LoginBean.getInstance().getUserid());
		httpPost("http://www.service-host.example/api/user/user_yhk.asp", httpParams, UserBankListBean.class, WEB_LIST_RESULT);

	}

	/**
	 * The adapter is created once. Later calls only notify it, because it reads mListBean on every
	 * getCount and getItem.
	 */
	private void setListView() {
		if (mListAdapter == null) {
			mListAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ends the refresh spinner, then allows pull-up only while the bean reports another page, so
	 * the last page disables loading more.
	 */
	private void onListViewComplete() {
		mListView.onRefreshComplete();
		if (mListBean != null && mListBean.hasNextPage()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void setEmptyView() {
		// A null or empty list shows refresh_view, and tapping it repeats the pull-down refresh.
		if (mListBean == null || mListBean.getContentList().size() == 0) {
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onPullDownToRefresh(mListView);
				}
			});
		} else {
			findViewById(R.id.refresh_view).setVisibility(View.INVISIBLE);
		}
	}

	private void unbindBank() {
		if (currentData != null) {
			Intent intent = new Intent(mContext, UnBindBankActivity.class);
			intent.putExtra("data", currentData);
			startActivityForResult(intent, REQUEST_EDIT_CARD);

		}

	}

	private void onUnbindSuccess() {
		onPullDownToRefresh(mListView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, from adding or from unbinding, reloads the list through
		// MyUtils.SetListViewRefresh.
		if (resultCode == RESULT_OK) {
			MyUtils.SetListViewRefresh(mListView);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.base_btn_right: {
			Intent intent = new Intent(mContext, AddBankActivity.class);
			startActivityForResult(intent, REQUEST_EDIT_CARD);
			break;
		}
		case R.id.bank_btn_delete:
			onDeleteClick(v);
			break;
		default:
			break;
		}
	}

	private void onDeleteClick(View v) {
		// The tag is the row position set in getView, so it indexes the same list the adapter
		// shows.
		int position = (Integer) v.getTag();
		currentData = mListBean.getContentList().get(position);
		unbindBank();
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		if (what == WEB_LIST_RESULT) {
			UserBankListBean bean = (UserBankListBean) obj;
			// addListBean merges the reply into the held bean, which onPullDownToRefresh resets
			// through refresh() before it requests.
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
		} else if (what == WEB_UNBIND) {
			onUnbindSuccess();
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

	// /////////////////////////////////////与listview相关的内容///////////////////////////////////////////

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's position 0 is treated as a header row, so the first card arrives as 1 and
		// becomes 0 before the range check.
		position = position - 1;
		if (position >= 0 && position < mListAdapter.getCount()) {
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets the bean before requesting. Pull-up skips the reset so the next reply
		// is added to what is already shown.
		if (mListBean != null) {
			mListBean.refresh();
		}
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}

	// ////////////////Adapter////////////////////
	public class MyListAdapter extends BaseAdapter {

		private Context context;

		public MyListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returns 0 while no bean exists; otherwise the size of the bean's content list.
			return (mListBean == null) ? 0 : mListBean.getContentList().size();
		}

		@Override
		public UserBankListData getItem(int position) {
			return mListBean.getContentList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; positions, not ids, identify cards.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			// A row is inflated only when no recycled view is given. The holder caches its views,
			// and the delete listener is attached once per inflated row.
			if (convertView == null) {
				holder = new Holder();

				convertView = LayoutInflater.from(context).inflate(R.layout.user_bank_list_item, null);

				holder.bank_num_tag = (TextView) convertView.findViewById(R.id.bank_num_tag);
				holder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
				holder.bank_num = (TextView) convertView.findViewById(R.id.bank_num);
				holder.bank_username = (TextView) convertView.findViewById(R.id.bank_username);

				holder.bank_btn_delete = (Button) convertView.findViewById(R.id.bank_btn_delete);
				holder.bank_btn_delete.setOnClickListener(BankListActivity.this);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			UserBankListData data = getItem(position);

			if (data != null) {
				// Shows a 1-based index. The delete tag is reset on every bind so a recycled row
				// reports its current position.
				holder.bank_num_tag.setText((position + 1) + "");
				holder.bank_name.setText(data.getBankname());
				holder.bank_num.setText(data.getCardnums());
				holder.bank_username.setText(data.getUsername());
				holder.bank_btn_delete.setTag(position);

			}
			return convertView;
		}

		private class Holder {
			private TextView bank_name, bank_num, bank_username, bank_num_tag;
			private Button bank_btn_delete;
		}
	}
}
