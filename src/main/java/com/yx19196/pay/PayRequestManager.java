/*
 * Starts the payment SDK call once parameters are known: the pay method in PayParamsBean selects a
 * PayRequest subclass, and that subclass's performPay runs.
 */
package com.yx19196.pay;

import android.content.Context;

import com.yx19196.pay.bean.PayParamsBean;
import com.yx19196.pay.request.AlipayRequest;
import com.yx19196.pay.request.CMBCRequest;
import com.yx19196.pay.request.CardsPayRequest;
import com.yx19196.pay.request.PayRequest;
import com.yx19196.pay.request.SFTPayRequest;

public class PayRequestManager {
    private PayParamsBean mPayParams;
    private Context mContext;

    public PayRequestManager(Context context, PayParamsBean payParams) {
        mContext = context;
        mPayParams = payParams;
    }

    public void performPay() {
        PayRequest request = null;
        // Only ALIPAY, SFTPAY, CARDPAY and CMBC get a request here. LBPAY and YLZSPAY, which
        // PayParamsManager handles, have no case, so callers must pass one of these four methods.
        switch (mPayParams.getPayMethod()) {
            case ALIPAY:
                request = new AlipayRequest(mContext, mPayParams);
                break;
            case SFTPAY:
                request = new SFTPayRequest(mContext, mPayParams);
                break;
            case CARDPAY:
                request = new CardsPayRequest(mContext, mPayParams);
                break;

            case CMBC:
                request = new CMBCRequest(mContext, mPayParams);
                break;

            default:
                break;
        }
        request.performPay();
    }
}
