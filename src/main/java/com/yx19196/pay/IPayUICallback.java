/*
 * Callback for the recharge screen: onPrePay runs before parameter fetching starts, and
 * onPayResponse receives a PayResponseBean.
 */
package com.yx19196.pay;

import com.yx19196.pay.bean.PayResponseBean;

/**
 * 功    能：充值界面的回调接口
 */
public interface IPayUICallback {

    void onPrePay();

    void onPayResponse(PayResponseBean bean);

}
