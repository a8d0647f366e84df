package com.elveza.account;

import com.elveza.android.account.cache.RecentUserCache;

/**
 * The login screen's stored login ways: the recently signed-in accounts (at most two, newest
 * first) that RecentUserCache keeps.
 */
public class LoginConfigManager {

    private static final LoginConfigManager instance = new LoginConfigManager();

    public static LoginConfigManager getInstance() {
        return instance;
    }

    private RecentUserCache cache() {
        RecentUserCache cache = RecentUserCache.getInstance();
        if (!cache.isLoaded()) {
            cache.loadUsers();
        }
        return cache;
    }

    public int getLoginWayCount() {
        return cache().getUserCount();
    }

    /** The account of the stored login way at index, "" when there is none. */
    public String getAccount(int index) {
        String account = cache().getUserNameAt(index);
        return account == null ? "" : account;
    }

    /**
     * The location (country calling) number stored with the login way at index; the stored ways
     * are account logins, which keep none.
     */
    public String getLocationNo(int index) {
        return "";
    }

    /**
     * The avatar key of a stored account (its uid, which AvatarLoader turns into the avatar's
     * address), null for an account that is not stored.
     */
    public String getHeadImageUrl(String account) {
        if (account == null) {
            return null;
        }
        RecentUserCache cache = cache();
        for (int i = 0; i < cache.getUserCount(); i++) {
            if (account.equals(cache.getUserNameAt(i))) {
                return cache.getUidAt(i);
            }
        }
        return null;
    }
}
