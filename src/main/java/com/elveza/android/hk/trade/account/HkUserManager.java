package com.elveza.android.hk.trade.account;

import com.elveza.service.trade.bean.User;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The HK trade accounts logged in on this device, by account key in the order they were first
 * put, and the current one among them.
 */
public class HkUserManager {

    private static HkUserManager instance;

    private final LinkedHashMap<String, User> users = new LinkedHashMap<String, User>();

    private String currentKey;

    public static synchronized HkUserManager getInstance() {
        if (instance == null) {
            instance = new HkUserManager();
        }
        return instance;
    }

    public synchronized LinkedHashMap<String, User> getUsers() {
        return users;
    }

    public synchronized void putUser(User user) {
        users.put(user.getKey(), user);
    }

    /** Drops the account put first, to make room for a new one. */
    public synchronized void trimUsers() {
        Iterator<String> it = users.keySet().iterator();
        if (it.hasNext()) {
            String key = it.next();
            it.remove();
            if (key.equals(currentKey)) {
                currentKey = null;
            }
        }
    }

    public synchronized void setCurrentUser(String key) {
        currentKey = key;
    }

    /** The current account, or null when none is set or it was dropped. */
    public synchronized User getCurrentUser() {
        return currentKey == null ? null : users.get(currentKey);
    }
}
