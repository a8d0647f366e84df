/*
 * Hosts one child fragment in R.id.fragContent, chosen by login state, and relays refresh signals
 * through local broadcasts. On resume it shows NewPostGubaBlackFragment for a logged-in user, or
 * HotGubaFragment with is_black_flag set to true otherwise. It keeps the current child when
 * neither the login state nor the user id has changed. setRefreshButtonClicked sends the refresh
 * action, and the receiver registered in onCreateView calls the title bar listener when the
 * refresh-end action arrives.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.callback.TitleBarRefreshListener;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.LocalBroadcastUtil;

/**
 * <pre>
 * 自选股/股吧
 * <pre/>
 */
public class SelfGubaFragment extends AbsSelfStockFragment {

    private String mUid;
    private Fragment mFragment;
    /**
     * Forwards refresh-end broadcasts to the title bar listener. It does nothing while no listener
     * has been set.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (onTitleBarRefreshListener != null) {
                onTitleBarRefreshListener.onRefresh();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registration uses the activity's application context, and onDestroyView unregisters the
        // same receiver with the same kind of context.
        if (null != mActivity) {
            IntentFilter intent = new IntentFilter("com.action.gubainfo.refresh.end");
            LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), receiver, intent);
        }

        return inflater.inflate(R.layout.fragment_gubainfo_self_guba, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != mActivity) {
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), receiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the current child when the user is logged in, the uid matches the one stored when
        // that child was created, and the child is the logged-in type. Switching accounts changes
        // the uid and forces a new child.
        if (isLogin() && AccountManager.user.getUID().equals(mUid) && mFragment != null && (mFragment instanceof NewPostGubaBlackFragment)) {
            return;
        }
        // A logged-out user who already sees the hot list keeps it.
        if (!isLogin() && mFragment != null && (mFragment instanceof HotGubaFragment)) {
            return;
        }
        if (isLogin()) {
            mFragment = new NewPostGubaBlackFragment();
            // The uid is stored only for the logged-in child so that the next resume can detect an
            // account change.
            mUid = AccountManager.user.getUID();
        } else {
            mFragment = new HotGubaFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_black_flag", true);
            mFragment.setArguments(bundle);
        }
        // replace removes whatever child currently sits in the container before adding the new
        // one.
        getChildFragmentManager().beginTransaction().replace(R.id.fragContent, mFragment).commit();
    }

    public void sendRequest(boolean update) {

    }

    public void startBackgroundThread() {

    }

    /**
     * Sends the refresh action through LocalBroadcastUtil with mActivity as the context.
     */
    public void setRefreshButtonClicked() {
        Intent intent = new Intent("com.action.gubainfo.refresh");
        LocalBroadcastUtil.sendBroadcast(mActivity, intent);
    }

    private TitleBarRefreshListener onTitleBarRefreshListener;

    public void setOnTitleBarRefreshListener(TitleBarRefreshListener onTitleBarRefreshListener) {
        this.onTitleBarRefreshListener = onTitleBarRefreshListener;
    }

    /**
     * Returns false when the fragment has no activity or its activity is not a BaseActivity.
     */
    private boolean isLogin() {
        boolean isLogin = false;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            isLogin = baseActivity.isLogin();
        }
        return isLogin;
    }
}
