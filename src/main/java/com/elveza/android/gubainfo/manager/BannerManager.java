/*
 * Keeps one Banner between runs by Java-serializing it, encoding the bytes as Base64 and storing
 * the text in a private SharedPreferences file under a single key. loadData reverses that path and
 * returns the object only if it is a Banner. saveData writes a new one, and clearData overwrites
 * the key with an empty string. All access goes through one lazily created instance whose methods
 * are synchronized on it, so a load through it never interleaves with a save.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elveza.android.gubainfo.network.bean.Banner;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BannerManager {

    private final String TAG = this.getClass().getSimpleName();

    private BannerManager(Context context) {}

    public static final String NAME_PREFERENCE = "bannermanager";
    public static final String KEY_BANNER = "key_banner";

    private static BannerManager mInstance = null;

    /**
     * Double-checked creation under the class lock; the context argument is not kept.
     */
    public static BannerManager getInstance(Context context) {
        if(mInstance == null) {
            synchronized (BannerManager.class) {
                if(mInstance == null) {
                    mInstance = new BannerManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null when nothing is stored, when the stored bytes cannot be read, or when the
     * object is of another class.
     */
    public synchronized Banner loadData(){
        Object obj = loadObject();
        if(obj instanceof Banner )
        {
            return (Banner) obj;
        }
        return null;
    }

    public synchronized void saveData(Banner banner){
        saveObject(banner);
    }
    public synchronized void clearData(){
        Context context = AppContext.getContext();
        if(context != null){
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The key is overwritten with an empty string rather than removed, and commit writes
            // synchronously.
            editor.putString(KEY_BANNER, "");
            editor.commit();
        }
    }


    private synchronized Object loadObject(){
        Context context = AppContext.getContext();
        if(context != null){
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                System.currentTimeMillis();
                SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
                // A missing key gives null here. That case, and any decode, read or class error,
                // falls to the catch below, is logged, and ends in the null return.
                String base64 = sharedPreferences.getString(KEY_BANNER, null);
                byte[] bytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
                bais = new ByteArrayInputStream(bytes);
                ois = new ObjectInputStream(bais);
                Object object = ois.readObject();
                return object;
            } catch (Exception e) {
                Logger2.log(e.toString());
            } finally {
                // Streams are closed in reverse order of opening, each close guarded so that one
                // failure does not skip the other.
                if(ois != null){
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(bais != null){
                    try {
                        bais.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    private synchronized void saveObject(Object object){
        Context context = AppContext.getContext();
        if(context != null){
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;
            try {
                // A null object leaves the stored value untouched, and the finally block still
                // runs with both streams null.
                if(object == null){
                    return;
                }
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
                // Base64.DEFAULT inserts line breaks into the text, which the DEFAULT decode in
                // loadObject accepts.
                String base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(KEY_BANNER, base64);
                editor.commit();
                Logger2.log("保存成功");
            }catch (Exception e) {
                Logger2.log(e.toString());
            }finally {
                if(oos != null){
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(baos != null){
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
