/*
 * Wires the claim button of one gift-bag row. A click fetches a gift code on a worker thread, and
 * the handler then parses the reply on its own looper, marks the button as claimed and opens a
 * dialog that shows the code with a copy button. The row is chosen by position in baginfos, and
 * the bound phone number is read from the activity at click time. The parsed reply is kept in the
 * response field so that showGiftKeyDialog can read it after the handler has set it.
 */
package com.yx19196.listener;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.WinBagActivity;
import com.yx19196.base.HttpRequest;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.GiftKeyBean;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.WinBagList;
import com.yx19196.utils.OftenTools;
import com.yx19196.utils.Utils;

import java.util.List;

public class BagAdapterListener {
    private WinBagActivity context;
    private int position;
    private Button getButton;
    /**
     * Last parsed reply. The handler sets it before showGiftKeyDialog reads it, and it is null
     * when parsing throws.
     */
    private GiftKeyBean response;
    /**
     * Replaced on each builderDialog call; the copy button dismisses whichever dialog this field
     * holds at that moment.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private View giftDialogLayout;
    private Button btnCopy;
    /**
     * 显示礼包码
     */
    private TextView tvGiftKey;
    private LayoutInflater mInflater;
    List<WinBagList> baginfos;

    public BagAdapterListener(WinBagActivity context, Button getButton, boolean isInstall, int position,
                              List<WinBagList> baginfos) {
        this.context = context;
        this.getButton = getButton;
        this.position = position;
        this.baginfos = baginfos;
        mInflater = LayoutInflater.from(context);
        // The listener is attached inside the constructor, so the button works as soon as this
        // object exists.
        addListener();
    }

    private void addListener() {
        getButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                getGiftKeyToSet();

            }
        });

    }

    /**
     * 请求礼包码
     */
    private void getGiftKeyToSet() {
        // The request runs on a worker thread. Its result goes back through the handler field,
        // which is bound to the looper of the thread that built this object.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                // The gift id is turned into a string by concatenation. position must still index
                // baginfos when the click happens, or get throws.
                HttpPostResultVo resultVo = HttpRequest.getInstance().getGiftKey(
                        context, baginfos.get(position).getGift_id() + "",
                        context.getUserBindPhone());
                msg.obj = resultVo;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取礼包码弹窗
     */
    private void showGiftKeyDialog() {
        // The layout and view ids are looked up by name at run time, so "giftkey_dialog",
        // "tv_gift_key" and "btn_gift_copy" must exist in the app package's resources.
        int giftViewId = context.getResources().getIdentifier("giftkey_dialog", "layout",
                context.getPackageName());
        giftDialogLayout = mInflater.inflate(giftViewId, null);
        tvGiftKey = (TextView) giftDialogLayout
                .findViewById(context.getResources().getIdentifier("tv_gift_key", "id", context.getPackageName()));
        btnCopy = (Button) giftDialogLayout
                .findViewById(context.getResources().getIdentifier("btn_gift_copy", "id", context.getPackageName()));

        builderDialog(giftDialogLayout);
        // The window size can only be set here because builderDialog has already shown the dialog;
        // 210 by 135 dp is converted to pixels.
        dialog.getWindow().setLayout(Utils.dip2px(context, 210), Utils.dip2px(context, 135));
        // response is non-null here because the handler calls this method only after it has parsed
        // a reply whose state is "1".
        tvGiftKey.setText(response.data.gift_key);
        final String giftKey = response.data.gift_key;

        btnCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(giftKey);
                Toast.makeText(context, "礼包码已复制到剪切板", Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 显示以给定视图为内容的对话框
     */
    private void builderDialog(View view) {
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        // The dialog kept in the field is the one built with the "Dialog" style looked up by name,
        // not the unstyled one created just above.
        int dialogID = context.getResources().getIdentifier("Dialog", "style", context.getPackageName());
        AlertDialog.Builder styledBuilder = new AlertDialog.Builder(context, dialogID);
        dialog = styledBuilder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // The content view is set on the window after show, replacing the alert's default content
        // with the inflated layout.
        dialog.getWindow().setContentView(view);


    }

    /**
     * Created during field initialization, which runs before the constructor body, with the looper
     * of the constructing thread. That thread must have a looper, and because the callbacks touch
     * views, it is normally the main thread.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            HttpPostResultVo resultVo = (HttpPostResultVo) msg.obj;
            // A null result or any code other than YXHttpPost.SUCCESS is dropped without a message.
            if (resultVo != null && resultVo.getResultCode() == YXHttpPost.SUCCESS) {
                Gson gson = new Gson();
                try {
                    response = gson.fromJson(resultVo.getResultContent(), GiftKeyBean.class);
                } catch (Exception ex) {
                    response = null;
                }
                if (response != null) {
                    // State "1" marks the code as granted; any other state shows the server's
                    // errcMsg instead.
                    if (response.state.equals("1")) {
                        getButton.setText("已领取");
                        getButton.setEnabled(false);
                        getButton.setBackgroundResource(OftenTools.getResourceId(context, "personal_nickname_et", "drawable"));
                        // The padding values are raw pixels, not dp.
                        getButton.setPaddingRelative(20, 20, 20, 20);
                        showGiftKeyDialog();
                    } else {
                        Toast.makeText(context, response.errcMsg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "获取数据失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


}
