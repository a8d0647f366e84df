package com.elveza.android.level2;

import com.elveza.android.sdk.net.socket.SocketManager;

/** Whether this user's level-2 quotes are on: the quote permissions the socket login granted. */
public class Level2Switch {

    private static final Level2Switch INSTANCE = new Level2Switch();

    public static Level2Switch getInstance() {
        return INSTANCE;
    }

    /** Level-2 quotes of the Shanghai and Shenzhen markets. */
    public boolean isEnabled() {
        return SocketManager.isLevel2Permission();
    }

    /** As isEnabled: the name the stock group asks by. */
    public boolean isLevel2Enabled() {
        return isEnabled();
    }

    /** Level-2 quotes of Hong Kong. */
    public boolean isHKLevel2Enabled() {
        return SocketManager.isLevel2HkPermission();
    }
}
