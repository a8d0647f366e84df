/*
 * Stores the chosen news channel columns as one '&'-terminated string in a preferences file chosen
 * by login state, so guest and logged-in choices are kept apart. A load that finds no stored entry
 * first writes an empty one. The share image lookup returns the cached bitmap for the configured
 * share image URL, or decodes a bundled drawable when the cache returns null.
 */
package com.elveza.android.news.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.account.AccountManager;
import com.elveza.android.news.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.home.config.ShareImageCache;

public class NewsChannelHelper {

    public static String loadNewsChannelColumns() {
        SharedPreferences sp;
        // Login state is checked on every call, so a load after logging in reads a different file
        // than a save made before it.
        if (AccountManager.isLoggedIn()) {
            sp = AppContext.getContext().getSharedPreferences("user_newschannel", Context.MODE_PRIVATE);
        } else {
            sp = AppContext.getContext().getSharedPreferences("newschannel", Context.MODE_PRIVATE);
        }

        String columnsName = "";
        if (sp.contains("EXTRA_COLUMNS")) {
            columnsName = sp.getString("EXTRA_COLUMNS", "");
        } else {
            // Saving null writes an empty string, so the key exists on later loads; this load
            // still returns "".
            saveNewsChannelColumns(null);
        }

        LogUtil.e("rowan", "载入成功:" + columnsName);
        return columnsName;
    }

    public static void saveNewsChannelColumns(String[] columns) {
        SharedPreferences sp;
        if (AccountManager.isLoggedIn()) {
            sp = AppContext.getContext().getSharedPreferences("user_newschannel", Context.MODE_PRIVATE);
        } else {
            sp = AppContext.getContext().getSharedPreferences("newschannel", Context.MODE_PRIVATE);
        }
        String columnIds = joinColumnIds(columns);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("EXTRA_COLUMNS", columnIds);
        // commit writes synchronously, so the value is on disk before the log line runs.
        editor.commit();
        LogUtil.e("rowan", "保存成功:" + columnIds);
    }

    /**
     * Every id is followed by '&', including the last: {"a","b"} gives "a&b&", and a null or empty
     * array gives "".
     */
    public static String joinColumnIds(String[] columns) {
        String columnIds = "";
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                columnIds += columns[i] + "&";
            }
        }
        return columnIds;
    }

    /** 获取图片 */
    public static Bitmap getShareBitmap(Context context) {
        // 如果本地缓存有图片，那么解析缓存图片；否则使用默认图片
        Bitmap shareBitmap;
        String imageUrl = HomeConfigManager.getInstance().getShareImageUrl();

        shareBitmap = ShareImageCache.getInstance().loadShareBitmap(imageUrl);
        if (shareBitmap != null) {
            LogUtil.i("em_adv", "get share bitmap from cache, bitmap size:" + shareBitmap.getByteCount());
        } else {
            // Fallback when the cache returns null for the URL, so this method does not return a
            // cached null.
            shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixin_share);
            LogUtil.i("em_adv", "get share bitmap from drawable, bitmap size:" + shareBitmap.getByteCount());
        }
        return shareBitmap;
    }

}
