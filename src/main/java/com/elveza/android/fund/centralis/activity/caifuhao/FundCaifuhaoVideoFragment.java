/*
 * Wraps a FundVideoView in a fragment and forwards the host's requests and the fragment lifecycle
 * to it. The view is inflated once and kept across onCreateView calls. Every forwarding method
 * except setVideoInfo checks that the video view exists, so setVideoInfo must run only after
 * onCreateView.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.video.FundVideoInfo;
import com.elveza.android.fund.ui.video.FundVideoView;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundCaifuhaoVideoFragment extends FundBaseFragment {

    private View rootView;
    private FundSwipeRefreshLayout refreshLayout;
    private FundVideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_caifuhao_video, container, false);
            initVideoView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initVideoView() {
        videoView = (FundVideoView) rootView.findViewById(R.id.videoView);
    }


    public void setVideoInfo(FundVideoInfo info) {
        // Has no null check, unlike the other forwarders; calling it before onCreateView
        // dereferences a null view.
        videoView.setData(info,getActivity());
    }


    public View getTopBackView() {
        if (videoView != null) {
            return videoView.getmTopBack();
        }
        return null;
    }

    public View getTopMoreView() {
        if (videoView != null) {
            return videoView.getmTopMore();
        }
        return null;
    }

    public boolean isLandscape() {
        // Returns true when there is no video view, and otherwise whenever getTheRotation is
        // non-zero.
        return videoView == null || videoView.getTheRotation() != 0;
    }

    public void toggleLandscape() {
        if (videoView != null) {
            videoView.changeLandscape();
        }
    }

    public void onNetStateChanged() {
        if (videoView != null){
            videoView.netStateChange();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume is called only when the video is not already playing.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // destroy follows the pause that onPause already issued.
            videoView.destroy();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    /**
     * A listener set before the view exists is dropped, not stored for later.
     */
    public void setTopMenuListener(FundVideoView.TopMenuListener listener){
        if (videoView != null) {
            videoView.setTopMenuClickListener(listener);
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Records the host activity's class, not this fragment's, under "back2"; getActivity is
        // dereferenced, so the fragment must be attached.
        bundle.putString("back2", getActivity().getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    public void setLandscapeListener(FundVideoView.LandscapeChangeListener listener) {
        if (videoView != null) {
            videoView.setLandscapeChangeListener(listener);
        }
    }

}
