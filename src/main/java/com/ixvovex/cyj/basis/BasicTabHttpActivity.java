/*
 * Base TabActivity that sends HTTP POST requests through a shared HttpHandler and shows a loading
 * dialog while they run. Every httpPost overload fills in defaults and funnels into the
 * six-argument httpPost. That method stores the URL and encoding in the request parameters and
 * routes the library callback through a fixed chain of hooks: httpHandleResult turns the response
 * text into an object, httpStop decides whether the dialog stays open, and httpResult can take
 * over before the default httpSuccess, httpFailure or httpError hooks run. The activity also adds
 * itself to BasisApp.activityList on create and removes itself on destroy, so BasisApp.finishAll
 * can close it.
 */
package com.ixvovex.cyj.basis;

import android.app.TabActivity;
import android.os.Bundle;
import android.widget.Toast;

import com.belvebex.library.basis.widget.LoadingDialog;
import com.belvebex.library.http.HttpHandler;
import com.belvebex.library.http.HttpHeader;
import com.belvebex.library.http.OnHttpListener;
import com.belvebex.library.http.params.HttpParams;
import com.belvebex.library.http.task.HttpAsyncTask;

/**
 * 继承自TabActivity，具备几个常用方法
 * 1.case 开启关闭自定义进度条
 * <p/>
 * 快结果回调
 */
public abstract class BasicTabHttpActivity extends TabActivity {
    /**
     * 全局Http请求管理
     */
    protected HttpHandler mHttpHandler;
    /**
     * 自定义请求加载dialog
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 默认编码
     */
    private String ENCODE = "UTF-8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the handler and the dialog are created here, so no request or showProgress call may
        // happen before onCreate.
        mHttpHandler = HttpHandler.create();
        mLoadingDialog = new LoadingDialog(this);
        // Registering here and removing in onDestroy keeps BasisApp.activityList limited to
        // activities that have been created and not yet destroyed.
        BasisApp.activityList.add(this);

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a window
        // that is going away.
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        super.onDestroy();
        BasisApp.activityList.remove(this);
    }


    /**
     * 显示加载黑框
     */
    public void showProgress() {
        // Showing the dialog while the activity is finishing would attach it to a closing window,
        // so the call is skipped then.
        if (!isFinishing())
            mLoadingDialog.show();
    }

    /**
     * 隐藏加载黑框
     */
    public void dismissProgress() {
        if (mLoadingDialog.isShowing() && !isFinishing())
            mLoadingDialog.dismiss();
    }

    /**
     * 设置Http请求编码
     *
     * @param encode
     */
    public final void setEncode(String encode) {
        // Only later calls that rely on the default encoding pick up the new value; requests
        // already started keep the encoding they were given.
        ENCODE = encode;
    }

    /**
     * 设置http请求需要携带的header信息
     *
     * @param httpHandler
     */
    public void setHeader(HttpHandler httpHandler) {

    }

    /**
     * Each overload supplies defaults for the arguments it lacks: null parameters, null header,
     * the current ENCODE, a null result class and what = -1. For example, httpPost(url, 3) becomes
     * httpPost(url, null, null, ENCODE, null, 3).
     */
    public final HttpAsyncTask httpPost(String httpUrl) {
        return httpPost(httpUrl, null, null, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams) {
        return httpPost(httpUrl, httpParams, null, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpHeader httpHeader) {
        return httpPost(httpUrl, null, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, String encode) {
        return httpPost(httpUrl, null, null, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, Class<?> cls) {
        return httpPost(httpUrl, null, null, ENCODE, cls, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, int what) {
        return httpPost(httpUrl, null, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, HttpHeader httpHeader) {
        return httpPost(httpUrl, httpParams, httpHeader, ENCODE, null, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, String encode) {
        return httpPost(httpUrl, httpParams, null, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, Class<?> cls) {
        return httpPost(httpUrl, httpParams, null, ENCODE, cls, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, int what) {
        return httpPost(httpUrl, httpParams, null, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpHeader httpHeader, String encode) {
        return httpPost(httpUrl, null, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpHeader httpHeader, Class<?> cls) {
        return httpPost(httpUrl, null, httpHeader, ENCODE, cls, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpHeader httpHeader, int what) {
        return httpPost(httpUrl, null, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, String encode, Class<?> cls) {
        return httpPost(httpUrl, null, null, encode, cls, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, String encode, int what) {
        return httpPost(httpUrl, null, null, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, Class<?> cls, int what) {
        return httpPost(httpUrl, null, null, ENCODE, cls, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, HttpHeader httpHeader, String encode) {
        return httpPost(httpUrl, httpParams, httpHeader, encode, null, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, HttpHeader httpHeader, Class<?> cls) {
        return httpPost(httpUrl, httpParams, httpHeader, ENCODE, cls, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, HttpHeader httpHeader, int what) {
        return httpPost(httpUrl, httpParams, httpHeader, ENCODE, null, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, String encode, Class<?> cls) {
        return httpPost(httpUrl, httpParams, null, encode, cls, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, String encode, int what) {
        return httpPost(httpUrl, httpParams, null, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, Class<?> cls, int what) {
        return httpPost(httpUrl, httpParams, null, ENCODE, cls, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpHeader httpHeader, String encode, Class<?> cls) {
        return httpPost(httpUrl, null, httpHeader, encode, cls, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpHeader httpHeader, String encode, int what) {
        return httpPost(httpUrl, null, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpHeader httpHeader, Class<?> cls, int what) {
        return httpPost(httpUrl, null, httpHeader, ENCODE, cls, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, HttpHeader httpHeader, String encode, Class<?> cls) {
        return httpPost(httpUrl, httpParams, httpHeader, encode, cls, -1);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, HttpHeader httpHeader, String encode, int what) {
        return httpPost(httpUrl, httpParams, httpHeader, encode, null, what);
    }

    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, HttpHeader httpHeader, Class<?> cls, int what) {
        return httpPost(httpUrl, httpParams, httpHeader, ENCODE, cls, what);
    }

    /**
     * 统一的请求方式
     *
     * @param httpUrl    http链接
     * @param httpParams 请求参数（可带入文件）
     * @param httpHeader 请求头
     * @param encode     编码
     * @param cls        响应结果转换成指定类对象
     * @param what       区分重复调用
     */
    public HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, HttpHeader httpHeader, String encode, final Class<?> cls, int what) {
        // This hook runs on every request, so a subclass's header setup is applied to mHttpHandler
        // before each task is created.
        setHeader(mHttpHandler);
        // A null parameter set is replaced so the URL and encoding always have somewhere to be
        // stored; a non-null set passed by the caller is changed in place.
        if (httpParams == null)
            httpParams = new HttpParams();
        httpParams.setHttpUrl(httpUrl);
        httpParams.setEncode(encode);
        // The same what value comes back in the callbacks, so one listener can tell apart several
        // requests started by this activity.
        return mHttpHandler.httpTask(httpParams, httpHeader, what, new OnHttpListener() {
            @Override
            public void onSuccess(int what, String result) {
                // Once the activity is finishing, responses are dropped, so no hook and no dialog
                // call runs on a closing activity.
                if (isFinishing())
                    return;
                // Conversion happens before the dialog check, so a subclass sees the converted
                // object in httpResult, httpSuccess and httpFailure.
                Object obj = httpHandleResult(result, cls);
                // If httpStop returns true for this what, the dialog stays up, for example while a
                // follow-up request is still pending.
                if (!httpStop(what) && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                // When httpResult returns false, a null conversion result counts as a failure. For
                // example, if httpHandleResult returns null for what = 2, httpFailure(2, null) is
                // called.
                if (!httpResult(what, obj)) {
                    if (obj != null)
                        httpSuccess(what, obj);
                    else
                        httpFailure(what, obj);
                }
            }

            @Override
            public void onFailure(int what, Throwable error) {
                if (isFinishing())
                    return;
                // Network errors follow the same dialog rule as successes, and then only httpError
                // runs.
                if (!httpStop(what) && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                httpError(what, error);
            }
        });
    }

    /**
     * JSON转换BEAN对象
     *
     * @param result
     * @param cls
     * @return
     */
    public abstract Object httpHandleResult(String result, Class<?> cls);

    public boolean httpStart(int what) {
        // The default returns false; this method is not called anywhere in this class.
        return false;
    }

    public boolean httpStop(int what) {
        // The default returns false, so the dialog is closed when each response arrives.
        return false;
    }

    public boolean httpResult(int what, Object obj) {
        // The default returns false, so the null and non-null dispatch in onSuccess always applies
        // unless a subclass overrides this.
        return false;
    }

    public void httpSuccess(int what, Object obj) {
    }

    public void httpFailure(int what, Object obj) {
    }

    public void httpError(int what, Throwable error) {
        // This default handler shows a fixed short network-error toast; subclasses can override
        // it.
        Toast.makeText(this, "网络请求错误，请检查网络", Toast.LENGTH_SHORT).show();
    }

}
