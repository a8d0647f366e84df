/*
 * Keeps up to two recently logged-in users, newest first, in memory and in a persistent cache
 * under one key, as a singleton whose methods all synchronize on the instance. loadUsers replaces
 * the in-memory list with the stored one; the getters read that list and return 0, null or false
 * when nothing is loaded or the index is past the end. saveCurrentUser reloads from the cache,
 * moves or inserts the current user at the front, trims the list and writes it back.
 */
package com.elveza.android.account.cache;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.library.cache.db.CacheManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近登录的用户列表的缓存，最多缓存2条。在写入缓存前读取原有的用户列表并进行去重。<br/>
 * 所有方法线程间同步。
 */
public class RecentUserCache {
    private static final String LAST_USER_LOGIN_KEY = "last_user_login";
    private static final int MAX_RECENT_USERS = 2;
    private static RecentUserCache instance;

    private boolean loaded;
    private List<UserAccount> users;
    private static final int CACHE_TYPE = 1;
    /**
     * 1990 * 24 * 3600 is 171,936,000, which still fits in an int; multiplying by 1000L widens it
     * to a long of 171,936,000,000 ms, which is 1990 days.
     */
    private static final long CACHE_DURATION = 1990 * 24 * 3600 * 1000L;

    /**
     * Created lazily. The static synchronized method keeps concurrent first calls from building
     * two instances.
     */
    public static synchronized RecentUserCache getInstance() {
        if (instance == null) {
            instance = new RecentUserCache();
        }

        return instance;
    }

    private RecentUserCache() {

    }

    /**
     * 返回最近登录的用户列的总数
     *
     * @return 用户列表的总数
     */
    public synchronized int getUserCount() {
        if (users == null) {
            return 0;
        }

        return users.size();
    }

    /**
     * 得到最近登录用户列表的指定索引的用户登陆名
     *
     * @param index 用户在列表中位置
     * @return 用户登陆名
     */
    public synchronized String getUserNameAt(int index) {
        if (users == null) {
            return null;
        }

        if (index < users.size()) {
            return users.get(index).getUserName();
        }

        return null;
    }

    /**
     * 得到最近登录用户列表的指定索引的用户id
     *
     * @param index 用户在列表中位置
     * @return 用户id
     */
    public synchronized String getUidAt(int index) {
        if (users == null) {
            return null;
        }

        if (index < users.size()) {
            return users.get(index).getUid();
        }

        return null;
    }

    /**
     * 当前记录的最近用户是否完整（即id和登陆名称都不为空）
     *
     * @return true表示当前最后一个用户登录是完整的，否则为false
     */
    public synchronized boolean isLastUserComplete() {
        if (users == null) {
            return false;
        }

        if (users.size() > 0) {
            return users.get(0).isComplete();
        }

        return false;
    }

    /**
     * 保存最后登录的用户
     */
    public synchronized void saveCurrentUser() {
        String uid = AccountManager.user.getUID();
        String userName = AccountManager.user.getUserName();

        // Nothing is saved unless both the id and the name are present, so the entries saved here
        // are complete.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(userName)) {
            return;
        }

        UserAccount current = new UserAccount();
        current.setUid(uid);
        current.setUserName(userName);

        // 先读取现有的用户列表，以便于处理
        loadUsers();

        if (users == null) {
            users = new ArrayList<UserAccount>(MAX_RECENT_USERS);
        }

        int logSize = users.size();
        UserAccount user = null;

        boolean needAdd = true;

        // Finds the first entry with the current uid. For example, with the stored list [B, A] and
        // current user A, A is found at index 1, removed and then re-added at the front, giving
        // [A, B]. If A is already at index 0 with the same name, nothing is changed or written.
        for (int i = 0; i < logSize; i++) {
            UserAccount tmp = users.get(i);

            if (tmp == null) {
                continue;
            }

            String candid = tmp.getUid();

            if (TextUtils.isEmpty(candid)) {
                continue;
            }

            if (candid.equals(uid)) {
                // 如果当前用户就是最后保存的用户，则无须进行操作
                String candUserName = tmp.getUserName();

                if (!TextUtils.isEmpty(candUserName) && candUserName.equals(userName) && i == 0) {
                    needAdd = false;
                    break;
                }

                user = tmp;
                break;
            }
        }

        // 如果当前最后登录用户就是现在登录的用户，则无须更新缓存
        if (!needAdd) {
            return;
        }

        // 如果当前用户是列表里面已经存在的用户，则需要先将该用户移除
        if (user != null) {
            // UserAccount.equals compares only uids, so this removes the matching entry even if
            // its stored name differs.
            users.remove(user);
        }

        // 最近用户列表最多保留两个
        if (users.size() >= MAX_RECENT_USERS) {
            // With the cap of two, this drops the older entry at index 1, leaving room for the new
            // user at the front. For example, [B, A] plus a new user C becomes [C, B].
            users.remove(1);
        }

        // 设置当前的用户为最后的新用户
        users.add(0, current);

        // 保存用户
        CacheManager.forKey(LAST_USER_LOGIN_KEY).withVersion(CACHE_TYPE).withExpirationTime(CACHE_DURATION).save(users);
    }

    /**
     * 从缓存中加载用户列表并保存在内存中
     */
    public synchronized void loadUsers() {
        // Loaded becomes true even when the cache returns the null default, so isLoaded does not
        // tell whether any users exist.
        loaded = true;
        users = CacheManager.forKey(LAST_USER_LOGIN_KEY).withVersion(CACHE_TYPE).get(
                new TypeToken<List<UserAccount>>() {
                }, null);
    }

    /**
     * 判断是否已经执行过加载
     *
     * @return true表示已加载
     */
    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * 设置用户列表已经加载过
     *
     * @param loaded true表示已加载
     */
    public synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
