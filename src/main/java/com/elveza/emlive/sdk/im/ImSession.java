package com.elveza.emlive.sdk.im;

/**
 * The live rooms' IM session: the session key the IM server hands over on connecting (protocol
 * -2), and whether the user is logged in, which the server's user info, sent once the auth
 * succeeds, tells.
 */
public final class ImSession {

    private static volatile String sessionKey;
    private static volatile boolean loggedIn;
    private static volatile String token;
    private static volatile String userId;

    private ImSession() {
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    /** The IM token the last auth gave, kept for the next connect. */
    public static String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    /** The IM user id that goes with the token. */
    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String value) {
        userId = value;
    }
}
