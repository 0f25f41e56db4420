/*
 * Handles the reply to an SFT pay-params request by parsing the body as SFTPayParamsBean, which
 * isVoucherPaySuccess accepts as a PayParamsBean. Voucher state OK reports success, and "0"
 * reports the bean's error message. Otherwise the parsed bean itself, tagged with SFTPAY and the
 * UI callback, goes to PayRequestManager to run the payment. Unlike the CMBC and card handlers,
 * this one reports a body that does not parse as a server error instead of passing it on to pay.
 */
package com.yx19196.pay.params;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.yx19196.base.Constant;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.pay.PayRequestManager;
import com.yx19196.pay.bean.PayInfoWrapper;
import com.yx19196.pay.bean.SFTPayParamsBean;

public class PayParamSFTHandler extends PayParamHandlerBase
{

	public PayParamSFTHandler(Context context, PayInfoWrapper payInfo)
	{
		super(context, payInfo);
	}

	@Override
	public void handleMessage(Message inputMessage)
	{
		Constant.VOUCHER_PAY_STATE vps = Constant.VOUCHER_PAY_STATE.NONE;
		HttpPostResultVo rs = (HttpPostResultVo) inputMessage.obj;
		if (rs != null && rs.getResultCode() == 0x00010400)
		{
			SFTPayParamsBean rsp = null;
			Gson gson = new Gson();
			try
			{
				rsp = gson.fromJson(rs.getResultContent(), SFTPayParamsBean.class);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			if (rsp != null)
			{
				// The state is computed once into vps and reused by every branch below.
				vps = this.isVoucherPaySuccess(rsp);
				if (vps == Constant.VOUCHER_PAY_STATE.SUCCESS)
				{

					paySuccess(Constant.PAY_TYPE.SFTPAY);
				} else if (vps == Constant.VOUCHER_PAY_STATE.ERROR)
				{
					onResponseError(Constant.ERROR_TYPE.NET_WORK_ERROR, rsp.getErrcMsg());
				} else
				{
					rsp.setPayMethod(Constant.PAY_TYPE.SFTPAY);
					rsp.setPayUICallback(mPayInfo.getPayUICallback());
					PayRequestManager manager = new PayRequestManager(mContext, rsp);
					manager.performPay();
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
