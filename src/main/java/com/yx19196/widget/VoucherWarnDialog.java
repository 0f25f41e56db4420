/*
 * Shows a one-line warning banner at the top of the screen as an AlertDialog whose content is a
 * TopWarnView. The constructor picks the text: a non-zero vouWarnNum fills warn_info1, and
 * otherwise vouNum fills warn_info2. The TopWarnView reads this text through getVouch_warn_info.
 * After scrolling the text off screen, it posts arg1 1 to the handler here, which dismisses the
 * dialog.
 */
package com.yx19196.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.yx19196.utils.OftenTools;
import com.yx19196.utils.Utils;

public class VoucherWarnDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private int vouNum, vouWarnNum;
    private String vouch_warn_info;
    /**
     * Bound to the Looper of the thread that builds the dialog, so messages from TopWarnView's
     * thread are handled there; any arg1 other than 1 is ignored.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1 :
                    if (mDialog != null) {
                         mDialog.dismiss();
                     }
                    break;
            }
        };
    };
    public VoucherWarnDialog(Context context, int vouNum, int vouWarnNum) {
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, OftenTools.getResourceId(mContext, "WarnInfoStyle", "style"));
        mDialog = builder.create();
        this.vouNum = vouNum;
        this.vouWarnNum = vouWarnNum;
        initView();
    }

    private void initView() {
        if (vouWarnNum != 0) {
            // The count is passed as a string, so the resource's placeholder must accept a string,
            // such as %s.
            vouch_warn_info = String.format(mContext.getResources().getString(OftenTools.getResourceId(mContext, "warn_info1", "string")), vouWarnNum + "");
        } else {
            vouch_warn_info = String.format(mContext.getResources().getString(OftenTools.getResourceId(mContext, "warn_info2", "string")), vouNum + "");
        }
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
            // Content is set after show() so the AlertDialog's own layout does not replace it. A
            // new TopWarnView is made on each show, so the scroll restarts from the right.
            mDialog.setContentView(new TopWarnView(mContext, this));
            WindowManager windowManager = mDialog.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            if (Utils.getCurrentOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) (display.getWidth()*0.6F);
            } else {
                params.width = display.getWidth();
            }
            // Height and offset are raw pixels, not scaled by density; with top gravity, y 15 puts
            // the window 15 pixels below the top.
            params.height = 40;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.x = 0;
            params.y = 15;

            mDialog.getWindow().setAttributes(params);
            mDialog.setCancelable(true);
        }
    }

    public void dimiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * TopWarnView reads this on every draw and every move step, so a change through the setter
     * shows up in a running banner.
     */
    public String getVouch_warn_info() {
        return vouch_warn_info;
    }

    public void setVouch_warn_info(String vouch_warn_info) {
        this.vouch_warn_info = vouch_warn_info;
    }
}
