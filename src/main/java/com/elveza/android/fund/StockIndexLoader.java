package com.elveza.android.fund;

import android.content.Context;

import com.elveza.android.fund.bean.DataBean;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TickScheduler;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the market indexes (Shanghai, Shenzhen, ChiNext, Hang Seng) to its listeners every minute
 * while any is registered, from the "stock_info" quote list the index bars keep in the prefs
 * ("cb([...])", each row "x,x,name,value,change,ratio").
 */
public class StockIndexLoader {

    public interface StockIndexListener {
        void onGetStockIndex(List<DataBean> index);
    }

    private static StockIndexLoader instance;
    private Context context;
    private final List<StockIndexListener> listeners = new CopyOnWriteArrayList<>();
    private final TickScheduler.TickCallback tick = new TickScheduler.TickCallback() {
        @Override
        public void onTick() {
            List<DataBean> index = readIndexes();
            for (StockIndexListener listener : listeners) {
                listener.onGetStockIndex(index);
            }
        }
    };

    public static synchronized StockIndexLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StockIndexLoader();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** A listener is added once; the first one starts the minute ticks (with one at once). */
    public synchronized void addListener(StockIndexListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            TickScheduler.getInstance().addTaskAndRunNow(tick, 60, true);
        } else {
            listener.onGetStockIndex(readIndexes());
        }
    }

    /** The last listener gone stops the ticks. */
    public synchronized void removeListener(StockIndexListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            TickScheduler.getInstance().removeTask(tick);
        }
    }

    /** The kept indexes; a change or ratio gets a "+" unless negative or "0.00". Empty without a kept list. */
    List<DataBean> readIndexes() {
        List<DataBean> index = new ArrayList<>();
        try {
            String text = context == null ? null : SharedPrefsHelper.getPreferences(context).getString("stock_info", null);
            if (text == null) {
                return index;
            }
            JSONArray rows = new JSONArray(text.substring(text.indexOf("(") + 1, text.lastIndexOf(")")));
            for (int i = 0; i < rows.length() && i < 4; i++) {
                String[] items = rows.getString(i).split(",");
                DataBean bean = new DataBean();
                bean.setTitle(items[2]);
                bean.setIndex(items[3]);
                boolean plain = items[4].startsWith("-") || items[4].equals("0.00");
                bean.setDelt(plain ? items[4] : "+" + items[4]);
                bean.setRatio(plain ? items[5] : "+" + items[5]);
                index.add(bean);
            }
        } catch (Exception e) {
            // a short or broken list gives the rows read so far
        }
        return index;
    }
}
