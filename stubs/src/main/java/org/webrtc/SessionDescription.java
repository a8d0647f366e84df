package org.webrtc;

/** Stand-in for WebRTC's session description (a network media library): an offer or answer. */
public class SessionDescription {
    public enum Type { OFFER, PRANSWER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
