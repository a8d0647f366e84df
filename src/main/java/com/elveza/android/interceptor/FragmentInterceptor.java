package com.elveza.android.interceptor;

import android.support.v4.app.Fragment;

import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.util.LogUtil.Logger2;

import java.lang.ref.WeakReference;

/**
 * Sees the socket a fragment's request goes out on, before its bytes are written: it notes which
 * page asked on which server. It holds the fragment weakly, so a looping job keeps no closed page.
 */
public class FragmentInterceptor implements SocketRequestJob.TokenListener {
    private static final String TAG = "FragmentInterceptor";
    private final WeakReference<Fragment> fragment;

    public FragmentInterceptor(Fragment fragment) {
        this.fragment = new WeakReference<>(fragment);
    }

    @Override
    public void accept(SocketToken socketToken) {
        Fragment f = fragment.get();
        Logger2.debug(TAG, (f == null ? "closed page" : f.getClass().getSimpleName()) + " -> "
                + socketToken.getServerInfo());
    }
}
