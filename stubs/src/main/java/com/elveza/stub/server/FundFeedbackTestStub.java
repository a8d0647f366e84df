/*
 * Stand-in for the testers' feedback server (UrlConfig.feedbackTestUrl, which cannot be had): POST
 * .../feedbacktest/HandlerTestInfo.ashx with the form JSON={RTX, Content, State, LogBizID, ...} that
 * FundFeekbackTestActivity sends, and .../feedbacktest/HandlerLogFile.ashx with the form
 * FileName=...&FileStream=... (the log sent after an accepted feedback).
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the bare text "1" for a feedback with its RTX name and content, and keeps it; "0" for one
 * without them. A log file is kept by its FileName ("1"; "0" without a name).
 */
final class FundFeedbackTestStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The feedbacks kept, as posted (JSON), in the order they came. */
    final List<String> feedbacks = new ArrayList<String>();

    /** The log files kept, by FileName, as posted (Base64 text). */
    final Map<String, String> logs = new LinkedHashMap<String, String>();

    boolean handles(String path) {
        return path.endsWith("/feedbacktest/HandlerTestInfo.ashx") || path.endsWith("/feedbacktest/HandlerLogFile.ashx");
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        if (path.endsWith("/HandlerLogFile.ashx")) {
            String name = form.get("FileName");
            if (name == null || name.length() == 0) {
                return "0".getBytes(UTF8);
            }
            synchronized (logs) {
                logs.put(name, form.get("FileStream"));
            }
            return "1".getBytes(UTF8);
        }
        String json = form.get("JSON");
        JsonObject feedback = json == null || json.length() == 0 ? null : new JsonParser().parse(json).getAsJsonObject();
        if (feedback == null || !feedback.has("RTX") || !feedback.has("Content")
                || feedback.get("Content").getAsString().trim().length() == 0) {
            return "0".getBytes(UTF8);
        }
        synchronized (feedbacks) {
            feedbacks.add(json);
        }
        return "1".getBytes(UTF8);
    }
}
