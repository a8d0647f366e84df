package com.elveza.emlive.view.contract;

/** A live room's page while a red packet of its chat is opened. */
public interface RedPacketView {
    void showGrabLoading();

    /** succeed: a share was grabbed; otherwise msg tells why not (none left, grabbed before). */
    void onGrabRedPacketResult(boolean succeed, String msg);

    void onGrabRedPacketFailed(String msg);
}
