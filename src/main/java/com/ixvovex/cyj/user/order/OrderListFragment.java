/*
 * Shows one tab of the user's gift-package orders as a paged pull-to-refresh list and runs the
 * per-order actions (pay, use, refund, delete, comment, navigate). The list filter comes from
 * flag, and typeBase picks between two parallel sets of server endpoints. Each request goes
 * through httpPost with a numeric code (11 list, 12 delete, 13 pay info, 14 use, 15 refund), and
 * httpSuccess branches on that code. Row buttons carry their row position as a tag, and the
 * matching item is kept in currentData for the later dialog and HTTP callbacks. After an action,
 * or a child activity returning RESULT_OK, the list is refreshed and the parent OrderBaseActivity
 * is told to switch to the tab for the order's new state.
 */
package com.ixvovex.cyj.user.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderListBean;
import com.ixvovex.cyj.bean.OrderListData;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.pay.PayActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.view.CustomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.LogUtil;
import com.my.utils.baidumap.BaiduLocUtil;

/**我的订单列表列表**/
public class OrderListFragment extends BasisFragment implements OnClickListener,OnItemClickListener,OnRefreshListener2<ListView> {
	
	/**
	 * List view from the layout, wired to this fragment for pull-down/pull-up refresh and row
	 * clicks.
	 */
	private PullToRefreshListView mListView;
	/**
	 * Accumulates the pages received so far and supplies the next page number; the adapter reads
	 * its content list directly.
	 */
	private OrderListBean mListBean;
	private MyListAdapter mAdapter;
	/**
	 * Order state sent as the Flag parameter; it selects which orders this tab lists and which
	 * delete action is used.
	 */
	private int flag=OrderListData.FLAG_NOPAID;
	/**
	 * Endpoint selector: 0 uses the first endpoint set. The list request uses the alternate set
	 * only when the value is 1, while the action requests use it for any value other than 0.
	 */
	private int typeBase=0;
	OrderBaseActivity mParentActivity;
	
	/**
	 * Stores flag and typeBase straight on the new instance instead of in an arguments Bundle.
	 */
	public static Fragment newInstance(int flag,int typeBase) {
		OrderListFragment fragment=new OrderListFragment();
		fragment.flag=flag;
		fragment.typeBase=typeBase;
		return fragment;
	}
	
	@Override
	public void initViews() {
		// The view must exist before initData runs, because initData binds the adapter to
		// mListView.
		setContentView(R.layout.fragment_listview_refresh);
		mListView = (PullToRefreshListView)findViewById(R.id.listview);
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		mListBean=new OrderListBean();
		setListView();
		// Starts the first load by resetting paging and requesting a page, just as a user
		// pull-down would.
		onPullDownToRefresh(mListView);
		
		// The cast requires the hosting activity to be an OrderBaseActivity; the tab switches
		// after actions depend on it.
		mParentActivity=(OrderBaseActivity) getActivity();
		
	}
	
	/**
	 * Requests one page of orders with the current city (when known), user id, flag and next page
	 * number; the reply arrives in httpSuccess with code 11.
	 */
	private void getListData(){
		HttpParams httpParams=new HttpParams();
		if(BasisApp.mCityData!=null)
			httpParams.put("cityid",BasisApp.mCityData.getId());
		LogUtil.i("typeBase---->"+typeBase);
		httpParams.put("Userid", LoginBean.getInstance().getUserid());
		httpParams.put("Flag", ""+flag);
		httpParams.put("Page", mListBean.getNextPage());
		httpPost(typeBase==1?"http://www.giftshop.example/api/user/user_libao_xsqg.asp":"http://www.giftshop.example/api/user/user_libao.asp", httpParams, OrderListBean.class, 11);
	}
	
	/**
	 * Creates and attaches the adapter on the first call, and on later calls only notifies it,
	 * because the adapter reads mListBean live.
	 */
	private void setListView(){
		if (mAdapter == null) {
			mAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called after any list reply or any failure: stops the spinner, shows or hides the empty
	 * view, and allows pull-up loading only while the bean reports another page.
	 */
	private void onListViewComplete(){
		mListView.onRefreshComplete();
		setEmptyView();
		if (mListBean!=null&&mListBean.hasNextPage()) {
			mListView.setMode(Mode.BOTH);
		}else {
			mListView.setMode(Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * With no items, shows refresh_view, and tapping it does a full reload from the first page.
	 */
	private void setEmptyView(){
		if (mListBean==null||mListBean.getContentList().size()==0) {
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPullDownToRefresh(mListView);
				}
			});
		}else{
			findViewById(R.id.refresh_view).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Single click handler for all row buttons; the adapter registers this fragment on every
	 * button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_btn_return:
			onReturnClick(v);
			break;
		case R.id.order_btn_use:
			onUseClick(v);
			break;
		case R.id.order_btn_nav:
			onNavClick(v);
			break;
		case R.id.order_btn_pay:
			onPayClick(v);
			break;
		case R.id.order_btn_comment:
			onCommentClick(v);
			break;
		case R.id.order_btn_delete:
			onDeleteClick(v);
			break;
		case R.id.refresh_view:
			// This path requests the next page without resetting the bean, unlike the empty-view
			// listener set in setEmptyView.
			onPullUpToRefresh(mListView);
			break;
		}
	}
	
	/**
	 * Order chosen by the last row button tap; the dialog callbacks and the use-success branch of
	 * httpSuccess read it after the tap.
	 */
	OrderListData currentData;
	/**删除**/
	private void onDeleteClick(View v) {
		// The tag is the adapter position set in getView. It must be an Integer, or the unboxing
		// cast fails.
		int position=(Integer) v.getTag();
		currentData=mAdapter.getItem(position);
		CustomDialog.Alert(mContext, "", "是否删除该条记录", "立即删除", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which==DialogInterface.BUTTON_POSITIVE) {
					HttpParams httpParams=new HttpParams();
					if(BasisApp.mCityData!=null)
						httpParams.put("cityid",BasisApp.mCityData.getId());
					httpParams.put("Userid", LoginBean.getInstance().getUserid());
					String action;
					// The delete action string depends on this tab's flag, and any flag not listed
					// uses the default action.
					switch (flag) {
					case OrderListData.FLAG_NOPAID:
						action="sanca";
						break;
					case OrderListData.FLAG_RETURN:
						action="sanc_tk";
						break;
					case OrderListData.FLAG_USED:
						action="sanc";
						break;
					default:
						action="sanc_gq";
						break;
					}
					httpParams.put("action",action);
					httpParams.put("Flag", ""+flag);
					httpParams.put("id", ""+currentData.getId());
					String url;
					if(typeBase==0){
						url="http://www.giftshop.example/api/user/user_libao.asp";
					}else{
						url="http://www.giftshop.example/api/user/user_libao_xsqg.asp";
					}
					// Code 12: on success a toast shows the server message and the list reloads.
					httpPost(url,httpParams, BasisBean.class, 12);
				}
			}
		});
	}
	
	/**使用**/
	private void onUseClick(View v) {
		int position=(Integer) v.getTag();
		currentData=mAdapter.getItem(position);
		CustomDialog.Alert(mContext, "", "是否使用该礼包", "立即使用", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which==DialogInterface.BUTTON_POSITIVE) {
					HttpParams parmas=new HttpParams();
					if(BasisApp.mCityData!=null)
						parmas.put("cityid",BasisApp.mCityData.getId());
					parmas.put("Userid", LoginBean.getInstance().getUserid());
					// Sends the order id with action ok; on success (HTTP_USE) the list switches
					// to the used tab and a success screen opens.
					parmas.put("id", currentData.getId());
					parmas.put("action", "ok");
					String url;
					if(typeBase==0){
					url= "http://www.giftshop.example/api/user/user_libao_list.asp";
					}else{
						url="http://www.giftshop.example/api/user/user_libao_list_xsqg.asp";
					}
					httpPost(url,parmas, BasisBean.class, HTTP_USE);
				}
			}
		});
	}
	
	/**退款**/
	private void onReturnClick(View v){
		int position=(Integer) v.getTag();
		currentData=mAdapter.getItem(position);
		CustomDialog.Alert(mContext, "", "是否申请退款", "退款", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which==DialogInterface.BUTTON_POSITIVE) {
					HttpParams parmas=new HttpParams();
					if(BasisApp.mCityData!=null)
						parmas.put("cityid", BasisApp.mCityData.getId());
					parmas.put("Userid", LoginBean.getInstance().getUserid());
					parmas.put("id", currentData.getId());
					// Coordinates are added only when a location fix is already held; otherwise
					// the refund is sent without them.
					if (BaiduLocUtil.mLocation!=null) {
						parmas.put("Lat", BaiduLocUtil.mLocation.getLatitude()+"");
						parmas.put("Lng", BaiduLocUtil.mLocation.getLongitude()+"");
					}
					parmas.put("action", "ok");
					String url;
					if(typeBase==0){
					url= "http://www.giftshop.example/api/user/libao_tk.asp";
					}else{
						url="http://www.giftshop.example/api/user/xsqg_tk.asp";
					}
					httpPost(url,parmas, BasisBean.class, HTTP_RETURN);
				}
			}
		});
	}
	
	/**评论**/
	private void onCommentClick(View v) {
		int position=(Integer) v.getTag();
		currentData=mAdapter.getItem(position);
		Intent intent=new Intent(mContext, CommentActivity.class);
		intent.putExtra("data", currentData);
		intent.putExtra("type", typeBase);
		// On RESULT_OK, onActivityResult refreshes the list and switches the parent to the used
		// tab.
		startActivityForResult(intent, REQUEST_COMMENT);
	}
	
	/**导航**/
	private void onNavClick(View v){
		int position=(Integer) v.getTag();
		currentData=mAdapter.getItem(position);
		MyUtils.toMapAndNav(mContext, currentData.getLat()+"", currentData.getLng()+"", currentData.getTitle());
	}
	
	/**支付**/
	private void onPayClick(View v) {
		int position=(Integer) v.getTag();
		currentData=mAdapter.getItem(position);
		HttpParams httpParams=new HttpParams();
		httpParams.put("Userid", LoginBean.getInstance().getUserid()+"");
		httpParams.put("id", currentData.getId()+"");
		String url;
		if(typeBase==0){
			url="http://www.giftshop.example/api/user/xiche_buy.asp";
		}else{
			url="http://www.giftshop.example/api/user/xsqg_buy.asp";
		}
		httpPost(url,httpParams, OrderPostResultBean.class, 13);
	}
	
	private void onPayInfoGet(OrderPostResultBean beanP) {
		Intent intent=new Intent(mContext, PayActivity.class);
		intent.putExtra("data", beanP);
		intent.putExtra("type", typeBase);
		startActivityForResult(intent, REQUEST_PAY);
	}
	
	/**
	 * Request codes for child activities, matched in onActivityResult.
	 */
	public static final int REQUEST_COMMENT=1;
	public static final int REQUEST_PAY=4;
	public static final int REQUEST_DETAIL=2;
	public static final int REQUEST_USE=3;
	
	/**
	 * HTTP request codes for use and refund, following the literal codes 11–13 used for list,
	 * delete and pay.
	 */
	private static final int HTTP_USE = 14;
	private static final int HTTP_RETURN = 15;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful returns are handled; a cancelled child screen leaves the list as it is.
		if (resultCode==Activity.RESULT_OK) {
			LogUtil.i("onActivityResult--->"+resultCode);
			setResult(resultCode);
			// A missing Intent is replaced by an empty one, so the detail branch reads its default
			// flag of -2 instead of failing on null.
			if (data==null) {
				data=new Intent();
			}
			// The detail screen returns the order's new flag, and the parent switches to that tab;
			// -2 is passed on if the extra is absent.
			if (REQUEST_DETAIL==requestCode) {//详情-进入评论-评论
				MyUtils.SetListViewRefresh(mListView);
				int flag=data.getIntExtra("flag", -2);
				mParentActivity.toListByFlag(flag);
			}else if (REQUEST_COMMENT==requestCode) {//进入评论
				MyUtils.SetListViewRefresh(mListView);
				mParentActivity.toListByFlag(OrderListData.FLAG_USED);
			}else if (REQUEST_PAY==requestCode) {//支付
				MyUtils.SetListViewRefresh(mListView);
				mParentActivity.toListByFlag(OrderListData.FLAG_NOUSE);
			}else if (REQUEST_USE==requestCode) {//进入使用
				MyUtils.SetListViewRefresh(mListView);
				mParentActivity.toListByFlag(OrderListData.FLAG_USED);
			}
		}
	}
	
	@Override
	public void httpSuccess(int what, Object obj) {
		if(what==11){
			OrderListBean bean=(OrderListBean) obj;
			// Appends the received page to the accumulated bean, then redraws and updates the
			// refresh mode.
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
		}else if (what==12) {
			BasisBean beanD=(BasisBean) obj;
			BasisApp.showToast(""+beanD.getStatusInfo());
			MyUtils.SetListViewRefresh(mListView);
		}else if (what==13) {
			OrderPostResultBean beanP=(OrderPostResultBean) obj;
			onPayInfoGet(beanP);
		}else if (HTTP_USE==what) {
			BasisBean beanU=(BasisBean) obj;
			BasisApp.showToast(""+beanU.getStatusInfo());
			MyUtils.SetListViewRefresh(mListView);
			// Switches tabs before opening the success screen; that screen's result comes back as
			// REQUEST_USE and switches to the used tab again.
			mParentActivity.toListByFlag(OrderListData.FLAG_USED);
			Intent intent;
			intent=new Intent(mContext, OrderUseSuccessActivity.class);
			intent.putExtra("id",currentData.getId());
			intent.putExtra("type", typeBase);
			startActivityForResult(intent, REQUEST_USE);
		}else if (HTTP_RETURN==what) {
			BasisBean beanR=(BasisBean) obj;
			// Refund replies are shown in a dialog rather than a toast, and the parent then moves
			// to the refund tab.
			CustomDialog.AlertOKmsg(mContext, beanR.getStatusInfo());
			MyUtils.SetListViewRefresh(mListView);
			mParentActivity.toListByFlag(OrderListData.FLAG_RETURN);
		}
	}
	
	@Override
	public void httpError(int what, Throwable e) {
		// Runs for every request code, not only list loads, so the refresh indicator always stops.
		onListViewComplete();
	}

	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		onListViewComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The row position is one ahead of the adapter index, so row 1 opens item 0.
		int i=position-1;
		Intent intent=new Intent(mContext, OrderDetailActivity.class);
		intent.putExtra("id", mAdapter.getItem(i).getId());
		intent.putExtra("flag", mAdapter.getItem(i).getFlag());
		intent.putExtra("type", typeBase);
		startActivityForResult(intent, REQUEST_DETAIL);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the accumulated bean before fetching, so the reply replaces the list instead of
		// adding to it.
		if (mListBean!=null) {
			mListBean.refresh();
		}
		getListData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Fetches mListBean.getNextPage() without a reset, so httpSuccess appends the page.
		getListData();
	}
	
	/**
	 * Adapter over mListBean's content list; each row's buttons depend on the order's flag.
	 */
	public class MyListAdapter extends BaseAdapter{
		 
		public Context context;
		
		public MyListAdapter(Context context) {
			this.context=context;
		}

		@Override
		public int getCount() {
			// Returns zero while there is no bean, so the list can render before any data arrives.
			return mListBean==null?0:mListBean.getContentList().size();
		}

		@Override
		public OrderListData getItem(int position) {
			return mListBean.getContentList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; onItemClick ignores it and uses the position
			// itself.
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// New rows inflate the layout and register the fragment as click listener once;
			// recycled rows reuse the Holder stored in the view's tag.
			if (convertView==null) {
				holder=new Holder();
				convertView=LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
				holder.list_img = (ImageView) convertView.findViewById(R.id.list_img);
				
				holder.order_title = (TextView) convertView.findViewById(R.id.order_title);//标题
				holder.order_status = (TextView) convertView.findViewById(R.id.order_status);//状态
				holder.order_shopname = (TextView) convertView.findViewById(R.id.order_shopname);//商家名称
				holder.order_price = (TextView) convertView.findViewById(R.id.order_price);//价格
				holder.order_avalibletime = (TextView) convertView.findViewById(R.id.order_avalibletime);//有效期
				holder.order_payprice = (TextView) convertView.findViewById(R.id.order_payprice);//实付款
				
				holder.order_btn_delete = (Button) convertView.findViewById(R.id.order_btn_delete);//删除
				holder.order_btn_pay = (Button) convertView.findViewById(R.id.order_btn_pay);//支付
				holder.order_btn_nav = (Button) convertView.findViewById(R.id.order_btn_nav);//导航
				holder.order_btn_use = (Button) convertView.findViewById(R.id.order_btn_use);//使用
				holder.order_btn_comment = (Button) convertView.findViewById(R.id.order_btn_comment);//评论
				holder.order_btn_return = (Button) convertView.findViewById(R.id.order_btn_return);//退款
				
				//	点击事件
				holder.order_btn_delete.setOnClickListener(OrderListFragment.this);//删除
				holder.order_btn_pay.setOnClickListener(OrderListFragment.this);//支付
				holder.order_btn_nav.setOnClickListener(OrderListFragment.this);//导航
				holder.order_btn_use.setOnClickListener(OrderListFragment.this);//使用
				holder.order_btn_comment.setOnClickListener(OrderListFragment.this);//评论
				holder.order_btn_return.setOnClickListener(OrderListFragment.this);//退款
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			
			OrderListData data=getItem(position);
			if (data!=null) {
				BasisApp.displayImage(holder.list_img,data.getPic());
				// The title is fixed by typeBase and not taken from the order data.
				if(typeBase==0){
					holder.order_title.setText("5元洗车礼包");
				}else{
					holder.order_title.setText("抢购礼包");
				}
				holder.order_status.setText(data.getStatusStr());
				holder.order_shopname.setText("商家名称："+data.getTitle());
				
				// Price and paid amount both come from getPrice, formatted by the same helper.
				holder.order_price.setText("价格："+MyUtils.getMoneyDividerHundred(data.getPrice())+"元");
				
				// Reset to visible on every bind because unpaid rows hide it and the view may be
				// recycled.
				holder.order_avalibletime.setVisibility(View.VISIBLE);
				holder.order_avalibletime.setText("有效期："+data.getOvertime());
				
				holder.order_payprice.setText("实付款："+MyUtils.getMoneyDividerHundred(data.getPrice())+"元");
				
				// Hides all buttons before the flag switch, so a recycled row never keeps buttons
				// from its previous order; flags not listed show no buttons.
				holder.order_btn_pay.setVisibility(View.GONE);
				holder.order_btn_nav.setVisibility(View.GONE);
				holder.order_btn_delete.setVisibility(View.GONE);
				holder.order_btn_use.setVisibility(View.GONE);
				holder.order_btn_comment.setVisibility(View.GONE);
				holder.order_btn_return.setVisibility(View.GONE);
				switch (data.getFlag()) {
				case OrderListData.FLAG_NOPAID:
					holder.order_btn_pay.setVisibility(View.VISIBLE);
					// Tags are set on every bind so the tag always matches the row's current
					// position.
					holder.order_btn_pay.setTag(position);
					
					// An unpaid order with a positive red-packet value cannot be deleted, so the
					// delete button stays hidden.
					if (data.getHongbao()>0) {
						holder.order_btn_delete.setVisibility(View.GONE);
					}else {
						holder.order_btn_delete.setVisibility(View.VISIBLE);
					}
					holder.order_btn_delete.setTag(position);
					holder.order_avalibletime.setVisibility(View.GONE);
					break;
				case OrderListData.FLAG_NOUSE:
					holder.order_btn_use.setVisibility(View.VISIBLE);
					holder.order_btn_use.setTag(position);
					holder.order_btn_nav.setVisibility(View.VISIBLE);
					holder.order_btn_nav.setTag(position);
					break;
				case OrderListData.FLAG_NOCOMMENT:
					holder.order_btn_comment.setVisibility(View.VISIBLE);
					holder.order_btn_comment.setTag(position);
					break;
				case OrderListData.FLAG_RETURN:
					holder.order_btn_delete.setVisibility(View.VISIBLE);
					holder.order_btn_delete.setTag(position);
					break;
				case OrderListData.FLAG_USED:
					holder.order_btn_delete.setVisibility(View.VISIBLE);
					holder.order_btn_delete.setTag(position);
					break;
				}
			}
			
			return convertView;
		}
		
		/**
		 * Caches a row's child views so binding a recycled row skips repeated findViewById calls.
		 */
		public class Holder{
			ImageView list_img;
			TextView order_title;
			TextView order_status;
			TextView order_shopname;
			TextView order_price;
			TextView order_avalibletime;
			TextView order_payprice;
			Button order_btn_delete;
			Button order_btn_pay;
			Button order_btn_nav;
			Button order_btn_use;
			Button order_btn_comment;
			Button order_btn_return;
		}
	}

	/**
	 * Public entry for an outside reload of this tab through the same MyUtils refresh helper used
	 * after actions.
	 */
	public void refresh() {
		MyUtils.SetListViewRefresh(mListView);
	}
	
}
