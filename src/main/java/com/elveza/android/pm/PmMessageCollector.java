/*
 * Gathers incoming push message beans by key, counting repeats, and delivers them in batches every
 * five minutes from run(). Within each pass, every key is either broadcast to the app's own
 * package when the app is in the foreground or shown as a notification through a class loaded by
 * name. The maps are then cleared. The single shared instance starts stopped, so run() returns at
 * once unless start() has set the flag and context first. exit() reverses start() and drops
 * pending messages.
 */
package com.elveza.android.pm;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.elveza.android.util.helper.LogFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PmMessageCollector implements Runnable {
    private final static String TAG = "Androidpn_PmMessageCollector";
    
    private static PmMessageCollector instance;
    
    private Context context;
   
    /**
     * 300000 ms is five minutes between delivery passes.
     */
    private final int intervalMillis = 300000;
    
    private ConcurrentHashMap<String, Integer> counts;
    
    private ConcurrentHashMap<String, EmPMbean> messages;
    
    private boolean stopped;
    
    private LogFactory.Logger2 logger = LogFactory.getLogger(TAG);
    
    private PmMessageCollector(){
        
        counts = new ConcurrentHashMap<String, Integer>();
        messages = new ConcurrentHashMap<String, EmPMbean>();
        stopped = true;
    }
    
    public static synchronized PmMessageCollector getInstance() {
        if (instance == null) {
            instance = new PmMessageCollector();
        }
        return instance;
    }
    
    public void setContext(Context context){
        this.context = context;
    }
    
    public boolean isStopped() {
        return stopped;
    }
   
    /**
     * The first add for a key stores its bean with count 1, and later adds only raise the count,
     * keeping the first bean; three adds under one key deliver that first bean with number 3.
     */
    public synchronized void addMessage(String key, EmPMbean emPMbean){
        Integer count = counts.get(key);        
        logger.log("add:" + emPMbean.getStockCode() + " " + count);
        if(count == null){
            counts.put(key, 1);
            messages.put(key, emPMbean);
        } else
            counts.put(key, count + 1);
    }
    
    public synchronized void removeMessage(String key){
        counts.remove(key);
        messages.remove(key);
    }
    
    public synchronized void clear(){
        logger.log("clear");
       counts.clear();
       messages.clear();
    }
    
    @Override
    public void run() {
                
        while (!stopped) {
            
            // Holding the monitor for the whole pass stops add, remove and clear from changing the
            // maps between delivery and clearing.
            synchronized (this) {
                for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                    Integer count = entry.getValue();
                    EmPMbean mbean = messages.get(entry.getKey());
                    
                    // This return ends run() itself, not just this pass, and leaves the maps
                    // uncleared.
                    if(context == null)
                        return;
                    
                    if (CommonUtils.isAppInForeground(context)) {
                        
                        Intent intent = new Intent("com.elveza.android.berlin.pm");
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("type", "push_message");
                        intent.putExtra("pm", (Parcelable) mbean);
                        intent.putExtra("number", count);
                        context.sendBroadcast(intent);
                    } else {
                        try {
                          // A failure anywhere in the reflective lookup or call is logged, and the
                          // loop moves on to the next key.
                          Class cls =  Class.forName("com.elveza.android.notification.EmNotification");
                          Constructor constructor = cls.getConstructor(Context.class, int.class);
                          Object m = constructor.newInstance(context, NotificationService.serviceCount);
                          
                          Method method = cls.getMethod("notifyPM", int.class, EmPMbean.class, int.class);
                          method.invoke(m, R.drawable.f_icon_notification, mbean, count);
                          logger.log("PmMessageCollector show notification success");
                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.log("PmMessageCollector show notification exception");
                        }
                    }
                }
                
                // Clearing after the pass means each key is delivered once; clear() re-enters the
                // monitor already held.
                clear();
            }
                
            // Sleeping outside the lock lets messages accumulate meanwhile; a stopped flag set
            // during the sleep is only seen afterwards.
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                
                e.printStackTrace();
            }
        } // while
    }
    
    /**
     * Counts distinct keys, not the sum of their repeat counts.
     */
    public int getCount(){
        return counts.size();
    }
    
    public void start(Context context){
        stopped = false;
        this.context = context;
    }
    
    public void exit(){
        logger.log("exit");
        stopped = true;
        context = null;
        // clear() takes the monitor, so it waits for a running pass to finish.
        clear();
    }
}
