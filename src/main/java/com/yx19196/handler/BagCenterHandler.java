/*
 * Handles the gift-hall reply on the handler's thread. A worker thread posts an HttpPostResultVo
 * for the activity's current page. This handler parses it as WinBag with Gson and updates the
 * WinBagActivity's empty label, list, paging state and header. The type field decides between
 * appending the page to the adapter's existing dataset and replacing the list while filling the
 * game title, gift count and logo. Failures are shown as toasts carrying the server text or a
 * generic message, and every path ends by shutting down the activity's single-task executor.
 */
package com.yx19196.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.WinBagActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.WinBag;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 礼包大厅 处理Handler
 *
 */
public class BagCenterHandler extends Handler{
    private WinBagActivity activity;
    /**
     * Mode flag read in handleMessage: 1 replaces the adapter list and fills the header views, and
     * any other value appends the page to the current dataset.
     */
    private int type;

    public BagCenterHandler(WinBagActivity activity,int type){
        this.activity=activity;
        this.type=type;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The dialog is closed before any branching, so it goes away on success, on a parse
        // failure and on an HTTP error alike.
        if(activity.getLoadingDialog().isShowing()){
            activity.getLoadingDialog().dismiss();
        }
        HttpPostResultVo result=(HttpPostResultVo)msg.obj;
        // setLock(true) runs before the result is inspected, so the adapter is locked on every
        // outcome.
        activity.getmAdapter().setLock(true);
        if(result!=null&&result.getResultCode()==YXHttpPost.SUCCESS){
            Gson gson=new Gson();
            WinBag response=null;
            try{
                // A malformed body is caught and leaves response null, which falls through to the
                // generic failure toast.
                response=gson.fromJson(result.getResultContent(),WinBag.class);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if(response!=null) {
                if (response.getState().equals("1")) {
                    // A total of zero or less hides the list and shows the empty-text label
                    // instead.
                    if(response.getData().getTotal()<=0){
                        activity.getEmptyTV().setVisibility(View.VISIBLE);
                        activity.getEmptyTV().setText("该游戏暂无礼包！");
                        activity.getmRecyclerView().setVisibility(View.GONE);
                    }else {
                        activity.getEmptyTV().setVisibility(View.GONE);
                        activity.getmRecyclerView().setVisibility(View.VISIBLE);
                    }
                    // Paging: when the current page has reached max_page there is nothing more,
                    // otherwise the page advances. Example: page 2 with max_page 3 sets more to
                    // true and page to 3, and the next reply at page 3 sets more to false and
                    // leaves page at 3.
                    if(activity.getPage()>=response.getData().getMax_page()){
                        activity.setMore(false);
                    }else{
                        activity.setMore(true);
                        activity.setPage(activity.getPage()+1);
                    }

                    if(type!=1) {
                        // Append mode adds items one by one to the adapter's existing dataset, so
                        // the earlier pages stay in the list.
                        for (int i = 0; i < response.getData().getData().size(); i++) {
                            activity.getmAdapter().getmDataset().add(response.getData().getData().get(i));
                        }
                        activity.getmAdapter().notifyDataSetChanged();
                    }else{
                        activity.getWin_bag_gametitle().setText(Constant.GAMENAME);
                        activity.getWin_bag_sum().setText("共"+response.getData().getTotal()+"款礼包");
                        if (!TextUtils.isEmpty(response.getData().getGame_log())) {
                            ImageLoader.getInstance().displayImage(response.getData().getGame_log(), activity.getWin_bag_gamelog());
                        }
                        // Replace mode hands the parsed list to the adapter through setList,
                        // dropping what was shown before.
                        activity.getmAdapter().setList(response.getData().getData());
                        activity.getmAdapter().notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(activity, response.getErrcMsg(), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(activity,"获取数据失败！",Toast.LENGTH_SHORT).show();
            }
        }else{
            // On a non-success code the result content itself is shown, so it is expected to hold
            // a readable message.
            Toast.makeText(activity,result!=null?result.getResultContent():"获取数据失败！",Toast.LENGTH_SHORT).show();
        }

        // shutdown stops the executor from taking new tasks; the dialog is dismissed again only if
        // the executor has already terminated.
        activity.getSingleTaskExecutor().shutdown();
        if(activity.getSingleTaskExecutor().isTerminated()&&activity.getLoadingDialog()!=null){
            activity.getLoadingDialog().dismiss();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
