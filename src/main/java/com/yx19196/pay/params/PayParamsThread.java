/*
 * Fetches pay parameters for an order off the calling thread. It delivers the HttpPostResultVo,
 * which may be null, to the given Handler as Message.obj, where one of the pay-params handlers
 * reads it.
 */
package com.yx19196.pay.params;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yx19196.base.Constant;
import com.yx19196.base.HttpRequest;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.pay.bean.PayInfoWrapper;

public class PayParamsThread
{

	protected Context mContext;
	protected PayInfoWrapper mPayInfo;

	private Handler mHandler;

	public PayParamsThread(Context context, Handler handler, PayInfoWrapper payInfo)
	{
		mContext = context;
		mPayInfo = payInfo;
		mHandler = handler;
	}

	public void getPayParams()
	{
		
		// These two methods send the request with empty voucher fields, whatever the caller set.
		if ((mPayInfo.getPayMethod() == Constant.PAY_TYPE.LBPAY) ||(mPayInfo.getPayMethod() == Constant.PAY_TYPE.YLZSPAY))
		{
			mPayInfo.setVouType("");
			mPayInfo.setDeduction("");
			mPayInfo.setVouKey("");
		}
		// Each call starts its own thread, which reads mPayInfo while the request is built.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				HttpPostResultVo rs = HttpRequest.getInstance().getPayParams(mContext, mPayInfo);
				Message m = mHandler.obtainMessage();
				m.obj = rs;
				mHandler.sendMessage(m);
			}
		}).start();
	}
}
