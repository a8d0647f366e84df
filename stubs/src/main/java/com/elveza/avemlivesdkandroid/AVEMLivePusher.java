package com.elveza.avemlivesdkandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;

/**
 * Stand-in for the video push SDK's pusher, a camera/encoder/WebRTC device that cannot run here.
 * It keeps the states the pages read (previewing, pushing, paused, in room) and reports the
 * events a real pusher sends when a push starts (1002) and a room is entered (3100) or left;
 * no camera is opened and no media is sent. takePhoto hands back a blank frame of the push size.
 */
public class AVEMLivePusher {
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    public static final int P2P_CHAT_ENTERROOMSUCCESS = 3100;
    public static final int P2P_CHAT_DISCONNECTED = 3102;

    private static String roomServer;

    private final Context context;
    private AVEMLivePushConfig config;
    private IAVEMLivePushListener listener;
    private AVEMLiveVideoView previewView;
    private boolean pushing;
    private boolean paused;
    private boolean inRoom;
    private boolean frontCamera = true;
    private int openAccountStage;

    public AVEMLivePusher(Context context) {
        this.context = context;
    }

    public static void setRoomServer(String server) {
        roomServer = server;
    }

    public static String getRoomServer() {
        return roomServer;
    }

    public void setConfig(AVEMLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(IAVEMLivePushListener listener) {
        this.listener = listener;
    }

    public void setOpenAccountStage(int stage) {
        this.openAccountStage = stage;
    }

    public void startWithP2p(boolean p2p) {
    }

    public void startCameraPreview(AVEMLiveVideoView view) {
        this.previewView = view;
    }

    public void stopCameraPreview(boolean clear) {
        this.previewView = null;
    }

    public boolean isPreviewing() {
        return previewView != null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public int startPusher(String path) {
        pushing = true;
        paused = false;
        notifyEvent(PUSH_EVT_PUSH_BEGIN);
        return 0;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void enterRoom(String roomId, boolean video) {
        inRoom = true;
        notifyEvent(P2P_CHAT_ENTERROOMSUCCESS);
    }

    public void leaveRoom() {
        if (!inRoom) return;
        inRoom = false;
        notifyEvent(P2P_CHAT_DISCONNECTED);
    }

    public void recycleP2pWrite(int rotation) {
    }

    /** The background music's listener; no music is mixed here. */
    public void setBGMNotify(Object listener) {
    }

    public void takePhoto(int width, int height, IAVEMLiveTakePictureListener callback) {
        int w = width > 0 ? width : 360;
        int h = height > 0 ? height : 640;
        if (callback != null) {
            callback.onPictureTaked(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), w, h);
        }
    }

    public void destroy() {
        stopPusher();
        inRoom = false;
        listener = null;
        previewView = null;
    }

    private void notifyEvent(int event) {
        if (listener != null) {
            listener.onPushEvent(event, new Bundle());
        }
    }
}
