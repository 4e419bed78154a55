/*
 * Shows the logged-in user's profile (nickname, masked phone, address, photo) from a cloned
 * LoginBean and sends taps either to edit screens or to the password, pay-password and
 * security-question activities. Edited text and picked photos return through onActivityResult.
 * There they update mLoginBean and redraw, then go to the user-modify endpoint: one text field via
 * postModify, or the photo as Base64. httpSuccess tells the two requests apart by their what code,
 * calls save() on mLoginBean and sets RESULT_OK for the caller. Logout runs only after a confirm
 * dialog.
 */
package com.ixvovex.cyj.user.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.UserModifyBean;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.user.safe.ModifyPayPwdActivity;
import com.ixvovex.cyj.user.safe.ModifyPwdActivity;
import com.ixvovex.cyj.user.safe.ModifyQuestionActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.utils.StringEditActivity;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.CheckUtils;
import com.my.utils.ImageUtils;
import com.my.utils.LogUtil;
import com.my.utils.useful.SelectPicPopupWindow;

public class InfoActivity extends BasisActivity implements View.OnClickListener {

	/**
	 * Request codes for onActivityResult; they share values with the HTTP codes below, but the two
	 * sets are read by separate callbacks, so they never meet.
	 */
	private final static int REQUEST_PHOTO = 11;
	private final static int REQUEST_ADDRESS = 12;
	private final static int REQUEST_NICKNAME = 13;

	/**
	 * Codes passed to the HTTP calls and handed back as what in httpSuccess.
	 */
	private static final int HTTP_UPLOAD_PHOTO = 11;
	private static final int HTTP_SAVE_INFO = 12;

	/**
	 * Working copy that the screen reads and edits; save() is called on it only after a server
	 * success.
	 */
	LoginBean mLoginBean;

	@Override
	public void initViews() {
		setContentView(R.layout.user_info_activity);
		setTitleLeftButton(null);
		setTitle("帐号基本信息");
		findViewById(R.id.user_item_photo).setOnClickListener(this);
		findViewById(R.id.user_item_nickname).setOnClickListener(this);
		findViewById(R.id.user_item_address).setOnClickListener(this);
		findViewById(R.id.user_item_password).setOnClickListener(this);
		findViewById(R.id.user_item_paypassword).setOnClickListener(this);
		findViewById(R.id.user_item_safequestion).setOnClickListener(this);
		findViewById(R.id.user_btn_safequestion).setOnClickListener(this);
		findViewById(R.id.user_btn_password).setOnClickListener(this);
		findViewById(R.id.user_btn_paypassword).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Must run before setDetailView, which reads mLoginBean for every field.
		mLoginBean = (LoginBean) LoginBean.getInstance().clone();
		LogUtil.i("mLoginBean==null----" + (mLoginBean == null));
		setDetailView();
	}

	/**
	 * Also redraws the photo, so each text edit refreshes the whole header.
	 */
	void setDetailView() {
		((TextView) findViewById(R.id.user_nickname)).setText(mLoginBean
				.getNickname());
		((TextView) findViewById(R.id.user_mobile)).setText(MyUtils
				.getMobileStars(mLoginBean.getPhone()));
		((TextView) findViewById(R.id.user_address)).setText(mLoginBean
				.getAddress());
		setPhotoView();
	}

	private void setPhotoView() {
		ImageView photo = (ImageView) findViewById(R.id.user_photo);
		BasisApp.displayImage(photo, mLoginBean.getIcon());
	}

	/**
	 * Sends one changed field plus cityid (an empty string when no city data is loaded) and userid
	 * from the singleton. For example, postModify("address", "A") posts cityid, userid and
	 * address=A, and the reply arrives as HTTP_SAVE_INFO.
	 */
	private void postModify(String key, String value) {
		HttpParams params = new HttpParams("http://www.api-host.example/api/user/user_modi.asp",
				HttpParams.HttpMethod.POST);
		params.put("cityid", BasisApp.mCityData == null ? ""
				: BasisApp.mCityData.getCity());
		params.put("userid", LoginBean.getInstance().getUserid());
		params.put(key, value);
		httpPost(params, UserModifyBean.class, HTTP_SAVE_INFO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_item_photo:// 头像
			// The picked file comes back in onActivityResult under REQUEST_PHOTO.
			SelectPicPopupWindow.toTakePhoto(mContext, REQUEST_PHOTO, 500, 500,
					1, 1, true, null);
			break;
		case R.id.user_item_nickname:// 昵称
			// The edited text returns under REQUEST_NICKNAME in the "string" extra.
			StringEditActivity.ToStringEditActivity(mContext, REQUEST_NICKNAME,
					mLoginBean.getNickname(), "请输入昵称", "", "昵称", 12);
			break;
		case R.id.user_item_address:// 地址
			StringEditActivity.ToStringEditActivity(mContext,
					REQUEST_ADDRESS, mLoginBean.getAddress(), "请输入收货地址", "",
					"收获地址", 100);
			break;
		case R.id.user_item_password:// 密码
		// The row and the button fall through to the same screen.
		case R.id.user_btn_password:// 密码
			Intent intent = new Intent(mContext, ModifyPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.user_item_paypassword:// 支付密码
		case R.id.user_btn_paypassword:// 支付密码
			intent = new Intent(mContext, ModifyPayPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.user_item_safequestion:// 安全问题
		case R.id.user_btn_safequestion:// 安全问题
			intent = new Intent(mContext, ModifyQuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_logout:// 注销当前账号
			CustomDialog.Alert(mContext, "", "是注销当前帐号？", "注销", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button leaves; cancel just closes the dialog.
							if (which == DialogInterface.BUTTON_POSITIVE)
								LoginActivity.toHomeActivity(mContext);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so nothing changes locally or on the server.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PHOTO:// 上传头像
				onPhotoGet(data);
				break;
			case REQUEST_NICKNAME:// 昵称
				String nickName = data.getStringExtra("string");
				// The local copy and the view update before the request, so the new value shows
				// even before the server replies.
				mLoginBean.setNickname(nickName);
				setDetailView();
				postModify("nickname", nickName);
				break;
			case REQUEST_ADDRESS:// 地址
				String address = data.getStringExtra("string");
				mLoginBean.setAddress(address);
				setDetailView();
				postModify("address", address);
				break;
			}
		}
	}

	/**
	 * Path of the last picked photo.
	 */
	String filePath;

	private void onPhotoGet(Intent data) {
		filePath = data.getStringExtra("filepath");
		// An empty path skips both the preview and the upload.
		if (!CheckUtils.isStrEmpty(filePath)) {
			mLoginBean.setIcon(filePath);
			setPhotoView();
			HttpParams params = new HttpParams("http://www.api-host.example/api/user/user_modi.asp",
					HttpParams.HttpMethod.POST);
			params.put("cityid", BasisApp.mCityData == null ? ""
					: BasisApp.mCityData.getCity());
			params.put("userid", LoginBean.getInstance().getUserid());
			params.put("pic", ImageUtils.filePathToBase64(filePath));
			// Uses httpTask with the handler's header instead of httpPost, so the Base64 body goes
			// out with that header.
			httpTask(params, mHttpHandler.getHeader(),
					UserModifyBean.class, HTTP_UPLOAD_PHOTO);
		}
	}

	@Override
	public void httpSuccess(int what, Object result) {
		super.httpSuccess(what, result);
		BasisBean beanSave;
		switch (what) {
		case HTTP_UPLOAD_PHOTO:
			UserModifyBean beanUp = (UserModifyBean) result;
			// Replaces the local file path set in onPhotoGet with the server's picurl, so the
			// saved icon is the server address.
			mLoginBean.setIcon(beanUp.getPicurl());
			mLoginBean.save();
			setPhotoView();
			BasisApp.showToast(beanUp.getStatusInfo());
			// Tells the opening activity that the profile changed.
			setResult(RESULT_OK);
			break;
		case HTTP_SAVE_INFO:
			beanSave = (BasisBean) result;
			BasisApp.showToast(beanSave.getStatusInfo());
			mLoginBean.save(); 
			setResult(RESULT_OK);
			break;
		}
	}

}
