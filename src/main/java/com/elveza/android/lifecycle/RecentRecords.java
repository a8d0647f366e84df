/*
 * Process-wide list of at most 20 recently used stocks, newest first. Each record is stored as the
 * strings {code, name, bizType, exchangeId}. getInstance uses double-checked locking on a volatile
 * field.
 */
package com.elveza.android.lifecycle;

import java.util.Vector;

/**
 * 最近记录列表，最新的记录在最前面。
 */
public class RecentRecords {

    // 缓存数据列表
    private Vector<String []> records = new Vector<String []>();

    private static volatile RecentRecords instance;

    private RecentRecords() {

    }

    public static RecentRecords getInstance() {
        if (instance == null) {
            synchronized (RecentRecords.class) {
                if (instance == null) {
                    instance = new RecentRecords();
                }
            }
        }
        return instance;
    }

    public Vector<String []>  getRecords(){
        // Returns the live Vector rather than a copy, so callers see and can change the stored
        // records.
        return  records;
    }

    public int getSize() {
        return records.size();
    }

    public void addRecord(String stockCode, String stockName, int bizType, int exchangeId) {
        //记录最大数量
        int maxSize = 20;
        int i=0, count = records.size();
        // A record with the same code is removed first, so adding it again moves it to the front
        // without a duplicate. Example: with 20 records, re-adding a present code leaves 19 and no
        // trim happens; a new code drops the oldest, last record.
        for (; i<count; ++i) {
            String[] s = records.elementAt(i);
            if (stockCode.equals(s[0])) {
                records.removeElementAt(i);
                break;
            }
        }

        count = records.size();
        if (count >= maxSize) {
            records.removeElementAt(count-1);
        }

        records.add(0, new String[]{stockCode, stockName, "" + bizType, "" + exchangeId });
    }

    /**
     * clear the records.
     */
    public void clearRecords() {
        records.clear();
    }
}
