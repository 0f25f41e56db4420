/*
 * Worker thread that requests the notice for a user through LoginHttpRequest.showNotice and posts
 * the result as msg.obj to the given handler, where NoticeHandler reads it.
 */
package com.yx19196.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.service.LoginHttpRequest;

public class NoticeThread extends Thread{
    private Context context;
    private Handler handler;
    private String username;
    public NoticeThread(Context context, Handler handler, String userName){
        this.context=context;
        this.handler=handler;
        this.username=userName;
    }
    @Override
    public void run() {
        // showNotice takes the user name first and the context second.
        HttpPostResultVo response=LoginHttpRequest.getInstance().showNotice(username,context);
        Message msg=handler.obtainMessage();
        msg.obj=response;
        handler.sendMessage(msg);
    }
}
