/*
 * Changes the pay password from a form with old, new and confirm fields. Tapping the confirm
 * button, or a done, go or next action in the confirm field, runs modifyPayPwd. That method checks
 * the fields in order, shows one toast for the first problem, and posts the change only when every
 * check passes. A success reply records RESULT_OK and shows the server's message in a dialog;
 * closing or cancelling the dialog finishes the activity. A failure reply shows the server's
 * status text, or a generic error string when no body came back.
 */
package com.ixvovex.cyj.user.safe;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.CheckUtils;
import com.my.utils.MD5;

public class ModifyPayPwdActivity extends BasisActivity implements
		View.OnClickListener {

	private final static int HTTP_CODE = 100;
	private final static int HTTP_MODIFY = 200;

	@Override
	public void initViews() {
		setContentView(R.layout.user_modify_paypassword_activity);

		setTitle("修改支付密码");
		setTitleLeftButton(null);

		((TextView) findViewById(R.id.warn_info_text))
				.setText("默认支付密码为您手机号的后六位");

		((EditText) findViewById(R.id.edit_password_confirm))
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Done, go and next act like tapping the button, and returning true
						// consumes the action. Any other action falls through to default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_NEXT) {
							findViewById(R.id.btn_ok).performClick();
							return true;
						}
						return false;
					}
				});

		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			modifyPayPwd();
			break;
		}
	}

	private void modifyPayPwd() {
		String pwd = ((EditText) findViewById(R.id.edit_password)).getText()
				.toString().trim();
		String pwdnew = ((EditText) findViewById(R.id.edit_password_new))
				.getText().toString().trim();
		String pwdconfirm = ((EditText) findViewById(R.id.edit_password_confirm))
				.getText().toString().trim();
		// Checks stop at the first failure, so an empty old field hides any mismatch below it. New
		// and confirm must match after trimming, and the new value must be exactly six characters:
		// "12345" fails, "123456" passes.
		if (CheckUtils.isStrEmpty(pwd)) {
			BasisApp.showToast("请输入原密码");
		} else if (CheckUtils.isStrEmpty(pwdnew)) {
			BasisApp.showToast("请输入新密码");
		} else if (CheckUtils.isStrEmpty(pwdconfirm)) {
			BasisApp.showToast("请输入确认密码");
		} else if (!pwdnew.equals(pwdconfirm)) {
			BasisApp.showToast(R.string.user_password_cofirm_notsame);
		} else if (pwdnew.length() != 6) {
			BasisApp.showToast("请输入6位数支付密码");
		} else {
			HttpParams httpParams = new HttpParams();
			// cityid falls back to "0" when no city is set.
			httpParams.put("cityid",
					BasisApp.mCityData == null ? "0" : BasisApp.mCityData.getId());
			httpParams.put("Userid", LoginBean.getInstance().getUserid());
			// The old password is sent as its MD5 string and the new one as entered.
			httpParams.put("Oldpwd", MD5.getMD5ofStr(pwd));
			httpParams.put("newpwd", pwdnew);

			httpPost("http://www.service.example/api/user/user_zf.asp", httpParams,
					BasisBean.class, HTTP_MODIFY);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_MODIFY:
			BasisBean bean = (BasisBean) obj;
			onModifySuccess(bean);
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
		// A non-null failure body is read as a BasisBean, and its status text is shown.
		if (obj != null) {
			BasisBean bean = (BasisBean) obj;
			showTitleToast(bean.getStatusInfo());
		} else {
			showTitleToast(R.string.app_service_erro);
		}
	}

	private void onModifySuccess(BasisBean bean) {
		// The result is set before the dialog, so the caller gets RESULT_OK however the dialog is
		// closed.
		setResult(RESULT_OK);

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		CustomDialog dialog = CustomDialog.AlertOKmsg(mContext,
				bean.getStatusInfo(), onClickListener);
		// Cancelling the dialog, for example with the back key, also finishes the activity.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

}
