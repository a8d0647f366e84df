/*
 * Keeps a process-wide list of greeting phrases, each tied to a time-of-day range, and produces
 * one personalised phrase on demand. init loads the list from a private file written after an
 * earlier successful reply. requestFriendlyWord sends the version of the loaded list, and
 * onGetFriendlyWord replaces the list from the reply and rewrites the file. getFriendlyWord takes
 * the first entry whose range covers the current time, picks a random comma-separated phrase from
 * it, puts the user's nickname in place of "**" and colors it. All state sits in the single
 * instance returned by getInstance.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendlyWordManager {

    /**
     * Also used as the log tag.
     */
    private final String FILE_NAME = "friendlyword";

    /**
     * Stays 0 until a parse succeeds; it is sent to the server as VersionOld.
     */
    private int iVersion = 0;

    /**
     * Kept across calls. When no entry matches or picking fails, the previous phrase is shown
     * again, and the built-in fallback is used only while none has been chosen yet.
     */
    private String mCurrentWord = null;

    private static FriendlyWordManager sInstance = new FriendlyWordManager();

    private ArrayList<FriendlyWord> friendlyWordArray = new ArrayList<FriendlyWord>();

    private FriendlyWordManager() {
    }

    public static FriendlyWordManager getInstance() {
        return sInstance;
    }

    public void init() {
        String data = readFriendlyWordData();
        if (data != null) {
            try {
                // A missing or unreadable file gives null and is skipped; a parse error is only
                // logged.
                parseFriendlyWordData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestFriendlyWord(HttpListenerActivity activity) {
        int version = getVersion();
        RequestFailure request = new RequestFailure(UrlParser.URL_GetFriendlyWord);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("VersionOld", version + "");
        request.params = PostPamams.getParamsNew(activity, params);
        request.requestType = 30112;
        activity.sendRequest(request);

        Logger.d(FILE_NAME, "current version:" + version);
    }

    public boolean onGetFriendlyWord(HttpListenerActivity activity, NetworkResponse response) {
        try {
            Logger.d(FILE_NAME, response.content);
            JSONObject json = new JSONObject(response.content);
            // Data is parsed before it is saved, so a reply that fails to parse throws before the
            // file is rewritten and the cached copy stays as it was.
            if (json.optBoolean("Success")) {
                String data = json.getString("Data");
                parseFriendlyWordData(data);
                // If the write fails, the method returns false even though the in-memory list has
                // already been replaced.
                saveFriendlyWordData(data);
                return true;
            }
            Toaster.showDialog(activity, json.getString("FirstError"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SpannableStringBuilder getFriendlyWord() {
        try {
            String words = null;

            Iterator<FriendlyWord> it = friendlyWordArray.iterator();
            FriendlyWord friendlyWord;
            while (it.hasNext()) {
                friendlyWord = it.next();
                // Entries are tested in list order and the first whose range covers the current
                // time wins. A malformed range throws and lands in the catch below.
                if (isCurrentTimePeriod(friendlyWord.timePeriod)) {
                    words = friendlyWord.content;
                    Logger.d(FILE_NAME, "words = " + words);
                    break;
                }
            }

            if (words != null) {
                String[] word = words.split(",");
                int length = word.length;
                // Content that splits into no pieces, such as ",", makes nextInt(0) throw; the
                // catch absorbs it and the previous phrase is kept.
                int i = new Random().nextInt(length);
                mCurrentWord = word[i];
                Logger.d(FILE_NAME, "mCurrentWord = " + mCurrentWord);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mCurrentWord == null)
            mCurrentWord = "你好，**。";

        return getSpannableString(mCurrentWord);
    }

    /**
     * Compares the current time, as an HHMM number, with a "start-end" range, both ends inclusive.
     * Each end is either "H:MM" or "HH:MM", which becomes its digits, or a bare hour, which is
     * multiplied by 100. E.g. at 14:35 d is 1435, "9:00-17:30" gives 900..1730 and "8-12" gives
     * 800..1200. Only the first four characters of getHMS are read, as hours and then minutes.
     */
    private boolean isCurrentTimePeriod(String timePeriod) {
        String hms = TimeManager.getHMS();
        int iHour = Integer.parseInt(hms.substring(0, 2));
        int iMinute = Integer.parseInt(hms.substring(2, 4));
        int d = iHour * 100 + iMinute;
        Logger.d(FILE_NAME, "current = " + d);

        String[] time = timePeriod.split("-");
        int min;
        int max;

        if (time[0].contains(":")) {
            min = Integer.parseInt(time[0].replaceAll(":", ""));
        } else {
            min = Integer.parseInt(time[0]) * 100;
        }

        if (time[1].contains(":")) {
            max = Integer.parseInt(time[1].replaceAll(":", ""));
        } else {
            max = Integer.parseInt(time[1]) * 100;
        }

        Logger.d(FILE_NAME, "min = " + min + ", max = " + max);
        return !(d < min || d > max);
    }

    private SpannableStringBuilder getSpannableString(String friendlyWord) {
        if (friendlyWord == null)
            return null;
        // The position of "**" is found with apostrophes removed because the final text has them
        // removed too. The span then covers the nickname that replaces it. Every "**" is replaced
        // but only the first is colored: "Hi, **" with nickname "ab" becomes "Hi, ab" with the
        // span over 4..6.
        int index = friendlyWord.replace("'", "").indexOf("**");
        String nickName = FundApp.mUser.getNickName();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(friendlyWord.replace("**", nickName).replace("'", ""));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff000000);
        if (index >= 0)
            spannableStringBuilder.setSpan(colorSpan, index, index + nickName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Expects an object with an FWordList array of Content/TimePeriod items and a
     * Version.VersionNum. The list is cleared before it is filled, so a new reply replaces it. If
     * an item or the Version field is missing, the exception leaves the entries read so far and
     * the old version.
     */
    private void parseFriendlyWordData(String data) throws Exception {
        if (data != null) {
            JSONObject dataJson = new JSONObject(data);
            JSONArray array = dataJson.getJSONArray("FWordList");
            friendlyWordArray.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String content = item.getString("Content");
                String timePeriod = item.getString("TimePeriod");
                FriendlyWord friendlyWord = new FriendlyWord(content, timePeriod);
                Logger.d(FILE_NAME, friendlyWord.toString());
                friendlyWordArray.add(friendlyWord);
            }

            iVersion = dataJson.getJSONObject("Version").getInt("VersionNum");
        }
    }

    private int getVersion() {
        return iVersion;
    }

    /**
     * Reads the whole file into one buffer sized by available(), and returns null when the file is
     * missing or reading fails.
     */
    private String readFriendlyWordData() {
        String ret = null;
        FileInputStream in = null;
        try {
            in = FundApp.getFundAppInstance().openFileInput(FILE_NAME);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            ret = new String(buffer);
            Logger.d(FILE_NAME, "read friendlyword succeed");
        } catch (Exception e) {
            Logger.d(FILE_NAME, "read friendlyword failed");
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;

    }

    private void saveFriendlyWordData(String data) throws Exception {
        // The old file is deleted and recreated, and openFileOutput in MODE_PRIVATE then writes
        // the full text. getBytes uses the same default charset as new String in
        // readFriendlyWordData. Any I/O error propagates to the catch in onGetFriendlyWord.
        File file = FundApp.getFundAppInstance().getFileStreamPath(FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();

        FileOutputStream out = FundApp.getFundAppInstance().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);

        out.write(data.getBytes());
        out.close();

        Logger.d("saved:" + data);
    }

    /**
     * Holds one entry: its comma-separated phrases and the range they apply to. toString gives
     * "period|content" for logging.
     */
    private class FriendlyWord {
        String content;
        String timePeriod;

        private FriendlyWord(String content, String timePeriod) {
            this.content = content;
            this.timePeriod = timePeriod;
        }

        public String toString() {
            return timePeriod + "|" + content;
        }
    }
}
