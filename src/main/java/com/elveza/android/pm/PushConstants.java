/*
 * Shared constants for the push client: flag bits, preference keys for notification settings and
 * saved connection details, Intent extra names and broadcast action strings.
 * NotificationService.connect writes the XMPP_* keys on its forced path and reads them back
 * otherwise. Because stored values and intents are matched by these exact strings, changing one
 * orphans anything already saved or sent under the old value.
 */
package com.elveza.android.pm;

/**
 * Contains the constants.
 */
public class PushConstants {

    /**
     * Single-bit values that can be combined with bitwise OR and tested with AND. For example,
     * FLAG_BIT_1 | FLAG_BIT_4 is 0x0005, and 0x0005 & FLAG_BIT_2 is 0.
     */
    public static final int FLAG_NONE = 0x0000;
    public static final int FLAG_BIT_1 = 0x0001;
    public static final int FLAG_BIT_2 = 0x0002;
    public static final int FLAG_BIT_4 = 0x0004;
    public static final int FLAG_BIT_8 = 0x0008;

    public static final String ALL_STATUS_KEY = "notification_all_status";
    public static final String GUBA_STATUS_KEY = "notification_gubamessage_status";
    public static final String WARNING_STATUS_KEY = "notification_warning_status";

    public static final String COMBINATION_ON_KEY = "push_combination_on";

    public static final String VENDOR_NAME = "eastmoney";

    public static final String PREFERENCES_NAME = "client_preferences";

    public static final String CALLBACK_PACKAGE_KEY
            = "CALLBACK_ACTIVITY_PACKAGE_NAME";
    public static final String CALLBACK_CLASS_KEY
            = "CALLBACK_ACTIVITY_CLASS_NAME";

    public static final String API_KEY_EXTRA = "API_KEY";

    public static final String VERSION_EXTRA = "VERSION";

    /**
     * The host and credentials are stored as strings and the port as an int, so reads must use
     * getString and getInt to match.
     */
    public static final String XMPP_HOST_KEY = "XMPP_HOST";
    public static final String XMPP_PORT_KEY = "XMPP_PORT";
    public static final String XMPP_USERNAME_KEY = "XMPP_USERNAME";
    public static final String XMPP_PASSWORD_KEY = "XMPP_PASSWORD";

    public static final String DEVICE_ID_KEY = "DEVICE_ID";
    public static final String EMULATOR_DEVICE_ID_KEY
            = "EMULATOR_DEVICE_ID";

    public static final String NOTIFICATION_ICON_KEY = "NOTIFICATION_ICON";

    public static final String SETTINGS_NOTIFICATION_ENABLED_KEY
            = "SETTINGS_NOTIFICATION_ENABLED";
    public static final String SETTINGS_SOUND_ENABLED_KEY
            = "SETTINGS_SOUND_ENABLED";
    public static final String SETTINGS_VIBRATE_ENABLED_KEY
            = "SETTINGS_VIBRATE_ENABLED";
    public static final String SETTINGS_TOAST_ENABLED_KEY
            = "SETTINGS_TOAST_ENABLED";

    /**
     * Extra names for notification intents; senders and receivers must use the same constant for a
     * value to be found.
     */
    public static final String NOTIFICATION_ID_EXTRA = "NOTIFICATION_ID";
    public static final String NOTIFICATION_API_KEY_EXTRA
            = "NOTIFICATION_API_KEY";
    public static final String NOTIFICATION_TITLE_EXTRA
            = "NOTIFICATION_TITLE";
    public static final String NOTIFICATION_MESSAGE_EXTRA
            = "NOTIFICATION_MESSAGE";
    public static final String NOTIFICATION_URI_EXTRA = "NOTIFICATION_URI";

    /**
     * The receiving IntentFilter must name this action exactly for the broadcast to be delivered.
     */
    public static final String SHOW_NOTIFICATION_ACTION
            = "org.androidpn.client.SHOW_NOTIFICATION";

    public static final String NOTIFICATION_CLICKED_ACTION
            = "org.androidpn.client.NOTIFICATION_CLICKED";

    public static final String NOTIFICATION_CLEARED_ACTION
            = "org.androidpn.client.NOTIFICATION_CLEARED";

    public static final String PUSH_PACKAGE_NAME = "com.elveza.android.berlin.pm";
    public static final String BERLIN_SHOW_NOTIFICATION_ACTION = "com.elveza.android.berlin.show_notification";
}
