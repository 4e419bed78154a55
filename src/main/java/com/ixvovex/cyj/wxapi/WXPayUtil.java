/*
 * Sends a WeChat payment request. The constructor creates the API handle and one empty request;
 * startPay copies the order bean's fields into that request, registers the order's app id and
 * passes the request to the WeChat SDK.
 */
package com.ixvovex.cyj.wxapi;

import android.content.Context;
import android.util.Log;

import com.ixvovex.cyj.bean.OrderPayInfoBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayUtil {
	IWXAPI msgApi;
	/**
	 * Reused across calls, and each startPay overwrites every field it sets.
	 */
	PayReq req;
	Context mContext;
	OrderPayInfoBean mOrderPayInfoBean;
	
	public WXPayUtil(Context context){
		mContext = context;
		msgApi = WXAPIFactory.createWXAPI(context, null);
		req = new PayReq();
	}
	
	public void startPay(OrderPayInfoBean beanP){
		genPayReq(beanP);
		sendPayReq();
	}
	
	private void genPayReq(OrderPayInfoBean beanP) {		
		mOrderPayInfoBean = beanP;
	    req.appId  = beanP.getAppid();
	    req.partnerId  = beanP.getPartnerid();
	    req.prepayId  = beanP.getPrepayid();
	    req.packageValue  = beanP.getPackageStr();
	    req.nonceStr  = beanP.getNoncestr();
	    req.timeStamp = beanP.getTimestamp();
	    req.sign  = beanP.getSign();
	    Log.e("sign", beanP.getSign());
	}
	
	private void sendPayReq() {
	    // Registers under the order's app id, so genPayReq must run first to set
	    // mOrderPayInfoBean.
	    msgApi.registerApp(mOrderPayInfoBean.getAppid());
	    msgApi.sendReq(req);	
	}
}
