/*
 * Binds a list of flash-sale items to rows that show the current price, the original price struck
 * through, the title and the remaining count. Rows are reused through a holder kept in each view's
 * tag.
 */
package com.ixvovex.cyj.wash;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.PanicBuySubListData;
import com.ixvovex.cyj.utils.MyUtils;

import java.util.ArrayList;

public class PanicBuySubListAdapter  extends BaseAdapter{
	public Context context;
	public ArrayList<PanicBuySubListData> mListBean;
	
	public PanicBuySubListAdapter(Context context, ArrayList<PanicBuySubListData> listBean) {
		this.context = context;
		mListBean = listBean;
	}

	public int getCount() {
		// A null list yields zero rows.
		return mListBean == null ? 0 : mListBean.size();
	}

	@Override
	public PanicBuySubListData getItem(int position) {
		return mListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.panicbuy_list_sub_item, null);
			holder.panicbuy_price_now = (TextView) convertView.findViewById(R.id.panicbuy_price_now);
			holder.panicbuy_price_org = (TextView) convertView.findViewById(R.id.panicbuy_price_org);
			// The strike-through flag is added once when the row is inflated; reused rows keep it,
			// so it is not set again on each bind.
			holder.panicbuy_price_org.getPaint().setFlags(holder.panicbuy_price_org.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.panicbuy_sub_name = (TextView) convertView.findViewById(R.id.panicbuy_sub_name);
			holder.panicbuy_left = (TextView) convertView.findViewById(R.id.panicbuy_left);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PanicBuySubListData data = getItem(position);
		// A null item leaves the reused row showing whatever it showed before.
		if (data != null) {
			// Prices are divided by one hundred for display; getMoneyDividerHundred does the
			// division, so a value of 1250 shows as 12.5.
			holder.panicbuy_price_now.setText("￥"+MyUtils.getMoneyDividerHundred(data.getPrice()));
			holder.panicbuy_price_org.setText("￥"+MyUtils.getMoneyDividerHundred(data.getSc_price()));
			holder.panicbuy_sub_name.setText(data.getTitle());
			// The count is turned into a string by concatenation before being set as text.
			holder.panicbuy_left.setText(data.getNums()+"");
		}
		return convertView;
	}

	public class Holder {
		TextView panicbuy_price_now;
		TextView panicbuy_price_org;
		TextView panicbuy_sub_name;
		TextView panicbuy_left;
	}
}
