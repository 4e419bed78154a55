/*
 * Collects a review for one order (comment text, a whole-star rating, an anonymity toggle and up
 * to three photos) and posts them in one form request. On success it closes with RESULT_OK.
 * initData takes the order id and shop id from a serialized OrderListData extra, or from plain
 * string extras when that is absent. It also builds the three-slot photo array that the grid
 * adapter shows. Tapping a grid cell records the slot and opens the photo picker; the picked path
 * comes back through onActivityResult and fills that slot. The type extra picks which of two
 * review endpoints checkAndPost uses.
 */
package com.ixvovex.cyj.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderListData;
import com.ixvovex.cyj.bean.PhotoData;
import com.ixvovex.cyj.other.PhotoScanActivity;
import com.ixvovex.cyj.view.ExpandGridView;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.ImageUtils;
import com.my.utils.LogUtil;
import com.my.utils.baidumap.BaiduLocUtil;
import com.my.utils.useful.SelectPicPopupWindow;

import java.util.ArrayList;

/***
 * 留言评价
 *
 */
public class CommentActivity extends BasisActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private final static int REQUEST_ADD_PIC = 11;
	private static final int REQUEST_TAG = 13;
	private static final int HTTP_POST = 11;
	PhotoPickGridAdapter mAdapter;
	ExpandGridView mGridView;
	/**
	 * Three fixed slots, one per upload field, and a null slot is skipped when posting. The
	 * adapter is built over this same array, so writes to it show after notifyDataSetChanged.
	 */
	PhotoData[] mListPic;
	String id;
	String shopid;
	OrderListData mOrderListData;
	String longtitude;
	String latitude;
	boolean isEditMode = false;
	String tag;
	/**
	 * Slot that the next picked photo fills. onItemClick sets it before the picker opens, and
	 * onPhotoGet reads it when the result comes back.
	 */
	int currentChooseImgPosition = 0;
	/**
	 * Starts true, so anonymity is on until the user taps the toggle; it is sent as niming 1 or 0.
	 */
	boolean isHideName = true;// 是否匿名
	String address;
	/**
	 * 0 selects the default review endpoint; any other value selects the second one.
	 */
	int typeBase = 0;

	@Override
	public void initViews() {
		setContentView(R.layout.comment_post_activity);
		setTitle("评价");
		setTitleLeftButton(null);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		mGridView = (ExpandGridView) findViewById(R.id.comment_gridview);
		mGridView.setOnItemClickListener(this);
		findViewById(R.id.comment_item_showname).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		typeBase = getIntent().getIntExtra("type",0);
		mOrderListData = (OrderListData) getIntent().getSerializableExtra(
				"data");
		// A full order object takes precedence. Without it the caller must pass id and shopid as
		// string extras, or both stay null.
		if (mOrderListData == null) {
			id = getIntent().getStringExtra("id");
			shopid = getIntent().getStringExtra("shopid");
		} else {
			id = mOrderListData.getId();
			shopid = mOrderListData.getShopid();
		}
		// Empty strings when no location fix has been recorded yet.
		longtitude = BaiduLocUtil.mLocation == null ? "" : BaiduLocUtil.mLocation.getLongitude()
				+ "";
		latitude = BaiduLocUtil.mLocation == null ? "" : BaiduLocUtil.mLocation.getLatitude()
				+ "";

		// Allocated before setGridView so the adapter receives the array it will later show.
		mListPic = new PhotoData[3];
		setGridView();
		setShowNameView();
	}

	private void setGridView() {
		mAdapter = new PhotoPickGridAdapter(mContext, mListPic);
		mGridView.setAdapter(mAdapter);
	}

	private void setShowNameView() {
		findViewById(R.id.comment_item_showname).setSelected(isHideName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			checkAndPost();
			break;
		case R.id.comment_item_showname:
			// The view's selected state mirrors isHideName after each tap.
			isHideName = !isHideName;
			setShowNameView();
			break;
		default:
			break;
		}
	}

	/** 数据检查并上传 */
	private void checkAndPost() {
		String comment = ((EditText) findViewById(R.id.comment_edit_content))
				.getText().toString().trim();
		// The text is trimmed, so whitespace-only input is rejected and nothing is posted.
		if (TextUtils.isEmpty(comment)) {
			BasisApp.showToast("请填写评价内容");
			return;
		}
		// The int cast truncates fractional ratings: 3.5 stars is sent as 3.
		String pingfeng = ((int) ((RatingBar) findViewById(R.id.comment_ratingbar))
				.getRating()) + "";

		String url;
		if(typeBase == 0){
			url = "http://www.shop-service.example/api/user/user_libao_pj.asp";
		}else {
			url = "http://www.shop-service.example/api/user/user_libao_pj_xsqg.asp";
		}
		
		HttpParams params = new HttpParams(url,
				HttpParams.HttpMethod.POST);
		
		params.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
		params.put("userid", LoginBean.getInstance().getUserid());
		params.put("id", id);
		params.put("shopid", shopid);
		params.put("action", "ok");
		params.put("content", comment);
		params.put("niming", isHideName ? "1" : "0");
		params.put("pingfeng", pingfeng);
		// Each filled slot is read from disk and sent inline as Base64 under its own field. Slot 0
		// goes to fileImage, 1 to fileImage2 and 2 to fileImage3, so a photo only in slot 2 is
		// still sent as fileImage3.
		if (mListPic[0] != null) {
			params.put("fileImage", ImageUtils.filePathToBase64(mListPic[0]
					.getFilePath()));
		}
		if (mListPic[1] != null) {
			params.put("fileImage2", ImageUtils.filePathToBase64(mListPic[1]
					.getFilePath()));
		}
		if (mListPic[2] != null) {
			params.put("fileImage3", ImageUtils.filePathToBase64(mListPic[2]
					.getFilePath()));
		}
		
		// The reply arrives in httpSuccess with what equal to HTTP_POST.
		httpTask(params, mHttpHandler.getHeader(), BasisBean.class,
				HTTP_POST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent extras) {
		super.onActivityResult(requestCode, resultCode, extras);
		// Cancelled picker runs leave the photo slots unchanged.
		if (resultCode != BasisActivity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_ADD_PIC:
			onPhotoGet(extras);
			break;
		default:
			break;
		}
	}

	/** 获取图片成功的回调 */
	private void onPhotoGet(Intent extras) {
		String imgPath = extras.getStringExtra("filepath");
		if (TextUtils.isEmpty(imgPath)) {
			BasisApp.showToast("获取图片错误");
			return;
		}
		PhotoData data = new PhotoData();
		data.path = imgPath;
		// Replaces any photo the slot already held; the slot index comes from the tapped grid
		// cell.
		mListPic[currentChooseImgPosition] = data;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long rowId) {
		LogUtil.e("onItemClick-->" + position + mAdapter.getCount());
		currentChooseImgPosition = position;
		// The picker result is routed back through onActivityResult under REQUEST_ADD_PIC.
		SelectPicPopupWindow.toTakePhoto(mContext, REQUEST_ADD_PIC, 400, 400);
	}

	/*** ImageView中浏览图片 */
	private void ViewImageByPhotoData(int position) {
		ArrayList<String> imgs = new ArrayList<String>();
		int l = mAdapter.getCount() - 1;// 去掉加号
		for (int i = 0; i < l; i++) {
			imgs.add(mAdapter.getItem(i).getUrlStr());
		}
		PhotoScanActivity.toImgScanActivityt(mContext, imgs, position);
	}

	

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_POST:
			// Success shows the server's status text, reports RESULT_OK to the caller and closes
			// the screen.
			super.httpSuccess(what, result);
			BasisBean beanP = (BasisBean) result;
			BasisApp.showToast(beanP.getStatusInfo());
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
}
