/*
 * Screen that adds a new car, or edits or deletes an existing one when a CarListData arrives under
 * the "data" extra. initData reads the TextViews that initViews finds, so initViews must run
 * first. onClick sends each row to a spinner, a text editor, a date picker or a submit action.
 * Edited values come back through onActivityResult and the date callbacks into the cp, cxgs, gxsj
 * and njsj fields and their TextViews. addCar checks the values and posts them, and every
 * successful add, modify or delete ends in httpSuccess, which returns RESULT_OK and closes the
 * screen.
 */
package com.ixvovex.cyj.user.car;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BaseMsgBean;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.CarListData;
import com.ixvovex.cyj.bean.CarPPListData;
import com.ixvovex.cyj.bean.CarPPSListData;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.utils.StringEditActivity;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 添加车辆
 * 
 */
public class AddCarActivity extends BasisActivity implements OnClickListener {

	/** 修改模式 */
	boolean isEditMode = false;
	/** 车辆信息实体 */
	CarListData mCarListData;
	/** 车品牌 */
	CarPPListData mCarPPListData;
	/** 车型 */
	CarPPSListData mCarPPSListData;
	/**
	 * Plate parts: cp1 is the province character, cp2 the letter and cp3 the remaining number;
	 * addCar reloads all three from their TextViews before sending.
	 */
	String cp1;
	String cp2;
	String cp3;
	/**
	 * gxsj and njsj hold display text in the form "yyyy年M月d日" and are sent only when non-empty, so
	 * a car with no dates posts neither field.
	 */
	String cxgs;
	String gxsj;
	String njsj;

	/**
	 * initData sets both dates in every mode, so the picker methods can always pass them to
	 * calendar.setTime.
	 */
	Date mDateGxsj;
	Date mDateNjsj;
	/** 品牌 */
	final static int REQUEST_PP = 12;
	/** 车牌1 */
	final static int REQUEST_CP1 = 13;
	/** 车牌2 */
	final static int REQUEST_CP2 = 14;
	/** 车牌3 */
	final static int REQUEST_CP3 = 15;
	/** 车险公司 */
	final static int REQUEST_CXGS = 16;
	/** 返回 */
	final static int REQUEST_RESULT = 11;
	/** 添加车辆 */
	final static int HTTP_ADD_CAR = 0x0c;
	/** 安全码 */
	final static int HTTP_GET_SECURITYKEY = 0x0e;
	/** 车牌 */
	final static int HTTP_CODE = 0x0f;
	/** 删除车辆 */
	final static int HTTP_DELETE = 0x10;

	TextView mTVCp1;
	TextView mTVCp2;
	TextView mTVCp3;
	TextView mTVcxgs;
	TextView mTVGXSJ;
	TextView mTVNJSJ;

	/**
	 * One Calendar shared by both date pickers; each picker resets it to its own date before
	 * showing, so the two values never mix.
	 */
	Calendar calendar;
	/**
	 * Choice lists for MyUtils.onTextViewSpinner, which is handed the TextView to show the choice
	 * in.
	 */
	String[] listProvince = { "闽", "京", "浙", "津", "皖", "沪", "渝", "赣", "港",
			"鲁", "澳", "豫", "蒙", "鄂", "新", "湘", "宁", "粤", "藏", "口", "桂",
			"川", "冀", "贵", "晋", "云", "辽", "陕", "吉", "甘", "黑", "青", "苏",
			"台" };

	String[] listLeter = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };

	String[] listSafeCompanys = { "平安车险", "阳光车险", "人保车险", "大地车险", "太平洋车险",
			"人寿车险", "其它" };

	@Override
	public void initViews() {
		setContentView(R.layout.user_car_addcar);

		setTitle("添加车辆");
		setTitleLeftButton(null);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.car_item_brands).setOnClickListener(this);
		findViewById(R.id.car_item_province).setOnClickListener(this);
		findViewById(R.id.car_item_letter).setOnClickListener(this);
		findViewById(R.id.car_item_safe_buytime).setOnClickListener(this);
		findViewById(R.id.car_item_yearcheck_time).setOnClickListener(this);
		findViewById(R.id.car_edit_num).setOnClickListener(this);
		findViewById(R.id.car_item_safecompany).setOnClickListener(this);

		mTVCp1 = (TextView) findViewById(R.id.car_item_province_text);
		mTVCp2 = (TextView) findViewById(R.id.car_item_letter_text);
		mTVCp3 = (TextView) findViewById(R.id.car_edit_num);
		mTVcxgs = (TextView) findViewById(R.id.car_item_safecompany_text);
		mTVGXSJ = (TextView) findViewById(R.id.car_item_safe_buytime_text);
		mTVNJSJ = (TextView) findViewById(R.id.car_item_yearcheck_text);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// A null extra means add mode with the delete button hidden; non-null means edit mode with
		// the delete button shown.
		mCarListData = (CarListData) getIntent().getSerializableExtra("data");
		if (mCarListData != null) {
			findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
			calendar = Calendar.getInstance();
			// car_id must be at least two characters; for example "闽A12345" splits into "闽", "A"
			// and "12345".
			cp1 = mCarListData.getCar_id().substring(0, 1);
			cp2 = mCarListData.getCar_id().substring(1, 2);
			cp3 = mCarListData.getCar_id().substring(2);
			mTVCp1.setText(cp1);
			mTVCp2.setText(cp2);
			mTVCp3.setText(cp3);
			if (!TextUtils.isEmpty(mCarListData.getGxsj())) {
				// The stored date is parsed as "yyyy/M/d" and reformatted into the same text the
				// pickers produce, so addCar sends one format either way; if it is empty, gxsj
				// stays null and the picker opens on today.
				mDateGxsj = new Date(TimeUtils.getLongTimeByFormat(
						mCarListData.getGxsj(), "yyyy/M/d"));
				gxsj = TimeUtils.getTimeLongToStrByFormat(
						mDateGxsj.getTime(), "yyyy年M月d日");
				mTVGXSJ.setText(gxsj);
			} else {
				mDateGxsj = Calendar.getInstance().getTime();
			}
			if (!TextUtils.isEmpty(mCarListData.getNjsj())) {
				mDateNjsj = new Date(TimeUtils.getLongTimeByFormat(
						mCarListData.getNjsj(), "yyyy/M/d"));
				njsj = TimeUtils.getTimeLongToStrByFormat(
						mDateNjsj.getTime(), "yyyy年M月d日");
				mTVNJSJ.setText(njsj);
			} else {
				mDateNjsj = Calendar.getInstance().getTime();
			}
			if (!TextUtils.isEmpty(mCarListData.getCxgs())) {
				cxgs = mCarListData.getCxgs();
				mTVcxgs.setText(cxgs);
			}

			// Brand and series holders are rebuilt from the record; the series keeps its name as
			// key and its id as value, which is what setCarPPView shows and addCar sends.
			if (!TextUtils.isEmpty(mCarListData.getCar_ppid())) {
				mCarPPListData = new CarPPListData();
				mCarPPListData.setKey(mCarListData.getCar_ppid());
				mCarPPListData.setValue(mCarListData.getPingpai());

				mCarPPSListData = new CarPPSListData();
				mCarPPSListData.setValue(mCarListData.getCar_cxid());
				mCarPPSListData.setKey(mCarListData.getChexi());

				setCarPPView();
			}
		} else {
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
			calendar = Calendar.getInstance();
			mDateGxsj = Calendar.getInstance().getTime();
			mDateNjsj = Calendar.getInstance().getTime();
		}
	}

	/**
	 * 显示车辆品牌和车系
	 */
	void setCarPPView() {
		// The series holder is checked only through the brand holder, because initData and
		// onActivityResult always set the two together.
		if (mCarPPListData != null) {
			((TextView) findViewById(R.id.car_item_brands_text))
					.setText(mCarPPListData.getValue());
			((TextView) findViewById(R.id.car_item_series_text))
					.setText(mCarPPSListData.getKey());
		} else {
			((TextView) findViewById(R.id.car_item_brands_text)).setText("");
			((TextView) findViewById(R.id.car_item_series_text)).setText("");
		}
	}

	/** 添加车辆 */
	private void addCar() {
		// Values are read back from the views because the spinners write only into the TextViews
		// and leave the fields unchanged.
		cp1 = mTVCp1.getText().toString();
		cp2 = mTVCp2.getText().toString();
		cp3 = mTVCp3.getText().toString();
		cxgs = mTVcxgs.getText().toString();
		// Checks run in plate order and then brand, and the first missing item stops the submit
		// with its own toast.
		if (TextUtils.isEmpty(cp1)) {
			BasisApp.showToast("请输入车牌号省份简写");
			return;
		} else if (TextUtils.isEmpty(cp2)) {
			BasisApp.showToast("请输入车牌号区域字幕");
			return;
		} else if (TextUtils.isEmpty(cp3)) {
			BasisApp.showToast("请输入车牌号");
			return;
		} else if (mCarPPListData == null || mCarPPSListData == null) {
			BasisApp.showToast("请选择车辆品牌和车系");
			return;
		}

		HttpParams httpParams = new HttpParams();
		// cityid is sent as an empty string when no city has been chosen.
		httpParams.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());// 城市ID
		httpParams.put("Userid", LoginBean.getInstance().getUserid()); // 用户ID
		httpParams.put("action", "ok");// 数据库操作
		httpParams.put("car_cp1", cp1);
		httpParams.put("car_cp2", cp2);
		httpParams.put("car_cp3", cp3);
		httpParams.put("car_ppid", mCarPPListData.getKey());
		httpParams.put("car_cxid", mCarPPSListData.getValue());
		if (!TextUtils.isEmpty(cxgs)) {
			httpParams.put("cxgs", cxgs); // 车险公司
		}
		if (!TextUtils.isEmpty(gxsj)) {
			httpParams.put("gxsj", gxsj); // 购险时间
		}
		if (!TextUtils.isEmpty(njsj)) {
			httpParams.put("njsj", njsj); // 年检时间
		}
		// Edit mode adds the record id and posts to the modify endpoint; both paths share
		// HTTP_ADD_CAR, so httpSuccess and httpFailure handle them the same way.
		if (mCarListData != null) {
			httpParams.put("id", mCarListData.getId()); // 车辆id
			httpPost(
					"http://www.carservice.example/api/user/user_car_modi.asp",
					httpParams, BaseMsgBean.class, HTTP_ADD_CAR);
		} else {
			httpPost("http://www.carservice.example/api/user/user_car_add.asp",
					httpParams, BaseMsgBean.class, HTTP_ADD_CAR);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_item_brands: {
			Intent intent = new Intent(mContext, CarPPChooseActivity.class);
			startActivityForResult(intent, REQUEST_PP);
			break;
		}
		case R.id.car_item_province:// 省份简写
			// The chosen value goes straight into mTVCp1; cp1 changes only when addCar reads it
			// back.
			MyUtils.onTextViewSpinner(mContext, listProvince, mTVCp1);
			break;
		case R.id.car_item_letter:// 区域字母
			MyUtils.onTextViewSpinner(mContext, listLeter, mTVCp2);
			break;
		case R.id.car_edit_num:// 车牌号
			// The current cp3 is passed in as the starting text, and the edited value returns
			// under REQUEST_CP3 as the "string" extra.
			StringEditActivity.ToStringEditActivity(mContext, REQUEST_CP3, cp3,
					"请输入车牌号", "", "请输入车牌号");
			break;
		case R.id.car_item_safecompany:// 车险公司
			MyUtils.onTextViewSpinner(mContext, listSafeCompanys, mTVcxgs);
			break;
		case R.id.car_item_safe_buytime:// 购险时间
			onSafeBuyTimeClick();
			break;
		case R.id.car_item_yearcheck_time:// 最近年检时间
			onYearCheckClick();
			break;
		case R.id.btn_ok:// 添加
			addCar();
			break;
		case R.id.btn_delete:// 删除
			onDeleteClick(v);
			break;
		}
	}

	/** 删除 */
	private void onDeleteClick(View v) {
		CustomDialog.Alert(mContext, "", "是否删除该车辆？", "删除", "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive "删除" button goes on to send the delete request; "取消"
						// does nothing.
						if (which != DialogInterface.BUTTON_POSITIVE)
							return;
						HttpParams httpParams = new HttpParams();
						// The delete request takes the city from HomeCityListData.read() rather
						// than BasisApp.mCityData, and leaves cityid out when read() returns null.
						if (HomeCityListData.read() != null) {
							httpParams.put("cityid", HomeCityListData.read()
									.getId());
						}
						httpParams.put("Userid", LoginBean.getInstance()
								.getUserid());// 用户ID
						// Reached only in edit mode, since the delete button is shown only when
						// mCarListData was passed in.
						httpParams.put("id", mCarListData.getId());// 车辆ID
						httpParams.put("action", "san");// 删除操作
						httpPost("http://www.carservice.example/api/user/user_car.asp",
								httpParams, BasisBean.class, HTTP_DELETE);
					}
				});
	}

	/*************************************** 暂时无用到 ***********************************************/
	/** 省份简写 */
	private void onProvinceClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The list index maps straight into listProvince, so the shown text is the tapped entry.
		builder.setItems(listProvince, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTVCp1.setText(listProvince[which]);

			}
		});
		builder.create().show();
	}

	/** 最近年检 */
	private void onYearCheckClick() {
		// The picker opens on the last chosen or stored inspection date.
		calendar.setTime(mDateNjsj);
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear counts from zero; calendar.set takes it as is, while the
						// display text adds one, so a value of 0 shows as 1月.
						calendar.set(year, monthOfYear, dayOfMonth);
						njsj = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth
								+ "日";
						mTVNJSJ.setText(njsj);
						mDateNjsj = calendar.getTime();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/** 购险时间 */
	private void onSafeBuyTimeClick() {
		calendar.setTime(mDateGxsj);
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth) {
						// Works like the inspection picker, except the text is stored in gxsj and
						// the date in mDateGxsj.
						calendar.set(year, monthOfYear, dayOfMonth);
						String timeString = year + "年" + (monthOfYear + 1) + "月"
								+ dayOfMonth + "日";
						mTVGXSJ.setText(timeString);
						gxsj = timeString;
						mDateGxsj = calendar.getTime();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the fields keep their previous values.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_PP:
				// Brand and series are read from the same result so they stay paired for
				// setCarPPView and addCar.
				mCarPPListData = (CarPPListData) data
						.getSerializableExtra("carpp");
				mCarPPSListData = (CarPPSListData) data
						.getSerializableExtra("carpps");
				setCarPPView();
				break;
			case REQUEST_CP1:
				cp1 = data.getStringExtra("string");
				mTVCp1.setText(cp1);
				break;
			case REQUEST_CP2:
				cp2 = data.getStringExtra("string");
				mTVCp2.setText(cp2);
				break;
			case REQUEST_CP3:
				cp3 = data.getStringExtra("string");
				mTVCp3.setText(cp3);
				break;
			case REQUEST_CXGS: // 车险公司
				cxgs = data.getStringExtra("string");
				mTVcxgs.setText(cxgs);
				break;
			}
		}
	}

	@Override
	public void httpSuccess(int what, Object result) {
		// Add and modify both show the server message, then report RESULT_OK to the caller and
		// close.
		switch (what) {
		case HTTP_ADD_CAR:
			BaseMsgBean beanMsg = (BaseMsgBean) result;
			BasisApp.showToast(beanMsg.getStatusInfo());
			setResult(Activity.RESULT_OK);
			finish();
			break;
		// 删除车辆
		case HTTP_DELETE:
			// The delete reply is not inspected; a fixed success toast is shown.
			BasisBean bean = (BasisBean) result;
			BasisApp.showToast("删除成功");
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	};

	@Override
	public void httpFailure(int what, Object obj) {
		switch (what) {
		case HTTP_ADD_CAR:
			BasisBean beanFailed = (BasisBean) obj;
			CustomDialog.AlertOKmsg(mContext, beanFailed.getStatusInfo());
			break;
		default:
			super.httpFailure(what, obj);
			break;
		}
	}

}
