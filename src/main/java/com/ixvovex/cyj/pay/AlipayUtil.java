/*
 * Hands a server-signed order string to the Alipay SDK on a background thread and reports paid or
 * not paid to a listener on the main thread.
 */
package com.ixvovex.cyj.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.ixvovex.cyj.bean.OrderPayInfoBean;

/**
 * 支付宝支付：把服务器签好的订单交给支付宝，结果回到主线程
 */
public class AlipayUtil {

	/** 支付宝结果中表示支付成功的状态，其余都是未支付 */
	private static final String STATUS_PAID = "resultStatus={9000}";

	Context mContext;
	Handler mHandler = new Handler(Looper.getMainLooper());

	public AlipayUtil(Context context) {
		mContext = context;
	}

	public void pay(final OrderPayInfoBean beanP, final OnAlipayListener listener) {
		// 支付宝的调用会等待用户操作，不能放在主线程
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocks this worker thread until the payment flow returns its result string.
				final String result = new PayTask(mContext).pay(beanP.getOrderinfo());
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// A null result or any status other than the paid one counts as failure;
						// the listener must not be null.
						if (result != null && result.contains(STATUS_PAID)) {
							listener.onSuccess();
						} else {
							listener.onFailed();
						}
					}
				});
			}
		}).start();
	}

	public interface OnAlipayListener {
		void onSuccess();

		void onFailed();
	}
}
