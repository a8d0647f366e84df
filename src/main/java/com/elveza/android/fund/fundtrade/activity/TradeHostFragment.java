/*
 * Hosts FundTradeMainFragment in a FrameLayout built in code and exposes a main-thread Handler
 * that opens FundLoginActivity on message 6671. The frame's id is generated once and kept in the
 * saved state, so a recreated view gets the same id. The child fragment manager can then reattach
 * the restored "trade_main" fragment into it instead of adding a second home.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The trade tab's host: it holds the trade home fragment, and its handler takes the home's notice
 * 6671 (no fund account user) by opening the fund login.
 */
public class TradeHostFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Skipped when the fragment is detached, because setClassName and startActivity need
            // an attached activity.
            if (msg.what == 6671 && getActivity() != null) {
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                startActivity(intent);
            }
        }
    };

    private int frameId;

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("trade_frame_id", frameId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // Read from saved state only while the field is unset; a view rebuilt while this instance
        // lives keeps its own id.
        if (frameId == 0 && savedInstanceState != null) {
            frameId = savedInstanceState.getInt("trade_frame_id");
        }
        if (frameId == 0) {
            // generateViewId returns an id that does not clash with aapt-generated layout ids.
            frameId = View.generateViewId();
        }
        frame.setId(frameId);
        // The tag lookup stops a second home being added after the system has restored the first.
        if (getChildFragmentManager().findFragmentByTag("trade_main") == null) {
            getChildFragmentManager().beginTransaction()
                    .add(frame.getId(), new FundTradeMainFragment(), "trade_main").commit();
        }
        return frame;
    }
}
