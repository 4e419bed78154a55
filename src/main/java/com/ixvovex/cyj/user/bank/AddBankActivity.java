/*
 * Form for adding a bank card. The bank is chosen from a dialog list, the card number is typed
 * twice, and the holder name is entered. If the logged-in user's real-name status is verified,
 * initData fetches the real name, fills the name field and disables it. addBankCard checks the
 * fields in order and posts only when all pass. A successful add shows the server message, returns
 * RESULT_OK and finishes. A failed add shows the message in a dialog instead.
 */
package com.ixvovex.cyj.user.bank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BaseMsgBean;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.MsgCodeBean;
import com.ixvovex.cyj.bean.UserBankListBean;
import com.ixvovex.cyj.bean.UserRealInfoBean;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;

/***
 * 银行卡 资金账号
 *
 */
public class AddBankActivity extends BasisActivity implements View.OnClickListener {
	final static int REQUEST_RESULT = 11;
	final static int HTTP_GET_SECURITYKEY = 14;
	/**
	 * Request codes tagging each httpPost so httpSuccess and httpFailure can tell replies apart.
	 */
	final static int HTTP_ADD_CARD = 12;
	final static int HTTP_CODE = 15;
	final static int HTTP_REAL_INFO = 16;

	@Override
	public void initViews() {
		setContentView(R.layout.user_bank_addcard);
		setTitle("添加银行卡");
		setTitleLeftButton(null);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.bank_item_name).setOnClickListener(this);
		findViewById(R.id.btn_msgcode).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		LoginBean mLoginBean = LoginBean.getInstance();
		// Only REAL_STATUS_SUCCESS triggers the fetch; for any other status the name field stays
		// editable and empty.
		switch (mLoginBean.getRz_flag()) {// 认证状态标识
		case LoginBean.REAL_STATUS_SUCCESS:
			getRealNameInfo();
			break;
		}
	}

	/**
	 * Posts the city and user id; the reply comes back under HTTP_REAL_INFO. cityid is empty when
	 * no city is loaded.
	 */
	private void getRealNameInfo() {
		HttpParams httpParams = new HttpParams();// 设置请求参数
		httpParams.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
		httpParams.put("Userid", LoginBean.getInstance().getUserid());
		httpPost("http://www.service-host.example/api/user/user_rz.asp", httpParams, UserRealInfoBean.class, HTTP_REAL_INFO);
	}

	/**
	 * The checks run in order and the first failure shows a toast and sends nothing. For example,
	 * number "6222" with confirmation "6223" gives the mismatch toast. Both values are trimmed
	 * before they are compared.
	 */
	private void addBankCard() {
		String bank_name = ((TextView) findViewById(R.id.bank_name)).getText().toString().trim();
		String cardnums = ((EditText) findViewById(R.id.edit_car_no)).getText().toString().trim();
		String cardnums_confirm = ((EditText) findViewById(R.id.edit_car_no_confirm)).getText().toString().trim();
		String username = ((EditText) findViewById(R.id.edit_username)).getText().toString().trim();
		if (TextUtils.isEmpty(bank_name)) {
			BasisApp.showToast("请选择银行卡");
		} else if (TextUtils.isEmpty(cardnums)) {
			BasisApp.showToast("请输入银行卡号");
		} else if (TextUtils.isEmpty(cardnums_confirm)) {
			BasisApp.showToast("请输入确认银行卡号");
		} else if (!cardnums.equals(cardnums_confirm)) {
			BasisApp.showToast("两次银行卡号输入不一致");
		} else if (TextUtils.isEmpty(username)) {
			BasisApp.showToast("请输入持卡人名称");
		}
		else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
			httpParams.put("Userid", LoginBean.getInstance().getUserid());
			httpParams.put("action", "ok");
			httpParams.put("bankname", bank_name);
			httpParams.put("cardnums", cardnums);
			httpParams.put("username", username);
			httpPost("http://www.service-host.example/api/user/user_yhk_up.asp", httpParams, BaseMsgBean.class, HTTP_ADD_CARD);
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		HttpParams params = new HttpParams();
		// The phone number and user id come from the login singleton. The reply arrives under
		// HTTP_CODE, which httpSuccess passes to its default branch.
		params.put("mobile", LoginBean.getInstance().getPhone());
		params.put("stype", "2");
		params.put("userid", LoginBean.getInstance().getUserid());
		httpPost("http://www.service-host.example/api/sms/index.asp", params, MsgCodeBean.class, HTTP_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			addBankCard();
			break;

		case R.id.bank_item_name:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// The item index picks the name from the same UserBankListBean.ListBankName array, and
			// that name is written into bank_name, where addBankCard reads it.
			builder.setItems(UserBankListBean.ListBankName, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					((TextView) findViewById(R.id.bank_name)).setText(UserBankListBean.ListBankName[which]);
				}
			});
			builder.create().show();
			break;
		case R.id.btn_msgcode:
			getCode();
			break;

		default:
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK result closes this screen, whatever the request code.
		if (RESULT_OK == resultCode) {
			finish();
		}
	}

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_REAL_INFO:
			// Filling and then disabling the field makes the holder name the verified real name.
			UserRealInfoBean mUserRealInfoBean = (UserRealInfoBean) result;
			((EditText) findViewById(R.id.edit_username)).setText(mUserRealInfoBean.getReal_name());
			((EditText) findViewById(R.id.edit_username)).setEnabled(false);

			break;

		case HTTP_ADD_CARD:
			BaseMsgBean beanMsg = (BaseMsgBean) result;
			BasisApp.showToast(beanMsg.getStatusInfo());
			// RESULT_OK makes BankListActivity refresh its list when this screen closes.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		// Only HTTP_ADD_CARD failures are shown here, with obj read as a BasisBean; every other
		// code goes to the base handler.
		switch (what) {
		case HTTP_ADD_CARD: {
			BasisBean beanFailed = (BasisBean) obj;
			CustomDialog.AlertOKmsg(mContext, beanFailed.getStatusInfo());
		}
			break;
		default:
			super.httpFailure(what, obj);
			break;
		}

	}

}
