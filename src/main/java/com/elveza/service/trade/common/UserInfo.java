package com.elveza.service.trade.common;

import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The A-share trade accounts of this session, keyed by fund account (user id), in the order they
 * logged in, and the key of the account now in use ("key func").
 */
public class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();

    private final LinkedHashMap<String, User> userHashMap = new LinkedHashMap<>();
    private String keyFunc;

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public synchronized String getKeyFunc() {
        return keyFunc;
    }

    public synchronized void setKeyFunc(String keyFunc) {
        this.keyFunc = keyFunc;
    }

    public synchronized void addUser(User user) {
        if (user != null && user.getUserId() != null) {
            userHashMap.put(user.getUserId(), user);
        }
    }

    /** The account now in use, or null. */
    public synchronized User getUser() {
        return keyFunc == null ? null : userHashMap.get(keyFunc);
    }

    public synchronized User getCurrentUser(String key) {
        return key == null ? null : userHashMap.get(key);
    }

    public synchronized LinkedHashMap<String, User> getUserHashMap() {
        return userHashMap;
    }

    public synchronized String getCustomID() {
        User user = getUser();
        return user == null ? null : user.getCustomID();
    }

    public synchronized boolean isLogin(String key) {
        User user = getCurrentUser(key);
        return user != null && user.getLoginStatus();
    }

    public synchronized boolean isLoginTimeout(String key) {
        User user = getCurrentUser(key);
        return user != null && user.getLoginTimeoutStatus();
    }

    /** The account in use is logged in and its session has not timed out. */
    public synchronized boolean isUserAvailable() {
        return isLogin(keyFunc) && !isLoginTimeout(keyFunc);
    }

    public synchronized boolean isLoginCurrentUser(String key) {
        return key != null && key.equals(keyFunc) && isLogin(key);
    }

    public synchronized void loginTimeoutCurrrentFunc() {
        User user = getUser();
        if (user != null) {
            user.setLoginTimeoutStatus(true);
        }
    }

    /** Drops one account; if it was in use, the next remaining one (or none) takes its place. */
    public synchronized void loginOutFunc(String key) {
        removeFunc(key);
        if (key != null && key.equals(keyFunc)) {
            keyFunc = userHashMap.isEmpty() ? null : userHashMap.keySet().iterator().next();
        }
    }

    public synchronized void removeFunc(String key) {
        if (key != null) {
            userHashMap.remove(key);
        }
    }

    public synchronized void loginOutAllFunc() {
        userHashMap.clear();
        keyFunc = null;
    }

    public synchronized boolean isQuickLoginOpen(String key) {
        User user = getCurrentUser(key);
        return user != null && user.isQuickLoginOpen();
    }

    public synchronized void closeAllUserQuickLogin() {
        for (User user : userHashMap.values()) {
            user.setmRapidKey(null);
            user.setmQuickLogin(false);
        }
    }

    /** The one account with quick login open; null when none or more than one has it. */
    public synchronized User getUniqueQuickLoginAccount() {
        User found = null;
        for (User user : userHashMap.values()) {
            if (user.isQuickLoginOpen()) {
                if (found != null) {
                    return null;
                }
                found = user;
            }
        }
        return found;
    }

    public synchronized boolean hasOpenQuickLoginAccount() {
        for (User user : userHashMap.values()) {
            if (user.isQuickLoginOpen()) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasUnOpenQuickLoginAccount() {
        for (User user : userHashMap.values()) {
            if (!user.isQuickLoginOpen()) {
                return true;
            }
        }
        return false;
    }

    /** The accounts for the account pop-up, in login order. */
    public synchronized ArrayList<User> fetchCacheDataForPopWin() {
        return new ArrayList<>(userHashMap.values());
    }

    /** The accounts that can be switched to: logged in and not timed out. */
    public synchronized LinkedHashMap<String, User> fiterMapForViewPager() {
        LinkedHashMap<String, User> map = new LinkedHashMap<>();
        for (Map.Entry<String, User> e : userHashMap.entrySet()) {
            User user = e.getValue();
            if (user.getLoginStatus() && !user.getLoginTimeoutStatus()) {
                map.put(e.getKey(), user);
            }
        }
        return map;
    }

    /** Stores the shareholder accounts (whose rights tell the GGT privilege) of the account in use. */
    public synchronized void updateGgtPreviledge(List<StockHolder> holders) {
        User user = getUser();
        if (user != null && holders != null) {
            user.setmHolderList(holders);
        }
    }
}
