/*
 * Fetches payment parameters for one order. The chosen pay method picks a bank code, which is
 * written into the PayInfoWrapper, and a Handler subclass that receives the result.
 * PayParamsThread then runs the request with that handler. LBPAY and YLZSPAY share
 * PayParamLBHandler and differ only in bank code. The UI's onPrePay callback runs before the
 * request starts.
 */
package com.yx19196.pay;

import android.content.Context;
import android.os.Handler;

import com.yx19196.pay.bean.PayInfoWrapper;
import com.yx19196.pay.params.PayParamAlipayHandler;
import com.yx19196.pay.params.PayParamCMBCHandler;
import com.yx19196.pay.params.PayParamCardsHandler;
import com.yx19196.pay.params.PayParamLBHandler;
import com.yx19196.pay.params.PayParamSFTHandler;
import com.yx19196.pay.params.PayParamsThread;

public class PayParamsManager {
    private PayInfoWrapper mPayInfo;
    private Context mContext;

    public PayParamsManager(Context context, PayInfoWrapper payInfo) {
        mContext = context;
        mPayInfo = payInfo;
    }

    public void getPayParams() {
        Handler handler = null;
        // A method without a case leaves the handler null and the bank unchanged, and the request
        // is still sent.
        switch (mPayInfo.getPayMethod()) {
            case ALIPAY:
                // setBank runs before the handler is built, and the handler and the thread get the
                // same mPayInfo object, so both see the bank code.
                mPayInfo.setBank("ALISDK");
                handler = new PayParamAlipayHandler(mContext, mPayInfo);
                break;
            case SFTPAY:
                mPayInfo.setBank("SFTSDK");
                handler = new PayParamSFTHandler(mContext, mPayInfo);
                break;
            case CARDPAY:
                mPayInfo.setBank("SFTCARDH5");
                handler = new PayParamCardsHandler(mContext, mPayInfo);
                break;

            case LBPAY:
                mPayInfo.setBank("YLSDK");
                handler = new PayParamLBHandler(mContext, mPayInfo);
                break;
            case YLZSPAY:
                mPayInfo.setBank("YLZS");
                handler = new PayParamLBHandler(mContext, mPayInfo);
                break;

            case CMBC:
                mPayInfo.setBank("SDKMSPAY");
                handler = new PayParamCMBCHandler(mContext, mPayInfo);
                break;

            default:
                break;
        }
        mPayInfo.getPayUICallback().onPrePay();
        PayParamsThread request = new PayParamsThread(mContext, handler, mPayInfo);
        request.getPayParams();
    }

}
