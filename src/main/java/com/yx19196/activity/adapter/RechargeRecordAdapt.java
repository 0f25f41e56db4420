/*
 * Feeds a RecyclerView with one row per payment record, showing order id, finish time, bank and
 * amount as given, followed by one footer row at the last position. Binding the footer while the
 * activity reports more data starts a PayRecordThread with the activity's handler to fetch the
 * next page. The lock field allows one such start until setLock(true) is called again. Swapping
 * the list through setList or setDataList does not notify the view.
 */
package com.yx19196.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx19196.activity.MyPayRecordActivity;
import com.yx19196.bean.PayRecord;
import com.yx19196.handler.PayRecordThread;
import com.yx19196.utils.OftenTools;

import java.util.List;

public class RechargeRecordAdapt
		extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
	private MyPayRecordActivity context;
	private List<PayRecord> dataList;

	private boolean lock = true;

	public RechargeRecordAdapt(MyPayRecordActivity context,
			List<PayRecord> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public int getItemCount() {
		// A null list yields no rows at all, not even the footer; an empty list yields only the
		// footer.
		return dataList == null
				? 0
				: dataList.size() + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// The position equal to the list size is the footer: with five records, positions 0 to 4
		// are items and 5 is the footer.
		return position + 1 == getItemCount()
				? TYPE_FOOTER
				: TYPE_ITEM;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		if ( viewType == TYPE_ITEM )
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(
					OftenTools.getResourceId(context,
							"my_pay_record_item", "layout"),
					parent, false);
			holder = new ItemViewHolder(view);
		} else if ( viewType == TYPE_FOOTER )
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(
					OftenTools.getResourceId(context,
							"footview", "layout"),
					parent, false);
			holder = new FooterViewHolder(view);
		}
		return holder;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {

		// Each text is set straight from the record's getters, with no formatting applied.
		if ( holder instanceof ItemViewHolder )
		{
			( (ItemViewHolder) holder ).tvOrderId
					.setText(dataList.get(position)
							.getRecharge_pidOrder());
			( (ItemViewHolder) holder ).tvOrderTime
					.setText(dataList.get(position)
							.getRecharge_finishTime());
			( (ItemViewHolder) holder ).tvOrderType
					.setText(dataList.get(position)
							.getRecharge_bank());
			( (ItemViewHolder) holder ).tvOrderAmount
					.setText(dataList.get(position)
							.getRecharge_amount());
		}
		if ( holder instanceof FooterViewHolder )
		{
			if ( ! context.isMore() )
			{
				( (FooterViewHolder) holder ).textView
						.setText("没有更多");
			} else
			{
				( (FooterViewHolder) holder ).textView
						.setText("加载中...");
				// Guards against a second PayRecordThread when the footer is bound again before
				// the load finishes; lock stays false until setLock(true).
				if ( lock )
				{
					context.getHandler().setType(2);
					PayRecordThread thread = new PayRecordThread(
							context, context.getHandler());
					thread.start();
					lock = false;
				}
			}
		}
	}


	public void setList(List<PayRecord> mDataset) {
		this.dataList = mDataset;
	}

	public List<PayRecord> getDataList() {
		return dataList;
	}

	public void setDataList(List<PayRecord> dataList) {
		this.dataList = dataList;
	}

	public boolean isLock() {
		return lock;
	}
	
	public void setLock(boolean lock) {
		this.lock = lock;
	}
	
	public class ItemViewHolder
			extends
			RecyclerView.ViewHolder {
		
		TextView tvOrderId;
		TextView tvOrderTime;
		TextView tvOrderType;
		TextView tvOrderAmount;
		
		public View	view;
		
		public ItemViewHolder(View v) {
			super(v);
			// Ids are resolved by name from the item view's resources with the activity's package
			// name, once per holder, so binding needs no lookups.
			int mOrderId = v.getResources().getIdentifier(
					"tv_orderid", "id",
					context.getPackageName());
			int mOrderTimeId = v.getResources().getIdentifier(
					"tv_order_time", "id",
					context.getPackageName());
			int mOrderTypeId = v.getResources().getIdentifier(
					"tv_order_type", "id",
					context.getPackageName());
			int mOrderAmountId = v.getResources().getIdentifier(
					"tv_order_amount", "id",
					context.getPackageName());
			
			tvOrderId = ViewHolder.get(v, mOrderId);
			tvOrderTime = ViewHolder.get(v, mOrderTimeId);
			tvOrderType = ViewHolder.get(v, mOrderTypeId);
			tvOrderAmount = ViewHolder.get(v, mOrderAmountId);
		}
	}

	class FooterViewHolder
			extends
			RecyclerView.ViewHolder {
		public TextView	textView;

		public FooterViewHolder(View view) {
			super(view);
			textView = (TextView) view.findViewById(OftenTools
					.getResourceId(context, "yl_more_loading", "id"));
		}

	}
}
