/*
 * Stand-in for the fund market server's best-selling and newly issued fund lists (which cannot be
 * had): POST /fundmarket/FundMHandler/FundTradeFundRankList.ashx, answered from
 * fund/hotsalefunds.txt, and POST .../FundMHandler/FundTheNewList.ashx, answered from
 * fund/newfunds.txt; POST .../FundMHandler/FundTradeFavorInformation.ashx (the user's favourite funds),
 * answered from fund/favorfunds.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The funds of fund/hotsalefunds.txt (one JSON object a line: FCODE, SHORTNAME, MINSG, ISBUY, BUY,
 * PERIODNAME, RATE, SOURCERATE, SYL), ordered by their yield SYL (Sort "asc" low first, else high
 * first), the form's page PageIndex (from 1) of PageSize funds, as {"ErrCode":0,"TotalCount":n,
 * "Datas":[...]} in UTF-8; a page past the end has no Datas. The new funds of fund/newfunds.txt
 * (FCODE, SHORTNAME, JJJL, MINRG, FTYPE, ISSEDATE, ISBUY, BUY) come the same way, latest ISSEDATE
 * first. The favourite funds are the rows of fund/favorfunds.txt (FCODE, SHORTNAME, FTYPE, ISBUY,
 * BUY) whose codes the form's Fcodes lists (comma-separated), in that order, paged the same way.
 */
class FundHotSaleStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMHandler/FundTradeFundRankList.ashx") || path.endsWith("/FundMHandler/FundTheNewList.ashx")
                || path.endsWith("/FundMHandler/FundTradeFavorInformation.ashx");
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        if (path.endsWith("FundTradeFavorInformation.ashx")) {
            return favourites(form);
        }
        final boolean issued = path.endsWith("FundTheNewList.ashx");
        List<JsonObject> funds = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(issued ? "fund/newfunds.txt" : "fund/hotsalefunds.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                funds.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        final boolean ascending = "asc".equalsIgnoreCase(form.get("Sort"));
        Collections.sort(funds, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (issued) {
                    return b.get("ISSEDATE").getAsString().compareTo(a.get("ISSEDATE").getAsString());
                }
                int order = Double.compare(a.get("SYL").getAsDouble(), b.get("SYL").getAsDouble());
                return ascending ? order : -order;
            }
        });
        return page(funds, form);
    }

    /** The listed codes the data file knows, in the order of Fcodes. */
    private byte[] favourites(Map<String, String> form) throws Exception {
        Map<String, JsonObject> known = new java.util.HashMap<String, JsonObject>();
        byte[] data = StubServer.read("fund/favorfunds.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject fund = new JsonParser().parse(line).getAsJsonObject();
                known.put(fund.get("FCODE").getAsString(), fund);
            }
        }
        List<JsonObject> funds = new ArrayList<JsonObject>();
        String codes = form.get("Fcodes");
        for (String code : (codes == null ? "" : codes).split(",")) {
            if (known.containsKey(code.trim())) {
                funds.add(known.get(code.trim()));
            }
        }
        return page(funds, form);
    }

    private static byte[] page(List<JsonObject> funds, Map<String, String> form) {
        int size = number(form.get("PageSize"), 10);
        int index = Math.max(1, number(form.get("PageIndex"), 1));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(funds.size(), index * size); i++) {
            page.add(funds.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("TotalCount", funds.size());
        if (page.size() > 0) {
            answer.add("Datas", page);
        }
        return answer.toString().getBytes(UTF8);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
