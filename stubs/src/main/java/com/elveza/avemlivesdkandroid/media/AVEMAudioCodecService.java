package com.elveza.avemlivesdkandroid.media;

/**
 * Stand-in for the live SDK's audio codec service (a native codec): nothing to start here.
 */
public class AVEMAudioCodecService {
    public static void start() {
    }
}
