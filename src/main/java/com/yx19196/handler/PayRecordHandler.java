/*
 * Runs on the main thread with the pay record response that PayRecordThread posts, parses it as a
 * JSON object and fills MyPayRecordActivity's list. A type of 1 replaces the list and any other
 * type appends to it. In both cases this method advances the activity's page and more flag, so the
 * thread's next request asks for the following page.
 */
package com.yx19196.handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.yx19196.activity.MyPayRecordActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.PayRecord;

import java.util.List;

/**
 * 充值记录 处理Handler: type 1 为第一页, 2 为追加下一页
 */
public class PayRecordHandler extends Handler {

	private MyPayRecordActivity activity;
	private int type;

	public PayRecordHandler(MyPayRecordActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.getLoadingDialog().isShowing()) {
			activity.getLoadingDialog().dismiss();
		}
		HttpPostResultVo result = (HttpPostResultVo) msg.obj;
		// Called before the error check, so it also runs when the request failed.
		activity.getRecordAdapt().setLock(true);
		if (result.getResultCode() != YXHttpPost.SUCCESS) {
			Toast.makeText(activity, result.getResultContent(), Toast.LENGTH_SHORT).show();
			return;
		}
		Gson gson = new Gson();
		JsonObject response = null;
		try {
			response = gson.fromJson(result.getResultContent(), JsonObject.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (response == null) {
			Toast.makeText(activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
		} else if (!"1".equals(response.get("state").getAsString())) {
			Toast.makeText(activity, response.get("errcMsg").getAsString(), Toast.LENGTH_SHORT).show();
		} else {
			JsonObject data = response.getAsJsonObject("data");
			List<PayRecord> list = gson.fromJson(data.get("data"), new TypeToken<List<PayRecord>>() {
			}.getType());
			// total alone decides between the empty-state text and the list, whatever this page
			// contained.
			if (data.get("total").getAsInt() <= 0) {
				activity.getTvNoneRecord().setVisibility(View.VISIBLE);
				activity.getLayoutRecordList().setVisibility(View.GONE);
			} else {
				activity.getTvNoneRecord().setVisibility(View.GONE);
				activity.getLayoutRecordList().setVisibility(View.VISIBLE);
			}
			// page is zero-based and max_page is a count. With page 0 and max_page 3, 0+1 < 3, so
			// page becomes 1 and more is true; at page 2, 3 >= 3 turns more off.
			if (activity.getPage() + 1 >= data.get("max_page").getAsInt()) {
				activity.setMore(false);
			} else {
				activity.setMore(true);
				activity.setPage(activity.getPage() + 1);
			}
			if (type != 1) {
				activity.getRecordAdapt().getDataList().addAll(list);
			} else {
				activity.setPayRecordsList(list);
				activity.getRecordAdapt().setList(list);
			}
			activity.getRecordAdapt().notifyDataSetChanged();
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
