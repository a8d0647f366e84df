/*
 * Stand-in for the bullish/bearish vote server of the stock page's money-flow tab
 * (StockConfig.voteUrl), which cannot be had.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * GET /stockvote/query?code= answers the stock's counts, GET /stockvote/vote?code=&vote= adds
 * one vote (1 bullish, -1 bearish) and answers the new counts; votes are kept for the run, one a
 * stock (a second vote on the same stock is refused with Status 0). Counts start from
 * stockvote/votes.txt (code,bullish,bearish; a stock not there starts at 0, 0). Replies:
 * {"Status":1,"Message":"","Data":{"TapeZ":bullish,"TapeD":bearish}}; a vote that is neither 1
 * nor -1, or no code, gets Status 0 with a message.
 */
final class StockVoteStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, int[]> counts = new HashMap<String, int[]>();
    private static final Set<String> voted = new HashSet<String>();

    private StockVoteStub() {
    }

    static boolean handles(String path) {
        return path.startsWith("/stockvote/");
    }

    static synchronized byte[] answer(String path, Map<String, String> query) throws Exception {
        String code = query.get("code");
        if (code == null || code.isEmpty()) {
            return reply(0, "缺少股票代码", null);
        }
        int[] tape = counts(code);
        if (path.equals("/stockvote/vote")) {
            String vote = query.get("vote");
            if (!"1".equals(vote) && !"-1".equals(vote)) {
                return reply(0, "投票参数错误", null);
            }
            if (!voted.add(code)) {
                return reply(0, "您已投过票", tape);
            }
            tape["1".equals(vote) ? 0 : 1]++;
            return reply(1, "投票成功", tape);
        }
        return reply(1, "", tape);
    }

    /** Forgets the run's votes (tests start from the file). */
    static synchronized void reset() {
        counts.clear();
        voted.clear();
    }

    private static int[] counts(String code) throws Exception {
        int[] tape = counts.get(code);
        if (tape == null) {
            tape = new int[2];
            byte[] data = StubServer.read("stockvote/votes.txt");
            if (data != null) {
                for (String line : new String(data, UTF8).split("\r?\n")) {
                    String[] row = line.split(",");
                    if (!line.startsWith("#") && row.length == 3 && row[0].equals(code)) {
                        tape[0] = Integer.parseInt(row[1].trim());
                        tape[1] = Integer.parseInt(row[2].trim());
                    }
                }
            }
            counts.put(code, tape);
        }
        return tape;
    }

    private static byte[] reply(int status, String message, int[] tape) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("Message", message);
        if (tape != null) {
            JsonObject data = new JsonObject();
            data.addProperty("TapeZ", tape[0]);
            data.addProperty("TapeD", tape[1]);
            reply.add("Data", data);
        }
        return reply.toString().getBytes(UTF8);
    }
}
