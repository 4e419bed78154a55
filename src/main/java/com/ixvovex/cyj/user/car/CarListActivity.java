/*
 * Shows the signed-in user's cars in a pull-to-refresh list and lets them add, edit or delete one.
 * initData creates an empty CarListBean, attaches the adapter and starts the first load through
 * the pull-down path. httpSuccess merges each list reply into mListBean and refreshes the adapter,
 * and onListViewComplete ends the refresh and enables pull-up paging only when more pages exist.
 * Row buttons carry their position as a tag, and onClick routes by view id. Add and edit open
 * AddCarActivity, and an OK result reloads from the first page. A delete is confirmed in a dialog,
 * and the server's reply replaces the whole list.
 */
package com.ixvovex.cyj.user.car;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.CarListBean;
import com.ixvovex.cyj.bean.CarListData;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.view.CustomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvebex.library.http.params.HttpParams;

public class CarListActivity extends BasisActivity implements OnClickListener, OnItemClickListener, OnRefreshListener2<ListView> {
	/**
	 * Request code for AddCarActivity in both the add and the edit path; onActivityResult ignores
	 * the code and reloads on any RESULT_OK.
	 */
	private static final int REQUEST_ADDCAR = 11;
	/**
	 * Request tags passed to httpPost come back as "what" in httpSuccess, which uses them to tell
	 * a delete reply from a list page.
	 */
	private static final int WEB_DELETE = 12;
	private PullToRefreshListView mListView;
	private static final int WEB_LIST_RESULT = 11;
	private MyListAdapter mListAdapter;
	/**
	 * Created in initData before the first request, so httpSuccess can always merge into it; the
	 * adapter reads it directly.
	 */
	private CarListBean mListBean;
	/**
	 * Car picked by the last edit or delete click; the delete dialog's callback reads it later,
	 * after the click has returned.
	 */
	CarListData currentData;

	@Override
	public void initViews() {
		
		setContentView(R.layout.fragment_listview_with_topbar);
		setTitle("我的车辆");
		setTitleLeftButton(null);
		// Clicks on this add icon reach onClick, which matches them by base_btn_right and opens
		// AddCarActivity.
		setTitleRightButton(R.drawable.icon_add_white, this);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		MyUtils.SetListViewRefreshMode(mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mListBean = new CarListBean();
		setListView();
		// The first load goes through the same path as a manual pull-down, so the bean's paging is
		// reset the same way.
		onPullDownToRefresh(mListView);
	}

	private void getList() {
		HttpParams httpParams = new HttpParams();
		
		// The city id is sent only when a home city has been stored; the user id is always sent.
		if (HomeCityListData.read() != null) {

			httpParams.put("cityid", HomeCityListData.read().getId());
			
		}
		httpParams.put("Userid", LoginBean.getInstance().getUserid());

		// The reply arrives in httpSuccess tagged WEB_LIST_RESULT, or in httpError or httpFailure,
		// and each of these ends the refresh.
		httpPost("http://www.carhub.example/api/user/user_car.asp", httpParams, CarListBean.class, WEB_LIST_RESULT);
	}

	private void setListView() {
		// Only the first call attaches the adapter; later calls just notify it, because getCount
		// and getItem read mListBean live.
		if (mListAdapter == null) {
			mListAdapter = new MyListAdapter(mContext);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Must run after every list response, success or failure, or the refresh indicator keeps
	 * showing.
	 */
	private void onListViewComplete() {
		mListView.onRefreshComplete();
		setEmptyView();

		// Example: if the reply reports another page, the mode becomes BOTH and a pull-up calls
		// onPullUpToRefresh for more; otherwise only pull-down stays enabled.
		if (mListBean != null && mListBean.hasNextPage()) {
			mListView.setMode(Mode.BOTH);
		} else {
			mListView.setMode(Mode.PULL_FROM_START);
		}

	}

	private void setEmptyView() {
		// With no cars, refresh_view is shown, and tapping it retries the load from the first
		// page.
		if (mListBean == null || mListBean.getContentList().size() == 0) {
			findViewById(R.id.refresh_view).setVisibility(View.VISIBLE);
			findViewById(R.id.refresh_view).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onPullDownToRefresh(mListView);
				}
			});

		} else {
			// INVISIBLE hides the retry view but keeps its space in the layout.
			findViewById(R.id.refresh_view).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			onPullDownToRefresh(mListView);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.base_btn_right:

				Intent intent = new Intent(mContext, AddCarActivity.class);
				startActivityForResult(intent, REQUEST_ADDCAR);

				break;
			case R.id.car_btn_modify:
				onModifyClick(v);
				break;
			case R.id.car_btn_delete:
				onDeleteClick(v);
				break;
		}

	}

	private void onDeleteClick(View v) {
		// The tag is the row position set in getView; the cast unboxes the stored Integer.
		int position = (Integer) v.getTag();
		currentData = mListBean.getContentList().get(position);
		CustomDialog.Alert(mContext, "", "是否删除该车辆？", "删除", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button, labelled for deleting, goes on; any other button
				// returns without a request.
				if (which != DialogInterface.BUTTON_POSITIVE)
					return;
				HttpParams httpParams = new HttpParams();
				
				if (HomeCityListData.read() != null) {

					httpParams.put("cityid", HomeCityListData.read().getId());
					
				}
				httpParams.put("Userid", LoginBean.getInstance().getUserid());

				// The car's id and an action value are added to the same endpoint that lists cars,
				// turning this post into a delete of that car.
				httpParams.put("id", currentData.getId());
				httpParams.put("action", "san");

				httpPost("http://www.carhub.example/api/user/user_car.asp", httpParams, CarListBean.class, WEB_DELETE);
			}
		});

	}

	private void onModifyClick(View v) {
		int position = (Integer) v.getTag();
		currentData = mListBean.getContentList().get(position);
		Intent intent = new Intent(mContext, AddCarActivity.class);
		// The chosen car goes along as the data extra, and the add request code is reused, so both
		// paths reload on return.
		intent.putExtra("data", currentData);
		startActivityForResult(intent, REQUEST_ADDCAR);

	}

	@Override
	public void httpSuccess(int what, Object obj) {

		if (WEB_LIST_RESULT == what) {
			CarListBean bean = (CarListBean) obj;
			// addListBean merges this page into the accumulated list; onPullDownToRefresh calls
			// refresh() before requesting, so a pull-down starts a new sequence.
			mListBean.addListBean(bean);
			setListView();
			if (mListBean.getContentList().size() != 0) {
				onListViewComplete();
			} else {

				onListViewComplete();
			}
		} else if (WEB_DELETE == what) {
			CarListBean beanD = (CarListBean) obj;

			// The delete reply carries the remaining cars, which replace the list outright; the
			// paging mode and empty view are left as they were.
			mListBean.setContentList(beanD.getContentList());
			setListView();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position -= 1;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// refresh() resets the accumulated pages before the request, so the reply is merged into a
		// fresh list.
		if (mListBean != null) {
			mListBean.refresh();
		}
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No reset here, so the next reply is merged after the cars already shown.
		getList();

	}

	public class MyListAdapter extends BaseAdapter {
		private Context context;

		public MyListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reports zero rows while no bean exists, so the list can be attached before any data
			// arrives.
			return mListBean == null ? 0 : mListBean.getContentList().size();
		}

		@Override
		public CarListData getItem(int position) {
			return mListBean.getContentList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are inflated only when no recycled view is offered; recycled rows reuse the
			// Holder stored in their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.user_car_list_item, null);
				holder.list_img = (ImageView) convertView.findViewById(R.id.list_img);
				holder.car_name = (TextView) convertView.findViewById(R.id.car_name);
				holder.car_description = (TextView) convertView.findViewById(R.id.car_description);
				holder.car_ppname = (TextView) convertView.findViewById(R.id.car_ppname);
				holder.car_safe_company = (TextView) convertView.findViewById(R.id.car_safe_company);
				holder.car_gxsj = (TextView) convertView.findViewById(R.id.car_gxsj);
				holder.car_njsj = (TextView) convertView.findViewById(R.id.car_njsj);
				holder.car_btn_modify = (Button) convertView.findViewById(R.id.car_btn_modify);
				// Both buttons route to the activity's onClick, which tells them apart by their
				// view ids.
				holder.car_btn_modify.setOnClickListener(CarListActivity.this);
				holder.car_btn_delete = (Button) convertView.findViewById(R.id.car_btn_delete);
				holder.car_btn_delete.setOnClickListener(CarListActivity.this);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			CarListData data = getItem(position);
			if (data != null) {
				BasisApp.displayImage(holder.list_img, data.getPic());

				
				holder.car_ppname.setText(data.getPingpai());
				holder.car_name.setText(data.getCar_id());
				holder.car_description.setText(data.getChexi());
				holder.car_safe_company.setText("车险公司：" + data.getCxgs());
				holder.car_gxsj.setText("购险时间：" + data.getGxsj());
				holder.car_njsj.setText("年检时间：" + data.getNjsj());
				// Tags are set on every bind, because a recycled row moves between positions and
				// an old tag would act on the wrong car.
				holder.car_btn_modify.setTag(position);
				holder.car_btn_delete.setTag(position);
			}
			return convertView;
		}

		private class Holder {

			private TextView car_gxsj;
			private TextView car_njsj;
			private ImageView list_img;
			private TextView car_name;
			private TextView car_description;
			private TextView car_ppname;
			private TextView car_safe_company;
			private Button car_btn_modify;
			private Button car_btn_delete;
		}
	}

}
