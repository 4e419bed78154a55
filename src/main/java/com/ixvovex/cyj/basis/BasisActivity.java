/*
 * Base screen that sets up a shared HTTP handler and a loading dialog, offers title bar helpers,
 * and turns request callbacks into a chain subclasses can override. httpTask refreshes the
 * headers, starts the request on mHttpHandler and shows the dialog unless httpStart returns true.
 * A response is parsed into cls and the dialog is hidden unless httpStop returns true. httpResult
 * then routes the bean to httpSuccess or httpFailure, while transport errors go to httpError.
 * Callbacks that arrive after the screen starts finishing are dropped.
 */
package com.ixvovex.cyj.basis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.utils.MyUtils;
import com.belvebex.library.basis.widget.LoadingDialog;
import com.belvebex.library.http.HttpHandler;
import com.belvebex.library.http.HttpHeader;
import com.belvebex.library.http.OnHttpListener;
import com.belvebex.library.http.params.HttpParams;
import com.belvebex.library.http.task.HttpAsyncTask;

/**
 * 界面基类：依次调用initConfig、initViews、initData；标题栏（布局中include的base_title）；
 * 与BasisFragment相同的Http请求与结果处理
 */
public class BasisActivity extends FragmentActivity {

	/**
	 * Points to this activity and is set in initConfig, so it is null for any code that runs
	 * earlier.
	 */
	protected BasisActivity mContext;
	/**
	 * 全局Http请求管理
	 */
	protected HttpHandler mHttpHandler;
	/**
	 * 自定义请求加载dialog
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so BasisApp.finishAll can close every open screen.
		BasisApp.activityList.add(this);
		initConfig(savedInstanceState);
		initViews();
		initData(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BasisApp.activityList.remove(this);
	}

	/**
	 * Subclasses overriding this must call super first. Otherwise mHttpHandler and mLoadingDialog
	 * stay null, and requests or showLoading throw NullPointerException.
	 */
	public void initConfig(Bundle savedInstanceState) {
		mContext = this;
		mHttpHandler = HttpHandler.create();
		mLoadingDialog = new LoadingDialog(this);
	}

	public void initViews() {
	}

	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void setTitle(CharSequence title) {
		// Also writes into base_title_text, so the current layout must include the title bar or
		// this call throws NullPointerException.
		super.setTitle(title);
		((TextView) findViewById(R.id.base_title_text)).setText(title);
	}

	/**
	 * 显示返回按钮；listener为null时点击关闭本界面
	 */
	public void setTitleLeftButton(View.OnClickListener listener) {
		if (listener == null)
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};
		showTitleView(R.id.base_btn_back, listener);
	}

	public void setTitleRightButton(int resId, View.OnClickListener listener) {
		((ImageView) showTitleView(R.id.base_btn_right, listener)).setImageResource(resId);
	}

	public void setTitleLeftText(String text, View.OnClickListener listener) {
		((TextView) showTitleView(R.id.base_title_left_text, listener)).setText(text);
	}

	public void setTitleRightText(String text, View.OnClickListener listener) {
		((TextView) showTitleView(R.id.base_title_right_text, listener)).setText(text);
	}

	/**
	 * Shared by the title setters: it makes the view visible, attaches the listener and returns
	 * the view for the caller to cast and fill.
	 */
	private View showTitleView(int id, View.OnClickListener listener) {
		View view = findViewById(id);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(listener);
		return view;
	}

	/**
	 * 显示提示；与BasisApp.showToast是同一条提示，后一条替换前一条
	 */
	public void showTitleToast(String text) {
		BasisApp.showToast(text);
	}

	public void showTitleToast(int resId) {
		BasisApp.showToast(resId);
	}

	/**
	 * 显示加载框
	 */
	public void showLoading() {
		// Skipped once the activity is finishing, so no dialog opens on a closing screen.
		if (!isFinishing())
			mLoadingDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoading() {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}

	public void replaceFragment(int containerId, Fragment fragment) {
		replaceFragment(containerId, fragment, null);
	}

	public void replaceFragment(int containerId, Fragment fragment, String tag) {
		// commit only schedules the replacement; the fragment is attached after this method
		// returns.
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
	}

	public void setHeader(HttpHandler httpHandler) {
		MyUtils.SetHeader(mHttpHandler);
	}

	/**
	 * Every httpPost overload ends in httpTask with a null header; this one sends an empty
	 * parameter set.
	 */
	public final HttpAsyncTask httpPost(String httpUrl, Class<?> cls, int what) {
		return httpPost(httpUrl, new HttpParams(), cls, what);
	}

	public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, Class<?> cls, int what) {
		httpParams.setHttpUrl(httpUrl);
		return httpPost(httpParams, cls, what);
	}

	public final HttpAsyncTask httpPost(HttpParams httpParams, Class<?> cls, int what) {
		return httpTask(httpParams, null, cls, what);
	}

	/**
	 * 统一的请求方式
	 *
	 * @param httpParams 请求链接与参数
	 * @param httpHeader 请求头
	 * @param cls        响应结果转换成指定类对象
	 * @param what       区分重复调用
	 */
	public HttpAsyncTask httpTask(HttpParams httpParams, HttpHeader httpHeader, final Class<?> cls, int what) {
		// Headers are applied to the shared handler before each request.
		setHeader(mHttpHandler);
		return mHttpHandler.httpTask(httpParams, httpHeader, what, new OnHttpListener() {
			@Override
			public void onStart(int what) {
				if (!httpStart(what))
					mLoadingDialog.show();
			}

			@Override
			public void onSuccess(int what, String result) {
				// Nothing is shown on a closing screen.
				if (isFinishing())
					return;
				// Parsing happens before the dialog is hidden. A body that parses to null reaches
				// httpFailure through httpResult.
				Object obj = httpHandleResult(result, cls);
				if (!httpStop(what) && mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				httpResult(what, obj);
			}

			@Override
			public void onFailure(int what, Throwable error) {
				if (isFinishing())
					return;
				if (!httpStop(what) && mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				// Transport failures skip parsing and httpResult and go straight to httpError.
				httpError(what, error);
			}
		});
	}

	/**
	 * JSON转换BEAN对象，与BasisFragment相同（那里的转换不用Fragment的状态）
	 */
	public Object httpHandleResult(String result, Class<?> cls) {
		return new BasisFragment().httpHandleResult(result, cls);
	}

	/**
	 * Returning true keeps the loading dialog hidden for this request.
	 */
	public boolean httpStart(int what) {
		return false;
	}

	/**
	 * Returning true keeps the loading dialog on screen after the response.
	 */
	public boolean httpStop(int what) {
		return false;
	}

	/**
	 * 结果处理，同BasisFragment：状态码成功的交httpSuccess，其余（含null）交httpFailure
	 */
	public boolean httpResult(int what, Object obj) {
		// The cast needs cls to be BasisBean or a subclass; a non-null object of any other type
		// throws ClassCastException.
		if (obj != null && ((BasisBean) obj).isCodeOk())
			httpSuccess(what, obj);
		else
			httpFailure(what, obj);
		// The listener in httpTask ignores the returned value.
		return true;
	}

	public void httpSuccess(int what, Object obj) {
	}

	/**
	 * Shows the server's statusInfo when a bean was parsed, and the generic service error string
	 * otherwise.
	 */
	public void httpFailure(int what, Object obj) {
		if (obj != null)
			BasisApp.showToast(((BasisBean) obj).getStatusInfo());
		else
			BasisApp.showToast(R.string.app_service_erro);
	}

	/**
	 * The exception itself is not shown; the user sees the generic network error message.
	 */
	public void httpError(int what, Throwable error) {
		BasisApp.showToast(R.string.app_net_exc);
	}

}
