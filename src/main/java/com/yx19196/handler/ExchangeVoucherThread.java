/*
 * Worker thread that sends the voucher code held by DepositBoxActivity, together with
 * Constant.USERNAME, to the exchange request and posts the HttpPostResultVo as msg.obj to
 * ExchangeVoucherHandler.
 */
package com.yx19196.handler;

import android.os.Message;

import com.yx19196.activity.DepositBoxActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.HttpRequest;
import com.yx19196.bean.HttpPostResultVo;

public class ExchangeVoucherThread extends Thread {

    private DepositBoxActivity activity;
    private ExchangeVoucherHandler handler;
    public ExchangeVoucherThread(DepositBoxActivity context,ExchangeVoucherHandler handler){
        super();
        this.activity=context;
        this.handler=handler;
    }

    @Override
    public void run() {
        // The code and user name are both read when the thread runs, not when it is built.
        HttpPostResultVo resultVo= HttpRequest.getInstance().exchangeVoucher(activity,activity.getStrVouCode(), Constant.USERNAME);
        Message msg=handler.obtainMessage();
        msg.obj=resultVo;
        handler.sendMessage(msg);
    }
}
