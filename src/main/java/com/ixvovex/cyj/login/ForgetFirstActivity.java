/*
 * Entry screen for password recovery. The user picks which password to recover (login or payment)
 * and which way to recover it (SMS or security questions), then types a mobile number. The fields
 * type and way hold these choices, and setViews shows them as selected states on four rows. toNext
 * opens the matching second step with the number and type, and a RESULT_OK coming back ends this
 * screen with RESULT_OK as well.
 */
package com.ixvovex.cyj.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.my.utils.CheckUtils;

/**
 * 找回密码
 */
public class ForgetFirstActivity extends BasisActivity implements View.OnClickListener {

    //type TYPE_LOGIN= 1    TYPE_PAY = 2;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    /**
     * The step screens send way on as the "way" extra to ForgetResetPwdActivity; any value other
     * than WAY_MSG selects the question path here.
     */
    public static final int WAY_MSG = 0;
    public static final int WAY_QUESTION = 2;
    int type = TYPE_LOGIN;
    int way = WAY_MSG;
    @Override
    public void initViews() {
        setContentView(R.layout.user_forget_pwd_first);
        setTitle("找回密码");
        setTitleLeftButton(null);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.forget_item_bymobile).setOnClickListener(this);
        findViewById(R.id.forget_item_byquestion).setOnClickListener(this);
        findViewById(R.id.forget_item_password).setOnClickListener(this);
        findViewById(R.id.forget_item_paypassword).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setViews();
    }

    /**
     * Clears all four rows and then selects one per pair, so each pair shows a single choice; any
     * type other than TYPE_LOGIN marks the payment row.
     */
    private void setViews() {
        findViewById(R.id.forget_item_bymobile).setSelected(false);
        findViewById(R.id.forget_item_byquestion).setSelected(false);
        findViewById(R.id.forget_item_password).setSelected(false);
        findViewById(R.id.forget_item_paypassword).setSelected(false);
        if (type == TYPE_LOGIN) {
            findViewById(R.id.forget_item_password).setSelected(true);
        }else{
            findViewById(R.id.forget_item_paypassword).setSelected(true);
        }
        if (way == WAY_MSG) {
            findViewById(R.id.forget_item_bymobile).setSelected(true);
        }else{
            findViewById(R.id.forget_item_byquestion).setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                toNext();
                break;
            case R.id.forget_item_password:
                type = TYPE_LOGIN;
                setViews();
                break;
            case R.id.forget_item_paypassword:
                type = TYPE_PAY;
                setViews();
                break;
            case R.id.forget_item_bymobile:
                way = WAY_MSG;
                setViews();
                break;
            case R.id.forget_item_byquestion:
                way = WAY_QUESTION;
                setViews();
                break;
            default:
                break;
        }
    }

    private void toNext(){
        String mobile = ((EditText)findViewById(R.id.edit_mobile)).getText().toString().trim();
        // Only emptiness is checked here; the SMS step checks the number format before requesting
        // a code.
        if (CheckUtils.isStrEmpty(mobile)){
            BasisApp.showToast("请输入您的手机号码");
            return;
        }
        if (way == WAY_MSG) {
            Intent intent = new Intent(mContext, ForgetByMobileMsgActivity.class);
            intent.putExtra("mobile", mobile);
            intent.putExtra("type", type);
            // Request code 0 is not read in onActivityResult; only the result code matters.
            startActivityForResult(intent, 0);
        }else{
            Intent intent = new Intent(mContext, ForgetByQuestionActivity.class);
            intent.putExtra("mobile", mobile);
            intent.putExtra("type", type);
            startActivityForResult(intent, 0);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Passes on only the result code, not any data the step returned.
            setResult(resultCode);
            finish();
        }
    }
}
