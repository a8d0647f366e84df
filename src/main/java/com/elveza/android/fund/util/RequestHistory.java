/*
 * Keeps a debugging trail of outgoing requests, network responses and error messages in two
 * stores: an in-memory list trimmed by total byte size, and a text file in the app's private data
 * directory holding one record per line. Each record is built as a key-to-value map and flattened
 * into a single string. It is then appended to the memory list and, except for errors, shown in
 * the debug window and written to the file when debug mode or FundConst.RECORD_REQUESTS is on.
 * MEMORY_LOCK guards the list and FILE_LOCK guards each file read and write, so the two stores are
 * updated and cleared independently.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import android.os.Environment;

import com.elveza.android.libdebug.DebugWindow;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 历史记录
 */
public class RequestHistory {
    /**
     * Map keys that label each field of a record; insertion into a LinkedHashMap keeps them in
     * this order in the flattened text.
     */
    public static final String KEY_REQUEST_TIME = "请求时间";
    public static final String KEY_REQUEST_URL = "请求地址";
    public static final String KEY_REQUEST_PARAMS = "请求参数";

    public static final String KEY_RESPONSE_TIME = "返回时间";
    public static final String KEY_RESPONSE_LENGTH = "返回长度";
    public static final String KEY_RESPONSE_CONTENT = "返回内容";

    public static final String KEY_ERROR_MESSAGE = "错误信息";

    /**
     * 文件中最大保存数，超过将被删除
     */
    private static final int MAX_RECORD_COUNT = 49;
    /**
     * 单条文本的最大长度，超过将被截断
     */
    private static final int MAX_SINGLE_TEXT_LENGTH = 20480;
    /**
     * 内存历史记录的最大总字节数，超过将删除旧的历史记录
     */
    private static final int MAX_TOTAL_LENGTH = 393216;

    /**
     * 历史记录
     */
    private static ArrayList<String> requestHistory = new ArrayList<String>();
    public static String lastRequestText;
    /**
     * 历史记录文件读写锁
     */
    private static final byte[] FILE_LOCK = new byte[0];
    /**
     * 内存历史记录锁
     */
    private static final byte[] MEMORY_LOCK = new byte[0];

    /**
     * Returns the live list itself, the same object that addToMemoryHistory and clearHistory
     * modify under MEMORY_LOCK.
     */
    public static ArrayList<String> getRequestHistory() {
        return requestHistory;
    }

    /**
     * Appends the item, then sums the default-charset byte length of every entry; if the sum
     * passes MAX_TOTAL_LENGTH, it drops the oldest entries until the dropped bytes exceed the new
     * item's size.
     */
    private static void addToMemoryHistory(String item) {
        synchronized (MEMORY_LOCK) {
            requestHistory.add(item);
            int length = 0;
            for (String temp : requestHistory) {
                length += temp.getBytes().length;
            }

            FundLogger.debug("RequestHistory", "length:" + length);
            if (length > MAX_TOTAL_LENGTH) {
                FundLogger.debug("RequestHistory", "too long");
                int newItemLength = item.getBytes().length;
                int deletedLength = 0;
                for (int i = 0; i < requestHistory.size(); i++) {
                    // Stops at the first i where the bytes counted from the head exceed the new
                    // item, or at size - 2, so the newest entry is never removed; e.g. sizes 100,
                    // 200, 300 and a new 250 stop at i = 1 (300 > 250), leaving 300 and 250.
                    deletedLength += requestHistory.get(i).getBytes().length;
                    // 假如从头开始删除的总长度已经大于将要新增的历史记录，则停止删除
                    if (deletedLength > newItemLength || i == requestHistory.size() - 2) {
                        FundLogger.debug("RequestHistory", "deletedLength:" + deletedLength + ", newItemLength:" + newItemLength + ", deletedCount:" + (i + 1));
                        // 把超出部分全部删除
                        for (int j = i; j >= 0; j--) {
                            // Removing from index i down to 0 keeps the remaining lower indices
                            // valid while the list shrinks.
                            requestHistory.remove(j);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 增加请求记录
     */
    public static void recordRequest(Map<String, String> params) {
        // Unlike the network variants, this returns before touching memory when neither switch is
        // on, so nothing is recorded at all.
        if (!ServerAddressManager.isDebugMode() && !FundConst.RECORD_REQUESTS) {
            return;
        }
        // Removing CRLF keeps each record on one line, which the line-based trimming and reading
        // of the file depend on.
        String requestHistory = DisplayFormatUtil.mapToString(params).replaceAll("\r\n", "");
        //加载进内存
        addToMemoryHistory(requestHistory);
        DebugWindow.addLog("ys", requestHistory);
        //加载进文件
        synchronized (FILE_LOCK) {
            try {
                FileWriter fw;
                File root = Environment.getDataDirectory();
                // Environment.getDataDirectory() is /data, so this resolves to
                // /data/data/<package>/request.txt.
                File file = new File(root, "/data/" + AppContextHolder.getContext().getPackageName() + "/request.txt");
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    //清理超出的记录
                    trimRecordFile(file);
                }
                // Opened in append mode; any trimming has already rewritten the file, so the new
                // record goes after the kept 49 lines.
                fw = new FileWriter(file, true);
                BufferedWriter bw = new BufferedWriter(fw);

                // The terminator is added only for the file copy; the memory list already holds
                // the version without it.
                requestHistory = requestHistory + "\r\n";
                bw.write(requestHistory);
                bw.flush();
                bw.close();
                FundLogger.debug("RequestHistory", "add request, size = " + requestHistory.length() + ", file length = " + file.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only TextRequest instances are recorded; the record carries the time, URL, body and the
     * request id under msg_id.
     */
    public static void recordNetworkRequest(Request2 request) {
        if (!(request instanceof TextRequest)) {
            return;
        }
        TextRequest r = (TextRequest) request;
        String url = r.url;
        String requestBody = r.body;
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(KEY_REQUEST_TIME, TimeManager2.getNowDateTimeString());
        map.put(KEY_REQUEST_URL, url);
        map.put(KEY_REQUEST_PARAMS, requestBody);
        map.put("msg_id", "" + (int) r.requestId);

        // The memory list and debug window always get this record; only the file write below
        // depends on the debug or recording switch.
        String requestHistory = DisplayFormatUtil.mapToString(map).replaceAll("\r\n", "");
        //加载进内存
        addToMemoryHistory(requestHistory);
        DebugWindow.addLog("ys", requestHistory);

        //加载进文件
        if (ServerAddressManager.isDebugMode() || FundConst.RECORD_REQUESTS) {
            // Same trim-then-append sequence as recordRequest, held under FILE_LOCK so it cannot
            // interleave with other writes or readRequestLines.
            synchronized (FILE_LOCK) {
                try {
                    FileWriter fw;
                    File root = Environment.getDataDirectory();
                    File file = new File(root, "/data/" + AppContextHolder.getContext().getPackageName() + "/request.txt");
                    if (!file.exists()) {
                        file.createNewFile();
                    } else {
                        trimRecordFile(file);
                    }
                    fw = new FileWriter(file, true);
                    BufferedWriter bw = new BufferedWriter(fw);

                    requestHistory = requestHistory + "\r\n";
                    bw.write(requestHistory);
                    bw.flush();
                    bw.close();
                    FundLogger.debug("RequestHistory", "add request, size = " + requestHistory.length() + ", file length = " + file.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only NetworkResponse instances are recorded, with the time, a msg_id taken from r.flags and
     * the response body.
     */
    public static void recordNetworkResponse(ResponseHandler response) {
        if (!(response instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse r = (NetworkResponse) response;
        String responseText = r.content;
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(KEY_RESPONSE_TIME, TimeManager2.getNowDateTimeString());
        // Uses the same msg_id key as recordNetworkRequest.
        map.put("msg_id", "" + (int) r.flags);
        map.put(KEY_RESPONSE_CONTENT, responseText);
        String requestHistory = DisplayFormatUtil.mapToString(map).replaceAll("\r\n", "");
        //加载进内存
        addToMemoryHistory(requestHistory);
        DebugWindow.addLog("ys", requestHistory);
        // As with requests, memory always receives the record and the file only when debug mode or
        // the recording switch is on.
        if (ServerAddressManager.isDebugMode() || FundConst.RECORD_REQUESTS) {
            //加载进文件
            synchronized (FILE_LOCK) {
                try {
                    FileWriter fw;
                    File root = Environment.getDataDirectory();
                    File file = new File(root, "/data/" + AppContextHolder.getContext().getPackageName() + "/request.txt");
                    if (!file.exists()) {
                        file.createNewFile();
                    } else {
                        trimRecordFile(file);
                    }
                    fw = new FileWriter(file, true);

                    BufferedWriter bw = new BufferedWriter(fw);
                    requestHistory = requestHistory + "\r\n";
                    bw.write(requestHistory);
                    bw.flush();
                    bw.close();
                    FundLogger.debug("RequestHistory", "add response, size = " + requestHistory.length() + ", file length = " + file.length());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null message is ignored; others go only to memory, not to the file or the debug window.
     */
    public static void recordError(String errorMsg) {
        if (errorMsg == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(KEY_ERROR_MESSAGE, errorMsg);
        // Uses the map's own toString rather than DisplayFormatUtil, and CRLF is not removed here.
        String requestHistory = map.toString();
        addToMemoryHistory(requestHistory);
    }

    /**
     * 清空历史记录
     */
    public static void clearHistory() {
        // Empties only the memory list; request.txt keeps its lines.
        synchronized (MEMORY_LOCK) {
            requestHistory.clear();
        }
    }

    /**
     * 读取已保存的请求记录
     */
    public static ArrayList<String> readRequestLines() {
        // Holding FILE_LOCK means a concurrent append or trim is either fully done or not yet
        // started when the file is read.
        synchronized (FILE_LOCK) {
            File root = Environment.getDataDirectory();
            File file = new File(root, "/data/" + AppContextHolder.getContext().getPackageName() + "/request.txt");
            ArrayList<String> logList = new ArrayList<String>();
            FileReader fr = null;
            try {
                // A missing file raises FileNotFoundException, an IOException, so the caller gets
                // an empty list instead of an error.
                fr = new FileReader(file);
                BufferedReader bw = new BufferedReader(fr);
                String line = null;
                while ((line = bw.readLine()) != null) {
                    logList.add(line);
                    FundLogger.debug("RequestHistory", line);
                }
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FundLogger.debug("RequestHistory", "count = " + logList.size());
            return logList;
        }
    }

    /**
     * 清掉超出的记录
     */
    private static void trimRecordFile(File file) {

        // Called with FILE_LOCK already held by the record methods; reads every line, then
        // rewrites the file only if it has more than MAX_RECORD_COUNT lines.
        FileReader fr = null;
        try {
            fr = new FileReader(file);
            BufferedReader bw = new BufferedReader(fr);
            String line = null;
            ArrayList<String> logList = new ArrayList<String>();
            while ((line = bw.readLine()) != null) {
                logList.add(line);
            }
            bw.close();
            int count = logList.size();

            // With the caller's single append afterwards, the file holds at most 50 lines once a
            // record is written.
            if (count > (MAX_RECORD_COUNT)) {
                FileWriter fw = new FileWriter(file);
                BufferedWriter bw2 = new BufferedWriter(fw);
                // 丢掉旧的记录，剩下MAX_RECORD_COUNT条记录
                for (int i = count - MAX_RECORD_COUNT; i < count; i++) {
                    // Starts at count - 49, so 60 lines keep indices 11 through 59, the newest 49.
                    line = logList.get(i);
                    bw2.write(line);
                    bw2.newLine();
                }

                bw2.flush();
                bw2.close();
                FundLogger.debug("RequestHistory", "delete record, file length = " + file.length());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String truncateLongText(String text) {
        if (text != null) {
            int requestTextLength = text.length();
            if (requestTextLength > MAX_SINGLE_TEXT_LENGTH) {
                String substring = text.substring(0, MAX_SINGLE_TEXT_LENGTH / 2) + "..................." + text.substring(requestTextLength - MAX_SINGLE_TEXT_LENGTH / 2);
                text = substring;
            }
        }
        return text;
    }
}
