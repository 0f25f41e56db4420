/*
 * Attaches click handlers to the rows and buttons of the personal-center screen, each opening
 * another screen with extras read from the activity or from the global Constant values. The
 * password and security screens receive the bound phone number, and the security row picks between
 * two screens depending on whether a phone is bound. The recharge row adds the current user name
 * to its URL and closes this screen. The account switch goes through a confirm dialog that reports
 * the choice to LoginService.
 */
package com.yx19196.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yx19196.activity.CustomerServiceActivity;
import com.yx19196.activity.DepositBoxActivity;
import com.yx19196.activity.FloatPersonalMainActivity;
import com.yx19196.activity.MyPayRecordActivity;
import com.yx19196.activity.PersonalBindSecurityAcitivity;
import com.yx19196.activity.PersonalInfoEditActivity;
import com.yx19196.activity.PersonalSecurityActivity;
import com.yx19196.activity.PersonalUpdatePwdAcitvity;
import com.yx19196.activity.WinBBsActivity;
import com.yx19196.base.Constant;
import com.yx19196.service.LoginService;
import com.yx19196.widget.CustomDialog;

public class FloatPersonalMainListener {

    public FloatPersonalMainActivity activity;

    public FloatPersonalMainListener(FloatPersonalMainActivity activity) {
        this.activity = activity;
        // The views come from the activity's getters at construction, so the activity must have
        // inflated them before creating this listener.
        addListener();
    }

    private void addListener() {
        activity.getUpdatePwdLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, PersonalUpdatePwdAcitvity.class);
                intent.putExtra("bindPhone", activity.getBindingPhoneNum());
                activity.startActivity(intent);
            }
        });

        activity.getUserSafetyLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent;
                // TextUtils.isEmpty treats both null and "" as no phone bound. For example, ""
                // opens PersonalSecurityActivity, while a number such as "138..." opens
                // PersonalBindSecurityAcitivity along with that number.
                if (!TextUtils.isEmpty(activity.getBindingPhoneNum())) {
                    intent = new Intent(activity, PersonalBindSecurityAcitivity.class);
                    intent.putExtra("userName", Constant.USERNAME);
                    intent.putExtra("bindPhone", activity.getBindingPhoneNum());

                } else {
                    intent = new Intent(activity, PersonalSecurityActivity.class);
                    intent.putExtra("userName", Constant.USERNAME);
                }

                activity.startActivity(intent);

            }
        });

        activity.getPayRecordLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyPayRecordActivity.class);
                activity.startActivity(intent);
            }
        });

        activity.getMyVoucherLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, DepositBoxActivity.class);
                activity.startActivity(intent);
            }
        });

        activity.getLbPayLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String payURL = "https://pay.example/Index/mobile";

                // The query parameter is added only when a user name is set; otherwise the bare
                // URL is opened. For example, USERNAME "abc" gives "...mobile?username=abc".
                if (!TextUtils.isEmpty(Constant.USERNAME)) {
                    payURL += "?username=" + Constant.USERNAME;
                }
                Intent payIntent = new Intent(activity, WinBBsActivity.class);
                // NEW_TASK starts the target in its own task, separate from this screen's back
                // stack.
                payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                payIntent.putExtra("title", "龙币充值");
                payIntent.putExtra("url", payURL);
                // Two flags passed to the target screen, which decides what each of them controls.
                boolean[] visible = new boolean[]{false, true};
                payIntent.putExtra("visible", visible);
                activity.startActivity(payIntent);
                // This screen closes right after the recharge screen starts, so back navigation
                // does not return to it.
                activity.finish();

            }
        });

        activity.getCustomerServiceLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CustomerServiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "客服");
                intent.putExtra(
                        "url",
                        "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM");
                boolean[] visible = new boolean[]{false, true};
                intent.putExtra("visible", visible);
                activity.startActivity(intent);

            }
        });

        activity.getUpdateInfoLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PersonalInfoEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", activity.getPersonalInfo());
                intent.putExtras(bundle);
                // The edit screen's result comes back to the activity's onActivityResult under
                // request code 110, so the activity must match that code.
                activity.startActivityForResult(intent, 110);

            }
        });

        activity.getBtnSwitchAccount().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogSwitchAcount();
            }
        });

    }
    /**
     * Held in a field so that the button listener can dismiss the dialog it belongs to. It is
     * assigned before show, so it is set by the time a button can be pressed.
     */
    private CustomDialog dialogSwitchAccount;
    private void dialogSwitchAcount() {

        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first for every button; a which value other than
                // positive or negative sends no callback.
                dialogSwitchAccount.dismiss();
                Intent data = new Intent();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Confirming clears the global user name, token and auto-login flag before
                        // calling back with state "switch", so the code that receives the callback
                        // sees no logged-in user. This screen then closes.
                        Constant.USERNAME = "";
                        Constant.TOKEN = "";
                        Constant.isAutoLogin=false;
                        data.putExtra("state", "switch");
                        LoginService.getInstance().switchCallback(activity, data);
                        activity.finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Cancelling reports state "none" and leaves this screen open.
                        data.putExtra("state", "none");
                        LoginService.getInstance().switchCallback(activity, data);
                        break;

                }

            }
        };

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);

        builder.setTitle("温馨提示");
        builder.setMessage("是否切换账号?");
        builder.setPositiveButton("确认", dialogOnclicListener);
        builder.setNegativeButton("取消", dialogOnclicListener);
        dialogSwitchAccount = builder.create();
        dialogSwitchAccount.show();

    }
}
