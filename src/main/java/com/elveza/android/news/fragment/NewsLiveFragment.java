/*
 * Acts as the placeholder page for the live tab. It shows a loading view and, 800 ms after the
 * page becomes visible, either opens the live screen through LiveUtil for a logged-in user or
 * shows a login dialog. Every way out (opening live, tapping login, tapping the other button or
 * cancelling) ends in a NewsEvent of type 420 on EventBus, which the hosting pager uses to return
 * to the previous tab. The Handler exists from onAttach to onDetach and carries both the delayed
 * check and the delayed event.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.LiveUtil;
import com.elveza.service.mynews.event.NewsEvent;

import de.greenrobot.event.EventBus;

/**
 * 直播Fragment
 */
public class NewsLiveFragment extends NewsBaseFragment {
    /**
     * 加载框
     */
    private NewsLoadingLayout loadingLayout;
    /**
     * 加载Handler
     */
    private Handler handler;

    public  NewsLiveFragment(){
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 延迟检查登录状态
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        loadDataIfLoggedIn();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // A pager may mark this page visible before it is attached; the check then starts here.
        if (getUserVisibleHint()) {
            handler.sendEmptyMessageDelayed(1000, 800);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        // The layout is built once per attachment and returned again on later view creations;
        // onDetach clears it.
        if (null == loadingLayout) {
            loadingLayout = new NewsLoadingLayout(context);
            loadingLayout.setStatus(0);
        }
        return loadingLayout;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // Removing queued checks stops a pending message from acting on a detached fragment.
            handler.removeMessages(1000);
            handler = null;
        }
        loadingLayout = null;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visible hint queues its own check, so quick toggles can queue several.
        if (isVisibleToUser && handler != null) {
            handler.sendEmptyMessageDelayed(1000, 800);
        }
    }/**
     * 如果未登录则弹出登录面板
     */
    private void loadDataIfLoggedIn() {
        // The check is made again when the message fires, so if the user swiped away during the
        // 800 ms, nothing happens.
        if (this.getUserVisibleHint()) {
            if (BaseActivity.isLogin()) {
                LiveUtil.openLive(context);
                // The event follows 500 ms after openLive has been called.
                postDelayedEvent();
            } else {
                showLoginDialog();
            }
        }
    }


    private void postDelayedEvent() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postEvent();
            }
        }, 500);

    }

    private void postEvent() {
        EventBus.getDefault().post(new NewsEvent().setType(420));
    }



    private boolean showLoginDialog() {

        DialogUtil.showDialog(context, null,
                "\u767B\u5F55\u63D0\u793A",
                "\u6B64\u64CD\u4F5C\u9700\u8981\u60A8\u5148\u8D26\u53F7\u767B\u5F55\uFF0C\u7ACB\u5373\u767B\u5F55\uFF1F", "\u767B\u5F55", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the login screen by class name, with BACK_TO_FLAG 5 and the live
                        // URI as EXTRA_URI, then posts the delayed event just as the logged-in
                        // path does.
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.elveza.android.account.activity.LoginActivity");
                        intent.putExtra("BACK_TO_FLAG", 5);
                        intent.putExtra("EXTRA_URI", LiveUtil.getLiveUri());
                        context.startActivity(intent);
                        postDelayedEvent();
                    }

                },
                null,
                null, "\u4E0B\u6B21\u518D\u8BF4", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining or cancelling posts the event at once, so the pager still
                        // leaves the live tab.
                        postEvent();
                    }

                }, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        postEvent();
                    }
                });
        return true;
    }
}
