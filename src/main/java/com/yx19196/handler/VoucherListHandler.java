/*
 * Reads the voucher list result from the message Bundle under "vouchList", counts the vouchers
 * whose using flag is "0" and shows a VoucherWarnDialog with that count. Every failure, from a
 * missing result to a bad state or null data, returns without any message.
 */
package com.yx19196.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.PayVoucher;
import com.yx19196.bean.VoucherResponseVo;
import com.yx19196.widget.VoucherWarnDialog;

/**
 * 登录后提示用户拥有的代金券数量
 */
public class VoucherListHandler extends Handler {

    private Context mContext;

    public VoucherListHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HttpPostResultVo result = (HttpPostResultVo) msg.getData().get("vouchList");
        if (result == null || result.getResultCode() != YXHttpPost.SUCCESS) {
            return;
        }
        VoucherResponseVo response = null;
        try {
            response = new Gson().fromJson(result.getResultContent(), VoucherResponseVo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (response == null || !"1".equals(response.getState()) || response.getData() == null) {
            return;
        }
        // 未使用的代金券数量
        int vouNum = 0;
        for (PayVoucher voucher : response.getData()) {
            // Only the exact string "0" counts; a voucher whose using value arrived as null is not
            // counted.
            if ("0".equals(voucher.getUsing())) {
                vouNum++;
            }
        }
        // No dialog for zero: for example, three vouchers all marked used give vouNum 0.
        if (vouNum > 0) {
            new VoucherWarnDialog(mContext, vouNum, 0).show();
        }
    }
}
