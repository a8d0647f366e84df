/*
 * Persists EmPMbean objects in a private SharedPreferences file. Each bean is Java-serialized and
 * stored as a Base64 string under a market-plus-stock key. saveBean builds that key itself from
 * the bean, so callers of loadBean and removeBean must build the same key with
 * getMarketName(marketCode) + stockCode. An empty string means "no bean": removeBean writes it and
 * loadBean turns it back into null, while clearBeans wipes the whole file.
 */
package com.elveza.android.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elveza.android.network.pm.xmpp.bean.EmPMbean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

//提供内部消息盒子消息存储和查询
public class EmPMbeanStore {

    private static final String EM_PMBEAN_STORE_NAME = "empmbean";

    public static void clearBeans(Context context) {
        SharedPreferences sp = context.getSharedPreferences(EM_PMBEAN_STORE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }

    public static EmPMbean loadBean(String key, Context context) {
        EmPMbean bean = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(EM_PMBEAN_STORE_NAME, Context.MODE_PRIVATE);
            String base64string = sp.getString(key, "");
            // Covers both a key that was never written (the "" default) and a key emptied by
            // removeBean.
            if (base64string.equals("")) {
                bean = null;
            } else {
                byte[] base64Bytes = Base64.decode(base64string.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                bean = (EmPMbean) ois.readObject();
            }

        } catch (Exception e) {
            // Any failure here is only logged and the method returns null. That includes bad
            // Base64, bytes that are not a serialized object, or a failed cast to EmPMbean.
            e.printStackTrace();
        }

        return bean;
    }

    public static void removeBean(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(EM_PMBEAN_STORE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites the entry with an empty string instead of deleting it; loadBean reads that as
        // absent, but the key stays in the file until clearBeans.
        editor.putString(key, "").apply();
    }

    public static void saveBean(EmPMbean bean, Context context) {
        SharedPreferences sp = context.getSharedPreferences(EM_PMBEAN_STORE_NAME, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = null;
        String base64string = null;
        try {
            baos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(bean);

            base64string = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            // Key example: market code "6" and stock code "12345" give "HK12345".
            String key = getMarketName(bean.getMarketCode()) + bean.getStockCode();
            editor.putString(key, base64string);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a market id string to a two-letter prefix through a fixed table. Several ids share one
     * prefix ("0" and "99" give "SZ", "7" and "8" give "SF"). Null or any id not listed falls back
     * to the initial "SH".
     */
    public static String getMarketName(String strmarketid) {
        String strmarketname = "SH";
        if ("0".equals(strmarketid))
            strmarketname = "SZ";
        else if ("1".equals(strmarketid))
            strmarketname = "SH";
        else if ("3".equals(strmarketid))
            strmarketname = "AH";
        else if ("6".equals(strmarketid))
            strmarketname = "HK";
        else if ("7".equals(strmarketid))
            strmarketname = "SF";
        else if ("8".equals(strmarketid))
            strmarketname = "SF";
        else if ("10".equals(strmarketid))
            strmarketname = "SO";
        else if ("11".equals(strmarketid))
            strmarketname = "FO";
        else if ("90".equals(strmarketid))
            strmarketname = "BI";
        else if ("99".equals(strmarketid))
            strmarketname = "SZ";

        return strmarketname;
    }
}
