/*
 * Sends a new login or payment password to the server after the user has proved ownership of the
 * account on an earlier screen. onClick reads the new password, then copies the mobile number, the
 * kind of password and the proof from the launching Intent into one POST request. httpSuccess
 * shows the server's message and closes with RESULT_OK.
 */
package com.ixvovex.cyj.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.CheckUtils;

/**
 * 设置新密码：type为登录密码或支付密码，way为短信验证码（msgcode）或所选安保问题（q1~q3）及答案（a1~a3）
 */
public class ForgetResetPwdActivity extends BasisActivity implements View.OnClickListener {

    private static final int HTTP_RESET = 100;

    @Override
    public void initViews() {
        setContentView(R.layout.user_forget_pwd_reset_activity);
        setTitle("设置新密码");
        setTitleLeftButton(null);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pwd = ((EditText) findViewById(R.id.edit_password)).getText().toString().trim();
        if (CheckUtils.isStrEmpty(pwd)) {
            BasisApp.showToast(R.string.user_password_empty);
            return;
        }
        Intent intent = getIntent();
        // A missing way extra counts as SMS verification, so only an explicit other value makes
        // the request carry the question and answer fields instead of a code.
        int way = intent.getIntExtra("way", ForgetFirstActivity.WAY_MSG);
        HttpParams httpParams = new HttpParams();
        httpParams.put("tel", intent.getStringExtra("mobile"));
        httpParams.put("stype", way);
        httpParams.put("type", intent.getIntExtra("type", ForgetFirstActivity.TYPE_LOGIN));
        httpParams.put("pwd", pwd);
        if (way == ForgetFirstActivity.WAY_MSG) {
            httpParams.put("code", intent.getStringExtra("msgcode"));
        } else {
            httpParams.put("T1", intent.getStringExtra("q1"));
            httpParams.put("T2", intent.getStringExtra("q2"));
            httpParams.put("T3", intent.getStringExtra("q3"));
            httpParams.put("A1", intent.getStringExtra("a1"));
            httpParams.put("A2", intent.getStringExtra("a2"));
            httpParams.put("A3", intent.getStringExtra("a3"));
        }
        // HTTP_RESET is the only request code this screen sends, so httpSuccess does not check
        // what.
        httpPost("http://www.service.example/api/reg_pwd_dl.asp", httpParams, BasisBean.class, HTTP_RESET);
    }

    @Override
    public void httpSuccess(int what, Object obj) {
        BasisApp.showToast(((BasisBean) obj).getStatusInfo());
        setResult(Activity.RESULT_OK);
        finish();
    }
}
