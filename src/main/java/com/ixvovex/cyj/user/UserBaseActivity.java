/*
 * User-center screen: wires click handlers and count badges, requests user info and real-name
 * status over HTTP, and redraws from the LoginBean singleton as responses reach httpSuccess, which
 * is keyed by request code. Clicks run only after a login check. Most of them open sub-screens
 * with REQUEST_MODIFY, and an OK result from any of these refetches user info. The real-name item
 * chooses its screen by rz_flag using the cached UserRealInfoBean. If that bean is missing, it is
 * fetched first and the click is replayed once the response arrives. A broadcast receiver is
 * registered in initData and unregistered in onDestroy.
 */
package com.ixvovex.cyj.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.UserRealInfoBean;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.user.ad.AdBaseActivity;
import com.ixvovex.cyj.user.bank.BankListActivity;
import com.ixvovex.cyj.user.bill.BillActivity;
import com.ixvovex.cyj.user.car.CarListActivity;
import com.ixvovex.cyj.user.info.InfoActivity;
import com.ixvovex.cyj.user.info.RechargeActivity;
import com.ixvovex.cyj.user.order.OrderBaseActivity;
import com.ixvovex.cyj.user.real.VertifyActivity;
import com.ixvovex.cyj.user.real.VertifyFaiedActivity;
import com.ixvovex.cyj.user.real.VertifyIngActivity;
import com.ixvovex.cyj.user.real.VertifySuccessActivity;
import com.ixvovex.cyj.user.redbag.RedBagBaseActivity;
import com.ixvovex.cyj.user.washflow.WashflowListActivity;
import com.ixvovex.cyj.view.BadgeView;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.LogUtil;

/**
 * 用户中心
 */
public class UserBaseActivity extends BasisActivity implements View.OnClickListener {

    /**
     * Activity request codes, read only in onActivityResult. They reuse the values 11 to 13 of the
     * HTTP codes below without conflict, because each set has its own dispatch method.
     */
    private static final int REQUEST_MODIFY = 11;
    private static final int REQUEST_LOGIN = 12;
    private static final int REQUEST_REALNAME = 13;
    /**
     * HTTP request codes passed to httpPost and matched in httpSuccess.
     */
    private static final int HTTP_USER_INFO = 11;
    private static final int HTTP_USER_REALNAME_INFO = 12;
    private static final int HTTP_USER_INFO_CLICK = 13;

    /**
     * Badges are attached to label views in initViews and filled and shown in setDetailView, so
     * initViews must run before any redraw.
     */
    BadgeView mBadgeViewPackage;
    BadgeView mBadgeViewBill;
    BadgeView mBadgeViewRedBag;
    BadgeView mBadgeViewCar;
    BadgeView mBadgeViewWashflow;
    BadgeView mBadgeViewAd;
    BadgeView mBadgeViewBank;

    /**
     * Snapshot used by setDetailView and onRealNameClick. It is the singleton when logged in, and
     * otherwise a fresh empty bean whose fields display their defaults.
     */
    LoginBean mLoginBean;
    /**
     * Stays null until a real-name response arrives; onRealNameClick checks this before opening
     * the status screens.
     */
    UserRealInfoBean mUserRealInfoBean;
    public static final String ACTION_USER_UPDATE = "cyj_user_update";
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a null intent or empty action before comparing the action to
            // ACTION_USER_UPDATE.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(ACTION_USER_UPDATE)) {
            }
        }

    };

    @Override
    public void initViews() {
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.user_base_activity);
        setTitle("用户中心");
        findViewById(R.id.user_item_manage).setOnClickListener(this);
        findViewById(R.id.user_item_manage_yk).setOnClickListener(this);
        findViewById(R.id.user_bill).setOnClickListener(this);
        findViewById(R.id.user_red_bag).setOnClickListener(this);
        findViewById(R.id.user_package).setOnClickListener(this);
        findViewById(R.id.user_car).setOnClickListener(this);
        findViewById(R.id.user_btn_recharge).setOnClickListener(this);
        findViewById(R.id.user_bank).setOnClickListener(this);
        findViewById(R.id.user_btn_login).setOnClickListener(this);
        findViewById(R.id.user_item_realname).setOnClickListener(this);
        findViewById(R.id.user_ad).setOnClickListener(this);
        findViewById(R.id.user_washflow).setOnClickListener(this);
        // Each BadgeView takes its target label from the inflated layout, so these run after
        // setContentView.
        mBadgeViewBill = new BadgeView(mContext,
                findViewById(R.id.user_bill_text));
        mBadgeViewRedBag = new BadgeView(mContext,
                findViewById(R.id.user_redbag_text));
        mBadgeViewPackage = new BadgeView(mContext,
                findViewById(R.id.user_package_text));
        mBadgeViewCar = new BadgeView(mContext, findViewById(R.id.user_car_text));
        mBadgeViewAd = new BadgeView(mContext, findViewById(R.id.user_ad_text));
        mBadgeViewWashflow = new BadgeView(mContext,
                findViewById(R.id.user_washflow_text));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Paired with unRegistReceiver in onDestroy.
        registReceiver();
        // Draws cached login data right away, and only when logged in; the network refresh happens
        // in onResume.
        if (LoginBean.isLogin()) {
             setDetailView();
        }
        getRealNameInfo(HTTP_USER_REALNAME_INFO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the network refresh when the activity is already finishing.
        if (!isFinishing()) {
            getData();
            getRealNameInfo(HTTP_USER_REALNAME_INFO);
        }
    }

    private void registReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_USER_UPDATE);
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void unRegistReceiver() {
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 拿用户显示系信息
     */
    private void getData() {
        HttpParams httpParams = new HttpParams();
        // The city id is added only when saved city data exists; otherwise the parameter is
        // omitted.
        if (HomeCityListData.read() != null) {
            httpParams.put("cityid", HomeCityListData.read().getId());
        }
        httpParams.put("Userid", LoginBean.getInstance().getUserid());
        // The response is parsed as a LoginBean and delivered to httpSuccess under HTTP_USER_INFO.
        httpPost("http://www.service.example/api/user/index.asp", httpParams, LoginBean.class, HTTP_USER_INFO);
    }

    /**
     * 拿用户的实名信息
     */
    private void getRealNameInfo(int what) {
        HttpParams httpParams = new HttpParams();
        // Unlike getData, an empty string is sent as cityid when BasisApp.mCityData is null.
        httpParams.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData
                .getId());
        httpParams.put("Userid", LoginBean.getInstance().getUserid());
        // The caller's what code selects the httpSuccess branch: HTTP_USER_REALNAME_INFO only
        // redraws, while HTTP_USER_INFO_CLICK also replays the real-name click.
        httpPost("http://www.service.example/api/user/user_rz.asp", httpParams, UserRealInfoBean.class, what);
    }

    /**
     * 设置用户信息显示
     */
    private void setDetailView() {
        // Chooses between the logged-in and logged-out zones and sets mLoginBean accordingly.
        if (LoginBean.isLogin()) {
            mLoginBean = LoginBean.getInstance();
            findViewById(R.id.user_nologin_zone).setVisibility(View.GONE);
            findViewById(R.id.user_login_zone).setVisibility(View.VISIBLE);
            findViewById(R.id.user_login_zone).setOnClickListener(this);
        } else {
            mLoginBean = new LoginBean();
            findViewById(R.id.user_nologin_zone).setVisibility(View.VISIBLE);
            findViewById(R.id.user_login_zone).setVisibility(View.GONE);
        }
        if (mLoginBean.getGgz() == 1) {
            findViewById(R.id.user_ad_zone).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.user_ad_zone).setVisibility(View.GONE);
        }
        // Both blocks set the same user_ad_zone, and this one runs last. For example, getGgz() ==
        // 1 with getIsshop() == 0 leaves the zone hidden.
        if (mLoginBean.getIsshop() == 1) {
            findViewById(R.id.user_ad_zone).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.user_ad_zone).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.user_mobile)).setText(mLoginBean
                .getPhone());
        ((TextView) findViewById(R.id.user_name)).setText(mLoginBean
                .getNickname());
        ((TextView) findViewById(R.id.user_realname_text)).setText(mLoginBean
                .getRealAuthStr());
        ((TextView) findViewById(R.id.user_bank_text)).setText(""
                + mLoginBean.getYhk_num() + "张");
        ((TextView) findViewById(R.id.user_money_text)).setText("￥"
                + mLoginBean.getMoney());
        // Counts are converted to strings by concatenation, so a count of 0 still shows as "0".
        mBadgeViewAd.setText("" + mLoginBean.getGg_num());
        mBadgeViewBill.setText(mLoginBean.getZd_num() + "");
        mBadgeViewCar.setText(mLoginBean.getCl_num() + "");
        mBadgeViewPackage.setText(mLoginBean.getLb_num() + "");
        mBadgeViewRedBag.setText(mLoginBean.getHb_num() + "");
        mBadgeViewWashflow.setText(mLoginBean.getXc_num() + "");
        mBadgeViewAd.show();
        mBadgeViewBill.show();
        mBadgeViewCar.show();
        mBadgeViewPackage.show();
        mBadgeViewRedBag.show();
        mBadgeViewWashflow.show();
        setPhotoView();
    }

    private void setPhotoView() {
        LogUtil.i("photo---->" + mLoginBean.getIcon());
        ImageView photo = (ImageView) findViewById(R.id.user_photo);
        // Cancels any pending image load on this view before starting a new one, so a slower
        // earlier load cannot overwrite the newer icon when setDetailView runs repeatedly.
        BasisApp.imageLoader.cancelDisplayTask(photo);
        BasisApp.displayImage(photo, mLoginBean.getIcon(),
                R.drawable.img_default);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results trigger a refresh. Other request codes, including REQUEST_LOGIN,
        // fall through with no action.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_REALNAME:
                    getRealNameInfo(HTTP_USER_REALNAME_INFO);
                    break;
                case REQUEST_MODIFY:
                    getData();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that registReceiver added in initData.
        unRegistReceiver();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched only when this returns true, and REQUEST_LOGIN is passed to it.
        // Registered views with no case below, such as user_item_manage, do nothing further.
        if (LoginActivity.toLoginIfNotLogin(mContext, REQUEST_LOGIN)) {
            Intent intent;
            switch (v.getId()) {
                // Every sub-screen here uses REQUEST_MODIFY, so an OK result from any of them
                // refetches user info through getData.
                case R.id.user_login_zone:
                    intent = new Intent(mContext, InfoActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY);
                    break;
                case R.id.user_item_realname:
                    onRealNameClick();
                    break;
                case R.id.user_bank:
                    intent = new Intent(mContext, BankListActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY);
                    break;
                case R.id.user_btn_recharge:
                    intent = new Intent(mContext, RechargeActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY);
                    break;
                case R.id.user_package:
                    intent = new Intent(mContext, OrderBaseActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY);
                    break;
                case R.id.user_bill:
                    intent = new Intent(mContext, BillActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY);
                    break;
                case R.id.user_red_bag:
                    intent = new Intent(mContext, RedBagBaseActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY);
                    break;
                case R.id.user_car:
                    intent = new Intent(mContext, CarListActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY);
                    break;
                case R.id.user_ad:
                    intent = new Intent(mContext, AdBaseActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY);
                    break;
                case R.id.user_washflow:
                    intent = new Intent(mContext, WashflowListActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY);
                    break;
            }
        }
    }

    private void onRealNameClick() {
        // Unsubmitted status goes straight to the verification form, which needs no real-name
        // data.
        if (mLoginBean.getRz_flag() == LoginBean.REAL_STATUS_NOPOST) {
            Intent intent = new Intent(mContext, VertifyActivity.class);
            startActivityForResult(intent, REQUEST_REALNAME);
        } else {
            // Requests the data with HTTP_USER_INFO_CLICK. httpSuccess stores it and performs this
            // click again, which then passes this check.
            if (mUserRealInfoBean == null) {
                getRealNameInfo(HTTP_USER_INFO_CLICK);
                return;
            }
            // Each status screen receives the cached bean under the "data" extra. An rz_flag
            // matching none of these cases opens nothing.
            switch (mLoginBean.getRz_flag()) {
                case LoginBean.REAL_STATUS_SUCCESS:
                    Intent intent = new Intent(mContext,
                            VertifySuccessActivity.class);
                    intent.putExtra("data", mUserRealInfoBean);
                    startActivityForResult(intent, REQUEST_REALNAME);
                    break;
                case LoginBean.REAL_STATUS_AUTHING:
                    Intent intentIng = new Intent(mContext,
                            VertifyIngActivity.class);
                    intentIng.putExtra("data", mUserRealInfoBean);
                    startActivityForResult(intentIng, REQUEST_REALNAME);
                    break;
                case LoginBean.REAL_STATUS_FAILED:
                    Intent intentFaied = new Intent(mContext,
                            VertifyFaiedActivity.class);
                    intentFaied.putExtra("data", mUserRealInfoBean);
                    startActivityForResult(intentFaied, REQUEST_REALNAME);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards key events to the parent activity, so this screen expects to be embedded in
        // one; getParent() returns null when it is not.
        return getParent().onKeyDown(keyCode, event);
    }

    @Override
    public void httpSuccess(int what, Object obj) {
        switch (what) {
            case HTTP_USER_INFO:
                // The response is saved, and the screen is then redrawn from
                // LoginBean.getInstance() rather than from this object directly.
                LoginBean beanLogin = (LoginBean) obj;
                beanLogin.save();
                setDetailView();
                break;
            case HTTP_USER_REALNAME_INFO:
                mUserRealInfoBean = (UserRealInfoBean) obj;
                // Copies the fresh verification status into the saved login, so onRealNameClick's
                // switch sees the current rz_flag.
                LoginBean.getInstance().setRz_flag(
                        mUserRealInfoBean.getRz_flag());
                LoginBean.getInstance().save();
                setDetailView();
                break;
            case HTTP_USER_INFO_CLICK:
                mUserRealInfoBean = (UserRealInfoBean) obj;
                LoginBean.getInstance().setRz_flag(
                        mUserRealInfoBean.getRz_flag());
                LoginBean.getInstance().save();
                setDetailView();
                // Replays the tap now that mUserRealInfoBean is set. For example, with rz_flag
                // REAL_STATUS_AUTHING, the second pass through onRealNameClick opens
                // VertifyIngActivity.
                findViewById(R.id.user_item_realname).performClick();
                break;
        }
    }

}
