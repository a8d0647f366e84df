package com.elveza.service.hk.trade.manager;

import com.elveza.service.hk.trade.bean.HkUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HK/US trade accounts of this session, keyed by fund id, in the order they logged in, and
 * the fund id of the account now in use.
 */
public class HkTradeAccountManager {
    private static final HkTradeAccountManager INSTANCE = new HkTradeAccountManager();

    private final LinkedHashMap<String, HkUser> userHashMap = new LinkedHashMap<>();
    private String currentFundId;

    public static HkTradeAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentFundId() {
        return currentFundId;
    }

    public synchronized void setCurrentFundId(String fundId) {
        this.currentFundId = fundId;
    }

    public synchronized void addUser(HkUser user) {
        if (user != null && user.getUserId() != null) {
            userHashMap.put(user.getUserId(), user);
        }
    }

    /** The account now in use, or null. */
    public synchronized HkUser getUser() {
        return getCurrentUser(currentFundId);
    }

    public synchronized HkUser getCurrentUser(String fundId) {
        return fundId == null ? null : userHashMap.get(fundId);
    }

    public synchronized LinkedHashMap<String, HkUser> getUserHashMap() {
        return userHashMap;
    }

    public synchronized boolean isLogin(String fundId) {
        HkUser user = getCurrentUser(fundId);
        return user != null && user.getLoginStatus();
    }

    public synchronized boolean isLoginTimeout(String fundId) {
        HkUser user = getCurrentUser(fundId);
        return user != null && user.getLoginTimeoutStatus();
    }

    public synchronized boolean isCurrentHasLoginUser() {
        return isLogin(currentFundId);
    }

    /** The account in use may finance HK stock buys (its HK financing flag ggkrz is "1"). */
    public synchronized boolean isHkRzrqAccount() {
        HkUser user = getUser();
        return user != null && "1".equals(user.getGgkrz());
    }

    /** The account in use may finance US stock buys (its US financing flag mgkrz is "1"). */
    public synchronized boolean isUSARzrqAccount() {
        HkUser user = getUser();
        return user != null && "1".equals(user.getMgkrz());
    }

    /** The account in use is logged in and its session has not timed out. */
    public synchronized boolean isUserAvailable() {
        return isLogin(currentFundId) && !isLoginTimeout(currentFundId);
    }

    public synchronized boolean isLoginCurrentUser(String fundId) {
        return fundId != null && fundId.equals(currentFundId) && isLogin(fundId);
    }

    public synchronized void loginTimeoutCurrentFunc() {
        HkUser user = getUser();
        if (user != null) {
            user.setLoginTimeoutStatus(true);
        }
    }

    /** Moves to the first other account still usable (logged in, not timed out), or to none. */
    public synchronized void switchToNewUser() {
        String next = null;
        for (Map.Entry<String, HkUser> e : userHashMap.entrySet()) {
            HkUser user = e.getValue();
            if (!e.getKey().equals(currentFundId) && user.getLoginStatus() && !user.getLoginTimeoutStatus()) {
                next = e.getKey();
                break;
            }
        }
        currentFundId = next;
    }

    /** Drops one account; if it was in use, the next remaining one (or none) takes its place. */
    public synchronized void loginOutFunc(String fundId) {
        removeFunc(fundId);
        if (fundId != null && fundId.equals(currentFundId)) {
            currentFundId = userHashMap.isEmpty() ? null : userHashMap.keySet().iterator().next();
        }
    }

    public synchronized void removeFunc(String fundId) {
        if (fundId != null) {
            userHashMap.remove(fundId);
        }
    }

    public synchronized void loginOutAllFunc() {
        userHashMap.clear();
        currentFundId = null;
    }

    public synchronized boolean isQuickLoginOpen(String fundId) {
        HkUser user = getCurrentUser(fundId);
        return user != null && user.isQuickLoginOpen();
    }

    /** The quick-login key an earlier login of this account left, or null. */
    public synchronized String getQuKey(String fundId) {
        HkUser user = getCurrentUser(fundId);
        return user == null ? null : user.getmQuKey();
    }

    public synchronized void closeAllUserQuickLogin() {
        for (HkUser user : userHashMap.values()) {
            user.setmQuKey(null);
            user.setmQuickLogin(false);
        }
    }

    public synchronized boolean hasOpenQuickLoginAccount() {
        for (HkUser user : userHashMap.values()) {
            if (user.isQuickLoginOpen()) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasUnOpenQuickLoginAccount() {
        for (HkUser user : userHashMap.values()) {
            if (!user.isQuickLoginOpen()) {
                return true;
            }
        }
        return false;
    }

    /** The one account with quick login open, or null when there is none or more than one. */
    public synchronized HkUser getUniqueQuickLoginAccount() {
        HkUser found = null;
        for (HkUser user : userHashMap.values()) {
            if (user.isQuickLoginOpen()) {
                if (found != null) {
                    return null;
                }
                found = user;
            }
        }
        return found;
    }

    /** The accounts for the account pop-up, in login order. */
    public synchronized ArrayList<HkUser> fetchCacheDataForPopWin() {
        return new ArrayList<>(userHashMap.values());
    }

    /** The accounts that can be switched to: logged in and not timed out. */
    public synchronized LinkedHashMap<String, HkUser> filterMapForViewPager() {
        LinkedHashMap<String, HkUser> map = new LinkedHashMap<>();
        for (Map.Entry<String, HkUser> e : userHashMap.entrySet()) {
            HkUser user = e.getValue();
            if (user.getLoginStatus() && !user.getLoginTimeoutStatus()) {
                map.put(e.getKey(), user);
            }
        }
        return map;
    }
}
