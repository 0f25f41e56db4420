/*
 * Runs the voucher search for Constant.USERNAME on its own thread and hands the HttpPostResultVo
 * to the given Handler inside a message Bundle.
 */
package com.yx19196.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yx19196.base.Constant;
import com.yx19196.base.HttpRequest;
import com.yx19196.bean.HttpPostResultVo;

/**
 * 查询当前用户的代金券列表, 结果放在消息 Bundle 的 "vouchList" 中
 */
public class VoucherListThread extends Thread {

    private Context context;
    private Handler handler;

    public VoucherListThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpPostResultVo response = HttpRequest.getInstance().searchVoucher(context, "", Constant.USERNAME);
        // obtainMessage targets the message at this handler, so the result is handled on the
        // handler's thread, not on this worker.
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vouchList", response);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
