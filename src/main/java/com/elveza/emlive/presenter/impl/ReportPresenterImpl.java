package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.presenter.ChannelPagePresenter;
import com.elveza.emlive.presenter.PlayerPresenter;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.emlive.view.contract.RedPacketView;
import com.elveza.emlive.view.contract.RedPacketView2;

/**
 * Opens a live room chat's red packets through the red packet service (RedPacketPresenterImpl):
 * the view shows its loading while the grab is asked, then the outcome: a share grabbed, none
 * left (not grabbed, with the service's message), or a failure.
 */
public class ReportPresenterImpl implements ChannelPagePresenter, RedPacketView2 {
    private RedPacketView view;
    private final PlayerPresenter redPackets;

    public ReportPresenterImpl(RedPacketView view) {
        this.view = view;
        this.redPackets = new RedPacketPresenterImpl(this);
    }

    /** The packet's id alone names it, so no room is given. */
    @Override
    public void grabRedPacket(long redPacketId) {
        if (view != null) {
            view.showGrabLoading();
        }
        redPackets.grabRedPacket(-1, redPacketId);
    }

    @Override
    public void release() {
        view = null;
        redPackets.release();
    }

    @Override
    public void onGrabRedPacketSucceed(GrabRedPacketResponseData data) {
        if (view != null) {
            view.onGrabRedPacketResult(true, null);
        }
    }

    @Override
    public void onGrabRedPacketSucceedNoMoney(String msg) {
        if (view != null) {
            view.onGrabRedPacketResult(false, msg);
        }
    }

    @Override
    public void onGrabRedPacketFailed(String message) {
        if (view != null) {
            view.onGrabRedPacketFailed(message);
        }
    }

    @Override
    public void onSendRedPacketSucceed(SendRedPacketResponseData data, String remark) {
    }

    @Override
    public void onSendRedPacketFailed(String message) {
    }

    @Override
    public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData data) {
    }

    @Override
    public void onGetGrabRedPacketListFailed(String message) {
    }
}
