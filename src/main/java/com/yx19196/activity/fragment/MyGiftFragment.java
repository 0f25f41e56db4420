/*
 * Lists the current user's gifts. A background thread asks the server for the gifts of
 * Constant.USERNAME in Constant.GAMEID and posts the result to a handler, which parses it and
 * fills the list. A parsed state "1" sets the list adapter and its empty view. Any other state
 * shows the server's message, and a body that can't be parsed shows a fixed message.
 */
package com.yx19196.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.adapter.FragmentUserGiftAdapter;
import com.yx19196.base.Constant;
import com.yx19196.base.HttpRequest;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserOwnGiftList;

public class MyGiftFragment extends Fragment {
    private ListView lvMyOwnGift;
    private Thread thread;
    /**
     * Created on the thread that constructs the fragment, so results posted from the fetch thread
     * are handled there and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HttpPostResultVo result = (HttpPostResultVo) msg.obj;
            // Any result other than a non-null one with code YXHttpPost.SUCCESS is dropped without a message, and
            // so is any result that arrives after the fragment has left its activity.
            if (result != null && result.getResultCode() == YXHttpPost.SUCCESS && getActivity() != null) {
                Gson gson = new Gson();
                UserOwnGiftList giftList = null;
                try {
                    giftList = gson.fromJson(result.getResultContent(), UserOwnGiftList.class);
                } catch (Exception e) {
                }
                if (giftList != null) {
                    if (giftList.getState().equals("1")) {
                        lvMyOwnGift.setAdapter(new FragmentUserGiftAdapter(getActivity(), giftList.getData()));
                        // The empty view is looked up in the activity's layout, not in this
                        // fragment's view. Once it is set as the list's empty view, the ListView
                        // shows it only while the adapter has no items.
                        TextView emptyView = (TextView) getActivity().findViewById(getResources().getIdentifier("tv_empty", "id", getActivity().getPackageName()));
                        emptyView.setVisibility(View.VISIBLE);
                        lvMyOwnGift.setEmptyView(emptyView);
                    } else {
                        Toast.makeText(getActivity(), giftList.getErrcMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "\u83b7\u53d6\u793c\u5305\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", Toast.LENGTH_LONG).show();
                }
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the fetch thread. The result, null or not, is always sent to the handler as
            // the message object.
            HttpPostResultVo result = HttpRequest.getInstance().getUserGift(getActivity(), Constant.USERNAME, Constant.GAMEID);
            Message m = handler.obtainMessage();
            m.obj = result;
            handler.sendMessage(m);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getResources().getIdentifier("my_gift_fragment_layout", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layoutId, container, false);

        lvMyOwnGift = (ListView) view.findViewById(getResources().getIdentifier("lv_my_gift", "id", getActivity().getPackageName()));
        // A new view starts a new fetch unless the last one is still running; its result then fills
        // this view's list.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(runnable);
            thread.start();
        }
        return view;
    }
}
