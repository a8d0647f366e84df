/*
 * Shows the list of posts a user has liked, filling it first from a cached copy and then from the
 * server's pages. loadData reads the cached LikePostList from the session database. httpCompleted
 * parses a fresh response, caches it when a first page or refresh arrives, and appends its
 * articles to mList. Both paths end by messaging the main-thread handler, which rebuilds or
 * extends the adapter, ends the pull-to-refresh and shows or hides the empty view. The uid from
 * the arguments chooses whose likes are fetched and whether login is required.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.LikePostList;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.Logger3;

import java.util.ArrayList;

/**
 * 我赞过的动态列表~
 */
public class MyLikePostFragment extends PostBaseListFragment
{

    public MyLikePostFragment()
    {
        // Boolean.FALSE unboxes to false, so the print never runs.
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if(null != bundle)
        {
            // mUid stays null when there are no arguments or no uid entry, and mustLogin then
            // returns true.
            mUid = bundle.getString(BUNDLE_UID);
        }
    }

    private String mUid;
    public final static String BUNDLE_UID = "uid";

    final String KEY_MY_LIKE_POST_LIST=KEY_HEAD+"_mylikepostlist";
    LikePostList mLikePostList;

    @Override
    public void loadData()
    {
        GubaSessionManager sm = new GubaSessionManager(mActivity);
        // The key is the one httpCompleted writes on a refresh, so this restores the first page
        // from the last refresh.
        mLikePostList = sm.select(getKey(KEY_MY_LIKE_POST_LIST),LikePostList.class);
        sm.close(sm.getGubaDao());

        if (mLikePostList != null && mLikePostList.getRe() != null)
        {
            mList = new ArrayList<>();
            mList.addAll(mLikePostList.getPostArticleList());
            if(mList.size() > 0)
            {
                // mLastGetId is the id of the last post in the list; for posts a, b, c it becomes
                // c.
                mLastGetId = mList.get(mList.size() - 1).getPost_id();
            }
            // Rendering happens here only when a cache entry was found; otherwise the screen waits
            // for the network response.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * This handler is bound to the main looper, so adapter and view changes run on the UI thread
     * wherever the message is sent from.
     */
    protected Handler handler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            //发送刷新结束的消息
            Intent intent = new Intent("com.action.gubainfo.refresh.end");
            intent.putExtra("refreshId", mRefreshId);
            LocalBroadcastUtil.sendBroadcast(mActivity, intent);

            if (mListView != null)
            {
                // A flag of 0 means a refresh, so a new adapter replaces the old one; any other
                // value means a page was appended to the same mList and the adapter is only
                // notified.
                if(mAdapter == null || mPageChangeFlag == 0)
                {
                    mAdapter = new PostListAdapter(mList);
                    mAdapter.setListType(getListType());
                    mAdapter.setStyleType(getStyleType());
                    mListView.setDataAdapter(mAdapter);
                }
                else
                {
                    mAdapter.notifyDataAddAll();
                }
                // Only a refresh closes the pull-to-refresh indicator.
                if (mPageChangeFlag == 0) mPtrLayout.refreshComplete();
                if(isListEmpty())
                {
                    if(mViewError != null)
                    {
                        // The empty text comes from getErrorTxtText, which is the server message
                        // from the latest parsed response when there is one.
                        mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                    }
                }
                else
                {
                    if(mViewError != null)
                    {
                        mViewError.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void initListView()
    {
        super.initListView();
    }

    @Override
    public void httpCompleted(ResponseHandler response)
    {
        String content = ((NetworkResponse)response).content;
        Logger3.info(TAG, "content="+content);

        final LikePostList likePostList = LikePostList.parseData(content);
        // This is assigned before the null check, so a failed parse clears the old message and
        // getErrorTxtText falls back to the default text.
        mLikePostList = likePostList;

        if(likePostList == null)
        {
            exceptionHandler.sendEmptyMessage(0);
            return ;
        }

        String rc = likePostList.getRc();
        // Only rc "1" counts as success; any other value, including null, goes to
        // dataErrorHandler.
        if("1".equals(rc))
        {
            final Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    // On a refresh the list starts over and only this first page is cached, which
                    // is all that loadData later restores.
                    if (mList == null || mPageChangeFlag == 0)
                    {
                        mList = new ArrayList<>();
                        GubaSessionManager sm =new GubaSessionManager(mActivity);
                        sm.insert(getKey(KEY_MY_LIKE_POST_LIST),likePostList);
                        sm.close(sm.getGubaDao());
                    }

                    if (likePostList.getRe() != null)
                    {
                        mList.addAll(likePostList.getPostArticleList());
                    }
                    if(mList.size() > 0)
                    {
                        mLastGetId = mList.get(mList.size() - 1).getPost_id();
                    }

                    handler.sendEmptyMessage(0);

                    Logger3.info(TAG, "list="+likePostList.toString());
                }
            };

            // Posting to the main-looper handler keeps changes to mList on the UI thread, and the
            // render message it sends is handled after it.
            handler.post(r);
        }
        else
        {
            dataErrorHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public String getErrorTxtText()
    {
        if(mLikePostList != null)
        {
            return mLikePostList.getMe();
        }
        return super.getErrorTxtText();
    }

    @Override
    public int getListType()
    {
        return 3;
    }

    @Override
    public String getOnRefreshUrl(int page, int stockNum)
    {
        String url = UrlBaseList.createPageUrl("" + URLUtil.USER_LIKE_POST_LIST_URL, page, stockNum, mUid);
        return url;
    }

    @Override
    public String getOnGetDownUrl(int page, int stockNum, String postId)
    {
        return null;
    }

    @Override
    protected boolean mustLogin()
    {
        //未指定用户或查看的是自己时需要登录
        if(TextUtils.isEmpty(mUid) || mUid.equals(AccountManager.user.getUID()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
