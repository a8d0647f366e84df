/*
 * Keeps a newest-first list of up to 50 funds the user picked from search, held in memory and
 * mirrored to the HISTORY_FILE file. The single instance is built when the class loads and reads
 * the file then, so AppContextHolder must already hold a context. addHistory moves or inserts an
 * entry at the front and rewrites the whole file; clearHistory empties both. Each entry is stored
 * as one JSON object per line.
 */
package com.elveza.android.fund.util;

import android.content.Context;

import com.elveza.android.bean.FundClickTime;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FundSearchHistoryUtil {

    private static final String HISTORY_FILE = "fund_search_history";

    /**
     * Created eagerly, so the constructor's file read happens during class initialisation;
     * getInstance only returns it.
     */
    private static FundSearchHistoryUtil instance = new FundSearchHistoryUtil();

    private ArrayList<FundWithClickTime> fundHistory = new ArrayList<FundWithClickTime>();

    private static final int MAX_HISTORY_SIZE = 50;

    private FundSearchHistoryUtil() {
        fundHistory.clear();
        fundHistory.addAll(loadFromFile());
    }

    public static synchronized FundSearchHistoryUtil getInstance() {
        return instance;
    }

    /**
     * 添加一条记录
     *
     * @param fund
     */
    public void addHistory(Fund fund) {
        synchronized (this) {
            try {
                long time = System.currentTimeMillis();
                boolean isExist = false;

                for (FundWithClickTime fwctTmp : fundHistory) {
                    // Matching uses Fund.equals; a match is refreshed with the new name, type and
                    // time and moved to the front instead of being duplicated.
                    if (fwctTmp.equals(fund)) {
                        isExist = true;
                        fwctTmp.setmFundName(fund.getmFundName());
                        fwctTmp.setmFundTypeCode(fund.getmFundTypeCode());
                        fwctTmp.setmFundType(fund.getFundTypeString());
                        fwctTmp.setClickTime(time);
                        FundLogger.debug("FundSearchDebug", "update:" + fwctTmp.toString());
                        // The break right after this removal is required: carrying on the for-each
                        // loop after changing the list would throw
                        // ConcurrentModificationException.
                        fundHistory.remove(fwctTmp);
                        fundHistory.add(0, fwctTmp);
                        break;
                    }
                }
                if (!isExist) {
                    FundWithClickTime tmp = new FundWithClickTime(fund, time);
                    fundHistory.add(0, tmp);
                    FundLogger.debug("FundSearchDebug", "add:" + tmp.toString());
                }

                // At most one entry is added per call, so the list reaches at most 51 and dropping
                // index 50 restores the cap; e.g. with 50 entries a new fund pushes the oldest
                // out.
                if (fundHistory.size() > MAX_HISTORY_SIZE) {
                    fundHistory.remove(MAX_HISTORY_SIZE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called outside the block above; saveToFile takes the same lock itself.
        saveToFile();
    }

    private void saveToFile() {
        synchronized (this) {
            Context context = AppContextHolder.getContext();
            File dir = context.getFilesDir();
            File file = new File(dir, HISTORY_FILE);
            try {
                // The file is recreated empty first, so an empty list leaves an empty file rather
                // than stale lines.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();

                if (fundHistory.size() > 0) {
                    JSONObject jsonObj = null;
                    StringBuilder sb = new StringBuilder();
                    for (FundWithClickTime fwct : fundHistory) {
                        jsonObj = new JSONObject();
                        jsonObj.put("code", fwct.getmFundCode());
                        jsonObj.put("name", fwct.getmFundName());
                        jsonObj.put("fundTypeCode", fwct.getmFundTypeCode());
                        jsonObj.put("time", fwct.getClickTime());
                        jsonObj.put("typeString", fwct.getFundTypeString());
                        sb.append(jsonObj.toString());
                        // Lines are written in list order, so loadFromFile gets the entries back
                        // newest first.
                        sb.append("\r\n");
                    }
                    String result = sb.toString();
                    FileUtil.writeFile(AppContextHolder.getContext(), file.getName(), result);

                    FundLogger.debug("FundSearchDebug", result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes by the caller alter the history; they reach
     * the file only on the next addHistory.
     */
    public ArrayList<FundWithClickTime> getHistoryList() {
        return fundHistory;
    }

    /**
     * 从文件读取基金搜索历史记录列表
     */
    private List<FundWithClickTime> loadFromFile() {
        synchronized (this) {
            List<FundWithClickTime> resultList = new ArrayList<FundWithClickTime>();
            Context context = AppContextHolder.getContext();
            File dir = context.getFilesDir();
            File file = new File(dir, HISTORY_FILE);
            FundWithClickTime fwct;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                ArrayList<String> results = FileUtil.readLines(file);
                for (int i = 0; i < results.size(); i++) {
                    String s = results.get(i);
                    // Each line is parsed alone: a line that is not valid JSON or lacks any of the
                    // five keys is skipped, while an IOException before the loop returns an empty
                    // list.
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        fwct = new FundWithClickTime(jsonObj.getString("code"), jsonObj.getString("name"), jsonObj
                                .getString("fundTypeCode"), jsonObj.getLong("time"));
                        fwct.setFundTypeString(jsonObj.getString("typeString"));
                        resultList.add(fwct);
                        FundLogger.debug("FundSearchDebug", fwct.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultList;
        }
    }

    public void clearHistory() {
        synchronized (this) {
            fundHistory.clear();
            Context context = AppContextHolder.getContext();
            File dir = context.getFilesDir();
            File file = new File(dir, HISTORY_FILE);
            // Only an existing file is deleted and recreated; when none exists the next save
            // creates it.
            if (file.exists()) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An inner class, so each entry is tied to the enclosing instance; its constructors are
     * private, so only this utility creates entries.
     */
    public class FundWithClickTime extends Fund implements FundClickTime, Comparable {

        private long lClickTime;

        private FundWithClickTime(String fundCode, String fundName, String fundTypeCode, long clickTime) {
            setmFundCode(fundCode);
            setmFundName(fundName);
            setmFundTypeCode(fundTypeCode);
            setClickTime(clickTime);
        }

        private FundWithClickTime(Fund fund, long clickTime) {
            setmFundCode(fund.getmFundCode());
            setmFundName(fund.getmFundName());
            setmFundTypeCode(fund.getmFundTypeCode());
            setmFundType(fund.getFundTypeString());
            setClickTime(clickTime);
        }

        @Override
        public void setClickTime(long time) {
            lClickTime = time;
        }

        @Override
        public long getClickTime() {
            return lClickTime;
        }

        @Override
        public int compareTo(Object another) {
            if (another instanceof FundWithClickTime) {
                long diff = getClickTime() - ((FundWithClickTime) another).getClickTime();
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return super.compareTo(another);
        }

        @Override
        public String toString() {
            return getmFundCode() + "|" + getmFundName() + "|" + getmFundCode() + "|" + getClickTime();
        }
    }

}
