/*
 * Runs the traffic-violation query form. On start it posts the user id to fetch the saved vehicle
 * record and the option lists, then fills the form from that reply. The user picks province, city,
 * vehicle type and plate prefix from dialogs. Picking a new province clears the city and fetches
 * that province's city list, and the city dialog opens only once that list has arrived. Submitting
 * checks the picks and text fields, then posts the query. httpHandleResult reshapes the city and
 * query replies before the base class sees them, and httpSuccess routes each reply by its request
 * code, opening the result list for a successful query.
 */
package com.ixvovex.cyj.weizhang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BaseListData;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.WeizhangCityListBean;
import com.ixvovex.cyj.bean.WeizhangCityListData;
import com.ixvovex.cyj.bean.WeizhangListBean;
import com.ixvovex.cyj.bean.WeizhangResultListBean;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.belvebex.library.json.JSON;
import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.JsonObject;

public class WeizhangActivity extends BasisActivity implements View.OnClickListener {

	/**
	 * HTTP_RESULT, HTTP_GET_INFO and HTTP_GET_CITY tag the three posts and come back as what in
	 * httpSuccess and httpFailure, so these three values must stay distinct from one another.
	 */
	static final int HTTP_RESULT = 12;
	static final int REQUEST_RESULT = 11;
	static final int HTTP_GET_INFO = 14;
	static final int HTTP_GET_CITY = 15;
	/**
	 * Saved vehicle record plus the province, vehicle-type and plate-prefix option lists; null
	 * until the HTTP_GET_INFO reply succeeds.
	 */
	WeizhangListBean mWeizhangListBean;
	/**
	 * City list for the chosen province; set back to null whenever a new city request starts.
	 */
	WeizhangCityListBean mWeizhangCityListBean;

	BaseListData mDataProvince;// 省
	BaseListData mDataCarType;// 车辆类型
	/**
	 * May also be an entry built from the saved record in onWeiZhangInfoGet rather than one picked
	 * from the city dialog.
	 */
	WeizhangCityListData mDataCity;// 城市
	static final int REQUEST_PP = 12;
	// province
	static final int REQUEST_CP1 = 13;
	// city
	static final int REQUEST_CP2 = 14;
	// type
	static final int REQUEST_CP3 = 15;
	static final int REQUEST_CXGS = 16;
	/**
	 * Plate prefix, taken from the dialog or from the saved record; checkAndPost rejects it when
	 * empty.
	 */
	String mProvinceShort;

	@Override
	public void initConfig(Bundle savedInstanceState) {
		super.initConfig(savedInstanceState);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.weizhang_query_activity);
		setTitle("违章查询");
		setTitleLeftButton(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.car_item_province).setOnClickListener(this);
		findViewById(R.id.car_item_city).setOnClickListener(this);
		findViewById(R.id.car_item_type).setOnClickListener(this);
		findViewById(R.id.car_item_province_short).setOnClickListener(this);

		((TextView) findViewById(R.id.warn_info_text))
				.setText("请填写要查询的车辆信息");

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Fetched at once so the form can be filled and the dialogs have items to show.
		getData();
	}

	private void getData() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("Userid", LoginBean.getInstance().getUserid());
		httpPost("http://www.weizhang-app.example/api/wzcx_che.asp", httpParams,
				WeizhangListBean.class, HTTP_GET_INFO);
	}

	/**
	 * 根据省份获取城市列表
	 */
	private void getCityByProvince() {
		if (mDataProvince == null) {
			BasisApp.showToast("请选择省份");
		} else {
			// Clearing the old list first means a city tap during the request sends another
			// request instead of showing the previous province's cities.
			mWeizhangCityListBean = null;
			HttpParams httpParams = new HttpParams();
			httpParams.put("province", mDataProvince.getId());
			httpPost("http://www.weizhang-app.example/api/wzcx_che_cs.asp", httpParams,
					WeizhangCityListBean.class, HTTP_GET_CITY);
		}
	}

	/**
	 * 查询违章
	 */
	private void checkAndPost() {
		// Checks run in order and stop at the first problem, so only one toast appears; the engine
		// number is the only optional field.
		if (mDataCity == null) {
			BasisApp.showToast("请选择城市");
		} else if (mDataCarType == null) {
			BasisApp.showToast("请选择车辆类型");
		} else if (TextUtils.isEmpty(mProvinceShort)) {
			BasisApp.showToast("请选择车牌号省份");
		} else {
			// Values are trimmed, so input made only of spaces counts as empty.
			String cphm = ((EditText) findViewById(R.id.car_edit_num)).getText()
					.toString().trim();
			String cjh = ((EditText) findViewById(R.id.car_edit_cjh)).getText()
					.toString().trim();
			String fdj = ((EditText) findViewById(R.id.car_edit_fdj)).getText()
					.toString().trim();
			if (TextUtils.isEmpty(cphm)) {
				BasisApp.showToast("请填写车牌号码");
			} else if (TextUtils.isEmpty(cjh)) {
				BasisApp.showToast("请填写车架号");
			} else {

				HttpParams httpParams = new HttpParams();
				httpParams.put("Userid", LoginBean.getInstance().getUserid());
				httpParams.put("city", mDataCity.getCity_code());// 城市代码
				httpParams.put("hpzl", mDataCarType.getId());// 车辆类型
				httpParams.put("car_province", mProvinceShort);// 车辆省份
				httpParams.put("hphm", cphm);// 车牌号码
				httpParams.put("classno", cjh);// 车架号
				// engineno is sent only when something was typed.
				if (!TextUtils.isEmpty(fdj)) {
					httpParams.put("engineno", fdj);// 发动机号
				}
				httpPost("http://www.weizhang-app.example/api/wzcx_che_list.asp",
						httpParams, WeizhangResultListBean.class, HTTP_RESULT);

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is handed to the hosting parent activity, so this screen must run inside one.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Until the saved-record reply has arrived, any click other than back retries that fetch
		// and is otherwise dropped, which keeps the dialogs below from reading a null
		// mWeizhangListBean.
		if (mWeizhangListBean == null && v.getId() != R.id.base_btn_back) {
			getData();
		}else {
			switch (v.getId()) {
			case R.id.btn_ok:
				checkAndPost();
				break;
			case R.id.base_btn_back:
				((HomeTabActivity) getParent()).mMainTabBut1.performClick();
				break;
			case R.id.car_item_province:// 省
				onProvinceClick();
				break;
			case R.id.car_item_city:// 城市
				onCityClick();
				break;
			case R.id.car_item_type:// 车辆类型
				onCarTypeClick();
				break;
			case R.id.car_item_province_short:// 车牌号省份
				onProvinceShotClick();
				break;
			}
		}
		
	}

	private void onProvinceClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Dialog labels and getListProvince() are used in parallel: which is taken straight as the
		// list index, so both must keep the same order and length.
		builder.setItems(mWeizhangListBean.getProviceItems(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a different province resets the city: picking the one already
						// chosen leaves mDataCity and its label alone and sends no request.
						if (mDataProvince == null
								|| !mDataProvince.getId().equals(
										mWeizhangListBean.getListProvince()
												.get(which).getId())) {
							mDataCity = null;
							((TextView) findViewById(R.id.car_item_city_text))
									.setText(null);
							mDataProvince = mWeizhangListBean
									.getListProvince().get(which);
							((TextView) findViewById(R.id.car_item_province_text))
									.setText(mDataProvince.getName());
							// An entry with an empty id can be chosen but fetches no cities.
							if (!TextUtils.isEmpty(mDataProvince.getId())) {
								getCityByProvince();
							}
						}
					}
				});
		builder.create().show();
	}

	private void onCityClick() {
		// With no city list yet, the tap fetches it instead of opening a dialog, so the user must
		// tap again after the reply.
		if (mWeizhangCityListBean == null) {
			getCityByProvince();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setItems(mWeizhangCityListBean.getCityItems(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes getContentList(), so getCityItems() must list cities
							// in the same order.
							mDataCity = mWeizhangCityListBean.getContentList()
									.get(which);
							((TextView) findViewById(R.id.car_item_city_text))
									.setText(mDataCity.getCity_name());
						}
					});
			builder.create().show();
		}
	}

	private void onCarTypeClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(mWeizhangListBean.getCarTypeItems(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same parallel indexing as the province dialog, between getCarTypeItems()
						// and getListCartype().
						mDataCarType = mWeizhangListBean.getListCartype().get(
								which);
						((TextView) findViewById(R.id.car_item_type_text))
								.setText(mDataCarType.getName());
					}
				});
		builder.create().show();
	}

	private void onProvinceShotClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(mWeizhangListBean.getProcinceShortItems(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes getCar_provinces(), so getProcinceShortItems() must match
						// its order.
						mProvinceShort = mWeizhangListBean.getCar_provinces()
								.get(which);
						((TextView) findViewById(R.id.car_item_province_short_text))
								.setText(mProvinceShort);
					}
				});
		builder.create().show();
	}

	/**
	 * Copies the saved record into the form so a repeat query needs no new picks.
	 */
	private void onWeiZhangInfoGet() {

		((TextView) findViewById(R.id.car_item_province_short_text)).setText(mWeizhangListBean.getCar_province());
		// Linear match of the saved hpzl against the type ids; if none matches, mDataCarType keeps
		// its value, and if several match, the last one wins.
		if (!TextUtils.isEmpty(mWeizhangListBean.getHpzl())) {
			int count = mWeizhangListBean.getListCartype().size();
			for (int i = 0; i < count; i++) {
				if (mWeizhangListBean.getHpzl().equals(
						mWeizhangListBean.getListCartype().get(i).getId())) {
					mDataCarType = mWeizhangListBean.getListCartype()
							.get(i);
					((TextView) findViewById(R.id.car_item_type_text))
							.setText(mDataCarType.getName());
				}
			}
		}

		// No city list exists yet for the saved record, so an entry is built whose code and name
		// are both the saved city value, letting checkAndPost send it at once.
		if (!TextUtils.isEmpty(mWeizhangListBean.getCity())) {
			mDataCity = new WeizhangCityListData();
			mDataCity.setCity_code(mWeizhangListBean.getCity());
			mDataCity.setCity_name(mWeizhangListBean.getCity());
			((TextView) findViewById(R.id.car_item_city_text))
					.setText(mDataCity.getCity_name());
		}
		((TextView) findViewById(R.id.car_edit_num)).setText(mWeizhangListBean.getHphm());
		// Setting the prefix here lets validation pass without a dialog pick.
		mProvinceShort =mWeizhangListBean.getCar_province();
		((TextView) findViewById(R.id.car_item_province_short_text)).setText(mWeizhangListBean.getCar_province());
		((TextView) findViewById(R.id.car_edit_cjh)).setText(mWeizhangListBean.getClassno());
		((TextView) findViewById(R.id.car_edit_fdj)).setText(mWeizhangListBean.getEngineno());
	}	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Object httpHandleResult(String json, Class<?> classOfT) {
		Object resultObject = null;
		if (classOfT.getName().equals(WeizhangCityListBean.class.getName())) {
			try {
				JsonObject jsonObject = new JsonObject(json);
				// The data field is wrapped so the bean sees it under result: data [a,b] becomes
				// {"result":[a,b]}. The status is then forced to 0, which marks success.
				resultObject = JSON.parseObject("{\"result\":"
						+ jsonObject.getString("data") + "}", classOfT);
				((BasisBean) resultObject).setStatusCode(0);
				return resultObject;
			} catch (JsonException e) {
				e.printStackTrace();
			}
		} else if (classOfT.getName().equals(
				WeizhangResultListBean.class.getName())) {
			try {
				JsonObject jsonObject = new JsonObject(json);
				// The result field is parsed, and if that yields null an empty bean is built with
				// newInstance so a status can still be set. resultcode "200" becomes status 0 and
				// any other code becomes -1, and reason becomes the status text.
				resultObject = JSON.parseObject(jsonObject.getString("result"),
						classOfT);
				if (resultObject == null) {
					try {
						resultObject = classOfT.newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
				((BasisBean) resultObject)
						.setStatusCode(jsonObject.getString("resultcode")
								.equals("200") ? 0 : -1);
				((BasisBean) resultObject).setStatusInfo(jsonObject
						.getString("reason"));
				return resultObject;
			} catch (JsonException e) {
				e.printStackTrace();
			}
		}
		// Other bean types, and either case above whose JSON fails to parse, fall back to the base
		// class.
		return super.httpHandleResult(json, classOfT);
	}

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_RESULT:
			WeizhangResultListBean beanMsg = (WeizhangResultListBean) result;
			Intent intent = new Intent(mContext,WeizhangResultListActivity.class);
			// The bean goes in as the extra "list", which WeizhangResultListActivity reads back.
			intent.putExtra("list", beanMsg);
			startActivityForResult(intent, 0);
			break;
		case HTTP_GET_INFO:
			mWeizhangListBean = (WeizhangListBean) result;
			// setData must run before onWeiZhangInfoGet reads the option lists.
			mWeizhangListBean.setData();
			onWeiZhangInfoGet();
			break;
		case HTTP_GET_CITY:
			// Only stored here; the city dialog opens on the user's next tap.
			mWeizhangCityListBean = (WeizhangCityListBean) result;
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		switch (what) {
		case HTTP_RESULT:
			BasisBean beanFailed = (BasisBean) obj;
			// A failed query shows the server's reason in a dialog, while other request codes use
			// the base handling.
			CustomDialog.AlertOKmsg(mContext, beanFailed.getStatusInfo());
			break;
		default:
			super.httpFailure(what, obj);
			break;
		}
	}



}
