/*
 * Stand-in for the fund trade and fund account servers (which cannot be had): a customer's orders
 * that can still be cancelled (POST /fundtrade/Business/home/GetAppsWithPayCancel), answered from
 * fund/cancelapps.txt, and the held products of a fund type with their expiry dates
 * (POST /fundtrade/User/home/GetExpireProducts) and the count of planned appointments
 * (POST /fundtrade/User/home/GetUserAppointment), answered from fund/expireproducts.txt, and the
 * funds a customer holds on each card, to sell (POST /fundtrade/User/home/MyAssetMyFundInfoList),
 * answered from fund/holdings.txt, and the detail of one held fund (POST
 * /fundtrade/User/home/GetShareDetail), answered from fund/sharedetails.txt, and the trade facts of a
 * fund that the purchase page reads (POST /fundtrade/Business/home/GetFundInfo), answered from
 * fund/fundinfos.txt, and the cards and cash-treasure accounts a customer can pay with (POST
 * /fundtrade/Business/hqb/Bankwithhqbv2, also the older .../hqb/bankwithhqb), answered from fund/paybanks.txt, and the held funds a
 * customer can transfer out (POST /fundtrade/Business/home/GetTransFromFundList), answered from
 * fund/transferables.txt, and the funds the purchase page recommends (POST
 * /fundtrade/Business/home/RecommendFundsByBigData), answered from fund/recommendbuy.txt, and the
 * funds one held fund can be transferred into (POST /fundtrade/Business/home/GetTransIntoFundList),
 * answered from fund/transinto.txt, and the facts of one transfer (POST
 * /fundtrade/Business/home/GetOperateFundTransferData), answered from fund/transferrules.txt and the
 * customer's cards in fund/transferables.txt, and the cash-bag (hqb) server's withdrawal tips (POST
 * /fundtrade/Business/hqb/HqbWithdrawTips) and a customer's cash-bag cards to withdraw to (POST .../HqbBankCards),
 * answered from fund/withdrawtips.txt and the HqbBanks of fund/paybanks.txt, and a fund's trade
 * redemption facts (POST /fundtrade/Business/home/GetRedemptionFundRate),
 * answered from fund/fundinfos.txt, and a customer's cash-bag home (POST .../hqb/HqbMain) and its tips (.../HqbTips),
 * answered from fund/hqbhome.txt, fund/withdrawtips.txt and fund/paybanks.txt, and the customer's held funds with their total (POST
 * /fundtrade/User/home/GetMyAssetDetails), answered from fund/sharedetails.txt, and the banks whose
 * cards can be added (POST .../Trade/home/GetBankListForMobileAdd), answered from fund/addbanks.txt,
 * and the pay channels of one of the customer's cards (POST /fundtrade/User/home/GetPayChannels),
 * answered from fund/paychannels.txt, and the customer's bank cards (POST
 * /fundtrade/User/home/BanksWithOpenTime), the "Banks" of the customer's row of fund/paybanks.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers are GB2312 text, as the app reads them (TextRequest), or UTF-8 where said below. Both files hold one JSON object a line, each with the UserId it belongs to; the form's UserId
 * (or CustomerNo) picks the rows, and a form without one is refused ({"Success":false,
 * "FirstError":...}, in the charset that the path answers in).
 * <ul>
 * <li>Cancellable orders: the user's rows of fund/cancelapps.txt, as {"Success":true,
 * "Data":{"Apps":[rows]}}.</li>
 * <li>Expiry overview: the user's rows of fund/expireproducts.txt whose FundType is the form's
 * FundType ("0" or none is every type), ordered by ExpirationDate, as {"Success":true,
 * "Data":{"FinancialShares":[rows]}}.</li>
 * <li>Appointments: the number of the user's rows of fund/expireproducts.txt with Appointed true,
 * as {"Success":true,"Data":{"AppointmentCount":n}}.</li>
 * <li>Holdings to sell: the user's rows of fund/holdings.txt (the form names the user as Uid), as
 * {"Success":true,"Data":{"FundInfo":[rows]}}.</li>
 * <li>Detail of a held fund: the user's row of fund/sharedetails.txt whose FundCode is the form's
 * FundCode, as {"ErrorCode":0,"Data":row} in UTF-8 (the page reads this answer as UTF-8); no such
 * row gives {"ErrorCode":1,"ErrorMessage":...}.</li>
 * <li>Trade facts of a fund: the row of fund/fundinfos.txt whose FundCode is the form's fundCode
 * (no user needed), as {"Success":true,"ErrorCode":0,"Data":row} in UTF-8 (read by Retrofit);
 * no such row gives {"Success":false,"FirstError":...}.</li>
 * <li>Payment accounts: the user's row of fund/paybanks.txt (the form names the user as Uid),
 * without its UserId, as {"Success":true,"ErrorCode":0,"Data":row} in UTF-8; a user without a
 * row gets empty lists.</li>
 * <li>Funds to transfer out: the user's rows of fund/transferables.txt (the form names the user
 * as CustomerNo and UserId), without their UserId, as {"Success":true,"ErrorCode":0,
 * "Data":{"TransferableFunds":[rows]}} in UTF-8 (read by Retrofit).</li>
 * <li>Recommended funds: the user's rows of fund/recommendbuy.txt, or the rows for every user
 * (UserId "") when the user has none, without their UserId, as {"Success":true,"ErrorCode":0,
 * "Data":{"RecommendFunds":[rows]}} in UTF-8.</li>
 * <li>Funds to transfer into: the rows of fund/transinto.txt whose FundCode is the form's FundCode
 * (no user needed), each a type name and its fund codes, as {"Success":true,"ErrorCode":0,
 * "Data":{"AvailableFundList":[{"FundTypeName":...,"TransIntoFunds":[codes]}]}}; a fund without
 * rows gives {"Success":false,"FirstError":...}.</li>
 * <li>Facts of a transfer: the row of fund/transferrules.txt whose FundCode is the form's
 * OutFundCode gives TranOutFund (MinSaleShares, MinHoldShares, FundOutPreDate), RuleResult1,
 * RuleResult2 and FullRedemptionTip; the user's row of fund/transferables.txt for that fund gives
 * Shares, one a card of its ShareList (ShareID, BankCardIdentity, BankCode, BankCardNo,
 * AvailableShare); a fund without either gives {"Success":false,"FirstError":...}.</li>
 * </ul>
 */
class FundTradeStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** The app reads these answers as GB2312 (TextRequest's response charset). */
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final String CANCEL_APPS = "/fundtrade/Business/home/GetAppsWithPayCancel";
    private static final String EXPIRE_PRODUCTS = "/fundtrade/User/home/GetExpireProducts";
    private static final String APPOINTMENTS = "/fundtrade/User/home/GetUserAppointment";
    private static final String HOLDINGS = "/fundtrade/User/home/MyAssetMyFundInfoList";
    private static final String SHARE_DETAIL = "/fundtrade/User/home/GetShareDetail";
    private static final String FUND_INFO = "/fundtrade/Business/home/GetFundInfo";
    private static final String PAY_BANKS = "/hqb/Bankwithhqbv2";
    /** The older form of the pay banks that the index purchase page asks, answered alike. */
    private static final String PAY_BANKS_V1 = "/hqb/bankwithhqb";
    private static final String BANK_CARDS = "/fundtrade/User/home/BanksWithOpenTime";
    private static final String TRANSFERABLES = "/fundtrade/Business/home/GetTransFromFundList";
    private static final String RECOMMEND = "/fundtrade/Business/home/RecommendFundsByBigData";
    private static final String TRANS_INTO = "/fundtrade/Business/home/GetTransIntoFundList";
    private static final String TRANSFER_DATA = "/fundtrade/Business/home/GetOperateFundTransferData";
    private static final String HQB_CARDS = "/fundtrade/Business/hqb/HqbBankCards";
    private static final String WITHDRAW_TIPS = "/fundtrade/Business/hqb/HqbWithdrawTips";
    private static final String HQB_MAIN = "/fundtrade/Business/hqb/HqbMain";
    private static final String HQB_TIPS = "/fundtrade/Business/hqb/HqbTips";
    private static final String REDEMPTION_RATE = "/fundtrade/Business/home/GetRedemptionFundRate";
    private static final String ASSET_DETAILS = "/fundtrade/User/home/GetMyAssetDetails";
    private static final String ADD_BANKS = "/Trade/home/GetBankListForMobileAdd";
    private static final String PAY_CHANNELS = "/fundtrade/User/home/GetPayChannels";

    boolean handles(String path) {
        return path.equals(CANCEL_APPS) || path.equals(EXPIRE_PRODUCTS) || path.equals(APPOINTMENTS)
                || path.equals(HOLDINGS) || path.equals(SHARE_DETAIL) || path.equals(FUND_INFO)
                || path.endsWith(PAY_BANKS) || path.endsWith(PAY_BANKS_V1) || path.equals(TRANSFERABLES) || path.equals(BANK_CARDS)
                || path.equals(RECOMMEND) || path.equals(TRANS_INTO) || path.equals(TRANSFER_DATA) || path.equals(ASSET_DETAILS)
                || path.endsWith(ADD_BANKS) || path.equals(PAY_CHANNELS)
                || path.equals(HQB_CARDS) || path.equals(WITHDRAW_TIPS) || path.equals(REDEMPTION_RATE)
                || path.equals(HQB_MAIN) || path.equals(HQB_TIPS);
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (path.equals(FUND_INFO)) {
            return fundInfo(params.containsKey("fundCode") ? params.get("fundCode") : params.get("fundcode"));
        }
        if (path.equals(REDEMPTION_RATE)) {
            return redemptionRate(params.get("FundCode"));
        }
        if (path.equals(TRANS_INTO)) {
            return transInto(params.get("FundCode"));
        }
        if (path.endsWith(ADD_BANKS)) {
            // Every bank of fund/addbanks.txt (BankCode, BankName, Description, IsAvailable,
            // DownMessage, PayChannels, PayChannelInfos), as {"Success":true,"Data":{"BankList":[..]}}.
            JsonArray banks = new JsonArray();
            for (JsonObject row : rows("fund/addbanks.txt", "")) {
                banks.add(row);
            }
            JsonObject list = new JsonObject();
            list.add("BankList", banks);
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.add("Data", list);
            return answer.toString().getBytes(UTF8);
        }
        String user = params.get("UserId");
        if (user == null || user.length() == 0) {
            user = params.get("CustomerNo");
        }
        if (user == null || user.length() == 0) {
            user = params.get("Uid");
        }
        if (user == null || user.length() == 0) {
            user = params.get("uid");
        }
        if (user == null || user.length() == 0) {
            // refused in the charset of the path's own answer below: GB2312 for these, else UTF-8
            boolean gb2312 = path.equals(CANCEL_APPS) || path.equals(EXPIRE_PRODUCTS) || path.equals(APPOINTMENTS)
                    || path.equals(HOLDINGS) || path.equals(TRANSFER_DATA);
            return gb2312 ? error("缺少用户") : new String(error("缺少用户"), GB2312).getBytes(UTF8);
        }
        if (path.equals(BANK_CARDS)) {
            JsonArray cards = new JsonArray();
            for (JsonObject hit : rows("fund/paybanks.txt", user)) {
                cards = hit.getAsJsonArray("Banks");
            }
            JsonObject data = new JsonObject();
            data.add("BankCardList", cards);
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.addProperty("ErrorCode", 0);
            answer.add("Data", data);
            return answer.toString().getBytes(UTF8);
        }
        if (path.endsWith(PAY_BANKS) || path.endsWith(PAY_BANKS_V1)) {
            JsonObject row = new JsonObject();
            for (JsonObject hit : rows("fund/paybanks.txt", user)) {
                row = hit;
                row.remove("UserId");
            }
            if (!row.has("Banks")) {
                row.add("Banks", new JsonArray());
                row.add("HqbBanks", new JsonArray());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.addProperty("ErrorCode", 0);
            answer.add("Data", row);
            return answer.toString().getBytes(UTF8);
        }
        if (path.equals(TRANSFER_DATA)) {
            return transferData(user, params.get("OutFundCode"));
        }
        if (path.equals(HQB_MAIN)) {
            return hqbMain(user);
        }
        if (path.equals(HQB_CARDS) || path.equals(WITHDRAW_TIPS) || path.equals(HQB_TIPS)) {
            return hqb(user, path.equals(HQB_CARDS));
        }
        if (path.equals(SHARE_DETAIL)) {
            return shareDetail(user, params.get("FundCode"));
        }
        if (path.equals(PAY_CHANNELS)) {
            // The user's rows of fund/paychannels.txt of the form's BankAccountNo, without both.
            JsonArray channels = new JsonArray();
            for (JsonObject row : rows("fund/paychannels.txt", user)) {
                if (str(row, "BankAccountNo").equals(params.get("BankAccountNo"))) {
                    row.remove("UserId");
                    row.remove("BankAccountNo");
                    channels.add(row);
                }
            }
            JsonObject list = new JsonObject();
            list.add("ListPayChannel", channels);
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.addProperty("ErrorCode", 0);
            answer.add("Data", list);
            return answer.toString().getBytes(UTF8);
        }
        if (path.equals(ASSET_DETAILS)) {
            // The user's rows of fund/sharedetails.txt as held funds (FdProfit is the row's
            // TotalProfit, NaturalDayProfit its DailyProfit) under the sum of their TotalAmount and
            // of their DailyProfit (TotalNatureDayProfit), in UTF-8 (read by Retrofit).
            JsonArray funds = new JsonArray();
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            java.math.BigDecimal day = java.math.BigDecimal.ZERO;
            for (JsonObject row : rows("fund/sharedetails.txt", user)) {
                row.remove("UserId");
                row.addProperty("FdProfit", str(row, "TotalProfit"));
                row.addProperty("NaturalDayProfit", str(row, "DailyProfit"));
                total = total.add(new java.math.BigDecimal(str(row, "TotalAmount")));
                day = day.add(new java.math.BigDecimal(str(row, "DailyProfit")));
                funds.add(row);
            }
            JsonObject list = new JsonObject();
            list.addProperty("TotalAmount", total.toPlainString());
            list.addProperty("TotalNatureDayProfit", day.toPlainString());
            list.add("AssetDetails", funds);
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.addProperty("ErrorCode", 0);
            answer.add("Data", list);
            return answer.toString().getBytes(UTF8);
        }
        if (path.equals(TRANSFERABLES) || path.equals(RECOMMEND)) {
            boolean recommend = path.equals(RECOMMEND);
            List<JsonObject> hits = rows(recommend ? "fund/recommendbuy.txt" : "fund/transferables.txt", user);
            if (recommend && hits.isEmpty()) {
                hits = rows("fund/recommendbuy.txt", "");
            }
            JsonArray funds = new JsonArray();
            for (JsonObject row : hits) {
                row.remove("UserId");
                funds.add(row);
            }
            JsonObject list = new JsonObject();
            list.add(recommend ? "RecommendFunds" : "TransferableFunds", funds);
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.addProperty("ErrorCode", 0);
            answer.add("Data", list);
            return answer.toString().getBytes(UTF8);
        }
        JsonObject data = new JsonObject();
        if (path.equals(CANCEL_APPS)) {
            JsonArray apps = new JsonArray();
            for (JsonObject row : rows("fund/cancelapps.txt", user)) {
                apps.add(row);
            }
            data.add("Apps", apps);
        } else if (path.equals(HOLDINGS)) {
            JsonArray funds = new JsonArray();
            for (JsonObject row : rows("fund/holdings.txt", user)) {
                funds.add(row);
            }
            data.add("FundInfo", funds);
            // the old assets page reads the broker products and the expiring ones too: none held
            data.add("QslcInfo", new JsonArray());
            data.add("LcFundInfo", new JsonArray());
        } else if (path.equals(EXPIRE_PRODUCTS)) {
            String type = params.get("FundType");
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject row : rows("fund/expireproducts.txt", user)) {
                if (type == null || type.length() == 0 || "0".equals(type) || type.equals(str(row, "FundType"))) {
                    hits.add(row);
                }
            }
            java.util.Collections.sort(hits, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return str(a, "ExpirationDate").compareTo(str(b, "ExpirationDate"));
                }
            });
            JsonArray shares = new JsonArray();
            for (JsonObject row : hits) {
                shares.add(row);
            }
            data.add("FinancialShares", shares);
        } else {
            int count = 0;
            for (JsonObject row : rows("fund/expireproducts.txt", user)) {
                if (row.has("Appointed") && row.get("Appointed").getAsBoolean()) {
                    count++;
                }
            }
            data.addProperty("AppointmentCount", count);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", data);
        return answer.toString().getBytes(GB2312);
    }

    /**
     * Withdrawal and cash-home tips: the user's row of fund/withdrawtips.txt, or else the row for every user
     * (UserId ""), without its UserId; the cards also list the HqbBanks of the user's row of
     * fund/paybanks.txt as HqbBankCards. Both as {"Success":true,"ErrorCode":0,"Data":...} in UTF-8.
     */
    private static byte[] hqb(String user, boolean cards) throws Exception {
        List<JsonObject> tips = rows("fund/withdrawtips.txt", user);
        if (tips.isEmpty()) {
            tips = rows("fund/withdrawtips.txt", "");
        }
        JsonObject data = tips.isEmpty() ? new JsonObject() : tips.get(0);
        data.remove("UserId");
        if (cards) {
            JsonArray hqbCards = new JsonArray();
            for (JsonObject row : rows("fund/paybanks.txt", user)) {
                hqbCards.addAll(row.getAsJsonArray("HqbBanks"));
            }
            data.add("HqbBankCards", hqbCards);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", data);
        return answer.toString().getBytes(UTF8);
    }

    /**
     * The cash-bag home: the user's row of fund/hqbhome.txt (balances, profits, the funds held as
     * HqbBalanceDetailList) with its cards' shares as HqbBankCards, each card of the HqbBanks of
     * fund/paybanks.txt with its BankAvaVol as Share; a user without a row is a newcomer
     * ({"IsNewComer":true}). As {"Success":true,"ErrorCode":0,"Data":...} in UTF-8.
     */
    private static byte[] hqbMain(String user) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("IsNewComer", true);
        for (JsonObject row : rows("fund/hqbhome.txt", user)) {
            data = row;
            data.remove("UserId");
            JsonArray cards = new JsonArray();
            for (JsonObject banks : rows("fund/paybanks.txt", user)) {
                for (JsonElement bank : banks.getAsJsonArray("HqbBanks")) {
                    JsonObject card = new JsonObject();
                    card.addProperty("BankCode", str(bank.getAsJsonObject(), "BankCode"));
                    card.addProperty("Share", str(bank.getAsJsonObject(), "BankAvaVol"));
                    card.addProperty("Desc", str(bank.getAsJsonObject(), "BankName"));
                    card.addProperty("Type", "1");
                    cards.add(card);
                }
            }
            data.add("HqbBankCards", cards);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", data);
        return answer.toString().getBytes(UTF8);
    }

    private static byte[] shareDetail(String user, String fundCode) throws Exception {
        JsonObject answer = new JsonObject();
        for (JsonObject row : rows("fund/sharedetails.txt", user)) {
            if (str(row, "FundCode").equals(fundCode)) {
                answer.addProperty("ErrorCode", 0);
                answer.add("Data", row);
                return answer.toString().getBytes(UTF8);
            }
        }
        answer.addProperty("ErrorCode", 1);
        answer.addProperty("ErrorMessage", "未持有该基金");
        return answer.toString().getBytes(UTF8);
    }

    private static byte[] fundInfo(String fundCode) throws Exception {
        byte[] data = StubServer.read("fund/fundinfos.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (str(row, "FundCode").equals(fundCode)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("Success", true);
                answer.addProperty("ErrorCode", 0);
                answer.add("Data", row);
                return answer.toString().getBytes(UTF8);
            }
        }
        return new String(error("没有该基金"), GB2312).getBytes(UTF8);
    }

    /**
     * A fund's redemption facts (ChargeType, OpenStatus from FundState, and OtherMessage from its
     * RedeemTip in fund/fundinfos.txt), as {"Success":true,"ErrorCode":0,"Data":...} in UTF-8; an
     * unknown fund is refused.
     */
    private static byte[] redemptionRate(String fundCode) throws Exception {
        byte[] data = StubServer.read("fund/fundinfos.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (str(row, "FundCode").equals(fundCode)) {
                JsonObject rate = new JsonObject();
                rate.addProperty("ChargeType", str(row, "ChargeType"));
                rate.addProperty("OpenStatus", str(row, "FundState"));
                rate.addProperty("OtherMessage", str(row, "RedeemTip"));
                JsonObject answer = new JsonObject();
                answer.addProperty("Success", true);
                answer.addProperty("ErrorCode", 0);
                answer.add("Data", rate);
                return answer.toString().getBytes(UTF8);
            }
        }
        return new String(error("没有该基金"), GB2312).getBytes(UTF8);
    }

    private static byte[] transferData(String user, String fundCode) throws Exception {
        JsonObject rule = null;
        byte[] data = StubServer.read("fund/transferrules.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (str(row, "FundCode").equals(fundCode)) {
                    rule = row;
                }
            }
        }
        JsonObject held = null;
        for (JsonObject row : rows("fund/transferables.txt", user)) {
            if (str(row, "FundCode").equals(fundCode)) {
                held = row;
            }
        }
        if (rule == null || held == null) {
            return error("该基金不可转换");
        }
        JsonArray shares = new JsonArray();
        if (held.has("ShareList")) {
            for (JsonElement e : held.getAsJsonArray("ShareList")) {
                JsonObject card = e.getAsJsonObject();
                JsonObject share = new JsonObject();
                share.addProperty("ShareID", str(card, "ShareId"));
                share.addProperty("BankCardIdentity", str(card, "BankName"));
                share.addProperty("BankCode", str(card, "BankCode"));
                share.addProperty("BankCardNo", str(card, "BankAccountNo"));
                share.addProperty("AvailableShare", str(card, "AvailableShare"));
                shares.add(share);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("MinSaleShares", str(rule, "MinSaleShares"));
        out.addProperty("MinHoldShares", str(rule, "MinHoldShares"));
        out.addProperty("FundOutPreDate", str(rule, "FundOutPreDate"));
        JsonObject facts = new JsonObject();
        facts.add("Shares", shares);
        facts.add("TranOutFund", out);
        facts.addProperty("RuleResult1", str(rule, "RuleResult1"));
        facts.addProperty("RuleResult2", str(rule, "RuleResult2"));
        facts.addProperty("FullRedemptionTip", str(rule, "FullRedemptionTip"));
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", facts);
        return answer.toString().getBytes(GB2312);
    }

    private static byte[] transInto(String fundCode) throws Exception {
        JsonArray groups = new JsonArray();
        byte[] data = StubServer.read("fund/transinto.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (str(row, "FundCode").equals(fundCode)) {
                row.remove("FundCode");
                groups.add(row);
            }
        }
        if (groups.size() == 0) {
            return error("该基金不可转换");
        }
        JsonObject list = new JsonObject();
        list.add("AvailableFundList", groups);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", list);
        return answer.toString().getBytes(GB2312);
    }

    private static List<JsonObject> rows(String file, String user) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (user.equals(str(row, "UserId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static byte[] error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", false);
        answer.addProperty("ErrorCode", 1);
        answer.addProperty("FirstError", message);
        return answer.toString().getBytes(GB2312);
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
