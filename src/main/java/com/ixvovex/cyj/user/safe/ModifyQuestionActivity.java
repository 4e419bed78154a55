/*
 * Loads the user's security questions, lets the user pick three questions and type their answers,
 * then submits them. initData requests the question list, and httpSuccess stores the response in
 * mQuestionListBean and fills the three question labels. Each tap, and postModify too, checks that
 * field first: while it is null, the tap only asks for the list again, so nothing can be picked or
 * sent before the list arrives. On success the result is set to RESULT_OK and a dialog closes the
 * screen.
 */
package com.ixvovex.cyj.user.safe;

import android.app.AlertDialog;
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
import com.ixvovex.cyj.bean.QuestionListBean;
import com.ixvovex.cyj.bean.QuestionListData;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.CheckUtils;

import java.util.ArrayList;

public class ModifyQuestionActivity extends BasisActivity 
implements View.OnClickListener{
	/**
	 * Request codes passed to httpPost and returned as the what argument of httpSuccess and
	 * httpFailure, which switch on them to tell the two responses apart.
	 */
	private final static int HTTP_MODIFY_RESULT = 100,HTTP_QUESTION_LIST = 200;

	@Override
	public void initViews() {
		setContentView(R.layout.user_modify_question);
		setTitle("修改安保问题");
		setTitleLeftButton(null);

		//键盘响应
		((EditText)findViewById(R.id.foget_answer_3)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ok = false;
				// Done, Go and Next on the last answer field all act as a tap on the OK button, so
				// the keyboard submits through the same validation. Returning true marks the
				// action as handled; any other action returns false.
				if (actionId==EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_GO||actionId==EditorInfo.IME_ACTION_NEXT) {
					findViewById(R.id.btn_ok).performClick();
					ok=true;
				}
				return ok;
			}
		});
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.foget_item_question_1).setOnClickListener(this);
		findViewById(R.id.foget_item_question_2).setOnClickListener(this);
		findViewById(R.id.foget_item_question_3).setOnClickListener(this);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getQuestion();
	}
	/**
	 * Stays null until the question list response arrives, and every click handler is guarded on
	 * it; it holds the current titles and the three choice lists.
	 */
	QuestionListBean mQuestionListBean;
	private void getQuestion() {
		HttpParams httpParams = new HttpParams();
		// Falls back to city id "0" when no city data is set.
		httpParams.put("cityid",BasisApp.mCityData==null?"0":BasisApp.mCityData.getId());
		httpParams.put("Userid", LoginBean.getInstance().getUserid());

		httpPost("http://www.api-service.example/api/user/user_ab.asp",httpParams, QuestionListBean.class, HTTP_QUESTION_LIST);

	}
	/**
	 * The labels filled here are what postModify reads back, so a loaded title already counts as a
	 * chosen question even if its picker is never opened.
	 */
	private void setDetailView() {
		((TextView)findViewById(R.id.foget_question_1)).setText(mQuestionListBean.getT1());
		((TextView)findViewById(R.id.foget_question_2)).setText(mQuestionListBean.getT2());
		((TextView)findViewById(R.id.foget_question_3)).setText(mQuestionListBean.getT3());
	}

	@Override
	public void onClick(View v) {
		// Any tap before the list has loaded, including on OK, only starts another list request
		// and is otherwise dropped.
		if (mQuestionListBean==null) {
			getQuestion();
		}else {
			switch (v.getId()) {
			case R.id.btn_ok:
				postModify();
				break;
			case R.id.foget_item_question_1:
				{
					showQuestionChoose(((TextView)findViewById(R.id.foget_question_1)),mQuestionListBean.getAb_1());
				}
				break;
			case R.id.foget_item_question_2:
				{
					showQuestionChoose(((TextView)findViewById(R.id.foget_question_2)),mQuestionListBean.getAb_2());
				}
				break;
			case R.id.foget_item_question_3:
				{
					showQuestionChoose(((TextView)findViewById(R.id.foget_question_3)),mQuestionListBean.getAb_3());
				}
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Copies each entry's title into a plain array for the list dialog. Picking item which writes
	 * that entry's title into the given label, so only the title reaches the request, through the
	 * label text.
	 */
	private void showQuestionChoose(final TextView text, final ArrayList<QuestionListData> listQuestion ) {
		String[] questions = new String[listQuestion.size()];
		for(int i=0,l=listQuestion.size();i<l;i++){
			questions[i] = listQuestion.get(i).getTitle();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(questions,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				text.setText(listQuestion.get(which).getTitle());
			}
		});
		builder.create().show();
	}

	private void postModify() {
		if (mQuestionListBean==null) {
			getQuestion();
		}else {
			String question1 = ((TextView)findViewById(R.id.foget_question_1)).getText().toString().trim();
			String question2 = ((TextView)findViewById(R.id.foget_question_2)).getText().toString().trim();
			String question3 = ((TextView)findViewById(R.id.foget_question_3)).getText().toString().trim();
			String answer1 = ((EditText)findViewById(R.id.foget_answer_1)).getText().toString().trim();
			String answer2 = ((EditText)findViewById(R.id.foget_answer_2)).getText().toString().trim();
			String answer3 = ((EditText)findViewById(R.id.foget_answer_3)).getText().toString().trim();

			// Fields are checked in order, questions 1 to 3 then answers 1 to 3, and only the
			// first empty one is reported. For example, with question 2 and answer 1 both empty,
			// only the choose-question toast shows. Values are trimmed first, so a field holding
			// only spaces arrives here as an empty string.
			if (CheckUtils.isStrEmpty(question1)) {
				BasisApp.showToast("请选择问题");
			}else if (CheckUtils.isStrEmpty(question2)) {
				BasisApp.showToast("请选择问题");
			}else if (CheckUtils.isStrEmpty(question3)) {
				BasisApp.showToast("请选择问题");
			}else if (CheckUtils.isStrEmpty(answer1)) {
				BasisApp.showToast("请输入答案");
			}else if (CheckUtils.isStrEmpty(answer2)) {
				BasisApp.showToast("请输入答案");
			}else if (CheckUtils.isStrEmpty(answer3)) {
				BasisApp.showToast("请输入答案");
			}else {
				HttpParams httpParams = new HttpParams();
				httpParams.put("cityid",BasisApp.mCityData==null?"0":BasisApp.mCityData.getId());
				httpParams.put("Userid", LoginBean.getInstance().getUserid());
				httpParams.put("T1", question1);
				httpParams.put("T2", question2);
				httpParams.put("T3", question3);
				httpParams.put("A1", answer1);
				httpParams.put("A2", answer2);
				httpParams.put("A3", answer3);
				httpPost("http://www.api-service.example/api/user/user_ab_up.asp",httpParams, BasisBean.class, HTTP_MODIFY_RESULT);
			}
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
			// Storing the bean before setDetailView is what lifts the null guards in onClick and
			// postModify.
			mQuestionListBean = (QuestionListBean) obj;
			setDetailView();
			break;
		default:
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		// After the base handling, the server's status text is shown when a response object came
		// back. Otherwise a generic error string is shown. The cast treats the failure object as a
		// BasisBean for both request codes.
		super.httpFailure(what, obj);
		if (obj!=null) {
			BasisBean bean  = (BasisBean)obj;
			showTitleToast(bean.getStatusInfo());
		}else {
			showTitleToast(R.string.app_service_erro);
		}
	}

	/**
	 * 修改成功后提示结果，关闭提示框时结束页面
	 * 
	 * @param bean
	 */
	private void onModifySuccess(BasisBean bean) {
		// The result is set before the dialog shows. The dialog button and cancelling the dialog
		// both call finish, so either way the caller receives RESULT_OK.
		setResult(RESULT_OK);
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
