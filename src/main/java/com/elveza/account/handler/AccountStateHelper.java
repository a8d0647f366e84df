package com.elveza.account.handler;

/**
 * Keeps the account's last known state (true while an account is active).
 */
public class AccountStateHelper {

    private static volatile boolean active = false;

    public static void update(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }
}
