/*
 * Lists saved login accounts by user name and reports taps to the owner's Handler instead of
 * acting on them. Each row's text and delete icon get fresh listeners on every getView call. Both
 * send a Message whose what tells select from delete and whose data carries the row position. The
 * adapter never changes the list itself, so any removal or refresh is up to the handler's side.
 */
package com.yx19196.activity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.utils.OftenTools;

import java.util.List;

/**
 * 登录界面下拉框中记住的账号: 点击一行(what=1)选中该账号, 点击删除图标(what=2)删除该账号,
 * 两者都把行号放在 Bundle 的 "selIndex" 中发给 handler
 */
public class OptionsAdapter extends BaseAdapter {
	private Activity activity;
	private Handler handler;
	private List<UserLoginInfoVo> list;

	public OptionsAdapter(Activity activity, Handler handler, List<UserLoginInfoVo> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		VHolder holder;
		// Rows are recycled: a new row is inflated, and its two views cached in a VHolder tag,
		// only when no convertView is offered.
		if (convertView == null) {
			holder = new VHolder();
			convertView = LayoutInflater.from(activity).inflate(
					OftenTools.getResourceId(activity, "yl_options_item", "layout"), null);
			holder.textView = (TextView) convertView.findViewById(OftenTools.getResourceId(activity, "item_text", "id"));
			holder.imageView = (ImageView) convertView.findViewById(OftenTools.getResourceId(activity, "item_delete", "id"));
			convertView.setTag(holder);
		} else {
			holder = (VHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position).getUserName());
		// 选中账号
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(1, position);
			}
		});
		// 删除账号
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(2, position);
			}
		});
		return convertView;
	}

	private void sendMessage(int what, int position) {
		// Creates a new Message and Bundle per tap; the handler reads the row index with
		// getInt("selIndex") on its own thread.
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putInt("selIndex", position);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
