/*
 * Declares the room signaling contract: a client sends SDP and ICE candidates out, and
 * SignalingEvents carries the room's replies back.
 */
package org.appspot.apprtc;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/** Stand-in for the AppRTC signaling client's contract (a WebRTC room signaling library). */
public interface AppRTCClient {

    class RoomConnectionParameters {
        public final String roomUrl;
        public final String roomId;
        public final boolean loopback;
        public final boolean master;

        public RoomConnectionParameters(String roomUrl, String roomId, boolean loopback, boolean master) {
            this.roomUrl = roomUrl;
            this.roomId = roomId;
            this.loopback = loopback;
            this.master = master;
        }
    }

    class SignalingParameters {
        public final boolean initiator;
        public final SessionDescription offerSdp;
        public final List<IceCandidate> iceCandidates;

        public SignalingParameters(boolean initiator, SessionDescription offerSdp, List<IceCandidate> iceCandidates) {
            this.initiator = initiator;
            this.offerSdp = offerSdp;
            this.iceCandidates = iceCandidates;
        }
    }

    interface SignalingEvents {
        void onConnectedToRoom(SignalingParameters params);

        void onRemoteDescription(SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

        void onChannelClose();

        void onChannelError(String description);

        void onQueryFinished(int roomNumber);
    }

    void queryRoomStatus(RoomConnectionParameters params);

    void setQueryRoomCreated();

    void connectToRoom(RoomConnectionParameters params);

    void sendOfferSdp(SessionDescription sdp);

    void sendAnswerSdp(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void disconnectFromRoom();
}
