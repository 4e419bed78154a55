package com.belvebex.library.basis.win;

import android.os.Bundle;
import android.widget.Toast;

import com.belvebex.library.basis.widget.LoadingDialog;
import com.belvebex.library.http.HttpHandler;
import com.belvebex.library.http.OnHttpListener;
import com.belvebex.library.http.params.HttpParams;
import com.belvebex.library.http.task.HttpAsyncTask;

/**
 * 带Http请求的Fragment：请求时显示加载框，结果经httpHandleResult转换后交给httpResult
 */
public abstract class HttpFragment extends ExpandFragment {
    /**
     * 全局Http请求管理
     */
    protected HttpHandler mHttpHandler;
    /**
     * 自定义请求加载dialog
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Subclasses overriding this must call super, or mHttpHandler and the dialog stay null.
     */
    @Override
    public void initConfig(Bundle savedInstanceState) {
        mHttpHandler = HttpHandler.create();
        mLoadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * 设置http请求需要携带的header信息
     *
     * @param httpHandler
     */
    public void setHeader(HttpHandler httpHandler) {
    }

    /**
     * 统一的请求方式
     *
     * @param httpUrl    请求链接
     * @param httpParams 请求参数
     * @param cls        响应结果转换成指定类对象
     * @param what       区分重复调用
     */
    public final HttpAsyncTask httpPost(String httpUrl, HttpParams httpParams, final Class<?> cls, int what) {
        // The url argument replaces any url already set on httpParams.
        httpParams.setHttpUrl(httpUrl);
        // Called before every request, so headers can change between calls.
        setHeader(mHttpHandler);
        return mHttpHandler.httpTask(httpParams, null, what, new OnHttpListener() {
            @Override
            public void onStart(int what) {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int what, String result) {
                // A result for a fragment no longer on an activity is dropped.
                if (!isAdded())
                    return;
                // Runs on the main thread; a null conversion result is routed to httpFailure
                // below.
                Object obj = httpHandleResult(result, cls);
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                if (!httpResult(what, obj)) {
                    if (obj != null)
                        httpSuccess(what, obj);
                    else
                        httpFailure(what, obj);
                }
            }

            @Override
            public void onFailure(int what, Throwable error) {
                // As in onSuccess, a detached fragment gets no error callback.
                if (!isAdded())
                    return;
                if (mLoadingDialog.isShowing())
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

    /**
     * Returning true means the subclass handled the outcome; on false a null result goes to
     * httpFailure and anything else to httpSuccess.
     */
    public boolean httpResult(int what, Object obj) {
        return false;
    }

    public void httpSuccess(int what, Object obj) {
    }

    public void httpFailure(int what, Object obj) {
    }

    public void httpError(int what, Throwable error) {
        // Reached from httpPost only after isAdded, so getActivity is not null there.
        Toast.makeText(getActivity(), "网络请求错误，请检查网络", Toast.LENGTH_SHORT).show();
    }

}
