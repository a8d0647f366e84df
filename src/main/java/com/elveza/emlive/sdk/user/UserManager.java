/*
 * Holds the current user in a static field shared by all callers and keeps it in step with the
 * user database. init must run first: it initializes the ORM with UserDatabase's configuration and
 * loads the stored user. setUser and updateUser write the user back through replaceUser. Most
 * accessors are synchronized on the class and handle a null user by logging it or returning a
 * default.
 */
package com.elveza.emlive.sdk.user;

import android.os.Environment;

import com.elveza.emlive.sdk.user.database.UserDatabase;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.EmOrm;
import com.elveza.android.util.AppContext;
import com.elribex.android.util.haitunutil.Logger;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;

/**
 * 统一用户模块入口，业务方所需用户相关需要通过此类获取
 */
public class UserManager {

    private static User currentUser;

    /**
     * Both directories are built from the external storage root once, when the class is
     * initialized.
     */
    private static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/emlive/cache";
    private static final String ALBUM_DIR = Environment.getExternalStorageDirectory() + "/emlive/album";

    public static synchronized void init() {
        Logger.trace("init");
        EmOrm.initialize(AppContext.getContext(), UserDatabase.configuration);
        currentUser = UserDatabase.getUser();
        if (null == currentUser) {
            BuglyLog.e("UserManager", "init user null");
            Logger.info("UserManager init user null");
        }
        logNickname();
    }

    public static synchronized void setUser(User user) {
        Logger.trace("setUser");

        // A null user is only logged; it is still stored and then passed to updateUser.
        if (user == null) {
            Logger.exception("set user null", new NullPointerException());
        }

        currentUser = user;

        updateUser();
    }

    public static synchronized User getUser2() {
        Logger.trace("getUser");

        if (currentUser == null) {
            BuglyLog.e("UserManager", "getUser() user is null", new NullPointerException());
            Logger.warn("UserManager getUser() user is null");
        }

        return currentUser;
    }

    public static synchronized String getUserId() {
        // Gives an empty string rather than null when no user is set.
        return currentUser != null ? currentUser.getId() : "";
    }

    public static synchronized void updateUser() {

        Logger.trace("updateUser");

        if (currentUser == null) {
            Logger.exception("UserManager updateUser", new NullPointerException());
        }

        // Reached even when currentUser is null, because the check above only logs.
        UserDatabase.replaceUser(currentUser);

        logNickname();
    }

    private static void logNickname() {
        String nickname = currentUser != null ? currentUser.getNickname() : null;
        Logger.log(nickname);
    }

    /** The signed-in user's avatar address; null when no user is set. */
    public static synchronized String getAvatar() {
        return currentUser != null ? currentUser.getAvatarUrl() : null;
    }

    public static String getAvatarPath() {
        return CACHE_DIR + "/avatar.jpg";
    }

    /** Where the avatar crop page saves the square cut from the picture. */
    public static String getCropSavePath() {
        return CACHE_DIR + "/avatar_crop.jpg";
    }

    /**
     * Clears only the cached avatar file and the in-memory user; the crop file and the database
     * row are not touched here.
     */
    public synchronized static void logout() {
        File avatar = new File(getAvatarPath());
        if (avatar.exists()) {
            avatar.delete();
        }

        currentUser = null;
    }
}
