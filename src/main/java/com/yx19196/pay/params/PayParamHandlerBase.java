/*
 * Base for the per-method Handlers that receive the pay-params results posted by PayParamsThread.
 * It keeps the context and order info and builds the PayResponseBean objects sent to the order's
 * IPayUICallback. Subclasses override handleMessage and call onResponseError, paySuccess or
 * isVoucherPaySuccess.
 */
package com.yx19196.pay.params;

import android.content.Context;
import android.os.Handler;

import com.yx19196.base.Constant;
import com.yx19196.pay.bean.PayInfoWrapper;
import com.yx19196.pay.bean.PayParamsBean;
import com.yx19196.pay.bean.PayResponseBean;

public class PayParamHandlerBase extends Handler
{

	protected Context mContext;
	protected PayInfoWrapper mPayInfo;

	public PayParamHandlerBase(Context context, PayInfoWrapper payInfo)
	{
		// Handler() binds to the looper of the thread that constructs it, so handleMessage runs
		// there and not on the request thread.
		super();
		mContext = context;
		mPayInfo = payInfo;
	}

	public void onResponseError(final Constant.ERROR_TYPE errorType, final String errorMsg)
	{
		PayResponseBean rp = new PayResponseBean();
		rp.setErrorMsg(errorMsg);
		rp.setPayUICallback(mPayInfo.getPayUICallback());
		rp.setPaymethod(mPayInfo.getPayMethod());
		rp.setPayResultState(PayResponseBean.PAY_RESULT_STATE.ERROR);
		rp.setErrorType(errorType);

		mPayInfo.getPayUICallback().onPayResponse(rp);
	}

	public void paySuccess(Constant.PAY_TYPE type)
	{
		PayResponseBean br = new PayResponseBean();
		br.setPayUICallback(mPayInfo.getPayUICallback());
		br.setPaymentCallback(mPayInfo.getPaymentCallback());
		br.setPayResultState(PayResponseBean.PAY_RESULT_STATE.SUCCESS);
		br.setPaymethod(type);
		mPayInfo.getPayUICallback().onPayResponse(br);
	}

	/**
	 * Maps the bean's state: "OK" gives SUCCESS, "0" gives ERROR, and any other value or a null
	 * bean gives NONE, which the callers treat as a signal to go on to the payment step.
	 */
	public Constant.VOUCHER_PAY_STATE isVoucherPaySuccess(PayParamsBean rsp)
	{
		Constant.VOUCHER_PAY_STATE vps = Constant.VOUCHER_PAY_STATE.NONE;
		if (rsp != null)
		{
			if (rsp.getState().equals("OK"))
			{
				vps = Constant.VOUCHER_PAY_STATE.SUCCESS;
			} else if (rsp.getState().equals("0"))
			{
				vps = Constant.VOUCHER_PAY_STATE.ERROR;
			}
		}

		return vps;
	}
}
