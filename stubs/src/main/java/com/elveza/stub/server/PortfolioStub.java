/*
 * Stand-in for the simulated-portfolio server (which cannot be had): answers GET .../JS.aspx by its
 * "type" parameter from the data files under portfolio/.
 */
package com.elveza.stub.server;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One item a line (JSON). By type:
 * <ul>
 * <li>rank_list: the lines of rank.txt whose "code" is the code parameter;</li>
 * <li>rank_items: the lines of rank.txt whose "rankType" is the rankType parameter;</li>
 * <li>today_entrust: the lines of entrust.txt whose "zjzh" is the zjzh parameter;</li>
 * <li>cancelable_orders: those of them whose "canCancel" is "1";</li>
 * <li>charts: the lines of charts.txt whose "rank" is the zjzh parameter (the code of a stock
 * ranking such as 164100, the stocks most bought by portfolios in the last hour);</li>
 * <li>push_state: the lines of pushstate.txt whose "zjzh" is the zjzh parameter;</li>
 * <li>user_pf: the lines of userpf.txt whose "uid" is the uid parameter (the portfolios a user
 * created); with no uid, those whose "zjzh" is one of the comma-separated zjzhs parameter;</li>
 * <li>create_pf, create_real_pf: stores a portfolio of the uid and name parameters (see create);</li>
 * <li>verify_account: whether the user uid has opened real portfolios (see verifyAccount);</li>
 * <li>rpf_detail: the detail of a real portfolio (see realDetail); follow, cancel_follow: the
 * portfolio id (or portfolioId) is followed or no longer, as rpf_detail shows after;</li>
 * <li>follow_category: renames the portfolio portfolioId (of userpf.txt or created) to category
 * (see rename); user_pf lists it under its new name;</li>
 * <li>toggle: sets the push setting of portfolioId to state (see togglePush); push_state answers
 * it after;</li>
 * <li>edit_introduce: stores the introduction of the portfolio zjzh (see introduce);</li>
 * <li>search_pf: the lines of rank.txt whose "zuheName" holds the key parameter;</li>
 * <li>real_rank: the lines of realrank.txt whose "code" is the code parameter, answered as
 * {"result":0,"rankid":id,"data":[...]} where id is the "rankid" of those lines (the ranking's
 * snapshot); a rankid parameter other than "0" and id answers result -1 (the ranking moved on).</li>
 * <li>real_hold: the lines of realhold.txt whose "zjzh" is the zjzh parameter (the holdings of a
 * real portfolio), answered as {"result":0,"data":[...]} (all of them, or count from startIndex
 * when given); a portfolio with no holdings answers result -1;</li>
 * <li>component_list: the same of components.txt (the components, or holdings, of a
 * portfolio);</li>
 * <li>transfer_list: the same of adjust.txt (the transfers, buys and sells, of a portfolio);</li>
 * <li>adjust_items: the same of adjustitems.txt (the adjustments of a real portfolio), of the day
 * tzrq when given;</li>
 * <li>hold_list: the lines of holdlist.txt whose "zjzh" is the zjzh parameter (the holdings of a
 * simulated portfolio);</li>
 * <li>adjust_list: the lines of adjust.txt whose "zjzh" is the zjzh parameter (its buys and
 * sells, newest first), of the flag mmbz only when given;</li>
 * <li>history_trade, history_entrust: the lines of histrade.txt (deals, by day "cjrq") or
 * hisentrust.txt (entrusts, by day "wtrq") whose "zjzh" is the zjzh parameter and whose day lies
 * from startDate to endDate;</li>
 * <li>pf_detail: the line of pfdetail.txt whose "zjzh" is the zjzh parameter (name, introduction,
 * start money and day, permit as set through permit_setting);</li>
 * <li>cancel_order, permit_setting: see cancelOrder and setPermit;</li>
 * <li>max_buy, max_sell, submit_order: see maxBuy, maxSell and submitOrder (orders placed show in
 * today_entrust and cancelable_orders after the lines of entrust.txt);</li>
 * <li>related: the lines of related.txt whose "stkCode" is the stkCode parameter (the portfolios
 * that hold that stock);</li>
 * <li>today_trade: the lines of todaytrade.txt whose "zjzh" is the zjzh parameter (its deals of
 * today); today_deal the same by the pfCode parameter;</li>
 * <li>query_holding: the lines of holding.txt whose "zjzh" is the zjzh parameter (the holdings of a
 * simulated portfolio with cost, last price and profit);</li>
 * <li>adjust_day_detail: {"result":0,"stkName":..,"stkMktCode":..,"fullcode":..,"tzrq":..,
 * "data":[...]}: the lines of adjustday.txt whose "fullcode" and "tzrq" are those parameters (the
 * holdings after that adjustment), result -1 when there are none.</li>
 * <li>pf_detail_new, pf_labels, stock_setting, yk_new: the lines of pfdetailnew.txt (the detail of
 * a simulated portfolio, its "indexCode" as picked through index_switch), pflabel.txt,
 * pfpie.txt (its holdings by sector) or pftrend.txt (its profit beside the index, newest day
 * first, from startDate to endDate when given) whose "zjzh" is the zjzh parameter; index_switch
 * stores the indexCode of zjzh.</li>
 * </ul>
 * The answer holds count lines from the 0-based startIndex, as
 * {"result":0,"listData":[...],"listSize":n} where n counts all matching lines. Any other type
 * answers result -1.
 */
class PortfolioStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Portfolios created through create_pf, as userpf.txt lines. */
    private static final List<String> CREATED = new ArrayList<String>();
    /** New names given through follow_category, by zjzh. */
    private static final Map<String, String> RENAMED = new java.util.HashMap<String, String>();
    /** Push settings changed through toggle ("1" on, "0" off), by zjzh. */
    private static final Map<String, String> PUSH = new java.util.HashMap<String, String>();
    /** Permits set through permit_setting ("0" public, "1" not), by zjzh. */
    private static final Map<String, String> PERMIT = new java.util.HashMap<String, String>();
    /** Orders cancelled through cancel_order, as zjzh + "/" + wth. */
    private static final java.util.Set<String> CANCELLED = new java.util.HashSet<String>();
    /** The portfolios followed through follow (and not since through cancel_follow). */
    private static final java.util.Set<String> FOLLOWED = new java.util.HashSet<String>();
    /** Orders placed through submit_order, as entrust.txt lines. */
    private static final List<String> SUBMITTED = new ArrayList<String>();
    /** Introductions set through edit_introduce, by zjzh. */
    /** Portfolios deleted by their owner, and the saved order of the portfolio list (ids). */
    private static final java.util.Set<String> DELETED = new java.util.HashSet<String>();
    private static final List<String> ORDER = new ArrayList<String>();
    private static final Map<String, String> INTRODUCED = new java.util.HashMap<String, String>();
    /** Index codes picked through index_switch, by zjzh. */
    private static final Map<String, String> INDEX = new java.util.concurrent.ConcurrentHashMap<String, String>();

    /** Back to the data files alone. */
    static void reset() {
        synchronized (CREATED) {
            CREATED.clear();
            RENAMED.clear();
        }
        synchronized (PUSH) {
            PUSH.clear();
        }
        synchronized (PERMIT) {
            PERMIT.clear();
        }
        synchronized (CANCELLED) {
            CANCELLED.clear();
        }
        synchronized (FOLLOWED) {
            FOLLOWED.clear();
        }
        synchronized (SUBMITTED) {
            SUBMITTED.clear();
        }
        synchronized (INTRODUCED) {
            INTRODUCED.clear();
        }
        synchronized (DELETED) {
            DELETED.clear();
        }
        synchronized (ORDER) {
            ORDER.clear();
        }
        INDEX.clear();
    }

    boolean handles(String path) {
        return path.endsWith("/JS.aspx");
    }

    byte[] answer(Map<String, String> query) throws Exception {
        String type = query.get("type");
        String file;
        String key = null;
        String value = null;
        boolean cancelableOnly = false;
        boolean partOfName = false;
        List<String> oneOf = null;
        if ("rank_list".equals(type)) {
            file = "rank.txt";
            key = "code";
            value = query.get("code");
        } else if ("rank_items".equals(type)) {
            file = "rank.txt";
            key = "rankType";
            value = query.get("rankType");
        } else if ("today_entrust".equals(type) || "cancelable_orders".equals(type)) {
            file = "entrust.txt";
            key = "zjzh";
            value = query.get("zjzh");
            cancelableOnly = "cancelable_orders".equals(type);
        } else if ("charts".equals(type)) {
            file = "charts.txt";
            key = "rank";
            value = query.get("zjzh");
        } else if ("push_state".equals(type)) {
            file = "pushstate.txt";
            key = "zjzh";
            value = query.get("zjzh");
        } else if ("user_pf".equals(type)) {
            file = "userpf.txt";
            key = "uid";
            value = query.get("uid");
            if ((value == null || value.isEmpty()) && query.get("zjzhs") != null) {
                // no user: the portfolios whose zjzh is one of the zjzhs list (kept on the device)
                key = "zjzh";
                oneOf = java.util.Arrays.asList(query.get("zjzhs").split(","));
            }
        } else if ("search_pf".equals(type)) {
            file = "rank.txt";
            key = "zuheName";
            value = query.get("key");
            partOfName = true;
        } else if ("create_pf".equals(type) || "create_real_pf".equals(type)) {
            return create(query);
        } else if ("verify_account".equals(type)) {
            return verifyAccount(query);
        } else if ("rpf_detail".equals(type)) {
            return realDetail(query);
        } else if ("follow".equals(type) || "cancel_follow".equals(type)) {
            String id = query.get("id") != null ? query.get("id") : query.get("portfolioId");
            synchronized (FOLLOWED) {
                if ("follow".equals(type)) {
                    FOLLOWED.add(String.valueOf(id));
                } else {
                    FOLLOWED.remove(String.valueOf(id));
                }
            }
            if ("cancel_follow".equals(type)) {
                return ("{\"result\":0,\"message\":\"\",\"data\":{\"info\":\"" + id + "\"},\"extend\":\"" + id + "\"}").getBytes(UTF8);
            }
            return "{\"result\":0,\"message\":\"\",\"data\":{}}".getBytes(UTF8);
        } else if ("detail_info_search".equals(type)) {
            return detailInfoSearch(query);
        } else if ("delete".equals(type)) {
            String id = String.valueOf(query.get("portfolioId"));
            synchronized (DELETED) {
                DELETED.add(id);
            }
            return ("{\"result\":0,\"message\":\"\",\"data\":{\"info\":\"" + id + "\"},\"extend\":\"" + id + "\"}").getBytes(UTF8);
        } else if ("query".equals(type)) {
            // the saved order of the user's portfolios: their ids, comma-joined
            synchronized (ORDER) {
                ORDER.clear();
                ORDER.addAll(java.util.Arrays.asList(String.valueOf(query.get("portfolioId")).split(",")));
            }
            return ("{\"result\":0,\"message\":\"\",\"data\":{\"info\":\"" + query.get("portfolioId") + "\"}}").getBytes(UTF8);
        } else if ("follow_category".equals(type)) {
            return rename(query);
        } else if ("pf_detail".equals(type)) {
            file = "pfdetail.txt";
            key = "zjzh";
            value = query.get("zjzh");
        } else if ("permit_setting".equals(type)) {
            return setPermit(query);
        } else if ("cancel_order".equals(type)) {
            return cancelOrder(query);
        } else if ("max_buy".equals(type)) {
            return ("{\"result\":0,\"message\":\"\",\"data\":{\"max_vol\":\"" + maxBuy(query) + "\"}}").getBytes(UTF8);
        } else if ("max_sell".equals(type)) {
            return ("{\"result\":0,\"message\":\"\",\"data\":{\"max_sell\":\"" + maxSell(query) + "\"}}").getBytes(UTF8);
        } else if ("submit_order".equals(type)) {
            return submitOrder(query);
        } else if ("toggle".equals(type)) {
            return togglePush(query);
        } else if ("edit_introduce".equals(type)) {
            return introduce(query);
        } else if ("real_rank".equals(type)) {
            return realRank(query);
        } else if ("real_hold".equals(type) || "adjust_items".equals(type) || "component_list".equals(type)
                || "transfer_list".equals(type)) {
            file = "real_hold".equals(type) ? "realhold.txt" : "adjust_items".equals(type) ? "adjustitems.txt"
                    : "component_list".equals(type) ? "components.txt" : "adjust.txt";
            key = "zjzh";
            value = query.get("zjzh");
        } else if ("hold_list".equals(type) || "adjust_list".equals(type)) {
            file = "hold_list".equals(type) ? "holdlist.txt" : "adjust.txt";
            key = "zjzh";
            value = query.get("zjzh");
        } else if ("history_trade".equals(type) || "history_entrust".equals(type)) {
            file = "history_trade".equals(type) ? "histrade.txt" : "hisentrust.txt";
            key = "zjzh";
            value = query.get("zjzh");
        } else if ("related".equals(type)) {
            file = "related.txt";
            key = "stkCode";
            value = query.get("stkCode");
        } else if ("today_trade".equals(type) || "today_deal".equals(type)) {
            file = "todaytrade.txt";
            key = "zjzh";
            value = "today_deal".equals(type) ? query.get("pfCode") : query.get("zjzh");
        } else if ("query_holding".equals(type)) {
            file = "holding.txt";
            key = "zjzh";
            value = query.get("zjzh");
        } else if ("pf_detail_new".equals(type) || "pf_labels".equals(type) || "stock_setting".equals(type)
                || "yk_new".equals(type)) {
            file = "pf_detail_new".equals(type) ? "pfdetailnew.txt" : "pf_labels".equals(type) ? "pflabel.txt"
                    : "stock_setting".equals(type) ? "pfpie.txt" : "pftrend.txt";
            key = "zjzh";
            value = query.get("zjzh");
        } else if ("index_switch".equals(type)) {
            // the index a user picked for the portfolio's trend; pf_detail_new answers it after
            INDEX.put(String.valueOf(query.get("zjzh")), String.valueOf(query.get("indexCode")));
            return "{\"result\":0,\"message\":\"\"}".getBytes(UTF8);
        } else if ("adjust_day_detail".equals(type)) {
            file = "adjustday.txt";
            key = "fullcode";
            value = query.get("fullcode");
        } else {
            return "{\"result\":-1,\"message\":\"unknown type\"}".getBytes(UTF8);
        }
        byte[] data = StubServer.read("portfolio/" + file);
        List<String> hits = new ArrayList<String>();
        String text = new String(data == null ? new byte[0] : data, UTF8);
        if ("entrust.txt".equals(file)) {
            text = entrustText();
        }
        if ("userpf.txt".equals(file)) {
            synchronized (CREATED) {
                for (String line : CREATED) {
                    text += "\n" + line;
                }
            }
        }
        for (String line : text.split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            synchronized (CREATED) {
                String newName = "userpf.txt".equals(file) ? RENAMED.get(field(line, "zjzh")) : null;
                if (newName != null) {
                    line = line.replace("\"zuheName\":\"" + field(line, "zuheName") + "\"", "\"zuheName\":\"" + newName + "\"");
                    line = line.replace("\"zhuheName\":\"" + field(line, "zhuheName") + "\"", "\"zhuheName\":\"" + newName + "\"");
                }
            }
            String index = "pfdetailnew.txt".equals(file) ? INDEX.get(field(line, "zjzh")) : null;
            if (index != null) {
                line = line.replace("\"indexCode\":\"" + field(line, "indexCode") + "\"", "\"indexCode\":\"" + index + "\"");
            }
            synchronized (PUSH) {
                String push = "pushstate.txt".equals(file) ? PUSH.get(field(line, "zjzh")) : null;
                if (push != null) {
                    line = line.replace("\"pushHoldMsg\":\"" + field(line, "pushHoldMsg") + "\"", "\"pushHoldMsg\":\"" + push + "\"");
                }
            }
            if (oneOf != null) {
                if (!oneOf.contains(field(line, key))) {
                    continue;
                }
            } else if (partOfName) {
                String name = field(line, key);
                if (value == null || value.length() == 0 || name == null || !name.contains(value)) {
                    continue;
                }
            } else if (key != null && (value == null || !value.equals(field(line, key)))) {
                continue;
            }
            synchronized (PERMIT) {
                String permit = "pfdetail.txt".equals(file) ? PERMIT.get(field(line, "zjzh")) : null;
                if (permit != null) {
                    line = line.replace("\"permit\":\"" + field(line, "permit") + "\"", "\"permit\":\"" + permit + "\"");
                }
            }
            synchronized (CANCELLED) {
                if ("entrust.txt".equals(file) && CANCELLED.contains(field(line, "zjzh") + "/" + field(line, "wth"))) {
                    line = line.replace("\"canCancel\":\"1\"", "\"canCancel\":\"0\"")
                            .replace("\"ztflag\":\"" + field(line, "ztflag") + "\"", "\"ztflag\":\"已撤单\"");
                }
            }
            if (cancelableOnly && !"1".equals(field(line, "canCancel"))) {
                continue;
            }
            if (query.get("mmbz") != null && !query.get("mmbz").equals(field(line, "mmbz"))) {
                continue;
            }
            if (query.get("tzrq") != null && !query.get("tzrq").equals(field(line, "tzrq"))) {
                continue;
            }
            String day = field(line, "histrade.txt".equals(file) ? "cjrq" : "wtrq");
            if (("histrade.txt".equals(file) || "hisentrust.txt".equals(file)) && (day == null
                    || day.compareTo(String.valueOf(query.get("startDate"))) < 0 || day.compareTo(String.valueOf(query.get("endDate"))) > 0)) {
                continue;
            }
            String ykDay = "yk_new".equals(type) ? String.valueOf(field(line, "yk_date")) : null;
            if (ykDay != null && ((query.get("startDate") != null && query.get("startDate").length() > 0 && ykDay.compareTo(query.get("startDate")) < 0)
                    || (query.get("endDate") != null && query.get("endDate").length() > 0 && ykDay.compareTo(query.get("endDate")) > 0))) {
                continue;
            }
            hits.add(line);
        }
        if ("yk_new".equals(type)) {
            // newest day first
            java.util.Collections.sort(hits, new java.util.Comparator<String>() {
                public int compare(String a, String b) {
                    return String.valueOf(field(b, "yk_date")).compareTo(String.valueOf(field(a, "yk_date")));
                }
            });
        }
        if ("real_hold".equals(type) || "adjust_items".equals(type) || "adjust_day_detail".equals(type)
                || "component_list".equals(type) || "transfer_list".equals(type)) {
            if (hits.isEmpty()) {
                return "{\"result\":-1,\"message\":\"no such portfolio\"}".getBytes(UTF8);
            }
            int from = Math.max(0, toInt(query.get("startIndex"), 0));
            int size = query.get("count") == null ? hits.size() : Math.max(1, toInt(query.get("count"), 20));
            StringBuilder all = new StringBuilder();
            for (int i = from; i < Math.min(hits.size(), from + size); i++) {
                all.append(all.length() == 0 ? "" : ",").append(hits.get(i));
            }
            String stock = "";
            if ("adjust_day_detail".equals(type)) {
                String first = hits.get(0);
                stock = "\"stkName\":\"" + field(first, "stkName") + "\",\"stkMktCode\":\"" + field(first, "stkMktCode")
                        + "\",\"fullcode\":\"" + field(first, "fullcode") + "\",\"tzrq\":\"" + field(first, "tzrq") + "\",";
            }
            return ("{\"result\":0,\"message\":\"\"," + stock + "\"data\":[" + all + "]}").getBytes(UTF8);
        }
        int start = Math.max(0, toInt(query.get("startIndex"), 0));
        int count = Math.max(1, toInt(query.get("count"), 20));
        StringBuilder list = new StringBuilder();
        for (int i = start; i < Math.min(hits.size(), start + count); i++) {
            list.append(list.length() == 0 ? "" : ",").append(hits.get(i));
        }
        return ("{\"result\":0,\"message\":\"\",\"listData\":[" + list + "],\"listSize\":" + hits.size() + "}")
                .getBytes(UTF8);
    }

    /**
     * Creates a portfolio of the uid named name: refused (result -1) when the name is empty or the
     * user already has a portfolio of that name; else stored (user_pf lists it, with the
     * introduction when one is given) and answered with its new account zjzh, also under data.
     */
    private byte[] create(Map<String, String> query) throws Exception {
        String uid = query.get("uid") == null ? "" : query.get("uid");
        String name = query.get("name") == null ? "" : query.get("name").trim();
        if (name.length() == 0 || name.contains("\"")) {
            return "{\"result\":-1,\"message\":\"invalid name\"}".getBytes(UTF8);
        }
        byte[] data = StubServer.read("portfolio/userpf.txt");
        String text = new String(data == null ? new byte[0] : data, UTF8);
        synchronized (CREATED) {
            for (String line : CREATED) {
                text += "\n" + line;
            }
            for (String line : text.split("\r?\n")) {
                if (uid.equals(field(line, "uid")) && name.equals(field(line, "zuheName"))) {
                    return "{\"result\":-1,\"message\":\"name in use\"}".getBytes(UTF8);
                }
            }
            String zjzh = String.valueOf(80009000 + CREATED.size());
            CREATED.add("{\"uid\":\"" + uid + "\",\"zjzh\":\"" + zjzh + "\",\"zuheName\":\"" + name + "\",\"zhuheName\":\"" + name
                    + "\",\"masterType\":\"模拟组合\",\"masterValue\":\"164000\",\"ykRate\":\"0.00\",\"rateForApp\":\"0.00\"}");
            if (query.get("introduce") != null && query.get("introduce").trim().length() > 0) {
                synchronized (INTRODUCED) {
                    INTRODUCED.put(zjzh, query.get("introduce").trim());
                }
            }
            return ("{\"result\":0,\"message\":\"\",\"zjzh\":\"" + zjzh + "\",\"data\":{\"zjzh\":\"" + zjzh + "\"}}").getBytes(UTF8);
        }
    }

    /**
     * The detail of the portfolio zjzh: its line of userpf.txt (or of those created) as "detail"
     * (with its owner as "userid" and "ifConserned" "1" once followed), its lines of adjust.txt as
     * "hold", of pfpie.txt as "pieplot", of pftrend.txt as "tendency", of pflabel.txt as "label";
     * an unknown portfolio answers result -4001.
     */
    private byte[] realDetail(Map<String, String> query) throws Exception {
        String zjzh = query.get("zjzh") == null ? "" : query.get("zjzh");
        byte[] data = StubServer.read("portfolio/userpf.txt");
        String text = new String(data == null ? new byte[0] : data, UTF8);
        synchronized (CREATED) {
            for (String line : CREATED) {
                text += "\n" + line;
            }
        }
        String detail = null;
        for (String line : text.split("\r?\n")) {
            if (zjzh.length() > 0 && zjzh.equals(field(line, "zjzh"))) {
                detail = line;
            }
        }
        if (detail == null) {
            return "{\"result\":-4001,\"message\":\"组合不存在\"}".getBytes(UTF8);
        }
        boolean followed;
        synchronized (FOLLOWED) {
            followed = FOLLOWED.contains(zjzh);
        }
        detail = "{\"userid\":\"" + field(detail, "uid") + "\",\"ifConserned\":\"" + (followed ? "1" : "0") + "\","
                + detail.substring(detail.indexOf('{') + 1);
        return ("{\"result\":0,\"message\":\"\",\"data\":{\"detail\":" + detail
                + ",\"hold\":[" + linesOf("adjust.txt", zjzh) + "],\"pieplot\":[" + linesOf("pfpie.txt", zjzh)
                + "],\"tendency\":[" + linesOf("pftrend.txt", zjzh) + "],\"label\":[" + linesOf("pflabel.txt", zjzh) + "]}}").getBytes(UTF8);
    }

    /** The lines of the data file whose "zjzh" is zjzh, joined by commas. */
    private static String linesOf(String file, String zjzh) throws Exception {
        byte[] data = StubServer.read("portfolio/" + file);
        StringBuilder all = new StringBuilder();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (zjzh.equals(field(line, "zjzh"))) {
                all.append(all.length() == 0 ? "" : ",").append(line);
            }
        }
        return all.toString();
    }

    /**
     * Whether the user uid has opened real portfolios: the line of openid.txt whose "uid" is the
     * uid parameter, answered as {"ReturnCode":0,"Data":{"UID":uid,"HasOpenID":..}}; an unknown
     * user answers ReturnCode -1.
     */
    private byte[] verifyAccount(Map<String, String> query) throws Exception {
        String uid = query.get("uid") == null ? "" : query.get("uid");
        byte[] data = StubServer.read("portfolio/openid.txt");
        String text = new String(data == null ? new byte[0] : data, UTF8);
        for (String line : text.split("\r?\n")) {
            if (uid.length() > 0 && uid.equals(field(line, "uid"))) {
                return ("{\"ReturnCode\":0,\"Msg\":\"\",\"Data\":{\"UID\":\"" + uid + "\",\"HasOpenID\":"
                        + "1".equals(field(line, "hasOpenId")) + "}}").getBytes(UTF8);
            }
        }
        return "{\"ReturnCode\":-1,\"Msg\":\"unknown user\"}".getBytes(UTF8);
    }

    /**
     * Renames the portfolio portfolioId to category: refused (result -1) when the name is empty,
     * the portfolio unknown or already renamed once (a name can be changed only once).
     */
    private byte[] rename(Map<String, String> query) throws Exception {
        String zjzh = query.get("portfolioId") == null ? "" : query.get("portfolioId");
        String name = query.get("category") == null ? "" : query.get("category").trim();
        if (name.length() == 0 || name.contains("\"")) {
            return "{\"result\":-1,\"message\":\"组合名称无效\"}".getBytes(UTF8);
        }
        byte[] data = StubServer.read("portfolio/userpf.txt");
        String text = new String(data == null ? new byte[0] : data, UTF8);
        synchronized (CREATED) {
            for (String line : CREATED) {
                text += "\n" + line;
            }
            boolean known = false;
            for (String line : text.split("\r?\n")) {
                known |= zjzh.equals(field(line, "zjzh"));
            }
            if (!known) {
                return "{\"result\":-1,\"message\":\"组合不存在\"}".getBytes(UTF8);
            }
            if (RENAMED.containsKey(zjzh)) {
                return "{\"result\":-1,\"message\":\"组合名称只能修改一次\"}".getBytes(UTF8);
            }
            RENAMED.put(zjzh, name);
            return "{\"result\":0,\"message\":\"\"}".getBytes(UTF8);
        }
    }

    /**
     * Sets the push setting of the portfolio portfolioId (of pushstate.txt) to state ("1" or "0");
     * refused (result -1) for another state or an unknown portfolio. push_state answers it after.
     */
    private byte[] togglePush(Map<String, String> query) throws Exception {
        String zjzh = query.get("portfolioId") == null ? "" : query.get("portfolioId");
        String state = query.get("state");
        if (!"1".equals(state) && !"0".equals(state)) {
            return "{\"result\":-1,\"message\":\"invalid state\"}".getBytes(UTF8);
        }
        byte[] data = StubServer.read("portfolio/pushstate.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (zjzh.equals(field(line, "zjzh"))) {
                synchronized (PUSH) {
                    PUSH.put(zjzh, state);
                }
                return "{\"result\":0,\"message\":\"\"}".getBytes(UTF8);
            }
        }
        return "{\"result\":-1,\"message\":\"组合不存在\"}".getBytes(UTF8);
    }

    /**
     * Sets the permit ("0" public, "1" not) of the portfolio zjzh of pfdetail.txt; refused (result
     * -1) for another permit or an unknown portfolio. Afterwards pf_detail shows it.
     */
    private byte[] setPermit(Map<String, String> query) throws Exception {
        String zjzh = String.valueOf(query.get("zjzh"));
        String permit = query.get("permit");
        if (!"0".equals(permit) && !"1".equals(permit)) {
            return "{\"result\":-1,\"message\":\"invalid permit\"}".getBytes(UTF8);
        }
        byte[] data = StubServer.read("portfolio/pfdetail.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (zjzh.equals(field(line, "zjzh"))) {
                synchronized (PERMIT) {
                    PERMIT.put(zjzh, permit);
                }
                return "{\"result\":0,\"message\":\"\"}".getBytes(UTF8);
            }
        }
        return "{\"result\":-1,\"message\":\"组合不存在\"}".getBytes(UTF8);
    }

    /**
     * Cancels the order wth of the portfolio zjzh (a line of entrust.txt that can still be
     * cancelled, of the same code and direction mmflag "0" buy, "1" sell); refused (result -1)
     * otherwise. Afterwards today_entrust shows it cancelled and cancelable_orders leaves it out.
     */
    private byte[] cancelOrder(Map<String, String> query) throws Exception {
        String zjzh = String.valueOf(query.get("zjzh"));
        String wth = String.valueOf(query.get("wth"));
        String flag = "0".equals(query.get("mmflag")) ? "买入" : "1".equals(query.get("mmflag")) ? "卖出" : null;
        for (String line : entrustText().split("\r?\n")) {
            if (zjzh.equals(field(line, "zjzh")) && wth.equals(field(line, "wth"))
                    && String.valueOf(query.get("code")).equals(field(line, "code")) && flag != null && flag.equals(field(line, "mmflag"))) {
                synchronized (CANCELLED) {
                    if ("1".equals(field(line, "canCancel")) && CANCELLED.add(zjzh + "/" + wth)) {
                        return "{\"result\":0,\"message\":\"撤单成功\"}".getBytes(UTF8);
                    }
                }
                return "{\"result\":-1,\"message\":\"该委托不能撤单\"}".getBytes(UTF8);
            }
        }
        return "{\"result\":-1,\"message\":\"委托不存在\"}".getBytes(UTF8);
    }

    /**
     * Stores the introduction of the portfolio zjzh (of rank.txt or userpf.txt, or created);
     * refused (result -1) for an empty text, one over 140 characters or an unknown portfolio.
     */
    private byte[] introduce(Map<String, String> query) throws Exception {
        String zjzh = query.get("zjzh") == null ? "" : query.get("zjzh");
        String text = query.get("introduce") == null ? "" : query.get("introduce").trim();
        if (text.length() == 0 || text.length() > 140) {
            return "{\"result\":\"-1\",\"message\":\"简介须为1到140字\"}".getBytes(UTF8);
        }
        byte[] rank = StubServer.read("portfolio/rank.txt");
        byte[] user = StubServer.read("portfolio/userpf.txt");
        String all = new String(rank == null ? new byte[0] : rank, UTF8) + "\n" + new String(user == null ? new byte[0] : user, UTF8);
        synchronized (CREATED) {
            for (String line : CREATED) {
                all += "\n" + line;
            }
        }
        for (String line : all.split("\r?\n")) {
            if (zjzh.equals(field(line, "zjzh"))) {
                synchronized (INTRODUCED) {
                    INTRODUCED.put(zjzh, text);
                }
                return "{\"result\":\"0\",\"message\":\"\"}".getBytes(UTF8);
            }
        }
        return "{\"result\":\"-1\",\"message\":\"组合不存在\"}".getBytes(UTF8);
    }

    /** A page of the real-portfolio ranking of the code, within its current snapshot. */
    private byte[] realRank(Map<String, String> query) throws Exception {
        byte[] data = StubServer.read("portfolio/realrank.txt");
        String code = query.get("code");
        List<String> hits = new ArrayList<String>();
        String rankId = null;
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0 && code != null && code.equals(field(line, "code"))) {
                hits.add(line);
                rankId = field(line, "rankid");
            }
        }
        String asked = query.get("rankid");
        if (asked != null && !"0".equals(asked) && !asked.equals(rankId)) {
            return "{\"result\":-1,\"message\":\"ranking changed\"}".getBytes(UTF8);
        }
        int start = Math.max(0, toInt(query.get("startIndex"), 0));
        int count = Math.max(1, toInt(query.get("count"), 20));
        StringBuilder list = new StringBuilder();
        for (int i = start; i < Math.min(hits.size(), start + count); i++) {
            list.append(list.length() == 0 ? "" : ",").append(hits.get(i));
        }
        return ("{\"result\":0,\"message\":\"\",\"rankid\":\"" + (rankId == null ? "" : rankId)
                + "\",\"data\":[" + list + "]}").getBytes(UTF8);
    }

    /** The lines of entrust.txt, then the orders placed through submit_order. */
    private static String entrustText() throws java.io.IOException {
        byte[] data = StubServer.read("portfolio/entrust.txt");
        StringBuilder text = new StringBuilder(new String(data == null ? new byte[0] : data, UTF8));
        synchronized (SUBMITTED) {
            for (String line : SUBMITTED) {
                text.append('\n').append(line);
            }
        }
        return text.toString();
    }

    /** The market prefix ("SH" for market "1", "SZ" for "0") and code, as holding.txt's fullcode. */
    private static String fullCode(Map<String, String> query) {
        return ("1".equals(query.get("market")) ? "SH" : "SZ") + query.get("code");
    }

    /** Money of orders placed (buy) or shares (sell) that are still open: not cancelled. */
    private static double openOrders(String zjzh, String fullcode, String flag, boolean money) {
        double sum = 0;
        synchronized (SUBMITTED) {
            for (String line : SUBMITTED) {
                boolean cancelled;
                synchronized (CANCELLED) {
                    cancelled = CANCELLED.contains(field(line, "zjzh") + "/" + field(line, "wth"));
                }
                if (!cancelled && zjzh.equals(field(line, "zjzh")) && flag.equals(field(line, "mmflag"))
                        && (fullcode == null || fullcode.equals(field(line, "fullcode")))) {
                    double amount = Double.parseDouble(field(line, "wtsl"));
                    sum += money ? amount * Double.parseDouble(field(line, "wtjg")) : amount;
                }
            }
        }
        return sum;
    }

    /**
     * Shares the portfolio zjzh can buy at price: its free money ("kyzj" of funds.txt) less the
     * money of its open buy orders, over the price, in whole lots of 100; 0 for an unknown
     * portfolio or a price that is no number above 0.
     */
    static long maxBuy(Map<String, String> query) throws java.io.IOException {
        String zjzh = String.valueOf(query.get("zjzh"));
        double price;
        try {
            price = Double.parseDouble(query.get("price"));
        } catch (Exception e) {
            return 0;
        }
        if (price <= 0) {
            return 0;
        }
        byte[] data = StubServer.read("portfolio/funds.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (zjzh.equals(field(line, "zjzh"))) {
                double free = Double.parseDouble(field(line, "kyzj")) - openOrders(zjzh, null, "买入", true);
                return Math.max(0, (long) (free / price) / 100 * 100);
            }
        }
        return 0;
    }

    /**
     * Shares of the stock (market and code) the portfolio zjzh can sell: "kysl" of its line of
     * holding.txt less the shares of its open sell orders of that stock; 0 when it holds none.
     */
    static long maxSell(Map<String, String> query) throws java.io.IOException {
        String zjzh = String.valueOf(query.get("zjzh"));
        String fullcode = fullCode(query);
        byte[] data = StubServer.read("portfolio/holding.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (zjzh.equals(field(line, "zjzh")) && fullcode.equals(field(line, "fullcode"))) {
                return Math.max(0, Long.parseLong(field(line, "kysl")) - (long) openOrders(zjzh, fullcode, "卖出", false));
            }
        }
        return 0;
    }

    /**
     * Places an order (mmflag "0" buy, "1" sell) of amount shares of the stock at price for the
     * portfolio zjzh: refused (result -1) for a price that is no number above 0, an amount that
     * is not a whole number above 0 (for a buy, not a multiple of 100), or more than maxBuy /
     * maxSell allow; else stored as an open order (a new wth, "未成交", can be cancelled) and
     * answered with {"orderId": wth}.
     */
    private byte[] submitOrder(Map<String, String> query) throws Exception {
        String zjzh = String.valueOf(query.get("zjzh"));
        boolean buy = "0".equals(query.get("mmflag"));
        if (!buy && !"1".equals(query.get("mmflag"))) {
            return "{\"result\":-1,\"message\":\"买卖方向有误\"}".getBytes(UTF8);
        }
        double price;
        long amount;
        try {
            price = Double.parseDouble(query.get("price"));
            amount = Long.parseLong(query.get("amount"));
        } catch (Exception e) {
            return "{\"result\":-1,\"message\":\"委托价格或数量有误\"}".getBytes(UTF8);
        }
        if (price <= 0 || amount <= 0 || (buy && amount % 100 != 0)) {
            return "{\"result\":-1,\"message\":\"委托价格或数量有误\"}".getBytes(UTF8);
        }
        if (amount > (buy ? maxBuy(query) : maxSell(query))) {
            return ("{\"result\":-1,\"message\":\"" + (buy ? "可用资金不足" : "可卖数量不足") + "\"}").getBytes(UTF8);
        }
        String fullcode = fullCode(query);
        String code = String.valueOf(query.get("code"));
        String name = code;
        byte[] quotes = StubServer.read("quote/quotes.txt");
        for (String row : new String(quotes == null ? new byte[0] : quotes, UTF8).split("\r?\n")) {
            String[] cols = row.split(",");
            if (cols.length > 2 && cols[0].equals(fullcode)) {
                name = cols[2];
            }
        }
        String wth;
        synchronized (SUBMITTED) {
            wth = String.valueOf(200000 + SUBMITTED.size());
            String p = String.format(java.util.Locale.US, "%.2f", price);
            SUBMITTED.add("{\"zjzh\":\"" + zjzh + "\",\"wth\":\"" + wth + "\",\"code\":\"" + code + "\",\"name\":\"" + name
                    + "\",\"mktAndCode\":\"" + fullcode + "\",\"mmflag\":\"" + (buy ? "买入" : "卖出") + "\",\"wtjg\":\"" + p
                    + "\",\"wtsl\":\"" + amount + "\",\"cjjg\":\"0.00\",\"cjsl\":\"0\",\"ztflag\":\"未成交\",\"wtsj\":\""
                    + new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date()) + "\",\"canCancel\":\"1\",\"__code\":\"" + code
                    + "\",\"__name\":\"" + name + "\",\"fullcode\":\"" + fullcode + "\"}");
        }
        return ("{\"result\":0,\"message\":\"委托已提交\",\"data\":{\"orderId\":\"" + wth + "\"}}").getBytes(UTF8);
    }

    /** The string value of a top-level key of a one-line JSON object; null when absent. */
    private static String field(String json, String key) {
        String marker = "\"" + key + "\":\"";
        int start = json.indexOf(marker);
        if (start < 0) {
            return null;
        }
        start += marker.length();
        int end = json.indexOf('"', start);
        return end < 0 ? null : json.substring(start, end);
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * The managed portfolio list: the portfolios of the user keyword, those the user follows and
     * those whose zjzh is in the accountId list kept on the device, without the deleted ones, in
     * the saved order (the others after).
     */
    private static byte[] detailInfoSearch(Map<String, String> query) throws Exception {
        String uid = query.get("keyword");
        List<String> local = java.util.Arrays.asList(String.valueOf(query.get("accountId")).split(","));
        byte[] data = StubServer.read("portfolio/userpf.txt");
        String text = new String(data == null ? new byte[0] : data, UTF8);
        synchronized (CREATED) {
            for (String line : CREATED) {
                text += "\n" + line;
            }
        }
        List<String> hits = new ArrayList<String>();
        for (String line : text.split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            String zjzh = field(line, "zjzh");
            boolean mine = uid != null && uid.length() > 0 && uid.equals(field(line, "uid"));
            boolean followed;
            synchronized (FOLLOWED) {
                followed = uid != null && uid.length() > 0 && FOLLOWED.contains(zjzh);
            }
            synchronized (DELETED) {
                if (DELETED.contains(zjzh)) {
                    continue;
                }
            }
            if (mine || followed || local.contains(zjzh)) {
                // the owner's id and whether the asking user owns it, as the manage list reads them
                hits.add("{\"userid\":\"" + field(line, "uid") + "\",\"isowened\":\"" + (mine ? "1" : "0") + "\","
                        + line.trim().substring(1));
            }
        }
        final List<String> order;
        synchronized (ORDER) {
            order = new ArrayList<String>(ORDER);
        }
        List<String> sorted = new ArrayList<String>();
        for (String id : order) {
            for (String line : hits) {
                if (id.equals(field(line, "zjzh"))) {
                    sorted.add(line);
                }
            }
        }
        for (String line : hits) {
            if (!sorted.contains(line)) {
                sorted.add(line);
            }
        }
        StringBuilder all = new StringBuilder();
        for (String line : sorted) {
            all.append(all.length() == 0 ? "" : ",").append(line);
        }
        return ("{\"result\":0,\"message\":\"\",\"data\":[" + all + "]}").getBytes(UTF8);
    }
}
