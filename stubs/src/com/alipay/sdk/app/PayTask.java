package com.alipay.sdk.app;

import android.content.Context;

/**
 * Stand-in for the Alipay SDK's pay call. There is no Alipay here: pay answers at once with the
 * result string Alipay gives, "resultStatus={CODE};memo={...};result={...}", CODE being 6001
 * (cancelled by the user, unpaid) unless a test has called {@link #setPaid(boolean)}, then 9000
 * (paid) with the order in result.
 */
public class PayTask {
	private static boolean sPaid;

	public PayTask(Context context) {
	}

	/** Pays the signed order; answers the result string. */
	public String pay(String orderInfo) {
		// Alipay's own pay blocks until the user is done paying; this one never waits.
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	/** For tests only: whether Alipay answers the next orders paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}
}
