/*
 * Home tab screen. The current city lives in the shared BasisApp.mCityData, and every city change
 * goes through onCityGet, which saves the city, shows its name in the title and requests that
 * city's banner. The banner reply builds a HomeBanner fragment whose page clicks open web pages.
 * On start the screen also registers the device id, starts push and location, and logs in again
 * with stored credentials when a login exists.
 */
package com.ixvovex.cyj.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.bean.HomeListBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.carsafe.CarsafeBaseActivity;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.other.WebViewActivity;
import com.ixvovex.cyj.push.JPushReceiver;
import com.ixvovex.cyj.wash.PanicbuyActivity;
import com.ixvovex.cyj.wash.WashActivity;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.IntentUtils;
import com.my.utils.MD5;
import com.my.utils.MySharedPreferences;
import com.my.utils.SystemParamsUtils;
import com.my.utils.baidumap.BaiduLocUtil;

public class HomeActivity extends BasisActivity implements View.OnClickListener {
	private static final int HTTP_BANNER = 114;
	public static final int HTTP_IMEI = 116;
	private static final int HTTP_LOCATION = 111;
	private static final int HTTP_LOGIN_RESULT = 14;
	public static final int HTTP_UPDATE = 115;

	@Override
	public void initViews() {
		setContentView(R.layout.home_base_activity);
		// The banner zone is as wide as the screen and three quarters as high: a 1080-wide screen
		// gives 1080 * 15 / 20 = 810. HomeBanner sizes its images with the same ratio.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BasisApp.mScreenWidth, BasisApp.mScreenWidth * 15 / 20);
		findViewById(R.id.home_banner_zone).setLayoutParams(params);
		findViewById(R.id.home_btn_carsafe).setOnClickListener(this);
		findViewById(R.id.home_btn_wash).setOnClickListener(this);
		findViewById(R.id.home_btn_panicbuy).setOnClickListener(this);
		findViewById(R.id.base_title_right_text).setOnClickListener(this);
		findViewById(R.id.home_btn_tel).setOnClickListener(this);
		mETSearch = (EditText) findViewById(R.id.home_edit_search);
		// Returns true for every action, so the keyboard's own handling never runs; only the
		// search action calls postSearch.
		mETSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					postSearch();
				}
				return true;
			}

		});

	}

	/**
	 * An empty or whitespace-only key shows a toast; otherwise WashActivity opens with the key
	 * under "key" and the field is cleared.
	 */
	protected void postSearch() {
		String searchKey = mETSearch.getText().toString().trim();
		if (TextUtils.isEmpty(searchKey)) {
			BasisApp.showToast("请输入搜索关键字");
		} else {
			Intent intent = new Intent(mContext, WashActivity.class);
			intent.putExtra("key", searchKey);
			startActivity(intent);
			mETSearch.setText(null);
		}
	}

	EditText mETSearch;

	@Override
	public void initData(Bundle savedInstanceState) {
		// checkLocation runs first so the city is set before getBanner and the later requests read
		// it; the update check runs only while the stored flag says it has not been done.
		super.initData(savedInstanceState);
		mLoginBean = LoginBean.getInstance();
		checkLocation();
		mSharedPreferences = new MySharedPreferences(this);
		if (!mSharedPreferences.isCheckUpdated()) {
			checkUpdate();
		}
		postImei();
		JPushReceiver.initJPush(mContext);
		checkLogin();
	}

	/**
	 * Runs only when a login is already stored. It sends the saved phone and the MD5 hash of the
	 * saved password, and httpSuccess saves the returned LoginBean.
	 */
	private void checkLogin() {
		if (LoginBean.isLogin()) {
			MySharedPreferences mSp = new MySharedPreferences(mContext);
			HttpParams parmas = new HttpParams();
			parmas.put("phone", mSp.getUser());
			parmas.put("pwd", MD5.getMD5ofStr(mSp.getPassword()));
			httpPost("http://www.carservice.example/api/user/login.asp", parmas, LoginBean.class, HTTP_LOGIN_RESULT);
		}

	}

	/**
	 * Sends the device IMEI with stype 1 and adds Userid only when logged in; httpSuccess has no
	 * case for this reply.
	 */
	private void postImei() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("stype", "1");
		httpParams.put("TOKENID", SystemParamsUtils.getIMEI(mContext));
		if (LoginBean.isLogin()) {
			httpParams.put("Userid", LoginBean.getInstance().getUserid());
		}
		httpPost("http://www.carservice.example/api/mobi.asp", httpParams, BasisBean.class, HTTP_IMEI);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go to the hosting parent activity, the same tab host that onClick casts to
		// HomeTabActivity.
		return getParent().onKeyDown(keyCode, event);
	}

	private static final int LOCATION_UPDATE_TIME = 600000;
	private MySharedPreferences mSharedPreferences;
	private int mClickPosition = -1;
	LoginBean mLoginBean;

	private void getBanner() {
		HttpParams httpParams = new HttpParams();
		if (BasisApp.mCityData != null) {
			httpParams.put("Cityid", BasisApp.mCityData.getId());
		}
		httpPost("http://www.carservice.example/api/index.asp", httpParams, HomeListBean.class, HTTP_BANNER);
	}

	BaiduLocUtil mLocationUtil;
	HomeListBean mListBean;
	HomeBanner mHomeBanner;

	/**
	 * A saved city is used if there is one, else INIT_CITY and INIT_ID, so onCityGet always finds
	 * a city, and the banner is requested before location starts.
	 */
	void checkLocation() {
		BasisApp.mCityData = HomeCityListData.read();
		if (BasisApp.mCityData == null) {
			BasisApp.mCityData = new HomeCityListData();
			BasisApp.mCityData.setCity(HomeCityListData.INIT_CITY);
			BasisApp.mCityData.setId(HomeCityListData.INIT_ID);
		}
		onCityGet();

		mLocationUtil = new BaiduLocUtil(mContext);
		mLocationUtil.setOnLocationGetListener(new BaiduLocUtil.OnLocationGetListener() {

			@Override
			public void onLocationGet() {
			}

			@Override
			public void onLocationFail() {
			}
		});
		mLocationUtil.starLocation();
	}

	private void getCityId(String city) {
		if (city.contains("市")) {
			city = city.replace("市", "");
		}
		HttpParams params = new HttpParams();
		params.put("name", city);
	}

	/**
	 * Runs save, title update and banner request in that order, at start and after each city
	 * choice.
	 */
	private void onCityGet() {
		BasisApp.mCityData.save();
		setCityView();
		getBanner();
	}

	private void setCityView() {
		setTitleLeftText(BasisApp.mCityData.getCity(), this);
	}

	private void checkUpdate() {
		HttpParams params = new HttpParams();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_left_text:
			Intent intent = new Intent(mContext, HomeCityChooseActivity.class);
			startActivityForResult(intent, REQUEST_CITY_CHOOSE);
			break;
		case R.id.base_title_right_text:
			// A logged-in user is sent to the tab host's fourth tab by clicking its button; anyone
			// else goes to login.
			if (LoginBean.isLogin()) {
				((HomeTabActivity) getParent()).mMainTabBut4.performClick();
			} else {
				LoginActivity.toLogin(mContext, -1, true);
			}
			break;
		case R.id.home_btn_wash:
			intent = new Intent(mContext, WashActivity.class);
			// Passes the picture URL of the banner page now on screen as "adurl"; this is skipped
			// when the banner or its data is missing or the list is empty.
			if (mHomeBanner != null && mListBean != null && !mListBean.getBanner().isEmpty()) {
				String url = mListBean.getBanner().get(mHomeBanner.mViewPager.getCurrentItem()).getPic();
				intent.putExtra("adurl", url);
			}
			startActivity(intent);
			break;
		case R.id.home_btn_carsafe:
			// Opens the insurance screen only when toLoginIfNotLogin returns true.
			if (LoginActivity.toLoginIfNotLogin(mContext, 0)) {
				intent = new Intent(mContext, CarsafeBaseActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.home_btn_panicbuy:
			intent = new Intent(mContext, PanicbuyActivity.class);
			startActivity(intent);
			break;
		case R.id.home_btn_tel:
			IntentUtils.callToDial(mContext, "4000000000");
			break;
		default:
			break;
		}
	}

	private static final int REQUEST_CITY_CHOOSE = 11;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CITY_CHOOSE:
			// Only an OK result with data replaces the shared city with the "city" extra and runs
			// onCityGet again; a cancel keeps the old city.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					BasisApp.mCityData = (HomeCityListData) data.getSerializableExtra("city");
					onCityGet();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each image's tag is its page index, set in HomeBanner, and is used as the index into
	 * getBanner() for the URL and title to open.
	 */
	private void setBannerView() {
		mHomeBanner = HomeBanner.newInstance(mContext, mListBean.getListString(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				WebViewActivity.toWebView(mContext, mListBean.getBanner().get(position).getUrl(),
						mListBean.getBanner().get(position).getTitle());
			}
		});
		replaceFragment(R.id.home_banner_zone, mHomeBanner, "");
	}

	@Override
	public void httpSuccess(int what, Object result) {
		HomeCityListData listData;
		switch (what) {
		case HTTP_BANNER:
			mListBean = (HomeListBean) result;
			setBannerView();
			break;
		case HTTP_LOCATION:
			listData = (HomeCityListData) result;
			break;
		case HTTP_LOGIN_RESULT:
			LoginBean beanLogin = (LoginBean) result;
			beanLogin.save();
			break;
		default:
			break;
		}
	}

	/**
	 * The title label is refreshed on each resume because the login state can change while the
	 * user is away; the banner is requested again only if no reply has arrived yet.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setTitleRightView();
		if (mListBean == null) {
			getBanner();
		}
	}

	private void setTitleRightView() {
		if (LoginBean.isLogin()) {
			setTitleRightText("我的", this);
		} else {
			setTitleRightText("注册", this);
		}
	}

	private Handler mHandler = new Handler();

	/**
	 * Stops the location client started in checkLocation.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationUtil.stop();
	}

}
