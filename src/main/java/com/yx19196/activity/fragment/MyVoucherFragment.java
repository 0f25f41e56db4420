/*
 * Shows the current user's vouchers in a list and lets them submit a redeem code. onCreateView
 * builds the views, starts a worker thread that queries vouchers for Constant.USERNAME, and shows
 * a loading dialog. The worker posts its result to handler, which parses the JSON into
 * VoucherResponseVo, fills the list when the state is "1", and dismisses the dialog. Redeeming
 * goes through DepositBoxActivity: the code is stored on the activity, then an
 * ExchangeVoucherThread runs with an ExchangeVoucherHandler.
 */
package com.yx19196.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.DepositBoxActivity;
import com.yx19196.activity.adapter.VoucherAdapter;
import com.yx19196.base.Constant;
import com.yx19196.base.HttpRequest;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.PayVoucher;
import com.yx19196.bean.VoucherResponseVo;
import com.yx19196.handler.ExchangeVoucherHandler;
import com.yx19196.handler.ExchangeVoucherThread;
import com.yx19196.utils.OftenTools;
import com.yx19196.widget.LoadingDialog;

import java.util.List;

public class MyVoucherFragment extends Fragment {
    /**
     * 代金券列表
     */
    private ListView lvMyVoucher;
    /**
     * 兑换代金券按钮
     */
    private Button btnExchange;
    /**
     * 兑换代金券编辑
     */
    private EditText etVouCode;
    List<PayVoucher> vouList;
    VoucherAdapter voucherAdapter;
    private Thread thread;
    /**
     * 等待对话框
     */
    private LoadingDialog mDialog;
    private ExchangeVoucherHandler voucherhandler;
    private ExchangeVoucherThread voucherThread;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout is looked up by name at runtime, and getIdentifier returns 0 when no resource
        // has that name.
        int id = getResources().getIdentifier("my_voucher_list", "layout", getActivity().getPackageName());
        View view = inflater.inflate(id, container, false);
        mDialog = new LoadingDialog(getActivity());

        // The adapter starts with whatever setVouList stored before this call, which is null if it
        // was never called; a successful query later replaces its list.
        voucherAdapter = new VoucherAdapter(getActivity(), getVouList());

        lvMyVoucher = (ListView) view.findViewById(
                getResources().getIdentifier("lv_voucher", "id", getActivity().getPackageName()));

        btnExchange = (Button) view
                .findViewById(OftenTools.getResourceId(getActivity(), "btn_vou_exchange", "id"));

        etVouCode = (EditText) view
                .findViewById(OftenTools.getResourceId(getActivity(), "et_vou_code", "id"));

        btnExchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input only shows a prompt and starts nothing. The raw text is checked
                // without trimming, so input made only of spaces goes through.
                if(TextUtils.isEmpty(etVouCode.getEditableText().toString())){
                    Toast.makeText(getActivity(),"请输入兑换码！",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"兑换中",Toast.LENGTH_SHORT).show();
                    ((DepositBoxActivity) getActivity()).setStrVouCode(etVouCode.getEditableText().toString());

                    voucherhandler = new ExchangeVoucherHandler((DepositBoxActivity) getActivity());
                    voucherThread = new ExchangeVoucherThread((DepositBoxActivity) getActivity(), voucherhandler);
                    voucherThread.start();
                }


            }
        });

        // While an earlier query thread is still alive, no second one starts, but the dialog below
        // is still shown. The earlier thread's result then dismisses it.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(runnable);
            thread.start();
        }
        mDialog.setMessage("加载中");
        mDialog.show();
        return view;
    }

    /**
     * A Handler built with no looper binds to the thread that constructs the fragment, so
     * handleMessage runs there rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HttpPostResultVo resultVo = (HttpPostResultVo) msg.obj;
            // An answer that comes after the fragment has left its activity has nowhere to show.
            if (getActivity() == null) {
                return;
            }
            // A null or failed HTTP result shows no message; the handler only closes the dialog.
            if (resultVo != null && resultVo.getResultCode() == YXHttpPost.SUCCESS) {
                VoucherResponseVo response = null;
                Gson gson = new Gson();
                try {
                    // Parse errors are swallowed, which leaves response null and leads to the
                    // generic failure toast.
                    response = gson.fromJson(resultVo.getResultContent(), VoucherResponseVo.class);
                } catch (Exception e) {

                }
                if (response != null) {
                    if (response.getState().equals("1")) {
                        voucherAdapter.setList(response.getData());
                        // The adapter is set again after setList so the list view picks up the new
                        // data.
                        lvMyVoucher.setAdapter(voucherAdapter);
                    } else {
                        Toast.makeText(getActivity(), response.getErrcMsg(),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "获取代金券失败",
                            Toast.LENGTH_LONG).show();
                }
            }
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // obtainMessage takes a message from the pool that is already targeted at handler.
            Message msg = handler.obtainMessage();
            HttpPostResultVo resultVoucher = null;
            // This call runs on the worker thread. It passes an empty second argument and the user
            // name from Constant.
            resultVoucher = HttpRequest.getInstance()
                    .searchVoucher(getActivity(),"",Constant.USERNAME);
            msg.obj = resultVoucher;
            handler.sendMessage(msg);
        }
    };

    public List<PayVoucher> getVouList() {
        return vouList;
    }

    public void setVouList(List<PayVoucher> vouList) {
        this.vouList = vouList;
    }

    /**
     * onCreateView creates a new adapter, so a value set here before the view is built is
     * replaced.
     */
    public VoucherAdapter getVoucherAdapter() {
        return voucherAdapter;
    }

    public void setVoucherAdapter(VoucherAdapter voucherAdapter) {
        this.voucherAdapter = voucherAdapter;
    }

    public ListView getLvMyVoucher() {
        return lvMyVoucher;
    }

    public void setLvMyVoucher(ListView lvMyVoucher) {
        this.lvMyVoucher = lvMyVoucher;
    }

}
