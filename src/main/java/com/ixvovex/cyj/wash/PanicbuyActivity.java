/*
 * Lists shops that have flash-sale packages, page by page, with pull-to-refresh and filters for
 * area and sort order. onPullDownToRefresh resets mListBean, and getListData posts the filters
 * plus the next page number. httpSuccess appends the returned page to mListBean, rebinds the
 * adapter and picks the refresh mode from hasNextPage. Each shop row nests a list of its packages.
 * Tapping a package opens PanicSubDetailActivity, and tapping the shop row opens
 * PanicDetailActivity. The filter popups change areaListData or paixu and then trigger a fresh
 * load.
 */
package com.ixvovex.cyj.wash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.AreaListData;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.PanicBuySubListData;
import com.ixvovex.cyj.bean.ShopListBean;
import com.ixvovex.cyj.bean.ShopListData;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.user.order.OrderBaseActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.view.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.LogUtil;
import com.my.utils.baidumap.BaiduLocUtil;

public class PanicbuyActivity extends BasisActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	private AreaListData areaListData;
	private PullToRefreshListView mListView;
	/**
	 * Request codes used by httpSuccess to route responses.
	 */
	private static final int HTTP_LIST_RESULT = 11;
	private static final int HTTP_JOB_CONFIRM = 12;
	ShopListData currentData;
	View header;
	private ShopListBean mListBean;
	private MyListAdapter mAdapter;
	/**
	 * Index into PopPaixuChoose.sortNames (0..2), sent as the "paixu" parameter. Starts at the
	 * first entry.
	 */
	private int paixu = 0;

	@Override
	public void initViews() {
		setContentView(R.layout.panicbuy_base_activity);
		setTitle("抢购");
		setTitleLeftButton(null);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		header = LayoutInflater.from(mContext).inflate(R.layout.panicbuy_header, null);
		// The header is added as not selectable. Header rows shift item positions, which is why
		// onItemClick subtracts 2.
		mListView.getRefreshableView().addHeaderView(header,null,false);
		header.findViewById(R.id.filter_zone).setOnClickListener(this);
		header.findViewById(R.id.filter_distance).setOnClickListener(this);
		header.findViewById(R.id.filter_cate).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// mListBean must exist before the first refresh, because both refresh() and addListBean
		// act on it.
		mListBean = new ShopListBean();
		setListView();
		onPullDownToRefresh(mListView);
		
	}
	/**
	 * Optional filters (city, area, sort, location) are added only when they are available. The
	 * "Page" value comes from mListBean, so the page requested depends on whether refresh() ran
	 * first.
	 */
	private void getListData() {
		HttpParams httpParams = new HttpParams();
		if (BasisApp.mCityData!=null) {
			httpParams.put("cityid", BasisApp.mCityData.getId());
		}
		httpParams.put("adid", "");
		if (areaListData!=null) {
			httpParams.put("area_id", areaListData.getId());
		}
		if (paixu!=-1) {
			httpParams.put("paixu", paixu+"");
		}
		if (BaiduLocUtil.mLocation!=null) {
			httpParams.put("lng", BaiduLocUtil.mLocation.getLongitude());
			httpParams.put("lat", BaiduLocUtil.mLocation.getLatitude());
		}
		httpParams.put("Page", mListBean.getNextPage());
		httpPost("http://www.carwash.example/api/xsqg.asp", httpParams,ShopListBean.class, HTTP_LIST_RESULT);
	}

	/**
	 * Reads sortNames[paixu], so paixu must stay within 0..2 or this throws.
	 */
	private void setFilterView() {
		if (areaListData != null) {
			((TextView) findViewById(R.id.filter_text_zone)).setText(areaListData.getArea());
		} else {
			((TextView) findViewById(R.id.filter_text_zone)).setText("全城");
		}
		((TextView) findViewById(R.id.filter_text_distance)).setText(PopPaixuChoose.sortNames[this.paixu]);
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
	 * Ends the refresh animation. Pull-up paging (BOTH) is enabled only while the last response
	 * reports another page; otherwise only pull-down remains.
	 */
	private void onListViewComplete() {
		mListView.onRefreshComplete();
		setEmptyView();
		if (mListBean != null && mListBean.hasNextPage()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * The refresh_view overlay appears when the list is empty, and tapping it starts a new
	 * refresh.
	 */
	private void setEmptyView() {
		if (mListBean != null
				&& mListBean.getContentList().size() != 0) {
			findViewById(R.id.refresh_view).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyUtils.SetListViewRefresh(mListView);
						}
					});
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_zone:
			if (mListBean != null) {
				// The area choices come from the last list response. Picking one stores it,
				// relabels the filter bar and reloads from the top.
				PopQuyuChoose popQuyu = new PopQuyuChoose(mContext,
						mListBean.getQuyuList(),
						areaListData, new PopQuyuChoose.OnCateClickListener() {
							@Override
							public void OnItemClick(AreaListData data) {
								areaListData = data;
								setFilterView();
								MyUtils.SetListViewRefresh(mListView);
							}
						});
				// The area popup is offset a quarter of the screen width, and the sort popup half
				// of it.
				popQuyu.showAsDropDown(
						header.findViewById(R.id.filer_layout),
						BasisApp.mScreenWidth / 4, 0);
			}
			break;
			case R.id.filter_distance:
				if (mListBean != null) {
					PopPaixuChoose popPaixu = new PopPaixuChoose(mContext,
							paixu, new PopPaixuChoose.OnCateClickListener() {
								@Override
								public void OnItemClick(int position,String data) {
									paixu = position;
									setFilterView();
									MyUtils.SetListViewRefresh(mListView);
								}
							});
					popPaixu.showAsDropDown(
							header.findViewById(R.id.filer_layout),
							BasisApp.mScreenWidth / 2, 0);
				}
				break;
			case R.id.filter_cate:
				// Requires login and then opens the order list with type 1.
				if (LoginActivity.toLoginIfNotLogin(mContext,-1)) {
					Intent intent = new Intent(mContext, OrderBaseActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
				break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On an OK result, the result is passed on to this activity's caller and the list reloads
		// from the first page.
		if (resultCode==Activity.RESULT_OK) {
			setResult(resultCode);
			onPullDownToRefresh(mListView);
		}
	}
	@Override
	public void httpSuccess(int what, Object obj) {
		if (what == HTTP_LIST_RESULT) {
			ShopListBean bean = (ShopListBean) obj;
			// Appends the page to the accumulated list. A pull-down has already cleared it via
			// refresh(), so this loads page one again.
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
		} else if (what == HTTP_JOB_CONFIRM) {
			BasisBean beanR = (BasisBean) obj;
			BasisApp.showToast(beanR.getStatusInfo());
			onPullDownToRefresh(mListView);
		} 
	}

	@Override
	public void httpError(int what, Throwable e) {
		// Network errors must also end the refresh; otherwise the pull-to-refresh spinner stays
		// visible.
		onListViewComplete();
	}

	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		onListViewComplete();
	}
	
	
	
	public class MyListAdapter extends BaseAdapter {
		public Context context;

		public MyListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts the shops loaded so far across all pages.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public ShopListData getItem(int position) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.panicbuy_list_item, null);
				holder.photo = (ImageView) convertView.findViewById(R.id.list_img);
				holder.wash_name = (TextView) convertView.findViewById(R.id.wash_name);
				holder.wash_renjun = (TextView) convertView.findViewById(R.id.wash_renjun);
				holder.wash_address = (TextView) convertView.findViewById(R.id.wash_address);
				holder.wash_distance = (TextView) convertView.findViewById(R.id.wash_distance);
				holder.wash_time = (TextView) convertView.findViewById(R.id.wash_time);
				holder.wash_ratingbar = (RatingBar) convertView.findViewById(R.id.wash_ratingbar);
				holder.list_listview = (ExpandListView) convertView.findViewById(R.id.list_listview);
				// Every nested list shares one listener; the tag set below tells it which shop the
				// list belongs to.
				holder.list_listview.setOnItemClickListener(subOnItemClickListener);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ShopListData data = getItem(position);
			if (data != null) {
				BasisApp.displayImage(holder.photo,data.getPic());
				holder.wash_name.setText(data.getTitle());
				holder.wash_address.setText(data.getAddr());
				holder.wash_distance.setText(MyUtils.getFriendlyLength(data.getDistance()));
				holder.wash_time.setText("营业时间："+data.getYysj());
				holder.wash_ratingbar.setRating(data.getPingfen());
				holder.wash_name.setText(data.getTitle());
				// A new package adapter is created on every bind, because recycled rows may belong
				// to a different shop.
				holder.list_listview.setAdapter(new PanicBuySubListAdapter(mContext, data.getQianggou_list()));
				// the row position lets the sub-list click handler find its shop
				holder.list_listview.setTag(position);
			}
			return convertView;
		}

		public class Holder {
			ImageView photo;
			TextView wash_name;
			TextView wash_renjun;
			TextView wash_address;
			TextView wash_distance;
			TextView wash_time;
			RatingBar wash_ratingbar;
			ExpandListView list_listview;
		}
	}
	/**
	 * The parent's tag is the outer shop row index, and position is the package index within that
	 * shop. Together they select the package id. For example, tag 1 with position 0 gives the
	 * first package of the second shop.
	 */
	private AdapterView.OnItemClickListener subOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int positionParent = (Integer) parent.getTag();
			LogUtil.i("subOnItemClickListener---->"+mListBean.getContentList().get(positionParent).getTitle());
			LogUtil.i("subOnItemClickListener---->"+position);
			Intent intent = new Intent(mContext,PanicSubDetailActivity.class);
			intent.putExtra("id", mListBean.getContentList().get(positionParent).getQianggou_list().get(position).getId());
			startActivity(intent);
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext,PanicDetailActivity.class);
		// Subtracts the two header rows to get the adapter index: list position 2 is the first
		// shop.
		intent.putExtra("shopid", mAdapter.getItem(position-2).getShopid());
		startActivity(intent);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mListBean != null) {
			// Resets paging so the following request asks for the first page and the results
			// replace the list.
			mListBean.refresh();
		}
		getListData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Fetches the next page without resetting, so results are appended.
		getListData();
	}
}
