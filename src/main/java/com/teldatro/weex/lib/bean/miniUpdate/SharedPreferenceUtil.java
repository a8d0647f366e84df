/*
 * Static helper around one private SharedPreferences file that stores int values by key. The file
 * is opened once, in a static initializer, on first use of the class.
 */
package com.teldatro.weex.lib.bean.miniUpdate;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldatro.weex.lib.util.AppContext;

/**
 * SharedPreference版本保存工具类
 */

public class SharedPreferenceUtil {
    private static String CONFIG_FILE_NAME = "fp_global_config";
    private static SharedPreferences pref;

    static {
        // Runs when the class is first loaded, so AppContext.getContext() must already return a
        // valid context by then or class initialization fails.
        pref=AppContext.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    //保存
    public static void save(String key, int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // commit() writes synchronously on the calling thread and returns a boolean success, which
        // is ignored here.
        editor.commit();
    }
    public static int get(String key,int defaultVersion){
        // Returns defaultVersion when the key is absent.
        return pref.getInt(key,defaultVersion);
    }
    //移除
    public static void remove(String key){
        SharedPreferences.Editor editor=pref.edit();
        editor.remove(key);
        editor.commit();
    }
    //清空
    public static void clear(){
        SharedPreferences.Editor editor=pref.edit();
        // Removes every key in the file, including keys written by other code that uses the same
        // file name.
        editor.clear();
        editor.commit();
    }
}
