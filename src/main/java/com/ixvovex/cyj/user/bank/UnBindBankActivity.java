/*
 * Lets the logged-in user unbind the bank card passed in under the intent extra "data", and asks
 * the server for an SMS code as soon as the screen opens. When the code request succeeds, a
 * 60-second countdown starts on the send button. The countdown is driven by the Handler re-posting
 * this activity, which is its own Runnable, until it reaches zero. Submitting sends the code, the
 * hashed pay password and the card id. Success reports RESULT_OK and closes the screen, and an
 * unbind failure shows a dialog.
 */
package com.ixvovex.cyj.user.bank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BaseMsgBean;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.MsgCodeBean;
import com.ixvovex.cyj.bean.UserBankListData;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.MD5;

public class UnBindBankActivity extends BasisActivity implements View.OnClickListener, Runnable{
	final static int REQUEST_RESULT = 11;
	/**
	 * Request codes handed to httpPost and matched in httpSuccess and httpFailure to tell which
	 * call answered.
	 */
	final static int HTTP_UNBIND_CARD = 12;
	final static int HTTP_GET_SECURITYKEY = 14;
	final static int HTTP_CODE = 15;
	
	private Handler mHandler = new Handler();
	/**
	 * Seconds left on the resend countdown. It is decremented before being shown, so the first
	 * label shows 59, and it resets to 60 when it reaches zero.
	 */
	private int msgCodeCount = 60;
	
	/**
	 * Card to unbind; unBindCard reads its id, so the screen closes at once if it is missing.
	 */
	UserBankListData mListData;
	
	@Override
	public void initViews() {
		setContentView(R.layout.user_bank_delete);
		setTitle("解绑银行卡");
		setTitleLeftButton(null);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_msgcode).setOnClickListener(this);
		
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		mListData = (UserBankListData) getIntent().getSerializableExtra("data");
		if(mListData == null){
			this.finish();
		}else{
			// Simulating a click routes through onClick to getCode, so an SMS code is requested
			// without the user tapping.
			findViewById(R.id.btn_msgcode).performClick();
		}
	}
	private void unBindCard(){
		String msgCode = ((EditText)findViewById(R.id.edit_msgcode)).getText().toString().trim();
		String payPwd = ((EditText)findViewById(R.id.edit_password)).getText().toString().trim();
		// The code is checked before the password, so only one toast appears even when both fields
		// are empty.
		if(TextUtils.isEmpty(msgCode)){
			BasisApp.showToast("请输入短信验证码");
		}else if(TextUtils.isEmpty(payPwd)){
			BasisApp.showToast("请输入支付密码");
		}else{
			HttpParams httpParams = new HttpParams();
			// With no city selected, an empty cityid is sent rather than leaving the key out.
			httpParams.put("cityid",BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
			httpParams.put("Userid",LoginBean.getInstance().getUserid());
			httpParams.put("Id",mListData.getId());
			httpParams.put("action", "ok");
			// Only the MD5 hash of the pay password goes to the server, never the typed text.
			httpParams.put("zf_pwd",MD5.getMD5ofStr(payPwd));
			httpParams.put("yzm", msgCode);
			httpPost("http://www.app-service.example/api/user/user_yhk_jb.asp",httpParams,BaseMsgBean.class,HTTP_UNBIND_CARD);
		}
	}
	private void getCode(){
		HttpParams params = new HttpParams();
		
		params.put("mobile",LoginBean.getInstance().getPhone());
		params.put("stype", "2");
		params.put("userid",LoginBean.getInstance().getUserid());

		httpPost("http://www.app-service.example/api/sms/index.asp", params, MsgCodeBean.class, HTTP_CODE);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			unBindCard();
			break;
		case R.id.btn_msgcode:
			getCode();
		default:
			break;
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result from a started activity closes this screen, whatever the request code.
		if(Activity.RESULT_OK == resultCode){
			this.finish();
		}
	}
	
	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_UNBIND_CARD:
			BaseMsgBean beanMsg = (BaseMsgBean)result;
		    BasisApp.showToast(beanMsg.getStatusInfo());
			// The result is set before finish so the caller receives RESULT_OK.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case HTTP_CODE:
			MsgCodeBean beanMsgCode = (MsgCodeBean) result;
			BasisApp.showToast(beanMsgCode.getStatusInfo());
			// Posting this runs run() and so setBtnMsgCode at once, which starts the countdown.
			// The button is only disabled after a successful code request.
			mHandler.post(this);
			break;
		}
		
}
	@Override
	public void httpFailure(int what, Object obj) {
		switch (what) {
		default:
			// Failures other than the unbind, including the SMS request, get the base class
			// handling.
			super.httpFailure(what, obj);
			break;
		case HTTP_UNBIND_CARD:
			BasisBean beanFailed = (BasisBean)obj;
			CustomDialog.AlertOKmsg(mContext,beanFailed.getStatusInfo());
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending tick so the countdown does not touch views after the activity is gone.
		mHandler.removeCallbacks(this);
		super.onDestroy();
	}
	/*
	 * 设置按钮上的文字，倒计时
	 * **/
	private void setBtnMsgCode(){
		Button btnMsgCode = (Button)findViewById(R.id.btn_msgcode);
		// Example: 60 becomes 59, the button shows the resend text with 59 and the next tick is
		// queued 1000 ms later. After 59 more ticks the count reaches 0, is reset to 60 and the
		// button is enabled again.
		msgCodeCount--;
		if(msgCodeCount <= 0){
			msgCodeCount = 60;
			btnMsgCode.setEnabled(true);
			btnMsgCode.setText(R.string.user_code_send);
			mHandler.removeCallbacks(this);
		}else{
			btnMsgCode.setEnabled(false);
			btnMsgCode.setText(getResources().getString(R.string.user_code_resend,msgCodeCount));
			mHandler.postDelayed(this, 1000);
		}
	}
	@Override
	public void run() {
		setBtnMsgCode();
	}
}
