/*
 * Runs a sign-up form that takes a mobile number, an SMS code and a password typed twice, and
 * posts them to the server. The code button calls getCode. Its reply comes back in httpSuccess
 * under HTTP_CODE, is kept in mMsgCodeBean, and starts a once-per-second countdown that the
 * activity runs on mHandler through run and setBtnMsgCode. The OK button calls register, which
 * will not post until that reply has arrived. The register reply is handled by onRegisterSuccess,
 * which stores the credentials and closes the screen with RESULT_OK.
 */
package com.ixvovex.cyj.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.MsgCodeBean;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.CheckUtils;
import com.my.utils.MySharedPreferences;

/**
 * 注册
 */
public class ForgetActivity extends BasisActivity implements View.OnClickListener, Runnable {

    /**
     * Request tags passed to httpPost; httpSuccess switches on the same values to tell the two
     * replies apart.
     */
    private static final int HTTP_CODE = 100;//验证号
    private static final int HTTP_REGISTER = 200;//注册
    private EditText mEditUserName;
    private EditText mEditCode;
    private EditText mEditPwd;
    private EditText mEditConfirmPwd;
    private TextView mTVProtocol;
    /**
     * Seconds left before another code can be requested; 60 is both the start value and the value
     * restored when the count runs out.
     */
    private int msgCodeCount = 60;
    MsgCodeBean mMsgCodeBean;

    String username;
    String code;
    String pwd;

    public static ForgetActivity newInstance(Context context) {
        ForgetActivity ret = new ForgetActivity();
        return ret;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.user_regist_activity);

        mEditUserName = (EditText) findViewById(R.id.edit_username);
        mEditCode = (EditText) findViewById(R.id.edit_msgcode);
        findViewById(R.id.btn_msgcode).setOnClickListener(this);
        mEditPwd = (EditText) findViewById(R.id.edit_password);
        mEditConfirmPwd = (EditText) findViewById(R.id.edit_password_corfirm);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                register();
                break;
            case R.id.btn_msgcode:
                getCode();
                break;
            default:
                break;
        }
    }

    private void getCode() {
        String mobile = mEditUserName.getText().toString();
        if (!CheckUtils.isMobileNO(mobile)) {
            BasisApp.showToast(R.string.user_mobile_error);
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", mobile);
        httpParams.put("from", "0");
        httpPost("http://www.service.example/api/sms/index.asp", httpParams, MsgCodeBean.class, HTTP_CODE);
    }

    /**
     * Checks stop at the first failure, each with its own toast, in this order: number format,
     * code requested, code typed, password typed, confirmation typed, and password and
     * confirmation equal.
     */
    private void register() {
        username = mEditUserName.getText().toString().trim();
        code = mEditCode.getText().toString().trim();
        pwd = mEditPwd.getText().toString().trim();
        String pwdCofirm = mEditConfirmPwd.getText().toString().trim();
        if (!CheckUtils.isMobileNO(username)) {
            BasisApp.showToast(R.string.user_mobile_error);
            return;
        }
        // Blocks registration until a code reply has arrived while this screen is open; the typed
        // code is not compared with that reply here.
        if (mMsgCodeBean == null) {
            BasisApp.showToast(R.string.user_code_disable);
            return;
        }
        if (CheckUtils.isStrEmpty(code)) {
            BasisApp.showToast(R.string.user_code_empty);
            return;
        }
        if (CheckUtils.isStrEmpty(pwd)) {
            BasisApp.showToast(R.string.user_password_empty);
            return;
        }
        if (CheckUtils.isStrEmpty(pwdCofirm)) {
            BasisApp.showToast(R.string.user_password_cofirm_empty);
            return;
        }
        if (!pwd.equals(pwdCofirm)) {
            BasisApp.showToast(R.string.user_password_cofirm_notsame);
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", username);
        httpParams.put("verify_code", code);
        httpParams.put("password", pwd);
        // The confirmation field is not sent; both password parameters carry pwd, which the check
        // above made equal to it, and "type" is fixed at "1".
        httpParams.put("repassword", pwd);
        httpParams.put("type", "1");
        httpPost("http://www.service.example/api/User/login", httpParams, LoginBean.class, HTTP_REGISTER);
    }

    @Override
    public void httpSuccess(int what, Object obj) {
        switch (what) {
            case HTTP_CODE:
                mMsgCodeBean = (MsgCodeBean) obj;
                BasisApp.showToast(mMsgCodeBean.getStatusInfo());
                // Runs the first tick at once, so msgCodeCount goes from 60 to 59 and the button
                // is disabled before the one-second reposts take over.
                mHandler.post(this);
                break;
            case HTTP_REGISTER:
                LoginBean beanLogin = (LoginBean) obj;
                onRegisterSuccess(beanLogin);
                break;
        }
    }

    private void onRegisterSuccess(LoginBean beanLogin) {
        // Reads the current field text again, untrimmed, rather than the trimmed username and pwd
        // that register stored.
        String username = mEditUserName.getText().toString();
        String pwd = mEditPwd.getText().toString();
        MySharedPreferences mSp = new MySharedPreferences(mContext);
        mSp.putUser(username);
        mSp.putPassword(pwd);
        BasisApp.showToast(beanLogin.getStatusInfo());
        beanLogin.save();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Field initializers run at construction, so the handler exists before any reply can post to
     * it, even though it is declared below its first use.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onDestroy() {
        // Drops any pending tick so the countdown cannot reach the views after the activity is
        // destroyed.
        mHandler.removeCallbacks(this);
        super.onDestroy();
    }

    /**
     * One countdown step. Example: after a code reply the button shows 59, 58, …, 1 a second
     * apart. The tick that brings the count to 0 re-enables the button, restores the send label
     * and resets the count to 60, so the next request starts a full countdown.
     */
    private void setBtnMsgCode() {
        Button btnMsgCode = (Button) findViewById(R.id.btn_msgcode);
        msgCodeCount--;
        if (msgCodeCount <= 0) {
            msgCodeCount = 60;
            btnMsgCode.setEnabled(true);
            btnMsgCode.setText(R.string.user_code_send);
            mHandler.removeCallbacks(this);
        } else {
            btnMsgCode.setEnabled(false);
            btnMsgCode.setText(getResources().getString(R.string.user_code_resend, msgCodeCount));
            mHandler.postDelayed(this, 1000);
        }
    }

    @Override
    public void run() {
        setBtnMsgCode();
    }
}
