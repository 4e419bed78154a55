/*
 * Lets the user pick a car brand and then one of its series, and returns both to the calling
 * activity. The brand list loads on open and is shown from mListBean.getListAll(), with an index
 * letter at the start of each letter group. Tapping a brand stores it in currentData and posts its
 * key to the series endpoint. The reply opens a PopForPPSChoose below the title bar, and picking a
 * series sets RESULT_OK with the brand and series as extras and finishes.
 */
package com.ixvovex.cyj.user.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.CarPPListBean;
import com.ixvovex.cyj.bean.CarPPListData;
import com.ixvovex.cyj.bean.CarPPSListBean;
import com.ixvovex.cyj.bean.CarPPSListData;
import com.ixvovex.cyj.user.car.PopForPPSChoose.OnCateClickListener;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.LogUtil;

public class CarPPChooseActivity extends BasisActivity implements OnClickListener, OnItemClickListener, OnRefreshListener2<ListView> {
	private PullToRefreshListView mListView;
	/**
	 * Request tags that come back in httpSuccess to tell a brand page from a series reply.
	 */
	private static final int WEB_LIST_RESULT = 11;
	private static final int HTTP_PPS_LIST = 12;
	private static final int REQUEST_ADDCAR = 11;
	private MyListAdapter mListAdapter;
	/**
	 * Holds the merged brand pages; the adapter counts and indexes getListAll(), not
	 * getContentList().
	 */
	private CarPPListBean mListBean;
	/**
	 * Brand tapped last; the popup callback puts it in the result, so it must stay set until a
	 * series is picked.
	 */
	CarPPListData currentData;

	@Override
	public void initViews() {
		setContentView(R.layout.user_car_pp_choose_activity);
		setTitle("选择品牌车系");
		setTitleLeftButton(null);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
	
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mListBean = new CarPPListBean();
		setListView();
		onPullDownToRefresh(mListView);
	}

	private void getList() {
		HttpParams httpParams = new HttpParams();

		// Posts with no parameters; the reply comes back in httpSuccess tagged WEB_LIST_RESULT.
		httpPost("http://www.carhub.example/api/che_pp.asp", httpParams, CarPPListBean.class, WEB_LIST_RESULT);
	}

	private void setListView() {
		if (mListAdapter == null) {
			mListAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	private void onListViewComplete() {
		mListView.onRefreshComplete();

		// Pull-up paging is enabled only when the bean reports another page; otherwise only
		// pull-down stays on.
		if (mListBean != null && mListBean.hasNextPage()) {
			mListView.setMode(Mode.BOTH);
		} else {
			mListView.setMode(Mode.PULL_FROM_START);
		}

	}

	private void setEmptyView() {
		// Shows refresh_view with a retry tap when there are no brands, and hides it otherwise.
		if (mListBean == null || mListBean.getContentList().size() == 0) {
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(new OnClickListener() {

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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result from a started activity reloads the brands from the first page.
		if (resultCode == RESULT_OK) {
			onPullDownToRefresh(mListView);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			default:
				break;
		}

	}

	@Override
	public void httpSuccess(int what, Object obj) {

		if (WEB_LIST_RESULT == what) {
			CarPPListBean bean = (CarPPListBean) obj;
			mListBean.addListBean(bean);
			// Called after merging and before setListView, because getCount and getItem read
			// getListAll, whose size is logged next.
			mListBean.getListAllFromChild();
			LogUtil.i("httpSuccess---->" + bean.getContentList().size());
			LogUtil.i("mListBean---->" + mListBean.getListAll().size());
			setListView();

			if (mListBean.getContentList().size() != 0) {
				onListViewComplete();
			} else {

				onListViewComplete();
			}
		} else if (HTTP_PPS_LIST == what) {
			CarPPSListBean beanS = (CarPPSListBean) obj;

			// The listener runs when a series row is tapped, and the popup closes itself
			// afterwards.
			PopForPPSChoose popS = new PopForPPSChoose(mContext, beanS, "", new OnCateClickListener() {

				@Override
				public void OnItemClick(CarPPSListData data) {
					Intent intent = new Intent();
					// The caller receives the brand as carpp and the series as carpps; both travel
					// as Intent extras.
					intent.putExtra("carpp", currentData);
					intent.putExtra("carpps", data);
					setResult(RESULT_OK, intent);
					finish();

				}
			});
			// Anchored under the title bar; the popup's show override also dims this window until
			// it is dismissed.
			popS.showAsDropDown(findViewById(R.id.base_title_view));

		}

	}

	@Override
	public void httpError(int what, Throwable e) {
		// Runs for the series request too, so a failed series lookup still ends any refresh in
		// progress.
		onListViewComplete();
	}

	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		onListViewComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One is subtracted because the list reports positions one ahead of the adapter's index.
		position -= 1;
		// Stored before the request so the popup callback can return this brand once a series is
		// chosen.
		currentData = mListAdapter.getItem(position);

		HttpParams httpParams = new HttpParams();
		// The brand's key is sent as ppid, and the reply comes back tagged HTTP_PPS_LIST.
		httpParams.put("ppid", currentData.getKey());
		httpPost("http://www.carhub.example/api/che_pp_cx.asp", httpParams, CarPPSListBean.class, HTTP_PPS_LIST);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mListBean != null) {
			// Resets the accumulated brand pages so the next reply starts a fresh list.
			mListBean.refresh();
		}
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();

	}

	public class MyListAdapter extends BaseAdapter {
		private Context context;

		public MyListAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			return mListBean == null ? 0 : mListBean.getListAll().size();
		}

		@Override
		public CarPPListData getItem(int position) {
			return mListBean.getListAll().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.user_car_brands_list_item, null);
				holder.list_img = (ImageView) convertView.findViewById(R.id.list_img);
				holder.car_name = (TextView) convertView.findViewById(R.id.car_name);
				holder.letter = (TextView) convertView.findViewById(R.id.letter);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			CarPPListData data = getItem(position);
			if (data != null) {
				// The index letter is shown only on the first entry of each letter group
				if (position != 0 && mListBean.getListAll().get(position - 1).getKeyLetter().equals(data.getKeyLetter())) {
					// Example: letters A, A, B at positions 0 to 2 show A at 0, hide it at 1 and
					// show B at 2; INVISIBLE keeps the space so names stay aligned.
					holder.letter.setVisibility(View.INVISIBLE);
				} else {
					holder.letter.setVisibility(View.VISIBLE);
					// The text is reset on every bind, since a recycled row may still hold another
					// group's letter.
					holder.letter.setText(data.getKeyLetter());
				}

				BasisApp.displayImage(holder.list_img, data.getPic());
				holder.car_name.setText(data.getValue());

			}
			return convertView;
		}

		private class Holder {
			private ImageView list_img;
			private TextView car_name;

			private TextView letter;

		}
	}

}
