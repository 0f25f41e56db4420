/*
 * Holds the pay-record activity for a listener whose addListener attaches no handlers.
 */
package com.yx19196.listener;

import com.yx19196.activity.MyPayRecordActivity;

public class RechargeRecordListListener{

	MyPayRecordActivity activity;

    public RechargeRecordListListener(MyPayRecordActivity activity) {
        this.activity = activity;
        addListener();
    }

    private void addListener() {
    }

}
