/*
 * Shows a notice dialog from a server reply. It parses the reply as LoginResponseVo and, on state
 * "1", opens NoticeDialog with the URL held in data. The dialog is cached, so later messages to
 * the same handler do not open another. An HTTP failure shows the result content, while a parse
 * failure or any other state stays silent.
 */
package com.yx19196.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LoginResponseVo;
import com.yx19196.widget.NoticeDialog;

public class NoticeHandler extends Handler{

    private Context mContext;
    public NoticeHandler(Context context){
        mContext=context;
    }

    /**
     * Set once the dialog is shown and never reset here, so each handler instance shows at most
     * one notice.
     */
    NoticeDialog noticeDialog;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HttpPostResultVo result=(HttpPostResultVo)msg.obj;
        // msg.obj is dereferenced directly and must be non-null.
        if(result.getResultCode()== YXHttpPost.SUCCESS){
            LoginResponseVo response=null;
            Gson gson=new Gson();
            try{
                response=gson.fromJson(result.getResultContent(),LoginResponseVo.class);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if(response!=null) {
                if (response.getState().equals("1")) {
                    String noticeURL=response.getData();
                    if(noticeDialog==null)
                        noticeDialog=NoticeDialog.showNoticeDialog(mContext, noticeURL);
                }
            }
        }else{
            Toast.makeText(mContext,result.getResultContent(),Toast.LENGTH_SHORT).show();
        }
    }
}
