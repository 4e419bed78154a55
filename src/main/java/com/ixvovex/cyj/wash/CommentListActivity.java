/*
 * Lists a shop's comments in a pull-to-refresh list, loaded page by page from the server. initData
 * reads the shop id, makes an empty bean, attaches the adapter and starts the first load through
 * onPullDownToRefresh. Pull-down resets the bean's paging before requesting; pull-up just requests
 * the next page. httpSuccess merges the reply into mListBean, then onListViewComplete ends the
 * spinner, shows or hides the empty view and picks the refresh mode from hasNextPage. Comments
 * with pictures get a grid, and tapping a picture opens the photo viewer at that index.
 */
package com.ixvovex.cyj.wash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.bean.ShopCommentListBean;
import com.ixvovex.cyj.bean.ShopCommentListData;
import com.ixvovex.cyj.other.PhotoScanActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;

@SuppressLint("InflateParams")
public class CommentListActivity extends BasisActivity implements OnClickListener,OnItemClickListener, OnRefreshListener2<ListView>{
	/**
	 * Request code passed to httpPost and matched in httpSuccess to route the reply.
	 */
	private static final int WEB_LIST_RESULT = 11;
	private ShopCommentListBean mListBean;
	private MyListAdapter mListAdapter;
	private PullToRefreshListView mListView;
	String shopid;
	/**
	 * One listener shared by every row's grid; it reads the pictures from the tapped grid's own
	 * adapter, so it needs no row index.
	 */
	AdapterView.OnItemClickListener mGridOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CommentGridAdapter adapter = (CommentGridAdapter) parent.getAdapter();
			PhotoScanActivity.toImgScanActivityt(mContext, adapter.mListBean, position);
		}
	};
	@Override
	public void initViews() {
		setContentView(R.layout.fragment_listview_with_topbar);
		this.setTitle("商家评价");
		this.setTitleLeftButton(null);
		mListView = (PullToRefreshListView) this.findViewById(R.id.listview);
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		shopid = getIntent().getStringExtra("id");
		mListBean = new ShopCommentListBean();
		setListView();
		onPullDownToRefresh(mListView);
	}

	private void getList(){
		HttpParams httpParams = new HttpParams();
		// cityid is sent only when a city has been saved; shopid and Page are always sent.
		if (HomeCityListData.read() != null) {
			httpParams.put("cityid", HomeCityListData.read().getId());
		}
		httpParams.put("shopid", shopid);
		// The page number comes from the bean, so each pull-up asks for the page after the last
		// one merged.
		httpParams.put("Page", mListBean.getNextPage());
		httpPost("http://www.shop-api.example/api/shop_pl.asp", httpParams, ShopCommentListBean.class, WEB_LIST_RESULT);
	}
	
	private void setListView(){
		// The adapter is built once; later calls only tell it the shared bean changed.
		if (mListAdapter == null) {
			mListAdapter=new MyListAdapter(mContext);
			mListView.setAdapter(mListAdapter);
		}else {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	private void onListViewComplete(){
		mListView.onRefreshComplete();
		setEmptyView();
		// Pull-up is enabled only while the server reports more pages; on the last page only
		// pull-down stays, so onPullUpToRefresh is not reached.
		if (mListBean != null && mListBean.hasNextPage()) {
			mListView.setMode(Mode.BOTH);
		}else {
			mListView.setMode(Mode.PULL_FROM_START);
		}
	}
	
	private void setEmptyView() {
		// With no rows the refresh view is shown, and tapping it retries exactly like a pull-down.
		if (mListBean == null || mListBean.getContentList().size() == 0) {
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPullDownToRefresh(mListView);
				}
			});
		}else {
			findViewById(R.id.refresh_view).setVisibility(View.INVISIBLE);
		}
	}
	
	//------------------------------- ListView --------------------------------------
	public class MyListAdapter extends BaseAdapter {
		private Context context;

		public MyListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null bean counts as zero rows, so the list shows nothing rather than failing.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public ShopCommentListData getItem(int position) {
			return mListBean.getContentList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are reused: the holder is built once per inflated view and kept in its
			// tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_comment_list_item, null);
				holder.comment_mobile = (TextView) convertView.findViewById(R.id.comment_mobile);
				holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
				holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
				holder.comment_ratingbar = (RatingBar) convertView.findViewById(R.id.comment_ratingbar);
				holder.comment_gridview = (GridView) convertView.findViewById(R.id.comment_gridview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			ShopCommentListData data = getItem(position);
			if (data != null) {
				holder.comment_mobile.setText(data.getUname());
				holder.comment_content.setText(data.getContent());
				holder.comment_time.setText(data.getSdate());
				holder.comment_ratingbar.setProgress(data.getNums());
				// Both branches set the picture zone's visibility, so a recycled row never keeps
				// the zone from a previous comment; a new grid adapter is made on each bind.
				if (data.getListPic().size() == 0) {
					convertView.findViewById(R.id.comment_grid_zone).setVisibility(View.GONE);
				}else {
					convertView.findViewById(R.id.comment_grid_zone).setVisibility(View.VISIBLE);
					holder.comment_gridview.setAdapter(new CommentGridAdapter(mContext, data.getListPic()));
					holder.comment_gridview.setOnItemClickListener(mGridOnItemClickListener);
				}
			}
			return convertView;
		}
		
		private class Holder {
			private TextView comment_mobile;
			private TextView comment_content;
			private TextView comment_time;
			private RatingBar comment_ratingbar;
			private GridView comment_gridview;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_img:
			onImageClick(v);
			break;
		default:
			break;
		}
	}

	private void onImageClick(View v) {
		// Expects two tags on the view: the one keyed by R.id.list_img holds the row index, the
		// plain tag holds the picture index within that row.
		int positionParent = (Integer) v.getTag(R.id.list_img);
		int position = (Integer) v.getTag();
		PhotoScanActivity.toImgScanActivityt(mContext, mListBean.getContentList().get(positionParent).getListPic(), position);
	}
	
	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case WEB_LIST_RESULT:
			ShopCommentListBean bean=(ShopCommentListBean) obj;
			// New results are added to the existing bean, so paging appends rows; after a pull-down,
			// refresh() has reset the page, so the first page replaces the rows.
			mListBean.addListBean(bean);
			setListView();
			mListBean.getContentList().size();
			onListViewComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void httpError(int what, Throwable e) {
		// Errors still stop the spinner and update the empty view and mode, so the list does not
		// stay stuck refreshing.
		onListViewComplete();
	}
	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		onListViewComplete();
	}


	ShopCommentListData currentData;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position = position - 1;
		mListAdapter.getCount();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The reset must come before getList so the request goes out for the first page again.
		if (mListBean != null) {
			mListBean.refresh();
		}
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}
}
