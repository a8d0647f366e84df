package com.elveza.emlive.sdk.im;

import com.elveza.android.im.IMManager;
import com.elveza.android.im.bean.SocketStartParams;
import com.elribex.android.util.haitunutil.Logger;

/**
 * The live rooms' IM (chat) connection state.
 */
public class ImManager {

    private static volatile boolean imStarted;

    public static boolean isImStarted() {
        return imStarted;
    }

    /** Starts the IM session of the signed-in user with these connection settings. */
    public static void start(SocketStartParams params) {
        Logger.debug("em_im start " + params.getHost() + ":" + params.getPort());
        imStarted = true;
        IMManager.startIM(params);
    }

    /** Ends the IM session, as on logout or a reset of the stored data. */
    public static void release() {
        Logger.debug("em_im release");
        imStarted = false;
        IMManager.clearIM();
    }

    public static boolean isConnected() {
        return imStarted;
    }

    /** Drops the IM connection. */
    public static void disconnect() {
        Logger.debug("em_im disconnect");
        imStarted = false;
    }

    /** Enters a live room's IM channel: the socket sends the room's signal, and its messages follow. */
    public static void enterChannel(int channelId) {
        Logger.debug("em_im enterChannel " + channelId);
        com.elveza.android.im.IMSender.sendSignal(channelId);
    }

    /** Joins a live room's IM channel as a viewer: the same signal as enterChannel. */
    public static void joinChannel(int channelId) {
        enterChannel(channelId);
    }

    /** Leaves a live room's IM channel: the socket sends the room's cancel signal. */
    public static void leaveChannel(int channelId) {
        Logger.debug("em_im leaveChannel " + channelId);
        com.elveza.android.im.IMSender.sendCancelSignal(channelId);
    }
}
