/*
 * Second step of the SMS recovery path. It shows the mobile number from the intent, requests a
 * code for that number as soon as data is initialized, and collects the code the user types. A
 * code reply starts the same one-second resend countdown on mHandler through run and
 * setBtnMsgCode. toNext hands the number, code, way and type to ForgetResetPwdActivity, and a
 * RESULT_OK from it is passed up while this screen closes too.
 */
package com.ixvovex.cyj.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.MsgCodeBean;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.CheckUtils;

/**
 * 短信验证找回密码
 */
public class ForgetByMobileMsgActivity extends BasisActivity implements View.OnClickListener, Runnable {

    private static final int HTTP_CODE = 100;//验证号
    private static final int HTTP_REGISTER = 200;//注册
    private int msgCodeCount = 60;
    MsgCodeBean mMsgCodeBean;

    String mobile;

    @Override
    public void initViews() {
        setContentView(R.layout.user_forget_pwd_bymobile_activity);
        setTitle("短信验证");
        setTitleLeftButton(null);

        ((EditText)findViewById(R.id.edit_msgcode)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Done, go or next on the code keyboard acts as a tap on OK; returning true consumes
            // the action.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    findViewById(R.id.btn_ok).performClick();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_msgcode).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mobile = getIntent().getStringExtra("mobile");
        ((EditText) findViewById(R.id.edit_mobile)).setText(mobile);
        // Simulates a tap so the first request takes the same path as a manual one, including the
        // number check.
        findViewById(R.id.btn_msgcode).performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                toNext();
                break;
            case R.id.btn_msgcode:
                getCode();
                break;
            default:
                break;
        }
    }

    /**
     * The number comes from the intent extra, not from the edit_mobile field; "stype" is sent
     * fixed as "1".
     */
    private void getCode() {
        if (!CheckUtils.isMobileNO(mobile)) {
            BasisApp.showToast(R.string.user_mobile_error);
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", mobile);
        httpParams.put("stype", "1");
        httpPost("http://www.service.example/api/sms/index.asp", httpParams, MsgCodeBean.class, HTTP_CODE);
    }

    /**
     * Only checks that a code was typed; the code is handed on with the other extras rather than
     * verified here.
     */
    private void toNext() {
        String code = ((EditText) findViewById(R.id.edit_msgcode)).getText().toString().trim();
        if (CheckUtils.isStrEmpty(code)) {
            BasisApp.showToast(R.string.user_code_empty);
            return;
        }
        Intent intent = new Intent(mContext, ForgetResetPwdActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("way", ForgetFirstActivity.WAY_MSG);
        // Passes on the caller's type, falling back to TYPE_LOGIN when the extra is absent.
        intent.putExtra("type", getIntent().getIntExtra("type", ForgetFirstActivity.TYPE_LOGIN));
        intent.putExtra("msgcode", code);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, keeps this screen open so a new code can
        // be entered.
        if (Activity.RESULT_OK == resultCode) {
            setResult(resultCode, data);
            finish();
        }
    }
    @Override
    public void httpSuccess(int what, Object obj) {
        switch (what) {
            case HTTP_CODE:
                mMsgCodeBean = (MsgCodeBean) obj;
                showTitleToast(mMsgCodeBean.getStatusInfo());
                // Starts the countdown at once; setBtnMsgCode steps it from 59 down.
                mHandler.post(this);
                break;
            case HTTP_REGISTER:
                break;
        }
    }
    @Override
    public void httpFailure(int what, Object obj){
        super.httpFailure(what, obj);
        // A non-null failure object is cast to BasisBean and its status text is shown; a null one
        // gets the generic service error string.
        if (obj != null) {
            BasisBean bean = (BasisBean) obj;
            showTitleToast(bean.getStatusInfo());
        }else{
            showTitleToast(R.string.app_service_erro);
        }
    }

    private Handler mHandler = new Handler();

    @Override
    public void onDestroy() {
        // Removes pending ticks so they cannot touch the views after destruction.
        mHandler.removeCallbacks(this);
        super.onDestroy();
    }

    /**
     * Example: after a reply the button is disabled and reads 59, then counts down once a second.
     * When the count reaches 0 the button is re-enabled with the send label, and the count goes
     * back to 60.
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
