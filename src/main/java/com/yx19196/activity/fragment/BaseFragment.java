/*
 * Base fragment for the login and registration screens. It holds the host activity both as context
 * and as an ILoginRegListener callback, owns one loading dialog that can't be cancelled, and shows
 * toasts from any thread. onAttach needs an activity that implements ILoginRegListener, and it
 * sets context and iCallback. onCreateView builds the dialog from that context. onDetach swaps
 * iCallback for a listener that does nothing, and onDestroy dismisses the dialog. Subclasses call
 * super.onCreateView before inflating their own layout, and they reach the host through iCallback.
 */
package com.yx19196.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yx19196.widget.LoadingDialog;

/**
 * 基类Fragment
 *
 */
public abstract class BaseFragment extends Fragment {
    /**
     * toast
     */
    private Toast mToast;

    public Context context;
    private LoadingDialog mLoadingDialog;

    /**
     * 接口
     */
    public ILoginRegListener iCallback;
    /**
     * Shared listener whose methods do nothing. onDetach puts it in iCallback, so a callback fired
     * after the fragment leaves its activity has no effect instead of reaching the old activity.
     */
    public static ILoginRegListener sDummyCallback = new ILoginRegListener() {

        @Override
        public void registerAction(int id, Bundle bundle) {
        }

        @Override
        public void findPwdAction(Bundle bundle) {
        }

        @Override
        public void commitCodeAction(Bundle bundle) {
        }

        @Override
        public void resetPwdAction(Bundle bundle) {
        }

        @Override
        public void returnLoginXML() {
        }
    };

    /**
     * 回调接口
     */
    public interface ILoginRegListener {
        public void registerAction(int id, Bundle bundle);

        public void findPwdAction(Bundle bundle);

        public void commitCodeAction(Bundle bundle);

        public void resetPwdAction(Bundle bundle);

        //返回登录界面
        public void returnLoginXML();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the context set in onAttach. The dialog can't be dismissed by back or by a touch
        // outside, so it stays up until dismissLoading or onDestroy.
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 显示toast
     *
     * @param text
     */
    public void ShowToast(final String text) {
        // Empty text or a detached fragment shows nothing. One Toast is reused, so a new message
        // replaces the text of one still on screen instead of queueing behind it. Posting to the
        // UI thread lets worker threads call this.
        if (!TextUtils.isEmpty(text) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mToast == null) {
                        mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
                    } else {
                        mToast.setText(text);
                    }
                    mToast.show();
                }
            });
        }
    }

    public void showLoading(String msg) {
        // If the dialog is already showing, its message stays unchanged. It is built in
        // onCreateView, so a subclass whose onCreateView skips super shows nothing.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.setMessage(msg);
            mLoadingDialog.show();
        }
    }

    public void showLoading(int msgId) {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.setMessage(msgId);
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();

        // The host activity must implement ILoginRegListener. Any other host fails at attach with
        // IllegalStateException rather than later, at the first callback.
        if (!(activity instanceof ILoginRegListener)) {
            throw new IllegalStateException("Activity must implement fragment's ILoginRegListener.");
        }
        iCallback = (ILoginRegListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iCallback = sDummyCallback;
    }

}
