/*
 * Worker thread that fetches the gift-hall data for the activity's current page and posts the
 * result as msg.obj to a BagGiftInfoHandler. It makes the same getHallGift call as BagCenterThread
 * and differs only in the handler type it accepts.
 */
package com.yx19196.handler;

import android.os.Message;

import com.yx19196.activity.WinBagActivity;
import com.yx19196.base.HttpRequest;
import com.yx19196.bean.HttpPostResultVo;

/**
 * 礼包明细 线程
 *
 */
public class BagGiftInfoThread extends Thread {
    private WinBagActivity activity;
    private BagGiftInfoHandler handler;
    public BagGiftInfoThread(WinBagActivity context, BagGiftInfoHandler handler){
        this.activity=context;
        this.handler=handler;
    }

    @Override
    public void run() {
        super.run();
        // The page is read at run time and sent as a string.
        HttpPostResultVo response= HttpRequest.getInstance().getHallGift(activity, activity.getPage() + "");
        Message msg=handler.obtainMessage();
        msg.obj=response;
        handler.sendMessage(msg);
    }
}
