/*
 * Worker thread that asks for the game-center URL for the given token and posts the
 * HttpPostResultVo as msg.obj to the handler, where GameCenterHandler reads it.
 */
package com.yx19196.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yx19196.base.HttpRequest;
import com.yx19196.bean.HttpPostResultVo;

public class GameCenterURLThread extends Thread {

    private Context context;
    private Handler handler;
    private String token;
    public GameCenterURLThread(Context context, Handler handler, String token){
        this.context=context;
        this.handler=handler;
        this.token=token;
    }
    @Override
    public void run() {
        // The token is passed through unchanged.
        HttpPostResultVo response=HttpRequest.getInstance().getGameCenterURL(context,token);
        Message msg=handler.obtainMessage();
        msg.obj=response;
        handler.sendMessage(msg);
    }
}
