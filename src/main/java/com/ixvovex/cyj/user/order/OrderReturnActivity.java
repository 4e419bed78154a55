/*
 * Lets the user pick one or more refund reasons for the order passed in the intent and submit a
 * refund request. initData builds a fixed list of reason rows, shows the order name and price,
 * then binds the adapter. Each row's isCheck flag is the state shared between the activity and
 * MyListAdapter, and row taps flip it. The confirm button collects the checked names through
 * getReasonStr and posts them with the user, city, order id and, when known, location to an
 * endpoint chosen by the type extra. A successful reply sends a user-update broadcast and shows a
 * dialog, and dismissing that dialog closes the screen.
 */
package com.ixvovex.cyj.user.order;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderDetailBean;
import com.ixvovex.cyj.user.UserBaseActivity;
import com.ixvovex.cyj.view.CustomDialog;
import com.ixvovex.cyj.view.ExpandListView;
import com.ixvovex.cyj.wash.DetailBanner;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.IntentUtils;
import com.my.utils.baidumap.BaiduLocUtil;

import java.util.ArrayList;

public class OrderReturnActivity extends BasisActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int HTTP_DETAIL = 108;
    private static final int HTTP_RETURN = 15;
    private static final int HTTP_USE = 14;
    private static final int HTTP_SUBMIT = 109;
    DetailBanner mFragment;

    private OrderDetailBean mDetailBean;
    private MyListAdapter mAdapter;

    ArrayList<ReturnReasonData> mListBean;
    private ExpandListView mListView;

    private String id;
    private int flag;
    /**
     * Order kind from the "type" extra; it selects both the displayed order name and the refund
     * endpoint.
     */
    private int typeBase = 0;

    @Override
    public void initViews() {
        setContentView(R.layout.order_return_activity);
        setTitle("申请退款");
        setTitleLeftButton(null);

        mListView = (ExpandListView) findViewById(R.id.order_return_listview);
        mListView.setOnItemClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The result is set to OK before anything else, so the caller receives RESULT_OK however
        // this screen is left.
        setResult(RESULT_OK);

        // The order detail must arrive as a Serializable under "data". Without it, setDetailView
        // finishes the activity, and onReturnClick reads the order id from this bean.
        mDetailBean = (OrderDetailBean) getIntent().getSerializableExtra("data");
        typeBase = getIntent().getIntExtra("type", 0);// 默认洗车

        // Each reason starts unchecked. The order of these adds is both the row order and the
        // order of names in the joined reason string.
        mListBean = new ArrayList<ReturnReasonData>();
        mListBean.add(new ReturnReasonData("预约不上"));

        mListBean.add(new ReturnReasonData("去过了，不太满意"));

        mListBean.add(new ReturnReasonData("计划有变，没时间消费"));

        mListBean.add(new ReturnReasonData("买多/买错了"));

        mListBean.add(new ReturnReasonData("车行导致"));

        mListBean.add(new ReturnReasonData("其他"));

        setDetailView();
        setListView();
    }

    private void setListView() {
        mAdapter = new MyListAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Type 1 shows one fixed product name, and every other value, including the default 0, shows
     * the other; the price is shown with a currency prefix.
     */
    private void setDetailView() {
        if (mDetailBean == null) {
            // finish() only schedules closing, so initData still goes on to bind the list adapter
            // after this returns.
            finish();
        } else {
            switch (typeBase) {
            case 1:
                ((TextView) findViewById(R.id.order_name)).setText("抢购礼包");
                break;
            default:
                ((TextView) findViewById(R.id.order_name)).setText("5元洗车");
                break;
            }
            ((TextView) findViewById(R.id.order_money)).setText("￥" + mDetailBean.getPrice());
        }
    }

    /**
     * Renders mListBean straight from the enclosing activity, so isCheck changes made in
     * onItemClick are seen the next time a row is bound.
     */
    public class MyListAdapter extends BaseAdapter {
        public Context context;

        public MyListAdapter(Context context) {
            this.context = context;
        }

        /** Checked reasons joined with commas, or null if none is checked. */
        public String getReasonStr() {
            String str = null;

            StringBuilder reason = new StringBuilder();

            final int l = mListBean.size();
            for (int i = 0; i < l; i++) {
                if (mListBean.get(i).isCheck) {
                    reason.append(mListBean.get(i).name + ",");
                }
            }

            if (reason.length() == 0) {
                str = null;
            } else {
                // Drops the trailing comma the loop leaves. For example, with the first and fourth
                // rows checked the builder holds "A,D," and becomes "A,D".
                reason.deleteCharAt(reason.length() - 1);
                str = reason.toString();
            }

            return str;
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of throwing.
            return mListBean == null ? 0 : mListBean.size();
        }

        @Override
        public ReturnReasonData getItem(int position) {
            return mListBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // View-holder reuse: a new row is inflated and tagged with its Holder once, and
            // recycled rows take the Holder from the tag instead of looking the views up again.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.order_return_list_item, null);

                holder.list_title = (TextView) convertView.findViewById(R.id.list_title);
                holder.list_img = convertView.findViewById(R.id.list_img);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            ReturnReasonData listBean = getItem(position);

            if (listBean != null) {

                holder.list_title.setText(listBean.name);

                // The image's selected state mirrors isCheck, so a recycled row never keeps the
                // checked look of the reason it showed before.
                holder.list_img.setSelected(listBean.isCheck);
            }

            return convertView;
        }

        public class Holder {
            TextView list_title;
            View list_img;
        }

    }

    public class ReturnReasonData {
        public String name;
        public boolean isCheck = false;

        public ReturnReasonData() {
        }

        public ReturnReasonData(String name) {
            this.name = name;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles instead of setting, so a second tap on the same reason unchecks it.
        mListBean.get(position).isCheck = !mListBean.get(position).isCheck;

        // Updates only the tapped row in place instead of rebinding the whole list. This relies on
        // the row having been built by getView, whose tag is a Holder.
        MyListAdapter.Holder holder = (MyListAdapter.Holder) view.getTag();

        holder.list_img.setSelected(mListBean.get(position).isCheck);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            onReturnClick(v);
            break;
        default:
            break;
        }
    }

    private void onReturnClick(final View v) {
        String reason = mAdapter.getReasonStr();

        // getReasonStr returns null when nothing is checked, so submission is blocked until at
        // least one reason is picked.
        if (TextUtils.isEmpty(reason)) {
            BasisApp.showToast("请选择退款原因");
            return;
        }

        HttpParams parmas = new HttpParams();
        // Missing city data is sent as an empty cityid instead of failing.
        parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
        parmas.put("Userid", LoginBean.getInstance().getUserid());
        parmas.put("id", mDetailBean.getId());

        // Coordinates are added only when a location fix exists; otherwise the request is sent
        // without Lat and Lng.
        if (BaiduLocUtil.mLocation != null) {
            parmas.put("Lat", "" + BaiduLocUtil.mLocation.getLatitude());
            parmas.put("Lng", "" + BaiduLocUtil.mLocation.getLongitude());
        }

        parmas.put("action", "ok");
        parmas.put("tkyy", reason);

        String url;
        // Type 0 maps to one refund endpoint and every other value maps to the other.
        switch (typeBase) {
        case 0:
            url = "http://www.carclub.example/api/user/libao_tk.asp";
            break;

        default:
            url = "http://www.carclub.example/api/user/xsqg_tk.asp";
            break;
        }

        // HTTP_RETURN tags the reply so httpSuccess can recognise it, and the response is parsed
        // as a BasisBean.
        httpPost(url, parmas, BasisBean.class, HTTP_RETURN);
    }

    @Override
    public void httpSuccess(int what, Object result) {
        switch (what) {
        case HTTP_RETURN:
            BasisBean beanR = (BasisBean) result;

            setResult(RESULT_OK);
            // Broadcasts UserBaseActivity.ACTION_USER_UPDATE to any receiver registered for that
            // action.
            IntentUtils.sendBrocastAction(mContext, UserBaseActivity.ACTION_USER_UPDATE);

            // Shows the server's status text. Both confirming and cancelling the dialog finish
            // this activity.
            CustomDialog dialog = CustomDialog.AlertOKmsg(mContext, beanR.getStatusInfo(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            break;

        default:
            break;
        }
        // Base handling runs after the refund-specific work for every request code.
        super.httpSuccess(what, result);
    }

    @Override
    public void httpFailure(int what, Object obj) {
        super.httpFailure(what, obj);
    }

}
