/*
 * Stores chosen prompt texts from an IM user profile in a DiskCache under fixed keys;
 * getCachedValue reads them back by key. cacheUserPrompts is the entry point. It first marks the
 * IM session as logged in, then picks system prompts by name, close-channel tips by numeric type
 * and user prompts by name. The class cannot be instantiated: every method is static and receives
 * the cache as an argument.
 */
package com.elveza.android.im.prompt;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.cache.DiskCache;
import com.elveza.emlive.sdk.im.ImSession;
import com.elveza.emlive.sdk.im.model.CloseChannelTip;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.im.model.Prompt;
import com.elribex.android.util.haitunutil.Logger;

import java.util.List;

/**
 * Description: 缓存IM用户信息中的各类提示文案
 */

public final class ImPromptCache {
    private static final String tag = ImPromptCache.class.getSimpleName();

    private ImPromptCache() {
        // Throwing here also stops instantiation through reflection.
        throw new AssertionError();
    }

    public static void cachePromptByName(String name, String key, List<Prompt> prompts, DiskCache cache) {
        if (null == prompts) return;
        // Stores only the first entry whose name matches and whose content is non-empty, then
        // stops. A match with empty content is skipped and the search goes on. Example: [SystemMsg
        // "", SystemMsg "hi"] stores "hi". name must not be null, since equals is called on it.
        for (Prompt prompt : prompts) {
            if (name.equals(prompt.getName())) {
                String content = prompt.getContent();
                if (TextUtils.isEmpty(content)) continue;
                cache.put(key, content);
                Logger.log(tag, "em_im save " + content + " with key " + key);
                break;
            }
        }
    }

    public static String getCachedValue(String key, @NonNull DiskCache cache) {
        return cache.get(key);
    }

    public static void cacheCloseChannelTip(int type, String key, List<CloseChannelTip> tips, DiskCache cache) {
        // A null list stores nothing, leaving any earlier value under key untouched.
        if (null == tips) return;
        for (CloseChannelTip tip : tips) {
            // Uses the same first-non-empty rule as cachePromptByName, but matches on type.
            if (tip.getType() == type) {
                String content = tip.getContent();
                if (TextUtils.isEmpty(content)) continue;
                cache.put(key, content);
                Logger.log(tag, "em_im save " + content + " with key " + key);
                break;
            }
        }
    }

    public static void cacheUserPrompts(IntegratedUser user, @NonNull DiskCache cache) {
        // The session is flagged as logged in before any caching, even when every list is empty or
        // null.
        ImSession.setLoggedIn(true);
        // 系统消息
        List<Prompt> systemPrompts = user.getSystemPrompt();
        // The system-message text and the remote-login text are both searched for in the same
        // system prompt list.
        cachePromptByName("SystemMsg", "cached_live_sys_msg", systemPrompts, cache);
        // 服务器顶弹
        cachePromptByName("RemoteLogin", "cached_user_remote_login_msg", systemPrompts, cache);
        // 被关小黑屋信息
        List<CloseChannelTip> closeChannelTips = user.getCloseChannelTips();
        // Each of types 0 to 3 has its own key; tips of any other type are not cached.
        cacheCloseChannelTip(0, "close_channel_common", closeChannelTips, cache);
        cacheCloseChannelTip(1, "close_channel_logout", closeChannelTips, cache);
        cacheCloseChannelTip(2, "close_channel_logout_enter_other", closeChannelTips, cache);
        cacheCloseChannelTip(3, "close_channel_by_manager", closeChannelTips, cache);
        // 普通提示
        String cacheKey = "cached_socket_disconnect_msg";
        cachePromptByName("NetState", cacheKey, user.getUserPrompt(), cache);
    }

}
