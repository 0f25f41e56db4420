/*
 * Turns a game-center URL reply into a WinBBsActivity launch. It parses the body as
 * LoginResponseVo, splits its data at '?', and URL-encodes the query part twice. It then starts
 * the activity with a title, the rebuilt url and a two-flag visibility array. Any failure shows
 * the raw result content.
 */
package com.yx19196.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.WinBBsActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LoginResponseVo;

import java.net.URLEncoder;

public class GameCenterHandler extends Handler{
    private Context activity;
    public GameCenterHandler(Context context){
        this.activity=context;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HttpPostResultVo result=(HttpPostResultVo)msg.obj;
        // msg.obj is dereferenced directly, so a non-null result must always be posted.
        if(result.getResultCode()== YXHttpPost.SUCCESS){
            LoginResponseVo response=null;
            Gson gson=new Gson();
            try{
                response=gson.fromJson(result.getResultContent(),LoginResponseVo.class);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if (response!=null && response.getState().equals("1")) {
                String [] arr=response.getData().split("\\?");
                String urlData=arr[0];
                String tokenData=arr[1];
                // The one-argument URLEncoder.encode uses the platform default charset.
                String token = URLEncoder.encode(URLEncoder.encode(tokenData));
                String url = urlData + "?" + token;
                Intent intent=new Intent(activity, WinBBsActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets a plain Context that is not an Activity start the
                // page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title","游戏中心");
                intent.putExtra("url",url);
                intent.putExtra("visible",new boolean[]{false,true});
                activity.startActivity(intent);
            }else{
                Toast.makeText(activity,result.getResultContent(),Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(activity,result.getResultContent(),Toast.LENGTH_SHORT).show();
        }
    }
}
