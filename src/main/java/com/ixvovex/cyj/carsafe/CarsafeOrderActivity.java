/*
 * Booking form for insurance: it reads name, mobile and address, checks them, and posts them with
 * the city id and Action=OK, then shows the reply's content as a toast. The OK button and the
 * address field's keyboard action both lead to checkPost, so both paths run the same checks.
 */
package com.ixvovex.cyj.carsafe;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BaseMsgBean;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.CheckUtils;

/**
 * 汽车保险-预约
 * 
 */
public class CarsafeOrderActivity extends BasisActivity implements View.OnClickListener {
	private static final int HTTP_ORDER = 200;

	@Override
	public void initViews() {
		setContentView(R.layout.carsafe_order_activity);
		setTitle("预约办理");
		setTitleLeftButton(null);
		((EditText) findViewById(R.id.carsafe_address)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Done, Go and Next submit by clicking the OK button; any other action returns false
			// so the editor's default handling still runs.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					findViewById(R.id.btn_ok).performClick();
					handled = true;
				}
				return handled;
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/**
	 * Nothing to load; the form starts empty.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			checkPost();
			break;
		default:
			break;
		}
	}

	/**
	 * Values are trimmed first. The checks run in the order mobile, name, address and report only
	 * the first missing value, and nothing is sent until all three are present.
	 */
	private void checkPost() {
		String name = ((EditText) findViewById(R.id.carsafe_name)).getText().toString().trim();
		String mobile = ((EditText) findViewById(R.id.edit_mobile)).getText().toString().trim();
		String address = ((EditText) findViewById(R.id.carsafe_address)).getText().toString().trim();
		if (CheckUtils.isStrEmpty(mobile)) {
			BasisApp.showToast(R.string.user_mobile_error);
		} else if (CheckUtils.isStrEmpty(name)) {
			BasisApp.showToast("请输入姓名");
		} else if (CheckUtils.isStrEmpty(address)) {
			BasisApp.showToast("请输入联系地址");
		} else {
			HttpParams httpParams = new HttpParams();
			// The city id is added only when a city is set; the other fields are always sent.
			if(BasisApp.mCityData!=null){
				httpParams.put("cityid", BasisApp.mCityData.getId());
			}
			httpParams.put("Action", "OK");
			httpParams.put("Username", name);
			httpParams.put("Tel", mobile);
			httpParams.put("Addr", address);
			httpPost("http://www.carservice.example/api/baoxian_yy.asp", httpParams, BaseMsgBean.class, HTTP_ORDER);
		}

	}

	/**
	 * Only the reply's content is read and shown.
	 */
	@Override
	public void httpSuccess(int what, Object obj) {
		BaseMsgBean beanR = null;
		switch (what) {
		case HTTP_ORDER:
			beanR = (BaseMsgBean) obj;  
			BasisApp.showToast(beanR.getContent());
			break;
		default:
			break;
		}
	}
}
