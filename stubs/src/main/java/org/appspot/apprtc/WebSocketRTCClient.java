package org.appspot.apprtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Stand-in for the AppRTC WebSocket signaling client (a WebRTC room signaling library): it opens
 * no connection, so no room answers and no signaling event comes back.
 */
public class WebSocketRTCClient implements AppRTCClient {
    public WebSocketRTCClient(SignalingEvents events) {
    }

    @Override
    public void queryRoomStatus(RoomConnectionParameters params) {
    }

    @Override
    public void setQueryRoomCreated() {
    }

    @Override
    public void connectToRoom(RoomConnectionParameters params) {
    }

    @Override
    public void sendOfferSdp(SessionDescription sdp) {
    }

    @Override
    public void sendAnswerSdp(SessionDescription sdp) {
    }

    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
    }

    @Override
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
    }

    @Override
    public void disconnectFromRoom() {
    }
}
