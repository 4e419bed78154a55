/*
 * Shows the details of an order that has just been used and offers a button that leads on to
 * commenting. initData reads the order id and type, and getDetail posts to one of two endpoints
 * picked by the type. httpSuccess then stores the parsed OrderUseDoneInfoBean and fills the texts
 * and an optional banner. While no bean has arrived, both setDetailView and the button request the
 * detail again. The comment screen is started for a result, and an OK result from it is passed
 * back to this screen's caller before this screen closes.
 */
package com.ixvovex.cyj.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderUseDoneInfoBean;
import com.ixvovex.cyj.other.PhotoScanActivity;
import com.ixvovex.cyj.wash.DetailBanner;
import com.belvebex.library.http.params.HttpParams;

public class OrderUseSuccessActivity extends BasisActivity implements View.OnClickListener {

    private static final int HTTP_DETAIL = 108;

    private String id;
    private OrderUseDoneInfoBean mDetailBean;

    DetailBanner mFragment;

    /**
     * Order kind from the "type" extra; it picks the detail endpoint and is forwarded to
     * CommentActivity.
     */
    private int typeBase = 0;

    @Override
    public void initViews() {
        setContentView(R.layout.order_use_success_activity);
        setTitle("使用成功");
        setTitleLeftButton(null);

        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // RESULT_OK is set before anything loads, so the caller sees OK even if the user backs
        // out.
        setResult(RESULT_OK);

        id = getIntent().getStringExtra("id");

        typeBase = getIntent().getIntExtra("type", 0);// 默认洗车

        getDetail();
    }

    private void getDetail() {
        HttpParams parmas = new HttpParams();
        parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
        parmas.put("Userid", LoginBean.getInstance().getUserid());
        parmas.put("id", id);

        String url;
        // Type 0 maps to one detail endpoint and every other value maps to the other.
        switch (typeBase) {
        case 0:
            url = "http://www.carclub.example/api/user/user_libao_ok.asp";
            break;
        default:
            url = "http://www.carclub.example/api/user/user_libao_ok_xsqg.asp";
            break;
        }

        httpPost(url, parmas, OrderUseDoneInfoBean.class, HTTP_DETAIL);
    }

    private void setDetailView() {
        if (mDetailBean == null) {
            // With no bean yet, the detail is requested again instead of filling the views.
            getDetail();
        } else {
            ((TextView) findViewById(R.id.detail_text_warn)).setText(mDetailBean.getContent());
            ((TextView) findViewById(R.id.detail_orderid)).setText("订单号：" + mDetailBean.getOrderid());
            ((TextView) findViewById(R.id.detail_shop_name)).setText("商家名称：" + mDetailBean.getShop_name());
            ((TextView) findViewById(R.id.detail_redbag_name)).setText("礼包名称：" + mDetailBean.getLb_title());

            ((TextView) findViewById(R.id.detail_usetime)).setText("" + mDetailBean.getSdate());

            ((TextView) findViewById(R.id.detail_use_status)).setText("" + mDetailBean.getSyzt());

            setBannerFragment();

        }
    }

    private void setBannerFragment() {
        // The banner is added only when the detail has a picture. Otherwise the zone keeps its
        // layout size and no fragment is placed.
        if (!TextUtils.isEmpty(mDetailBean.getPic())) {
            // The banner zone is sized to the full screen width at a 32:15 ratio. For example, a
            // width of 1080 gives 1080*15/32 = 506 after integer division.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BasisApp.mScreenWidth,
                    BasisApp.mScreenWidth * 15 / 32);
            findViewById(R.id.detail_banner_zone).setLayoutParams(lp);
            mFragment = DetailBanner.newInstance(mContext, mDetailBean == null ? null : mDetailBean.getPic(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the banner passes the picture to PhotoScanActivity.
                            PhotoScanActivity.toImgScanActivityt(mContext, mDetailBean.getPic(), "");
                        }
                    });
            replaceFragment(R.id.detail_banner_zone, mFragment);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any OK result from a started activity is passed on
        // and closes this screen; other results leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public static final int REQUEST_COMMENT = 11;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            // Same fallback as setDetailView: without the detail there is no shopid to pass, so
            // the button only requests the detail again.
            if (mDetailBean == null) {
                getDetail();
            } else {
                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("shopid", mDetailBean.getShopid());
                intent.putExtra("type", typeBase);
                // The outcome comes back through onActivityResult.
                startActivityForResult(intent, REQUEST_COMMENT);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void httpSuccess(final int what, final Object result) {
        switch (what) {
        case HTTP_DETAIL:
            mDetailBean = (OrderUseDoneInfoBean) result;
            setDetailView();
            break;

        default:
            break;
        }
        // Base handling runs after the detail has been applied.
        super.httpSuccess(what, result);
    }

}
