/*
 * Signs the user in with mobile number and password, and is also where registration and password
 * recovery start. Static helpers let other screens open it, open it only when no one is signed in,
 * or sign out and return to the home tab. login posts the typed values and keeps them in fields;
 * httpSuccess saves those same values and the returned login bean, then closes with RESULT_OK. A
 * registration started from here that ends with RESULT_OK also closes this screen with RESULT_OK.
 */
package com.ixvovex.cyj.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.MySharedPreferences;

/**
 * 登录；注册与找回密码由此进入
 */
public class LoginActivity extends BasisActivity implements View.OnClickListener {

    private static final int HTTP_LOGIN = 100;//登录
    private static final int REQUEST_REGIST = 1;//注册

    /**
     * Hold the values sent with the last login request, so httpSuccess stores what was sent even
     * if the boxes were edited meanwhile.
     */
    String mobile;
    String pwd;

    /**
     * 打开登录界面，requestCode小于0时不等结果；登录成功时结果为RESULT_OK
     *
     * @param isRegist 直接进入注册
     */
    public static void toLogin(Context context, int requestCode, boolean isRegist) {
        // The context must be an Activity because the start call casts it; with a negative
        // requestCode no result comes back.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("regist", isRegist);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 已登录返回true；未登录时打开登录界面并返回false
     */
    public static boolean toLoginIfNotLogin(Context context, int requestCode) {
        if (LoginBean.isLogin()) {
            return true;
        }
        toLogin(context, requestCode, false);
        return false;
    }

    /**
     * 注销当前帐号并回到首页
     */
    public static void toHomeActivity(Context context) {
        LoginBean.logout(context);
        Intent intent = new Intent(context, HomeTabActivity.class);
        // Logout runs before the jump, and CLEAR_TOP closes the screens that sit above an existing
        // home tab screen instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.user_login_activity);
        setTitle("登录");
        setTitleLeftButton(null);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("regist", false)) {
            // Simulating a click opens registration at once through the same path as the button,
            // so its result still reaches onActivityResult.
            findViewById(R.id.btn_regist).performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                login();
                break;
            case R.id.btn_regist:
                startActivityForResult(new Intent(mContext, ForgetActivity.class), REQUEST_REGIST);
                break;
            case R.id.btn_forget:
                startActivity(new Intent(mContext, ForgetFirstActivity.class));
                break;
            default:
                break;
        }
    }

    private void login() {
        mobile = ((EditText) findViewById(R.id.edit_username)).getText().toString().trim();
        pwd = ((EditText) findViewById(R.id.edit_password)).getText().toString().trim();
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", mobile);
        httpParams.put("password", pwd);
        httpPost(LoginBean.URL, httpParams, LoginBean.class, HTTP_LOGIN);
    }

    @Override
    public void httpSuccess(int what, Object obj) {
        LoginBean beanLogin = (LoginBean) obj;
        MySharedPreferences mSp = new MySharedPreferences(mContext);
        mSp.putUser(mobile);
        mSp.putPassword(pwd);
        mSp.putIsLogined(true);
        BasisApp.showToast(beanLogin.getStatusInfo());
        beanLogin.save();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 注册成功即已登录（ForgetActivity已保存用户），登录界面随之关闭
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGIST && resultCode == Activity.RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
