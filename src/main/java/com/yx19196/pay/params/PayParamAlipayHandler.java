package com.yx19196.pay.params;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.yx19196.base.Constant;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.pay.PayRequestManager;
import com.yx19196.pay.bean.AliPayParamsBean;
import com.yx19196.pay.bean.PayInfoWrapper;

public class PayParamAlipayHandler extends PayParamHandlerBase
{

	public PayParamAlipayHandler(Context context, PayInfoWrapper payInfo)
	{
		super(context, payInfo);
	}

	/**
	 * Runs on this handler's looper once PayParamsThread posts the HTTP result. Only result code
	 * 0x00010400 counts as a reply; otherwise the raw content, or the connection-failure message
	 * when no result came, is reported as a network error.
	 */
	@Override
	public void handleMessage(Message inputMessage)
	{
		HttpPostResultVo rs = (HttpPostResultVo) inputMessage.obj;
		if (rs != null && rs.getResultCode() == 0x00010400)
		{
			AliPayParamsBean rsp = null;
			Gson gson = new Gson();
			try
			{
				// If parsing fails, rsp stays null and is reported below as a server error.
				rsp = gson.fromJson(rs.getResultContent(), AliPayParamsBean.class);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (rsp != null)
			{
				// SUCCESS means the order is already settled, so no Alipay step starts. NONE
				// passes the parsed params on to PayRequestManager.
				if (isVoucherPaySuccess(rsp) == Constant.VOUCHER_PAY_STATE.SUCCESS)
				{
					paySuccess(Constant.PAY_TYPE.ALIPAY);
				} else if (isVoucherPaySuccess(rsp) == Constant.VOUCHER_PAY_STATE.NONE)
				{
					rsp.setPayMethod(Constant.PAY_TYPE.ALIPAY);
					rsp.setPayUICallback(mPayInfo.getPayUICallback());
					PayRequestManager manager = new PayRequestManager(mContext, rsp);
					manager.performPay();
				} else
				{
					onResponseError(Constant.ERROR_TYPE.NET_WORK_ERROR, rsp.getErrcMsg());
				}
			} else
			{
				this.onResponseError(Constant.ERROR_TYPE.SERVER_ERROR, "订单信息有误，请回到游戏重新下单!");
			}
		} else
		{
			this.onResponseError(Constant.ERROR_TYPE.NET_WORK_ERROR,
					rs != null ? rs.getResultContent() : "网络连接失败，请检查网络！");
		}
	}
}
