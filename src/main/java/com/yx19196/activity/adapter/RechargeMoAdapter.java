/*
 * Lists pay vouchers in the recharge window, one row each with name, amount, minimum spend and a
 * checkbox. The checkbox only mirrors isSelect, since the adapter sets no listener. Any change of
 * selection is made on the data elsewhere and appears after the adapter is refreshed.
 */
package com.yx19196.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yx19196.bean.PayVoucher;
import com.yx19196.utils.OftenTools;

import java.util.List;

/**
 * 充值窗口的代金券列表, 选中的代金券 isSelect 为 "1"
 */
public class RechargeMoAdapter extends BaseAdapter {

	private Context mContext;
	// 可能为 null(还没有查询到代金券)
	private List<PayVoucher> list;

	public RechargeMoAdapter(Context context, List<PayVoucher> list) {
		mContext = context;
		this.list = list;
	}

	/**
	 * The new list takes effect on the next notifyDataSetChanged; until setList is called with a
	 * list, getCount reports 0.
	 */
	public void setList(List<PayVoucher> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					OftenTools.getResourceId(mContext, "recharge_voucher_item",
							"layout"), parent, false);
		PayVoucher voucher = list.get(position);
		TextView name = (TextView) convertView.findViewById(OftenTools
				.getResourceId(mContext, "voucher_name", "id"));
		TextView amount = (TextView) convertView.findViewById(OftenTools
				.getResourceId(mContext, "voucher_amount", "id"));
		TextView minimum = (TextView) convertView.findViewById(OftenTools
				.getResourceId(mContext, "voucher_minimum", "id"));
		CheckBox select = (CheckBox) convertView.findViewById(OftenTools
				.getResourceId(mContext, "voucher_select", "id"));
		name.setText(voucher.getType_name());
		// For amount 10 and minimum 100 the row reads "10元" and "满100元可用".
		amount.setText(voucher.getType_amount() + "元");
		minimum.setText("满" + voucher.getType_Minimum() + "元可用");
		// Only the string "1" checks the box. Null or any other value unchecks it, which also
		// clears the state left by a recycled row.
		select.setChecked("1".equals(voucher.getIsSelect()));
		return convertView;
	}
}
