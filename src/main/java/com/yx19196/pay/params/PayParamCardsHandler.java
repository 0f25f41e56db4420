/*
 * Handles the server's reply to a card-pay params request by parsing it as PayParamsBean. Voucher
 * state OK reports success, and state "0" reports an error with the bean's message. Otherwise the
 * raw body goes to PayRequestManager as HTML content to run the card payment. A body that fails to
 * parse counts as NONE and also goes on to the payment step.
 */
package com.yx19196.pay.params;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.yx19196.base.Constant;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.pay.PayRequestManager;
import com.yx19196.pay.bean.PayInfoWrapper;
import com.yx19196.pay.bean.PayParamsBean;

public class PayParamCardsHandler extends PayParamHandlerBase
{

	public PayParamCardsHandler(Context context, PayInfoWrapper payInfo)
	{
		super(context, payInfo);
	}

	/**
	 * Only result code 0x00010400 counts as a reply; otherwise the raw content, or the
	 * connection-failure message when no result came, is reported as a network error.
	 */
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

			// Each isVoucherPaySuccess call reads the state again; a null rsp yields NONE, so
			// rsp.getErrcMsg() below is reached only for a parsed bean.
			if (isVoucherPaySuccess(rsp) == Constant.VOUCHER_PAY_STATE.SUCCESS)
			{
				paySuccess(Constant.PAY_TYPE.CARDPAY);
			} else if (isVoucherPaySuccess(rsp) == Constant.VOUCHER_PAY_STATE.ERROR)
			{
				onResponseError(Constant.ERROR_TYPE.NET_WORK_ERROR, rsp.getErrcMsg());
			} else
			{

				// The new bean takes the callback from mPayInfo so PayRequestManager can report
				// back to the same UI.
				PayParamsBean pb = new PayParamsBean();
				pb.setPayMethod(Constant.PAY_TYPE.CARDPAY);
				pb.setPayUICallback(mPayInfo.getPayUICallback());
				pb.setHtmlContent(rs.getResultContent());
				PayRequestManager manager = new PayRequestManager(mContext, pb);
				manager.performPay();
			}
		} else
		{
			this.onResponseError(Constant.ERROR_TYPE.NET_WORK_ERROR,
					rs != null ? rs.getResultContent() : "网络连接失败，请检查网络！");
		}
	}
}
