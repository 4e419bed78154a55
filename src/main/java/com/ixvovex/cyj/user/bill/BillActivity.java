/*
 * Shows a paged list of the user's bills for one year and month, with an optional type filter,
 * plus a header giving that month's neighbouring months and its income and expense totals. nian,
 * yue and type hold the requested period and filter. mListBean gathers the returned pages and also
 * carries the header figures and the filter options from the latest response. A pull-down resets
 * paging and loads the first page, and a pull-up loads the next one. Each response is merged, the
 * adapter notified, the header redrawn and the pull mode chosen from hasNextPage. The month
 * buttons, the date picker and the filter popup change the period or filter and then trigger a
 * refresh.
 */
package com.ixvovex.cyj.user.bill;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.UserBillListBean;
import com.ixvovex.cyj.bean.UserBillListData;
import com.ixvovex.cyj.utils.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;

import java.util.Calendar;

public class BillActivity extends BasisActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private static final int HTTP_LIST_RESULT = 11;
	private static final int HTTP_JOB_CONFIRM = 12;
	
	/**
	 * Created in initData before the first request and never cleared afterwards; the adapter reads
	 * its content list directly.
	 */
	private UserBillListBean mListBean;
	
	private PullToRefreshListView mListView;
	private MyListAdapter mAdapter;
	UserBillListData currentData;
	
	/**
	 * Filter value sent as stype. It is null until a choice is made in PopForBill.
	 */
	String type;
	/**
	 * Requested year, and below it the requested month counted from 1, both sent with every list
	 * request.
	 */
	int nian;
	int yue;
	Calendar calendar;
	@Override
	public void initViews() {
		setContentView(R.layout.user_bill_base_activity);
		mListView = (PullToRefreshListView)findViewById(R.id.listview);
		
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		
		setTitle("账单");
		setTitleLeftButton(null);
		setTitleRightButton(R.drawable.icon_cat, this);
		findViewById(R.id.bill_btn_last_month).setOnClickListener(this);
		findViewById(R.id.bill_btn_next_month).setOnClickListener(this);
		findViewById(R.id.bill_btn_current_month).setOnClickListener(this);
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		mListBean = new UserBillListBean();
		Calendar c = Calendar.getInstance();
		nian = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March gives 2 and is stored as 3.
		yue = c.get(Calendar.MONTH) + 1;
		
		// The adapter is bound first so rows can appear as soon as the first page arrives. The
		// pull-down handler then resets paging and issues the request.
		setListView();
		onPullDownToRefresh(mListView);
	}
	/*
	 * 获取列表数据
	 * **/
	private void getListData(){
		HttpParams httpParams = new HttpParams();
		if(BasisApp.mCityData != null){
			httpParams.put("cityid",BasisApp.mCityData.getId());
		}
		httpParams.put("userid", LoginBean.getInstance().getUserid());
		httpParams.put("stype", type);
		httpParams.put("Yue",yue);
		httpParams.put("Nian",nian);
		// The page number comes from mListBean, so a pull-down reset and a pull-up advance both
		// flow through this one request.
		httpParams.put("Page", mListBean.getNextPage());
		
		httpPost("http://www.app-service.example/api/user/user_zhangdan.asp", httpParams, UserBillListBean.class, HTTP_LIST_RESULT);
	}
	/*
	 * 设置适配器 
	 * ***/
	private void setListView(){
		// The first call creates and attaches the adapter, and later calls only notify it of
		// changed data.
		if(mAdapter == null){
			mAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		setDetailView();
	}
	private void setDetailView(){
		// The header is filled from the last response's fields, so it shows the server's figures
		// for the period rather than values worked out here.
		if(mListBean != null){
			((Button)findViewById(R.id.bill_btn_last_month)).setText("<"+mListBean.getSyue()+"月");
			((Button)findViewById(R.id.bill_btn_next_month)).setText(mListBean.getXyue()+"月>");
			((TextView)findViewById(R.id.bill_current_month)).setText(mListBean.getBnian()+"年"+mListBean.getByue()+"月");
			((TextView)findViewById(R.id.bill_money_in)).setText(MyUtils.getMoneyDividerHundred(mListBean.getShouru())+"元");
			((TextView)findViewById(R.id.bill_money_out)).setText(MyUtils.getMoneyDividerHundred(mListBean.getZhichu())+"元");
		}
	}
	/*
	 * 数据获取结束后要做的事情
	 * **/
	private void onListViewComplete(){
		setDetailView();
		// Called on success, error and failure alike so the refresh spinner always stops and the
		// empty view is updated.
		mListView.onRefreshComplete();
		setEmptyView();
		// BOTH enables pull-up for more pages only while the server reports another page.
		// Otherwise only pull-down stays active.
		if(mListBean!= null && mListBean.hasNextPage()){
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else{
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	private void setEmptyView() {
		// With no rows, the placeholder is shown and a tap on it reloads from the first page.
		if(mListBean != null && mListBean.getContentList().size() != 0){
			findViewById(R.id.refresh_view).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(new View.OnClickListener() {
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
		case R.id.base_btn_right:
			if(mListBean != null )
				{
				// The popup receives the filter options from the latest response and the current
				// type to highlight. Picking one stores it in type and refreshes the list.
				PopForBill popForBill = new PopForBill(mContext, mListBean.getStype_lx(), type,
						new PopForBill.OnCateClickListener() {
						@Override
						public void OnItemClick(String data) {
							type = data;
							MyUtils.SetListViewRefresh(mListView);
						}
					});
				// The x offset is half the screen width and the popup is half the screen wide, so
				// it sits over the right half under the title bar.
				popForBill.showAsDropDown(findViewById(R.id.base_title_view), (BasisApp.mScreenWidth / 2), 0);
			}
			break;
		case R.id.refresh_view:
			onPullUpToRefresh(mListView);
			break;
		case R.id.bill_btn_last_month:
			// The previous and next buttons take the year and month given in the last response
			// instead of working them out locally.
			nian = mListBean.getSnian();
			yue = mListBean.getSyue();
			MyUtils.SetListViewRefresh(mListView);
			break;
		case R.id.bill_btn_current_month:
			onCurrentMonthClick();
			break;
		case R.id.bill_btn_next_month:
			nian = mListBean.getXnian();
			yue = mListBean.getXyue();
			MyUtils.SetListViewRefresh(mListView);
			break;
		default:
			break;
		}
	}
	private void onCurrentMonthClick() {
		calendar = Calendar.getInstance();
		// yue is 1-based, Calendar months are 0-based
		calendar.set(nian,yue - 1,1);
		// The picker opens on the first day of the current period. The chosen month is turned back
		// into a 1-based value, so picker month 11 gives yue 12.
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				nian = year;
				yue = month + 1;
				MyUtils.SetListViewRefresh(mListView);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// An OK result is passed on to this screen's own caller, and the list is reloaded from
			// the first page.
			if(resultCode == RESULT_OK){
				setResult(resultCode);
				onPullDownToRefresh(mListView);
			}
	}
	@Override
	public void httpSuccess(int what, Object obj) {
		if(what == HTTP_LIST_RESULT){
			UserBillListBean bean = (UserBillListBean)obj;
			// The new page is merged into the accumulated bean through addListBean before the
			// adapter and header are redrawn.
			mListBean.addListBean(bean);
			setListView();
			onListViewComplete();
		}else if(what == HTTP_JOB_CONFIRM){
			BasisBean beanR = (BasisBean) obj;
			BasisApp.showToast(beanR.getStatusInfo());
			onPullDownToRefresh(mListView);
		}
	}
	@Override
	public void httpError(int what, Throwable e) {
		// Even on a network error the refresh is completed so the spinner stops and the
		// placeholder reflects the data already loaded.
		onListViewComplete();
	}
	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		onListViewComplete();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position = position - 1;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(mListBean != null)
		{
			// Resetting the bean's paging makes getListData ask for the first page again.
			mListBean.refresh();
		}
		getListData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No reset is done here, so the request uses the bean's next page number.
		getListData();
	}

	public class MyListAdapter extends BaseAdapter{
		public Context context;
		public MyListAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			// Reports no rows while the bean is null.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public UserBillListData getItem(int position) {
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
			Holder holder = null;
			// Rows are inflated once and then reused, with their child views cached in a Holder
			// stored as the view's tag.
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.user_bill_list_item, null);
				holder.list_img = (ImageView) convertView.findViewById(R.id.list_img);
				holder.bill_title = (TextView)convertView.findViewById(R.id.bill_title);
				holder.bill_orderno = (TextView) convertView.findViewById(R.id.bill_orderno);
				holder.bill_time = (TextView) convertView.findViewById(R.id.bill_time);
				holder.bill_money = (TextView) convertView.findViewById(R.id.bill_money);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			UserBillListData data = getItem(position);
			if(data != null){
				holder.bill_title.setText(data.getTd_name());
				holder.bill_orderno.setText("订单号："+data.getOrderid());
				holder.bill_time.setText(data.getSdate());
				// isMoneyIn chooses both the colour and the sign: green with "+" for money in, red
				// with "-" otherwise.
				if(data.isMoneyIn()){
					holder.bill_money.setTextColor(getResources().getColor(R.color.base_text_green));
					holder.bill_money.setText("+"+data.getQian()+"元");
				}else{
					holder.bill_money.setTextColor(getResources().getColor(R.color.base_text_red));
					holder.bill_money.setText("-"+data.getQian()+"元");
				}
			}
			return convertView;
		}
		public class Holder{
			ImageView list_img;
			TextView bill_title;
			TextView bill_orderno;
			TextView bill_time;
			TextView bill_money;
		}
	}
}
