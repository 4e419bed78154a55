/*
 * Second step of the security-question recovery path. initData requests a question list for the
 * mobile number in the intent. The reply fills the three question labels and supplies, for each
 * row, a list of alternative questions to pick from in a dialog. Until that list has arrived,
 * every click only repeats the request. postModify checks the three answers and hands them, the
 * questions currently shown, the number, type and way to ForgetResetPwdActivity; a RESULT_OK from
 * it is passed up and this screen finishes. onModifySuccess, reached by the HTTP_MODIFY_RESULT
 * reply, sets RESULT_OK and finishes once its dialog is confirmed or cancelled.
 */
package com.ixvovex.cyj.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.ixvovex.cyj.bean.QuestionListBean;
import com.ixvovex.cyj.bean.QuestionListData;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.CheckUtils;

import java.util.ArrayList;

/**
 * 通过问题找回密码
 */
public class ForgetByQuestionActivity extends BasisActivity implements View.OnClickListener{

    /**
     * Tags that httpSuccess switches on to route each reply.
     */
    private static final int HTTP_MODIFY_RESULT = 100;
    private static final int HTTP_QUESTION_LIST = 200;

    QuestionListBean mQuestionListBean;

    String mobile;
    @Override
    public void initViews() {
        setContentView(R.layout.user_modify_question);
        setTitle("回答安保问题");
        setTitleLeftButton(null);
        ((EditText)findViewById(R.id.foget_answer_3)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Only the last answer field has this shortcut: done, go or next there acts as a tap
            // on OK, and the action is consumed.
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
        findViewById(R.id.foget_item_question_1).setOnClickListener(this);
        findViewById(R.id.foget_item_question_2).setOnClickListener(this);
        findViewById(R.id.foget_item_question_3).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mobile = getIntent().getStringExtra("mobile");
        getQuestion();
    }

    /**
     * Sends the number as "tel" with "stype" fixed at 2; the reply is handled under
     * HTTP_QUESTION_LIST.
     */
    private void getQuestion() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("tel", mobile);
        httpParams.put("stype", 2);
        httpPost("http://www.service.example/api/reg_pwd_dl.asp", httpParams, QuestionListBean.class, HTTP_QUESTION_LIST);
    }

    /**
     * Sets the starting question texts from T1 to T3. postModify later reads these labels back as
     * q1 to q3, so whatever is shown when OK is tapped is what gets sent.
     */
    private void setDetailView() {
        ((TextView) findViewById(R.id.foget_question_1)).setText(mQuestionListBean.getT1());
        ((TextView) findViewById(R.id.foget_question_2)).setText(mQuestionListBean.getT2());
        ((TextView) findViewById(R.id.foget_question_3)).setText(mQuestionListBean.getT3());
    }

    @Override
    public void onClick(View v) {
        // With no list loaded, any of the four clicks re-requests it and does nothing else, which
        // also covers a first request that failed.
        if (mQuestionListBean == null) {
            getQuestion();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ok:
                postModify();
                break;
            case R.id.foget_item_question_1:
                showQuestionChoose((TextView) findViewById(R.id.foget_question_1), mQuestionListBean.getAb_1());
                break;
            case R.id.foget_item_question_2:
                showQuestionChoose((TextView) findViewById(R.id.foget_question_2), mQuestionListBean.getAb_2());
                break;
            case R.id.foget_item_question_3:
                showQuestionChoose((TextView) findViewById(R.id.foget_question_3), mQuestionListBean.getAb_3());
                break;
        }
    }

    /**
     * Dialog items keep the list's order, so the tapped index maps straight into listQuestion. For
     * example, tapping the second of three titles gives which = 1 and copies listQuestion.get(1)'s
     * title into the label. An empty list gives a dialog with no items.
     */
    private void showQuestionChoose(final TextView text, final ArrayList<QuestionListData> listQuestion) {
        String[] questions = new String[listQuestion.size()];
        int count = listQuestion.size();
        for (int i = 0; i < count; i++) {
            questions[i] = listQuestion.get(i).getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(questions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                text.setText(listQuestion.get(which).getTitle());
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void postModify() {
        // Same guard as in onClick, so answers are only read once a list is loaded.
        if (mQuestionListBean == null) {
            getQuestion();
            return;
        }
        String answer1 = ((EditText) findViewById(R.id.foget_answer_1)).getText().toString().trim();
        String answer2 = ((EditText) findViewById(R.id.foget_answer_2)).getText().toString().trim();
        String answer3 = ((EditText) findViewById(R.id.foget_answer_3)).getText().toString().trim();
        // Each answer must be non-empty after trimming; all three failures show the same prompt.
        if (CheckUtils.isStrEmpty(answer1)) {
            BasisApp.showToast("请输入答案");
            return;
        }
        if (CheckUtils.isStrEmpty(answer2)) {
            BasisApp.showToast("请输入答案");
            return;
        }
        if (CheckUtils.isStrEmpty(answer3)) {
            BasisApp.showToast("请输入答案");
            return;
        }
        Intent intent = new Intent(mContext, ForgetResetPwdActivity.class);
        intent.putExtra("a1", answer1);
        intent.putExtra("a2", answer2);
        intent.putExtra("a3", answer3);
        // Questions are sent as the displayed text, not as positions in the lists.
        intent.putExtra("q1", ((TextView) findViewById(R.id.foget_question_1)).getText().toString());
        intent.putExtra("q2", ((TextView) findViewById(R.id.foget_question_2)).getText().toString());
        intent.putExtra("q3", ((TextView) findViewById(R.id.foget_question_3)).getText().toString());
        intent.putExtra("mobile", mobile);
        // Forwards the caller's type, defaulting to TYPE_LOGIN.
        intent.putExtra("type", getIntent().getIntExtra("type", ForgetFirstActivity.TYPE_LOGIN));
        intent.putExtra("way", ForgetFirstActivity.WAY_QUESTION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, together with its data; other results keep this screen open
        // for another try.
        if (Activity.RESULT_OK == resultCode) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void httpSuccess(int what, Object obj) {
        switch (what) {
            case HTTP_MODIFY_RESULT:
                BasisBean beanM = (BasisBean) obj;
                onModifySuccess(beanM);
                break;
            case HTTP_QUESTION_LIST:
                // Keeps the list for the chooser dialogs and the click guard, then fills the
                // labels.
                mQuestionListBean = (QuestionListBean) obj;
                setDetailView();
                break;
        }
    }
    @Override
    public void httpFailure(int what, Object obj){
        super.httpFailure(what, obj);
        // A non-null failure object is read as a BasisBean for its status text; null falls back to
        // the generic service error string.
        if (obj != null) {
            BasisBean bean = (BasisBean) obj;
            showTitleToast(bean.getStatusInfo());
        }else{
            showTitleToast(R.string.app_service_erro);
        }
    }

    /**
     * The result is set before the dialog appears, so it stands however the dialog is closed; both
     * the OK button and cancelling finish the activity.
     */
    private void onModifySuccess(BasisBean bean) {
        setResult(Activity.RESULT_OK);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        CustomDialog dialog = CustomDialog.AlertOKmsg(mContext, bean.getStatusInfo(), onClickListener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }
}
