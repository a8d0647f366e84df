/*
 * Parses playback transcripts whose lines are a bracketed hh:mm:ss.mmm time tag followed by
 * optional JSON. readNonEmptyLines splits raw text into lines. parseMessage turns each line into a
 * PlayBackMessage holding the tag text and, when the rest parses, a PlayBackMessageContent.
 * parseTimeToMillis converts that tag text to milliseconds.
 */
package com.elveza.emlive.sdk.im.playback;

import android.text.TextUtils;

import com.elveza.emlive.sdk.im.model.PlayBackMessage;
import com.elveza.emlive.sdk.im.model.PlayBackMessageContent;
import com.elveza.android.util.JsonUtils;
import com.elribex.android.util.haitunutil.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlayBackParser {

    //匹配播放消息时间点
    static final Pattern TIME_PATTERN = Pattern.compile("[0-9]{2}\\:[0-9]{2}\\:[0-9]{2}\\.[0-9]{3}");
    //匹配播放消息一行全部内容的正则
    private static final Pattern PLAYBACK_LINE_PATTERN = Pattern.compile("^\\[[0-9]{2}\\:[0-9]{2}\\:[0-9]{2}\\.[0-9]{3}\\](\\s*)([\\s\\S]*)");
    //匹配开头时间
    private static final Pattern TIME_TAG_PATTERN = Pattern.compile("\\[[0-9]{2}\\:[0-9]{2}\\:[0-9]{2}\\.[0-9]{3}\\]");

    private static Pattern RESULT_CODE_PATTERN = Pattern.compile("^resultCode\\:-?[1-9]\\d*$");

    /**
     * 时间解析成毫秒数
     *
     * @param str 时间字符串
     * @return 毫秒数字
     */
    public static long parseTimeToMillis(String str) {
        // Expects exactly hh:mm:ss.mmm; null or empty input gives 0. Example: "01:02:03.456" gives
        // 3600000 + 120000 + 3000 + 456 = 3723456.
        long timeVal = 0;
        if (!TextUtils.isEmpty(str)) {
            String[] res = str.split(":");
            String[] time = res[2].split("\\.");
            timeVal = Integer.valueOf(res[0]) * 60 * 60 * 1000 + Integer.valueOf(res[1]) * 60 * 1000 + Integer.valueOf(time[0]) * 1000 + Integer.valueOf(time[1]);
        }
        return timeVal;
    }

    public static PlayBackMessage parseMessage(String line) {
        PlayBackMessage result = null;
        // The whole line must begin with the bracketed tag; any other line, including one with the
        // tag later in it, returns null.
        if (PLAYBACK_LINE_PATTERN.matcher(line).matches()) {
            result = new PlayBackMessage();
            //获取消息时间点
            Matcher matcher = TIME_TAG_PATTERN.matcher(line);
            if (matcher.find()) {
                String timeTag = matcher.group();
                result.setTime(extractTimeTag(timeTag));
                // The tag text without brackets is stored as the time, and the trimmed remainder
                // after the tag goes to parseContent; for "[00:01:02.500] {...}" that gives
                // "00:01:02.500" and "{...}".
                parseContent(result, line.substring(timeTag.length()).trim());
            } else {
                result = null;
            }
        }
        return result;
    }

    private static void parseContent(PlayBackMessage result, String json) {
        // Empty text, non-JSON text or a failed conversion leaves content unset. A conversion
        // error is logged rather than thrown, so the message is still returned with its time.
        if (!TextUtils.isEmpty(json)) {
            if (JsonUtils.isJson(json)) {
                try {
                    result.setContent(JsonUtils.fromJson(json, PlayBackMessageContent.class));
                } catch (Exception e) {
                    Logger.log("parse json:" + json + " to:" + PlayBackMessageContent.class.getName() + " Exception:" + e);
                }
            }
        }
    }

    private static String extractTimeTag(String line) {
        // Drops the leading '[' and everything from the last ']' onward.
        return line.substring(1, line.lastIndexOf("]"));
    }

    public static List<String> readNonEmptyLines(String data) {
        List<String> lines = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new StringReader(data));
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Only zero-length lines are skipped; a line of spaces is kept and later fails the
                // pattern in parseMessage.
                if (!TextUtils.isEmpty(line)) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            // On a read error, the lines gathered so far are still returned.
            Logger.log("readLine IOException:" + e.getMessage());
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                Logger.log("IOException:" + e.getMessage() + " when close reader");
            }
        }
        return lines;
    }

}
