/*
 * Keeps one shared list of greeting texts, each tied to a time window, and builds a greeting for
 * the current time with the user's nick name coloured in. init loads the list from the private
 * file "friendlyword", requestUpdate posts the cached version to the server, and
 * handleUpdateResponse replaces both the list and the file from a successful reply.
 * getFriendlyWord picks the first entry whose window holds the current time, then a random
 * comma-separated piece of it. init must run before getFriendlyWord, because the context it stores
 * is what the nick-name lookup uses.
 */
package com.elveza.android.fund.centralis.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.TextRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendlyWordManager {
    private static FriendlyWordManager sInstance = new FriendlyWordManager();
    private final String cacheFileName = "friendlyword";
    /**
     * Version of the parsed list, sent to the server as VersionOld; it stays 0 until a list
     * carrying a version has been parsed.
     */
    private int version = 0;
    private Context context;
    /**
     * Last word picked; it is kept across calls, so when no window matches, the previous word is
     * shown again.
     */
    private String currentWord = null;
    private ArrayList<WordEntry> words = new ArrayList<>();

    private FriendlyWordManager() {
    }

    public static FriendlyWordManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // readCache returns null when the file is missing or unreadable, and then the list stays
        // empty.
        String content = readCache(context);
        this.context = context;
        try {
            if (content != null) {
                parseWords(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sends the request; nothing here waits for or handles the reply.
     */
    public void requestUpdate(HttpListenerActivity context) {
        int currentVersion = getVersion();
        TextRequest request = new TextRequest(FundApiUrls.friendlyWordsUrl);
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("VersionOld", currentVersion + "");

        request.body = TradeUrlUtil.toQueryStringForContext(context, param);
        request.requestId = 30112;
        context.sendRequest(request);
        FundLogger.debug(cacheFileName, "current version:" + currentVersion);
    }

    public boolean handleUpdateResponse(HttpListenerActivity context, NetworkResponse result) {
        try {
            FundLogger.debug(cacheFileName, result.content);
            JSONObject ret = new JSONObject(result.content);
            boolean success = ret.optBoolean("Success");
            // Words are parsed before the file is written, so a failed write leaves the new list
            // in memory but makes this return false.
            if (success) {
                String content = ret.getString("Data");
                parseWords(content);
                saveCache(context, content);
                return true;
            } else {
                String message = ret.getString("FirstError");
                DialogManager dm = new DialogManager(context);
                dm.sendWarningMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SpannableStringBuilder getFriendlyWord() {
        try {
            String words = null;
            // Entries are tried in list order, so where windows overlap the earlier entry wins.
            for (int i = 0; i < this.words.size(); i++) {
                WordEntry entry = this.words.get(i);
                if (isInTimePeriod(entry.timePeriod)) {
                    words = entry.content;
                    FundLogger.debug(cacheFileName, "words = " + words);
                    break;
                }
            }
            if (words != null) {
                String[] strings = words.split(",");
                int count = strings.length;
                Random rm = new Random();
                // nextInt gives an index from 0 to count - 1; content "a,b,c" gives three
                // candidates, each equally likely.
                int index = rm.nextInt(count);
                currentWord = strings[index];
                FundLogger.debug(cacheFileName, "mCurrentWord = " + currentWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to a default holding the "**" placeholder only when no word has ever been
        // picked.
        if (currentWord == null) {
            currentWord = "你好，**。";
        }
        return buildSpannableWord(currentWord);
    }

    // A period is "HH:mm-HH:mm" or "HH-HH"; times are compared as HHmm numbers.
    private boolean isInTimePeriod(String period) {
        String now = TimeManager2.getNowTime();
        // Reads the first four characters of the time as hours and minutes, so "0930" gives 930.
        // With period "9-12", min is 900 and max is 1200, and both bounds are inclusive, so 930 is
        // in range.
        int current = Integer.parseInt(now.substring(0, 2)) * 100 + Integer.parseInt(now.substring(2, 4));
        FundLogger.debug(cacheFileName, "current = " + current);
        String[] strings = period.split("-");
        int min;
        int max;
        if (strings[0].contains(":")) {
            min = Integer.parseInt(strings[0].replaceAll(":", ""));
        } else {
            min = Integer.parseInt(strings[0]) * 100;
        }

        if (strings[1].contains(":")) {
            max = Integer.parseInt(strings[1].replaceAll(":", ""));
        } else {
            max = Integer.parseInt(strings[1]) * 100;
        }
        FundLogger.debug(cacheFileName, "min = " + min + ", max = " + max);
        return current >= min && current <= max;
    }

    // "**" in the word is replaced by the user's nick name, which is then coloured.
    private SpannableStringBuilder buildSpannableWord(String replaced) {

        if (replaced == null)
            return null;


        // The index is taken after removing apostrophes because they are removed from the final
        // text too. For "Hi **" and nick "Ann", the text becomes "Hi Ann" and the span covers
        // indices 3 to 6. Every "**" is replaced, but only the first is coloured.
        int startIndex = replaced.replace("'", "").indexOf("**");
        String nickName = AccountManager.getInstance().getUser().getNickName(context);
        replaced = replaced.replace("**", nickName);
        replaced = replaced.replace("'", "");
        SpannableStringBuilder builder = new SpannableStringBuilder(replaced);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
        if (startIndex >= 0) {
            builder.setSpan(span, startIndex, startIndex + nickName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    private void parseWords(String content) throws Exception {
        if (content == null)
            return;

        JSONObject json = new JSONObject(content);
        JSONArray array = json.getJSONArray("FWordList");
        // The list is cleared only after the JSON and its FWordList array have been read, so a
        // malformed document keeps the old list. A bad entry later on leaves a partial list and
        // the old version.
        words.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            String word = entry.getString("Content");
            String timePeriod = entry.getString("TimePeriod");
            WordEntry wordEntry = new WordEntry(word, timePeriod);
            FundLogger.debug(cacheFileName, wordEntry.toString());

            words.add(wordEntry);
        }

        version = json.getJSONObject("Version").getInt("VersionNum");
    }

    private int getVersion() {
        return version;
    }

    private String readCache(Context context) {
        String content = null;
        FileInputStream stream = null;
        try {
            stream = context.openFileInput(cacheFileName);
            // Reads as many bytes as available() reports, in a single read, and decodes them with
            // the default charset.
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            content = new String(bytes);
            FundLogger.debug(cacheFileName, "read " + cacheFileName + " succeed");
        } catch (Exception e) {
            FundLogger.debug(cacheFileName, "read " + cacheFileName + " failed");
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    private void saveCache(Context context, String content) throws Exception {
        File file = context.getFileStreamPath(cacheFileName);
        // Any existing file is deleted and recreated before writing, and failures propagate to the
        // caller.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        FileOutputStream outputStream = context.openFileOutput(cacheFileName, Context.MODE_PRIVATE);
        outputStream.write(content.getBytes());
        outputStream.close();
        FundLogger.debug("saved:" + content);
    }

    private class WordEntry {
        String content;
        String timePeriod;

        private WordEntry(String content, String timePeriod) {
            this.content = content;
            this.timePeriod = timePeriod;
        }

        @Override
        public String toString() {
            return timePeriod + "|" + content;
        }
    }
}
