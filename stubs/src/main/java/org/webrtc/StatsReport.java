package org.webrtc;

/** Stand-in for WebRTC's statistics report (a network media library). */
public class StatsReport {
}
