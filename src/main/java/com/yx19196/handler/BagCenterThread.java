/*
 * Worker thread that requests the gift-hall data for the activity's current page and posts the
 * resulting HttpPostResultVo, which may be null, as msg.obj to the given handler, where
 * BagCenterHandler casts it back. giftId and p are only stored and exposed through accessors; run
 * does not read them.
 */
package com.yx19196.handler;

import android.os.Handler;
import android.os.Message;

import com.yx19196.activity.WinBagActivity;
import com.yx19196.base.HttpRequest;
import com.yx19196.bean.HttpPostResultVo;

/**
 * 礼包大厅 接口访问线程
 *
 */
public class BagCenterThread extends Thread{
    private Handler handler;
    private WinBagActivity activity;
    private String giftId;
    private int p;
    private String method;
    public BagCenterThread(WinBagActivity context,Handler handler){
        this.activity=context;
        this.handler=handler;
        this.p=p;
    }
    @Override
    public void run() {
        // The page is read when the thread runs, not when it is built, so it reflects the value
        // BagCenterHandler last set; it is sent as a string.
        HttpPostResultVo response= HttpRequest.getInstance().getHallGift(activity,activity.getPage() + "");
        Message msg=handler.obtainMessage();
        msg.obj=response;
        handler.sendMessage(msg);
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }
}
