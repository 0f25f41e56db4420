/*
 * Feeds pay methods to a grid, showing only each method's payname in a recharge_grid_item cell.
 * The list can be replaced later through setList.
 */
package com.yx19196.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx19196.bean.PayImage;
import com.yx19196.utils.OftenTools;

import java.util.List;

/**
 * 充值窗口的支付方式表格
 */
public class RechargeGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<PayImage> list;

	public RechargeGridAdapter(Context context, List<PayImage> list) {
		mContext = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference; the grid shows the new list after notifyDataSetChanged is called.
	 */
	public void setList(List<PayImage> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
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
		// There is no holder: the name view is looked up on every bind, whether the cell is new or
		// recycled.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					OftenTools.getResourceId(mContext, "recharge_grid_item",
							"layout"), parent, false);
		TextView name = (TextView) convertView.findViewById(OftenTools
				.getResourceId(mContext, "recharge_grid_name", "id"));
		name.setText(list.get(position).getPayname());
		return convertView;
	}
}
