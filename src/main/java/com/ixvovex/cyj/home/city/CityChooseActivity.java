/*
 * Lets the user pick a city from a list stored in the local database, from a keyword search over
 * the same database, or from a zone showing the city of the current located address. Any pick
 * returns the CityListDate under the extra "city" with RESULT_OK and finishes. If the database is
 * empty, the list is fetched over HTTP, stored and reread on a worker thread, then shown through
 * mHandler. Rows are grouped by each record's abc label, and a side letter bar jumps the list
 * through alphaIndexerForCountry while a window overlay shows the section label until it times
 * out.
 */
package com.ixvovex.cyj.home.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.HomeCityListBean;
import com.ixvovex.cyj.home.city.db.CityDBOperator;
import com.my.utils.LogUtil;
import com.my.utils.baidumap.BaiduLocUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择城市
 * 
 */
public class CityChooseActivity extends BasisActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	static final String tag = "CityChooseActivity";
	/** 选择城市以后返回 city */
	public static final int REQUEST_CHOOSE_CITY = 101;
	ListView mListViewSearch;
	EditText mEditSearch;
	private ListView mListViewCountry;
	private BaseAdapter adapter;
	private Handler handler;
	private OverlayThread overlayThread;
	private ArrayList<CityListDate> mListCity;
	/**
	 * Maps a section label (an upper-case letter, or 热门城市 for hot cities) to the list position
	 * where that section starts; each new ListAdapter rebuilds it.
	 */
	private HashMap<String, Integer> alphaIndexerForCountry;
	/**
	 * Same length as the city list, but holds a label only at positions where a section starts and
	 * null elsewhere, so it is read only with positions taken from alphaIndexerForCountry.
	 */
	private String[] sectionsForcountry;
	private TextView overlay;
	private MyLetterListView letterListView;

	SearchCityListAdapter mSearchListAdapter;
	CityDBOperator mDbOperator;

	/**
	 * True while the search list is shown over the country list; setSearchView and the back key
	 * both depend on it.
	 */
	boolean isOnSearch = false;

	@Override
	public void initViews() {
		super.initViews();
		setContentView(R.layout.city_choose_activity);
		setTitleLeftButton(this);
		setTitle("选择城市");

		mListViewCountry = (ListView) findViewById(R.id.city_listview);
		letterListView = (MyLetterListView) findViewById(R.id.city_cityLetterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexerForCountry = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();

		mListViewCountry.setOnItemClickListener(this);

		mListViewSearch = (ListView) findViewById(R.id.city_search_listview);
		mEditSearch = (EditText) findViewById(R.id.search_edit);
		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change to non-empty text reruns the keyword query against the database;
				// clearing the text only hides the search list and leaves its last adapter in
				// place.
				String key = mEditSearch.getText().toString();
				if (TextUtils.isEmpty(key)) {
					isOnSearch = false;
					setSearchView();
				} else {
					isOnSearch = true;
					setSearchView();
					setSearchListView(key);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mListViewSearch.setOnItemClickListener(this);
		// Cancel empties the edit box, and the text watcher then hides the search list.
		findViewById(R.id.search_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// On the network path the indicator stays up until the HANDLER_DATA_READY message hides
		// it.
		showLoading();
		mDbOperator = CityDBOperator.getInstance(mContext);
		mListCity = mDbOperator.getAllCityListData();
		// An empty table means the list has never been stored, so it is fetched here and saved
		// later by onCityListGet.
		if (mListCity.size() == 0) {
			getList();
		} else {
			setAdapter();
			setGpsZone();
			hideLoading();
		}
	}

	CityListDate mGpsCityData;

	/**
	 * The GPS zone stays hidden unless BaiduLocUtil holds an address and the name cut from it
	 * matches a stored city.
	 */
	private void setGpsZone() {
		LogUtil.i("setGpsZone---->" + BaiduLocUtil.mAddress);
		if (TextUtils.isEmpty(BaiduLocUtil.mAddress)) {
			findViewById(R.id.citychoose_gps_zone).setVisibility(View.GONE);
		} else {
			String cityNameTem = BaiduLocUtil.mAddress;
			// This keeps the text between "省" and "市". For example, "福建省厦门市思明区" becomes "厦门". If
			// "省" is absent, indexOf returns -1, so the cut starts at 0. If "市" is absent or comes
			// before the start, the whole address is looked up.
			int start = cityNameTem.indexOf("省") + 1;
			int end = cityNameTem.indexOf("市");
			cityNameTem = end < start ? cityNameTem : cityNameTem.substring(start, end);
			LogUtil.i("setGpsZone---->" + cityNameTem);
			mGpsCityData = mDbOperator.getCityListDataByCityname(cityNameTem);
			LogUtil.i("setGpsZone---->" + (mGpsCityData == null));
			if (mGpsCityData == null) {
				findViewById(R.id.citychoose_gps_zone).setVisibility(View.GONE);
			} else {
				findViewById(R.id.citychoose_gps_zone).setVisibility(View.VISIBLE);
				TextView city = (TextView) findViewById(R.id.city_gps_cityname);
				city.setText(mGpsCityData.city_name);
				findViewById(R.id.citychoose_gps_zone).setOnClickListener(
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The check is by name against the cached CityListBean; a match
								// only shows a toast and keeps this screen open.
								if(CityListBean.getFromCache() != null&& CityListBean.getFromCache().hasCityData(mGpsCityData)){
									BasisApp.showToast("当前城市已添加");
								}else{
									Intent data = new Intent();
									data.putExtra("city", mGpsCityData);
									setResult(Activity.RESULT_OK, data);
									finish();
								}
							}
						});
			}
		}
	}

	private void getList() {
		// The response comes back through httpSuccess with the WEB_LIST_RESULT code.
		httpPost(HomeCityListBean.URL, HomeCityListBean.class, WEB_LIST_RESULT);
	}

	private void setSearchListView(String keyword) {
		ArrayList<CityListDate> list = mDbOperator
				.getCityListDataByKeyword(keyword);
		LogUtil.i(tag, "serarch----->" + list.size());
		mSearchListAdapter = new SearchCityListAdapter(this, list);
		mListViewSearch.setAdapter(mSearchListAdapter);
		if (mSearchListAdapter.getCount() == 0) {
			BasisApp.showToast("没有搜索到相关城市");
		}
	}

	private void setSearchView() {
		if (isOnSearch) {
			mListViewSearch.setVisibility(View.VISIBLE);
		} else {
			mListViewSearch.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press closes an open search list and consumes the key, leaving the
			// typed text in place; the next press gets the default handling.
			if (isOnSearch) {
				isOnSearch = false;
				setSearchView();
				result = true;
			}
			break;
		}
		return result ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CityListDate cityMode = null;
		// Both lists share this listener, so the parent decides whether the position indexes
		// mListCity or the search adapter.
		if (parent.equals(mListViewCountry)) {
			cityMode = mListCity.get(position);
		} else if (mSearchListAdapter != null) {
			cityMode = mSearchListAdapter.getItem(position);
		}
		if (cityMode != null) {
			Intent data = new Intent();
			data.putExtra("city", cityMode);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_btn_back:
			finish();
			break;

		case R.id.search_btn_cancel:
			mEditSearch.setText("");
			break;
		}
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityListDate> list;

		public ListAdapter(Context context, List<CityListDate> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			// Rebuilding the index here keeps the letter bar in step with the list that this
			// adapter shows.
			alphaIndexerForCountry = new HashMap<String, Integer>();
			sectionsForcountry = new String[list.size()];
			// Seeded so the hot-city key always exists; with no hot entries it points at the top
			// of the list.
			alphaIndexerForCountry.put("热门城市", 0);
			for (int i = 0; i < list.size(); i++) {

				CityListDate data = list.get(i);
				if (data.ishot) {
					// This changes the shared record, so getView's header check sees the same
					// label.
					data.abc = "热门城市";
				}
				String currentStr = data.abc;
				String previousStr = (i - 1) >= 0 ? list.get(i - 1).abc
						: " ";
				// With abc labels [热门城市, 热门城市, A, A, B], this records 热门城市→0, A→2 and B→4, and
				// sets the same positions in sectionsForcountry. If a label appears in two
				// separate runs, the later start overwrites the earlier one.
				if (!previousStr.equals(currentStr)) {
					String name = list.get(i).abc;
					alphaIndexerForCountry.put(name, i);
					sectionsForcountry[i] = name;
				}
			}
			LogUtil.i("alphaIndexerForCountry  SIZE---->"
					+ alphaIndexerForCountry.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_choose_list_item,
						null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView
						.findViewById(R.id.city_alpha);
				holder.name = (TextView) convertView
						.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).city_name);
			String currentStr = list.get(position).abc;
			String previousStr = (position - 1) >= 0 ? list.get(position - 1).abc
					: " ";
			// A header shows only on the first row of a run of equal abc labels, which matches the
			// positions indexed in the constructor.
			if (!previousStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}

	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			LogUtil.i("alphaIndexerForCountry  SIZE---->"
					+ alphaIndexerForCountry.size());
			// Touched letters are upper-cased before the lookup; a letter with no section does
			// nothing.
			if (alphaIndexerForCountry.get(s.toUpperCase()) != null) {
				int position = alphaIndexerForCountry.get(s.toUpperCase());
				mListViewCountry.setSelection(position);
				overlay.setText(sectionsForcountry[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide before posting it again restarts the timer, so the
				// overlay disappears 1500 ms after the last letter change.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	private void setAdapter() {
		LogUtil.i(tag, "setAdapter---->" + mListCity.size());
		if (mListCity != null) {
			this.adapter = new ListAdapter(this, mListCity);
			mListViewCountry.setAdapter(adapter);
			LogUtil.i(tag, "setAdapter---->" + adapter.getCount());
		}
	}

	private class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.city_choose_overlay,
				null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay can't be touched or focused, so touches and keys pass through to the
		// activity beneath it.
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.CENTER;
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * Used only with httpPost and httpSuccess, while HANDLER_DATA_READY is used only with
	 * mHandler, so their equal values never meet.
	 */
	static final int WEB_LIST_RESULT = 11;
	static final int HANDLER_DATA_READY = 11;

	/**
	 * The handler is created on the thread that builds the activity, so the worker's message in
	 * onCityListGet runs the adapter and view updates on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_DATA_READY:
				setAdapter();
				setGpsZone();
				hideLoading();
				break;
			}
		}
	};

	private void onCityListGet(final HomeCityListBean bean) {
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. The list is parsed and inserted, then reread so
				// mListCity holds the table's own content and order before the UI is notified.
				mListCity = bean.formatToList();
				LogUtil.i("onCityListGet---》" + mListCity.size());
				mDbOperator.addCityListBean(mListCity);
				mListCity = mDbOperator.getAllCityListData();
				LogUtil.i("onCityListGet---》" + mListCity.size());
				mHandler.sendEmptyMessage(HANDLER_DATA_READY);
			}
		}).start();
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		super.httpSuccess(what, obj);
		switch (what) {
		case WEB_LIST_RESULT:
			HomeCityListBean listBean = (HomeCityListBean) obj;
			onCityListGet(listBean);
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
	}
}
