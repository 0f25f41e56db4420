/*
 * Handles the reply to a voucher exchange on the handler's thread. On state "1" it confirms the
 * exchange and calls updateVouData. That starts a VoucherListThread and a local Handler, which
 * reload the voucher list shown by the first fragment of DepositBoxActivity. An exchange thus
 * takes two requests: the exchange sent by ExchangeVoucherThread, then the list reload. Errors are
 * shown as toasts.
 */
package com.yx19196.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.DepositBoxActivity;
import com.yx19196.activity.adapter.VoucherAdapter;
import com.yx19196.activity.fragment.MyVoucherFragment;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.PayVoucher;
import com.yx19196.bean.VoucherResponseVo;

import java.util.List;

public class ExchangeVoucherHandler extends Handler {
    private DepositBoxActivity activity;

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so this
     * handler must be built on the UI thread for its toasts and list updates.
     */
    public ExchangeVoucherHandler(DepositBoxActivity context) {
        super();
        activity = context;
    }


    @Override
    public void handleMessage(Message msg) {
        HttpPostResultVo result = (HttpPostResultVo) msg.obj;
        if (result != null && result.getResultCode() == YXHttpPost.SUCCESS) {
            Gson mGson = new Gson();
            BaseResponse response = null;
            try {
                // Parse errors are swallowed without logging; response stays null and the generic
                // failure toast is shown.
                response = mGson.fromJson(result.getResultContent(), BaseResponse.class);
            } catch (Exception e) {
            }
            // 判断返回值是否为空 更新代金券数据
            if (response != null)
                // 更新列表
                if (response.getState().equals("1")) {
                    // Only state "1" counts as exchanged, and only then is the list reloaded.
                    Toast.makeText(activity,"兑换成功",Toast.LENGTH_SHORT).show();
                    updateVouData();
                } else {
                    Toast.makeText(activity, response.getErrcMsg(), Toast.LENGTH_SHORT).show();
                }
            else
                Toast.makeText(activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, result != null ? result.getResultContent() : "获取数据失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新代金券列表数据
     */
    private void updateVouData() {

        // Created here, so it runs on this thread's Looper. It reads the result from the message
        // Bundle under "vouchList", not from msg.obj, so whatever posts to it must store the
        // result under that key.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                HttpPostResultVo resultVoucher = (HttpPostResultVo) msg
                        .getData().get("vouchList");
                if (resultVoucher != null
                        && resultVoucher.getResultCode() == YXHttpPost.SUCCESS) {
                    Gson gson = new Gson();
                    VoucherResponseVo response = null;
                    try {
                        response = gson.fromJson(resultVoucher.getResultContent(),
                                VoucherResponseVo.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (response != null) {
                        // A state other than "1" shows nothing and leaves the list as it was.
                        if (response.getState().equals("1")) {

                            List<PayVoucher> vouchersList = response.getData();
                            // The first fragment must be a MyVoucherFragment, or the cast throws.
                            // The same adapter gets the new list and is set on the ListView again
                            // to redraw it.
                            VoucherAdapter adapter = ((MyVoucherFragment) activity
                                    .getFragmentList().get(0)).getVoucherAdapter();
                            adapter.setList(vouchersList);
                            ((MyVoucherFragment)activity.getFragmentList().get(0)).getLvMyVoucher().setAdapter(adapter);
                        }
                    } else {
                        Toast.makeText(activity, "获取代金券数据失败！", Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    Toast.makeText(activity, resultVoucher != null ? resultVoucher.getResultContent()
                            : "获取代金券数据失败！", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The thread posts its result back to the local handler above.
        VoucherListThread t_vouList = new VoucherListThread(activity,
                handler);
        t_vouList.start();
    }
}
