/*
 * Lists car-wash shops page by page under a banner header with area and sort filters, a search box
 * and a buy button on each row. initData creates the paging bean, starts location and calls
 * onPullDownToRefresh. That resets paging and calls getListData, which builds the request from the
 * city, area, sort index, location, next page and keyword. httpSuccess appends each page to
 * mListBean, rebinds the adapter and sets the pull mode from hasNextPage. Picking an area or sort
 * option in a popup stores it and reloads. A buy tap posts an order and opens payment, and an OK
 * result from there is passed up and reloads the list.
 */
package com.ixvovex.cyj.wash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.AreaListData;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.bean.ShopListBean;
import com.ixvovex.cyj.bean.ShopListData;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.pay.PayActivity;
import com.ixvovex.cyj.user.order.OrderBaseActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.baidumap.BaiduLocUtil;

import java.util.ArrayList;

/**
 * 洗车主页
 */
public class WashActivity extends BasisActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Request codes given to httpPost and matched in httpSuccess to route each response.
	 */
	private static final int HTTP_LIST_RESULT = 11;
	private static final int HTTP_JOB_CONFIRM = 12;
	private static final int HTTP_POST_BUY = 13;

	View header;
	private PullToRefreshListView mListView;
	private MyListAdapter mAdapter;
	/**
	 * Collects all loaded pages and also supplies the area list, banner picture and paging state.
	 */
	private ShopListBean mListBean;
	/**
	 * When present, this banner image from the intent is used instead of the one in the list
	 * response.
	 */
	private String adUrl;
	BaiduLocUtil mBaiduLocUtil;
	ShopListData currentData;
	/**
	 * Index into PopPaixuChoose.sortNames, which sets the filter label; -1 leaves "paixu" out of
	 * the request.
	 */
	private int paixu=0;
	/**
	 * Null means no area filter: no area_id is sent and the zone label shows a fixed text.
	 */
	private AreaListData areaListData;
	ImageView mImageBanner;


	@Override
	public void initViews() {
		setContentView(R.layout.wash_base_activity);
		setTitle("洗车");
		setTitleRightButton(R.drawable.icon_map_white, this);
		setTitleLeftButton(null);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		header = LayoutInflater.from(mContext).inflate(R.layout.wash_header,
				null);
		mImageBanner = (ImageView) header.findViewById(R.id.wash_img_banner);
		// The banner is three quarters of the screen width tall, e.g. 1080 wide gives 810 high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				BasisApp.mScreenWidth, BasisApp.mScreenWidth * 15 / 20);
		mImageBanner.setLayoutParams(params);
		mImageBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The header is not selectable but still takes a list position, which onItemClick has to
		// skip.
		mListView.getRefreshableView().addHeaderView(header, null, false);
		mImageBanner.setOnClickListener(this);
		header.findViewById(R.id.filter_cate).setOnClickListener(this);
		header.findViewById(R.id.filter_zone).setOnClickListener(this);
		header.findViewById(R.id.filter_distance).setOnClickListener(this);
		
		mETSearch = (EditText) findViewById(R.id.home_edit_search);
		// Returns true for every editor action, so the action is consumed, but only the search
		// action starts a query.
		mETSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					postSearch();
				}
				return true;
			}
		});
		
	}

	EditText mETSearch;
	String mSearchKey;
	/**
	 * A key passed through this static field is applied once in onResume and then cleared, so the
	 * search does not repeat on later resumes.
	 */
	public static String mHomeSearchKey;

	/**
	 * The keyword is trimmed; an empty result means getListData sends no keywords parameter.
	 */
	protected void postSearch() {
		mSearchKey = mETSearch.getText().toString().trim();
		mListBean.refresh();
		getListData();
	}
 
	@Override
	public void initData(Bundle savedInstanceState) {
		adUrl = getIntent().getStringExtra("adurl");
		mSearchKey = getIntent().getStringExtra("key");
		if (!TextUtils.isEmpty(mSearchKey)) {
			mETSearch.setText(mSearchKey);
 		}
		mBaiduLocUtil = new BaiduLocUtil(mContext);
		mBaiduLocUtil.setOnLocationGetListener(new BaiduLocUtil.OnLocationGetListener() {
 			@Override
			public void onLocationGet() {
				
			}

			@Override
			public void onLocationFail() {
 			}
		});
		// Location starts before the first request, but getListData only adds lng and lat once a
		// location exists, so early requests may go without them.
		mBaiduLocUtil.starLocation();
		mListBean = new ShopListBean();
		setListView();
		setBannerView();
		// The first load uses the same path as a manual pull-down.
		onPullDownToRefresh(mListView);
	}

	private void setCityView() {
		setTitleLeftText(BasisApp.mCityData.getCity(), this);
	}

	/**
	 * Optional filters are left out when unset: city, area, sort index of -1, location and empty
	 * keyword. adid is always sent empty, and Page comes from the bean's paging state.
	 */
	private void getListData() {
		HttpParams httpParams = new HttpParams();
		if (BasisApp.mCityData != null) {
			httpParams.put("cityid", BasisApp.mCityData.getId());
		}
		httpParams.put("adid", "");
		if (areaListData != null) {
			httpParams.put("area_id", areaListData.getId());
		}
		if (paixu!=-1){
			httpParams.put("paixu", paixu+"");
		}
		if (BaiduLocUtil.mLocation != null) {
			httpParams.put("lng", BaiduLocUtil.mLocation.getLongitude());
			httpParams.put("lat", BaiduLocUtil.mLocation.getLatitude());
		}
		httpParams.put("Page", mListBean.getNextPage());
		if (!TextUtils.isEmpty(mSearchKey)) {
			httpParams.put("keywords", mSearchKey);
		}
		httpPost("http://api.carwash.example/api/xiche.asp", httpParams,
				ShopListBean.class, HTTP_LIST_RESULT);
	}

	/**
	 * The sort label is looked up by the current index into PopPaixuChoose.sortNames.
	 */
	private void setFilterView() {
		if(areaListData!=null)
		((TextView)findViewById(R.id.filter_text_zone)).setText(areaListData.getArea());
		else {
			((TextView)findViewById(R.id.filter_text_zone)).setText("全城");
		}
		((TextView)findViewById(R.id.filter_text_distance)).setText(PopPaixuChoose.sortNames[paixu]);
		
	}

	/**
	 * The first call creates and attaches the adapter, and later calls only notify it of changed
	 * data.
	 */
	private void setListView() {
		if (mAdapter == null) {
			mAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs after success and after failures, so the refresh spinner always stops. Pull-up loading
	 * is enabled only while the bean reports another page.
	 */
	private void onListViewComplete() {
		setBannerView();
		mListView.onRefreshComplete();
		if (mListBean != null && mListBean.hasNextPage()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * An intent-supplied banner URL wins over the picture in the list response.
	 */
	private void setBannerView() {
		if (mListBean != null) {
			if(!TextUtils.isEmpty(adUrl)){
				BasisApp.displayImage( mImageBanner,
						adUrl);
			}else
			BasisApp.displayImage( mImageBanner,
					mListBean.getAdpic());
		}
	}

	private void setEmptyView() {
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
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(mHomeSearchKey)) {
			mETSearch.setText(mHomeSearchKey);
			postSearch();
			mHomeSearchKey = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_btn_right:
			Intent intent = new Intent(mContext, WashMapActivity.class);
			startActivity(intent);
			break;

		case R.id.filter_cate:
			if (LoginActivity.toLoginIfNotLogin(mContext,-1)) {
				Intent intent1 = new Intent(mContext, OrderBaseActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.filter_zone:
			if (mListBean != null) {
				// The popup gets the area list from the loaded bean plus the current choice, so it
				// can highlight it.
				PopQuyuChoose popQuyu = new PopQuyuChoose(mContext,
						mListBean.getQuyuList(), areaListData,new PopQuyuChoose.OnCateClickListener() {
					@Override
					public void OnItemClick(AreaListData data) {
						areaListData = data;
						// SetListViewRefresh calls onPullDownToRefresh, which reloads page one with
						// the new area.
						MyUtils.SetListViewRefresh(mListView);
						setFilterView();
					}
				});
				// The area popup is half the screen wide, so a quarter-width offset centres it
				// when the anchor starts at the left edge.
				popQuyu.showAsDropDown(header.findViewById(R.id.filer_layout), BasisApp.mScreenWidth/4, 0);
			}
			break;
		case R.id.filter_distance:
			if (mListBean != null) {
				PopPaixuChoose popPaixu = new PopPaixuChoose(mContext,paixu, new PopPaixuChoose.OnCateClickListener() {
					@Override
					public void OnItemClick(int position,String data) {
						paixu = position;
						MyUtils.SetListViewRefresh(mListView);
						setFilterView();
					}
				});
				popPaixu.showAsDropDown(header.findViewById(R.id.filer_layout), BasisApp.mScreenWidth/2, 0);
			}
			break;
		case R.id.refresh_view:
			mListView.setRefreshing();
			break;
		// Each row's buy button routes here, and its tag holds the row position.
		case R.id.wash_btn_buy:
			postBuy(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the position tagged in getView and posts an order for that shop; a missing city is
	 * sent as an empty string.
	 */
	private void postBuy(View v) {
		if (LoginActivity.toLoginIfNotLogin(mContext, 0)) {
			int  position= (Integer) v.getTag();
			currentData = mAdapter.getItem(position);
			if (currentData != null) {
				HttpParams parmas = new HttpParams();
				parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
				parmas.put("userid", LoginBean.getInstance().getUserid());
				parmas.put("Shopid", currentData.getId());
				parmas.put("Adid", currentData.getAdid());
				httpPost("http://api.carwash.example/api/xiche_buy.asp", parmas,
						OrderPostResultBean.class, HTTP_POST_BUY);
			}
		}
	}
	/**
	 * Any OK result, such as from the payment screen opened with request code 1, is passed on to
	 * this screen's caller and reloads the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(resultCode);
			onPullDownToRefresh(mListView);
		}
	}

	/**
	 * A list page is appended, not swapped in; onPullDownToRefresh clears the rows beforehand when
	 * a fresh start is needed.
	 */
	@Override
	public void httpSuccess(int what, Object obj) {
		super.httpSuccess(what, obj);
		if (what == HTTP_LIST_RESULT) {
			ShopListBean bean = (ShopListBean) obj;
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
		} else if (what == HTTP_JOB_CONFIRM) {
			BasisBean beanR = (BasisBean) obj;
			BasisApp.showToast(beanR.getStatusInfo());
			onPullDownToRefresh(mListView);
		} else if(what == HTTP_POST_BUY){
			onOrderSuccess((OrderPostResultBean) obj);
		}
	}
	
	/**
	 * The OK result is set before payment opens, so the caller sees OK even if payment is left
	 * unfinished.
	 */
	private void onOrderSuccess(OrderPostResultBean beanP) {
		setResult(RESULT_OK);
		Intent intent = new Intent(mContext,PayActivity.class);
		intent.putExtra("data", beanP);
		intent.putExtra("type", 0);
		startActivityForResult(intent, 1);
	}

	/**
	 * Called for every request code, including buy requests, so the list refresh state is always
	 * closed.
	 */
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
		// Removes two leading rows, one of them the banner header, so position 2 maps to adapter
		// item 0.
		position-=2;
		Intent intent = new Intent(mContext, WashDetailActivity.class);
		intent.putExtra("shopid", mAdapter.getItem(position).getId());
		intent.putExtra("adid", mAdapter.getItem(position).getAdid());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
  		mBaiduLocUtil.starLocAgain();
		if (mListBean != null) {
			mListBean.refresh();
			mListBean.setContentList(new ArrayList<>());
			mAdapter.notifyDataSetChanged();
		}
		getListData();
	}

	/**
	 * Fetches the next page, which httpSuccess appends below the existing rows.
	 */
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
			// Zero rows until the bean exists.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public ShopListData getItem(int position) {
			return mListBean.getContentList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position.
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wash_list_item, null);
				holder.photo = (ImageView) convertView
						.findViewById(R.id.list_img);
				holder.wash_name = (TextView) convertView
						.findViewById(R.id.wash_name);
				holder.wash_renjun = (TextView) convertView
						.findViewById(R.id.wash_renjun);
				holder.wash_address = (TextView) convertView
						.findViewById(R.id.wash_address);
				holder.wash_distance = (TextView) convertView
						.findViewById(R.id.wash_distance);
				holder.wash_time = (TextView) convertView
						.findViewById(R.id.wash_time);
				holder.wash_ratingbar = (RatingBar) convertView
						.findViewById(R.id.wash_ratingbar);
				holder.wash_btn_buy = (Button) convertView
						.findViewById(R.id.wash_btn_buy);
				// The activity handles buy clicks and tells rows apart by the button tag.
				holder.wash_btn_buy.setOnClickListener(WashActivity.this);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ShopListData data = getItem(position);
			if (data != null) {
				BasisApp.displayImage( holder.photo, data.getPic());
				holder.wash_name.setText(data.getTitle());
				holder.wash_address.setText(data.getAddr());
				// The raw distance is turned into display text by MyUtils.getFriendlyLength.
				holder.wash_distance.setText(MyUtils.getFriendlyLength(data.getDistance()));
				holder.wash_time.setText("营业时间："+data.getYysj());
				holder.wash_ratingbar.setRating(data.getPingfen());
				holder.wash_name.setText(data.getTitle());
				// The tag is reset on every bind, so a recycled button always points at its
				// current row.
				holder.wash_btn_buy.setTag(position);
			}
			return convertView;
		}

		public class Holder {
			public ImageView photo ;
			public TextView wash_name;
			public TextView wash_renjun;
			public TextView wash_address;
			public TextView wash_distance;
			public TextView wash_time;
			public RatingBar wash_ratingbar;
			public Button wash_btn_buy;

		}
	}
}
