/*
 * Collects a real name, ID number and two ID-card photos and posts them for real-name review. When
 * started with a UserRealInfoBean under "data", it enters edit mode: it prefills the fields and
 * fills both photo paths from the image loader's disc cache. Otherwise the user picks each photo
 * through SelectPicPopupWindow, whose result carries a "filepath" extra. postModify checks all
 * four inputs, base64-encodes both files and sends them; on success the activity sets RESULT_OK
 * and finishes when the confirmation dialog is dismissed.
 */
package com.ixvovex.cyj.user.real;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BaseMsgBean;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.UserRealInfoBean;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.ImageUtils;
import com.my.utils.useful.SelectPicPopupWindow;

/**
 * 实名认证
 * 
 */
public class VertifyActivity extends BasisActivity implements
		View.OnClickListener {
	/**
	 * Request code for the submit call, matched in httpSuccess. It shares the value 11 with
	 * REQUEST_FRONT without clashing, because HTTP results and activity results are dispatched
	 * through different callbacks.
	 */
	private static final int HTTP_POST = 11;
	private static final int REQUEST_FRONT = 11;
	private static final int REQUEST_BACK = 12;

	/**
	 * Previous submission passed in by the caller; null when none was passed, which leaves the
	 * form empty.
	 */
	UserRealInfoBean mUserRealInfoBean;

	/**
	 * Set only in initData, and only when a previous record was passed.
	 */
	boolean isEditMode = false;

	@Override
	public void initViews() {
		setContentView(R.layout.user_realname_vertify);
		setTitleLeftButton(null);
		setTitle("实名认证");
		findViewById(R.id.realname_btn_upload_front).setOnClickListener(this);
		findViewById(R.id.realname_btn_upload_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		mUserRealInfoBean = (UserRealInfoBean) getIntent().getSerializableExtra(
				"data");
		if (mUserRealInfoBean != null) {
			isEditMode = true;
			setView();
		}
	}

	private void setView() {
		((EditText) findViewById(R.id.edit_name)).setText(mUserRealInfoBean
				.getReal_name());
		((EditText) findViewById(R.id.edit_id)).setText(mUserRealInfoBean
				.getId_card());

		ImageView front = (ImageView) findViewById(R.id.realname_img_front);
		BasisApp.displayImage(front, mUserRealInfoBean.getSfz_pic1());
		ImageView back = (ImageView) findViewById(R.id.realname_img_back);
		BasisApp.displayImage(back, mUserRealInfoBean.getSfz_pic2());

		// Cache both existing photos locally so they can be re-uploaded unchanged
		new Thread(new Runnable() {

			@Override
			public void run() {
				BasisApp.imageLoader.loadImageSync(mUserRealInfoBean
						.getSfz_pic1());
				// The null check keeps a photo the user has already picked from being replaced by
				// the cached original, for example when a new front photo is chosen before this
				// thread reaches this line.
				if (filePath_front == null)
					filePath_front = BasisApp.imageLoader.getDiscCache()
						.get(mUserRealInfoBean.getSfz_pic1()).getAbsolutePath();
				BasisApp.imageLoader.loadImageSync(mUserRealInfoBean
						.getSfz_pic2());
				if (filePath_back == null)
					filePath_back = BasisApp.imageLoader.getDiscCache()
						.get(mUserRealInfoBean.getSfz_pic2()).getAbsolutePath();
			}
		}).start();
	}

	private void setImgFront() {
		ImageView front = (ImageView) findViewById(R.id.realname_img_front);
		BasisApp.displayImage(front, filePath_front);
	}

	private void setImgBack() {
		ImageView back = (ImageView) findViewById(R.id.realname_img_back);
		BasisApp.displayImage(back, filePath_back);
	}

	/**
	 * Local file paths of the two photos to upload. They are filled either by onPhotoGet or, in
	 * edit mode, from the disc cache, and postModify requires both to be non-empty.
	 */
	String filePath_front;
	String filePath_back;

	private void postModify() {
		String realname = ((EditText) findViewById(R.id.edit_name)).getText()
				.toString().trim();
		String id_card = ((EditText) findViewById(R.id.edit_id)).getText()
				.toString().trim();
		// Checks run in field order and stop at the first missing input, so each tap shows at most
		// one toast.
		if (TextUtils.isEmpty(realname)) {
			BasisApp.showToast("请输入真实姓名");
		} else if (TextUtils.isEmpty(id_card)) {
			BasisApp.showToast("请输入身份证号码");
		} else if (TextUtils.isEmpty(filePath_front)) {
			BasisApp.showToast("请选择身份证照片");
		} else if (TextUtils.isEmpty(filePath_back)) {
			BasisApp.showToast("请选择身份证照片");
		} else {
			HttpParams params = new HttpParams("http://www.app.example/api/user/user_rz_up.asp",
					HttpParams.HttpMethod.POST);
			// An empty string is sent when no city data is loaded.
			params.put(
					"cityid",
					BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
			params.put("userid", LoginBean.getInstance().getUserid());
			params.put("action", "ok");
			params.put("real_name", realname);
			params.put("id_card", id_card);
			// Both images go inline as base64 text in the form fields rather than as file parts.
			params.put("fileImage", ImageUtils.filePathToBase64(filePath_front));
			params.put("fileImage2", ImageUtils.filePathToBase64(filePath_back));
			httpTask(params, mHttpHandler.getHeader(), BaseMsgBean.class, HTTP_POST);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			postModify();
			break;
		case R.id.realname_btn_upload_front:
			// The request code tells onActivityResult which side to fill; the two 400 values are
			// passed through to the picker.
			SelectPicPopupWindow.toTakePhoto(mContext, REQUEST_FRONT, 400, 400);
			break;
		case R.id.realname_btn_upload_back:
			SelectPicPopupWindow.toTakePhoto(mContext, REQUEST_BACK, 400, 400);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current paths and images unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_FRONT:
			case REQUEST_BACK:
				onPhotoGet(data, requestCode);
				break;
			default:
				break;
			}
		}
	}

	private void onPhotoGet(Intent data, int requestCode) {
		if (requestCode == REQUEST_FRONT) {
			// Takes the picked image path from the "filepath" extra and redisplays that side.
			filePath_front = data.getStringExtra("filepath");
			setImgFront();
		} else {
			filePath_back = data.getStringExtra("filepath");
			setImgBack();
		}
	}

	@Override
	public void httpSuccess(int what, Object result) {
		super.httpSuccess(what, result);
		switch (what) {
		case HTTP_POST:
			BasisBean beanUp = (BasisBean) result;
			BasisApp.showToast(beanUp.getStatusInfo());
			// RESULT_OK tells the caller, such as VertifyFaiedActivity, that a submission was
			// accepted; the activity finishes only after the confirmation dialog is dismissed.
			setResult(RESULT_OK);
			CustomDialog dialog = CustomDialog.Alert(mContext, "", "已提交审核",
					"确定", null);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			break;
		default:
			break;
		}
	}
}
