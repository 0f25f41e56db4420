/*
 * Handles the reply for LB pay, where the server's answer is itself the payment result rather than
 * parameters for a further payment step. After trimming, a state of "1" becomes SUCCESS, "0"
 * becomes ERROR and any other value becomes CANCLE. The result goes straight to the UI callback,
 * tagged with the order's pay method. initResponseStatus applies the same mapping to a JSON string
 * held as a response's payResult.
 */
package com.yx19196.pay.params;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yx19196.base.Constant;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.pay.bean.PayInfoWrapper;
import com.yx19196.pay.bean.PayParamsBean;
import com.yx19196.pay.bean.PayResponseBean;

public class PayParamLBHandler extends PayParamHandlerBase
{

	public PayParamLBHandler(Context context, PayInfoWrapper payInfo)
	{
		super(context, payInfo);

	}

	@Override
	public void handleMessage(Message inputMessage)
	{
		HttpPostResultVo rs = (HttpPostResultVo) inputMessage.obj;
		if (rs != null && rs.getResultCode() == 0x00010400)
		{
			PayParamsBean rsp = null;
			Gson gson = new Gson();
			try
			{
				rsp = gson.fromJson(rs.getResultContent(), PayParamsBean.class);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// If the body does not parse, pb is still sent, with no result state set.
			PayResponseBean pb = new PayResponseBean();

			if (rsp != null)
			{
				String state = rsp.getState();
				if (state.trim().equals("1"))
				{
					pb.setPayResultState(PayResponseBean.PAY_RESULT_STATE.SUCCESS);
				} else if (state.trim().equals("0"))
				{
					pb.setPayResultState(PayResponseBean.PAY_RESULT_STATE.ERROR);
				} else
				{
					pb.setPayResultState(PayResponseBean.PAY_RESULT_STATE.CANCLE);
				}
			}

			pb.setPaymethod(mPayInfo.getPayMethod());
			mPayInfo.getPayUICallback().onPayResponse(pb);
		} else
		{
			this.onResponseError(Constant.ERROR_TYPE.NET_WORK_ERROR,
					rs != null ? rs.getResultContent() : "网络连接失败，请检查网络！");
		}
	}

	/**
	 * Leaves the state untouched when payResult is null or empty, and sets ERROR when the string
	 * fails to parse. payResult must be a String, or the cast throws.
	 */
	void initResponseStatus(PayResponseBean rsp)
	{
		String rt = (String) rsp.getPayResult();
		if (!TextUtils.isEmpty(rt))
		{
			PayParamsBean info = null;
			Gson gson = new Gson();
			try
			{
				info = gson.fromJson(rt, PayParamsBean.class);
			} catch (Exception e)
			{
			}

			if (info != null)
			{
				String state = info.getState();
				if (state.trim().equals("1"))
				{
					rsp.setPayResultState(PayResponseBean.PAY_RESULT_STATE.SUCCESS);
				} else if (state.trim().equals("0"))
				{
					rsp.setPayResultState(PayResponseBean.PAY_RESULT_STATE.ERROR);
				} else
				{
					rsp.setPayResultState(PayResponseBean.PAY_RESULT_STATE.CANCLE);
				}
			} else
			{
				rsp.setPayResultState(PayResponseBean.PAY_RESULT_STATE.ERROR);
			}
		}

	}
}
