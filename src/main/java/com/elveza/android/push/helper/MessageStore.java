/*
 * Keeps MarketMessages in one shared-preferences file as Base64 text of their Java serialization,
 * keyed by market prefix plus stock code. saveMessage writes under that key. loadMessage reads an
 * entry back and returns it only when its data time falls on the current calendar day, deleting
 * stale entries as it goes. removeMessage drops one entry and clearAll drops them all.
 */
package com.elveza.android.push.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MessageStore {

    public static void clearAll(Context context) {
        // Wipes every stored message at once; commit blocks until the change is written.
        AndroidUtils.getSharedPreferences("empmbean", context,Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static MarketMessage loadMessage(String key , Context context) {

        try {

            SharedPreferences prefs = AndroidUtils.getSharedPreferences("empmbean", context, Context.MODE_PRIVATE);
            String encoded = prefs.getString(key, "");
            // An absent key yields the empty default and therefore null.
            if (encoded.equals("")) return null;
            byte[] data = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bi = new ByteArrayInputStream(data);

            ObjectInputStream si = new ObjectInputStream(bi);
            MarketMessage newInstance = (MarketMessage) si.readObject();
            // A message from another day is removed, so later loads of that key find nothing.
            if (isToday(newInstance)) return newInstance;
            prefs.edit().remove(key).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void removeMessage(String key , Context context) {
        SharedPreferences.Editor editor = AndroidUtils.getSharedPreferences("empmbean", context, Context.MODE_PRIVATE).edit();
        editor.remove(key).commit();
    }

    public static void saveMessage(MarketMessage message, Context context) {
        // 序列化对象后以Base64字符串存储
        SharedPreferences prefs = AndroidUtils.getSharedPreferences("empmbean", context, Context.MODE_PRIVATE);
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(message);
            String encoded = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = prefs.edit();
            // Key is the prefix from PushTextFormatter.translate plus the stock code; with no
            // TextProvider set the prefix is empty and the key is the code alone. A newer message
            // for the same key replaces the older one, and loadMessage and removeMessage must be
            // given a key built the same way.
            editor.putString(PushTextFormatter.translate(message.getMarketCode()) + message.getStockCode(), encoded);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否为当天的消息
     */
    public static boolean isToday(MarketMessage message) {
        if (message == null) return false;
        String dataTime = message.getDataTime();
        // A missing time counts as not today.
        if (TextUtils.isEmpty(dataTime)) return false;
        /**
         * 将保存的时间跟当前时间比较
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
        try {
            Date markDate = format.parse(dataTime);
            Calendar saveCalender = Calendar.getInstance();
            saveCalender.setTime(markDate);
            Calendar currentCalender = Calendar.getInstance();
            // Compares year, month and day in the default time zone; a value whose first eight
            // digits give today's year, month and day matches, and any other day does not.
            return saveCalender.get(Calendar.YEAR) == currentCalender.get(Calendar.YEAR) && saveCalender.get(Calendar.MONTH) == currentCalender.get(Calendar.MONTH) && saveCalender.get(Calendar.DAY_OF_MONTH) == currentCalender.get(Calendar.DAY_OF_MONTH);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unparseable text is treated as not today.
        return false;
    }
}
