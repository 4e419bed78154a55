/*
 * Base fragment on the library's HttpFragment that turns server responses into BasisBean objects
 * and reports outcomes with toasts. httpHandleResult parses the response envelope, builds the
 * requested bean type from its result data, and copies the status fields onto it. httpResult then
 * calls httpSuccess or httpFailure based on the bean's status code. Tapping the layout's main_view
 * or main_view2 hides the soft keyboard.
 */
package com.ixvovex.cyj.basis;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.utils.MyUtils;
import com.belvebex.library.basis.win.HttpFragment;
import com.belvebex.library.http.HttpHandler;
import com.belvebex.library.json.JSON;
import com.my.utils.ViewUtils;

import java.io.IOException;

/**
 *
 * 扩展框架中的HttpFragment,个性化修改
 *
 */
public class BasisFragment extends HttpFragment {

	protected BasisActivity mContext;

	@Override
	public void initConfig(Bundle savedInstanceState) {
		// The host activity must be a BasisActivity or this cast throws; it is set before
		// super.initConfig so code run from there already sees mContext.
		mContext = (BasisActivity) getActivity();
		super.initConfig(savedInstanceState);
	}

	/**
	 * 设置所在界面的返回结果
	 */
	public void setResult(int resultCode) {
		mContext.setResult(resultCode);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each view is optional; when it is present, tapping it hides the soft keyboard.
		if (findViewById(R.id.main_view) != null)
			findViewById(R.id.main_view).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewUtils.hideInput(mContext, v);
						}
					});
		if (findViewById(R.id.main_view2) != null)
			findViewById(R.id.main_view2).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewUtils.hideInput(mContext, v);
						}
					});
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	/*
	 * @see
	 * android.support.v4.app.Fragment#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 配置更改
	 *
	 * @see
	 * android.support.v4.app.Fragment#onConfigurationChanged(android.content
	 * .res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void setHeader(HttpHandler httpHandler) {
		// Headers are applied to the fragment's own mHttpHandler through MyUtils.
		MyUtils.SetHeader(mHttpHandler);
	}

	@Override
	public Object httpHandleResult(String result, Class<?> cls) {
		try {
			BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
			BasisBean basis;
			// With no class given, a plain BasisBean carries only the status fields. If the result
			// data is missing, empty or the literal text "null", an empty instance of cls is
			// created. Otherwise the result data is parsed into cls, which must be a BasisBean
			// subclass.
			if (cls == null)
				basis = new BasisBean();
			else if (baseBean.getResultData() == null
					|| baseBean.getResultData().equals("null")
					|| baseBean.getResultData().length() == 0)
				basis = (BasisBean) cls.newInstance();
			else
				basis = (BasisBean) JSON.parseObject(
						baseBean.getResultData(), cls);
			basis.setStatusCode(baseBean.getStatusCode());
			basis.setStatusInfo(baseBean.getStatusInfo());
			// The raw result data is kept on the bean alongside the parsed fields.
			basis.setResultData(baseBean.getResultData());
			return basis;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any parse, instantiation or cast error ends here, so callers receive null, which
		// httpResult treats as a failure.
		return null;
	}

	/**
	 *
	 * 成功回调，业务逻辑处理，可以重写该方法，return true 表示不再执行默认的成功/失败处理
	 */
	@Override
	public boolean httpResult(int what, Object obj) {
		if (obj == null) {
			httpFailure(what, obj);
		} else {
			BasisBean basisBean = (BasisBean) obj;
			// A parsed reply counts as a success only when isCodeOk holds; otherwise its status
			// info is shown as the failure message.
			if (basisBean.isCodeOk())
				httpSuccess(what, obj);
			else
				httpFailure(what, obj);
		}
		return true;
	}

	/*
	 *
	 * @see
	 * com.belvebex.library.basis.win.HttpFragment#httpFailure(int, java.lang.Object)
	 */
	@Override
	public void httpFailure(int what, Object obj) {
		if (obj != null) {
			BasisBean basisBean = (BasisBean) obj;
			// The server's own status text is shown when a bean exists; a null object falls back
			// to the generic service-error string.
			BasisApp.showToast(basisBean.getStatusInfo());
		} else {
			BasisApp.showToast(R.string.app_service_erro);
		}
	}

	@Override
	public void httpError(int what, Throwable error) {
		BasisApp.showToast(R.string.app_net_exc);
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		super.httpSuccess(what, obj);
	}

	/**
	 * 显示短暂提示
	 *
	 * @param content
	 */
	public void showToast(String content) {
		try {
			// Any exception while creating or showing the toast is printed and swallowed, so the
			// fragment keeps running.
			Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 显示短暂提示
	 *
	 * @param resId
	 */
	public void showToast(int resId) {
		try {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
