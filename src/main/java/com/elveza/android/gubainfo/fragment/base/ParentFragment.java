/*
 * Base fragment that keeps itself subscribed to the default EventBus from onCreate to onDestroy,
 * and makes its root view consume every touch that reaches it. The two empty onEvent overloads are
 * hooks that subclasses override to react to GubaRequest and HomeEventBuilder posts.
 */
package com.elveza.android.gubainfo.fragment.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.service.guba.event.GubaRequest;
import com.elveza.sdk.home.HomeEventBuilder;

import de.greenrobot.event.EventBus;

public abstract class ParentFragment extends BaseFragment implements View.OnTouchListener {

    public ParentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so events posted while the fragment is being
        // created already reach it; the empty onEvent overloads below give the bus handler methods
        // to find even when a subclass adds none.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; without it the default bus would keep a
        // reference to the destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Whether a user is logged in to the account module. */
    protected boolean isLogin() {
        return AccountManager.isLoggedIn();
    }

    /**
     * Empty by design; the bus calls it by reflection, which is why the unused warning is
     * suppressed.
     */
    @SuppressWarnings("unused")
    public void onEvent(GubaRequest gubaRequest) {
    }

    @SuppressWarnings("unused")
    public void onEvent(HomeEventBuilder event) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Together with onTouch returning true, touches that no child view handles stop at this
        // fragment's root instead of passing through to views underneath it.
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 所有页面默认消耗该事件
        return true;
    }

}
