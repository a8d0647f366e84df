/*
 * Stand-in for the fund trade server's investment-plan (ration plan) services (which cannot be
 * had): pause, restore and stop a customer's plan (POST /fundtrade/Business/home/PauseRationPlan,
 * RestoreRationPlan, StopRationPlan and their "np" forms), set up a new plan (AddRationPlan) and
 * change one (ModifyRationPlan), on the plans of fund/rationplans.txt and the fund names of
 * fund/fundinfos.txt; the limits of a plan's fund (RateV2, RateV3: fund/fundinfos.txt) and the next
 * deduction day of a period (GetNextDate, workdays Monday to Friday); a customer's plans
 * (GetInvestmentPlan), one plan (GetInvestmentDetailV2) and today's, the next and the second next workday
 * (GetNextWorkDay).
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * fund/rationplans.txt holds one JSON object a line: a plan with the UserId it belongs to, its
 * BusinSerialNo, FundCode, FundName, AmountOrVol, PeriodTypeName, PeriodName and State ("0"
 * running, "1" paused, "2" stopped). The form's Uid and businSerialNo name the plan. Pause needs a
 * running plan, restore a paused one, stop any plan not stopped yet; the new state is kept, so a
 * second pause of one plan is refused. The password forms need a PassWord. Answer
 * {"Success":true,"ErrorCode":0,"Data":{FundName, AmountOrVol, PeriodTypeName, PeriodName,
 * ApplyTime (now), RationReminder}}; a refusal is {"Success":false,"FirstError":...}.
 */
class FundRationPlanStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String HOME = "/fundtrade/Business/home/";
    private Map<String, JsonObject> plans;

    boolean handles(String path) {
        String name = path.startsWith(HOME) ? path.substring(HOME.length()).replaceAll("np$", "") : "";
        return name.equals("PauseRationPlan") || name.equals("RestoreRationPlan") || name.equals("StopRationPlan")
                || name.equals("AddRationPlan") || name.equals("ModifyRationPlan")
                || name.equals("RateV2") || name.equals("RateV3") || name.equals("GetNextDate")
                || name.equals("GetInvestmentPlan") || name.equals("GetNextWorkDay") || name.equals("GetInvestmentDetailV2");
    }

    synchronized byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String name = path.substring(HOME.length());
        boolean withPassword = !name.endsWith("np");
        name = name.replaceAll("np$", "");
        if (name.equals("GetInvestmentPlan")) {
            return planList(params.get("UserId"));
        } else if (name.equals("GetInvestmentDetailV2")) {
            return planDetail(params.get("Sno"));
        } else if (name.equals("GetNextWorkDay")) {
            return workDays();
        }
        if (name.equals("RateV2") || name.equals("RateV3")) {
            return rate(params.get("FundCode"));
        } else if (name.equals("GetNextDate")) {
            return nextDate(params.get("PeriodType"), params.get("RationDate"), "true".equals(params.get("IsCurworkdayEffect")));
        }
        if (name.equals("AddRationPlan") || name.equals("ModifyRationPlan")) {
            return addOrModify(name.equals("AddRationPlan"), withPassword, params);
        }
        JsonObject plan = plans().get(params.get("Uid") + "|" + params.get("businSerialNo"));
        String state = plan == null ? null : plan.get("State").getAsString();
        String error = null;
        if (plan == null) {
            error = "定投计划不存在";
        } else if (withPassword && (params.get("PassWord") == null || params.get("PassWord").length() == 0)) {
            error = "交易密码不得为空";
        } else if (name.equals("PauseRationPlan") && !state.equals("0")) {
            error = "只有正常的定投计划可以暂停";
        } else if (name.equals("RestoreRationPlan") && !state.equals("1")) {
            error = "只有暂停的定投计划可以恢复";
        } else if (name.equals("StopRationPlan") && state.equals("2")) {
            error = "定投计划已终止";
        }
        JsonObject answer = new JsonObject();
        if (error != null) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", error);
            return ascii(answer.toString());
        }
        plan.addProperty("State", name.equals("PauseRationPlan") ? "1" : name.equals("RestoreRationPlan") ? "0" : "2");
        JsonObject data = new JsonObject();
        for (String key : new String[] {"FundName", "AmountOrVol", "PeriodTypeName", "PeriodName"}) {
            data.add(key, plan.get(key));
        }
        data.addProperty("ApplyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.addProperty("RationReminder", name.equals("StopRationPlan") ? "计划终止后不再扣款" : name.equals("PauseRationPlan")
                ? "计划暂停期间不扣款" : "计划将于下一扣款日起扣款");
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", data);
        return ascii(answer.toString());
    }

    /**
     * A new plan (Password, UserId, FundCode, BankAccountNo, AmountOrVol, PeriodType, Period) is
     * kept as a running plan with the next serial number; a change (PassWord, Uid, BusinSerialNo,
     * AmountOrVol, PeriodType, Period) rewrites a plan that is not stopped. PeriodType is 3 monthly
     * (Period the day of month), 2 every two weeks, 1 weekly (Period 1..5, Monday to Friday), 4
     * every workday. The answer holds the plan's FundName, AmountOrVol, PeriodTypeName,
     * PeriodName, ApplyTime and RationReminder.
     */
    private byte[] addOrModify(boolean add, boolean withPassword, Map<String, String> params) throws Exception {
        String password = params.get(add ? "Password" : "PassWord");
        JsonObject plan = add ? null : plans().get(params.get("Uid") + "|" + params.get("BusinSerialNo"));
        String fundName = add ? fundName(params.get("FundCode")) : null;
        String error = null;
        double amount = -1;
        try {
            amount = Double.parseDouble(params.get("AmountOrVol"));
        } catch (Exception e) {
        }
        if (withPassword && (password == null || password.length() == 0)) {
            error = "交易密码不得为空";
        } else if (!add && plan == null) {
            error = "定投计划不存在";
        } else if (!add && plan.get("State").getAsString().equals("2")) {
            error = "定投计划已终止";
        } else if (add && (params.get("UserId") == null || fundName == null)) {
            error = "基金不存在";
        } else if (amount <= 0) {
            error = "请输入正确的定投金额";
        }
        JsonObject answer = new JsonObject();
        if (error != null) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", error);
            return ascii(answer.toString());
        }
        String type = params.get("PeriodType");
        String period = params.get("Period") == null ? "1" : params.get("Period");
        String typeName = "1".equals(type) ? "每周" : "2".equals(type) ? "双周" : "4".equals(type) ? "每日" : "每月";
        String periodName = "4".equals(type) ? "(工作日)" : "1".equals(type) || "2".equals(type)
                ? "周" + "一二三四五".charAt(Math.max(0, Math.min(4, Integer.parseInt(period) - 1))) : period + "日";
        if (add) {
            plan = new JsonObject();
            plan.addProperty("UserId", params.get("UserId"));
            plan.addProperty("BusinSerialNo", String.format("RP%d%03d", 20261101, plans().size() + 1));
            plan.addProperty("FundCode", params.get("FundCode"));
            plan.addProperty("FundName", fundName);
            plan.addProperty("State", "0");
            plans().put(params.get("UserId") + "|" + plan.get("BusinSerialNo").getAsString(), plan);
        }
        plan.addProperty("AmountOrVol", new java.math.BigDecimal(amount).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        plan.addProperty("PeriodTypeName", typeName);
        plan.addProperty("PeriodName", periodName);
        JsonObject data = new JsonObject();
        for (String key : new String[] {"FundName", "AmountOrVol", "PeriodTypeName", "PeriodName"}) {
            data.add(key, plan.get(key));
        }
        data.addProperty("ApplyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.addProperty("RationReminder", add ? "计划将于下一扣款日起扣款" : "修改将于下一扣款日起生效");
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", data);
        return ascii(answer.toString());
    }

    /**
     * The user's plans as they stand now (State "0" running, "1" paused, "2" stopped), each with
     * StateDesc and, for a running plan, NextTradeDate, the next deduction day of its period; and
     * TotalAmount, the sum of one deduction of every plan not stopped.
     */
    private byte[] planList(String user) throws Exception {
        JsonObject answer = new JsonObject();
        if (user == null || user.length() == 0) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "缺少用户");
            return ascii(answer.toString());
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        for (JsonObject plan : plans().values()) {
            if (!user.equals(plan.get("UserId").getAsString())) {
                continue;
            }
            JsonObject row = planRow(plan);
            String state = plan.get("State").getAsString();
            if (!state.equals("2")) {
                total = total.add(new java.math.BigDecimal(plan.get("AmountOrVol").getAsString()));
            }
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("TotalAmount", total);
        data.add("PlanList", list);
        answer.addProperty("Success", true);
        answer.add("Data", data);
        return ascii(answer.toString());
    }

    /** One plan by its serial number (Sno), as the plan list shows it. */
    private byte[] planDetail(String serial) throws Exception {
        JsonObject answer = new JsonObject();
        for (JsonObject plan : plans().values()) {
            if (plan.get("BusinSerialNo").getAsString().equals(serial)) {
                answer.addProperty("Success", true);
                answer.add("Data", planRow(plan));
                return ascii(answer.toString());
            }
        }
        answer.addProperty("Success", false);
        answer.addProperty("FirstError", "定投计划不存在");
        return ascii(answer.toString());
    }

    /** A plan without its UserId, with StateDesc and NextTradeDate ("--" unless running). */
    private static JsonObject planRow(JsonObject plan) {
        JsonObject row = plan.deepCopy();
        row.remove("UserId");
        String state = plan.get("State").getAsString();
        row.addProperty("StateDesc", state.equals("0") ? "正常扣款中" : state.equals("1") ? "已暂停" : "已终止");
        row.addProperty("StateDescType", "0");
        if (state.equals("0")) {
            String typeName = plan.get("PeriodTypeName").getAsString();
            String periodName = plan.get("PeriodName").getAsString();
            String type = typeName.equals("每周") ? "1" : typeName.contains("两周") || typeName.equals("双周") ? "2"
                : typeName.equals("每日") ? "4" : "3";
            String day = type.equals("1") || type.equals("2") ? String.valueOf("一二三四五".indexOf(periodName.replace("周", "")) + 1)
                : periodName.replace("日", "");
            JsonObject next = new JsonParser().parse(new String(nextDate(type, day, false), UTF8)).getAsJsonObject();
            row.add("NextTradeDate", next.getAsJsonObject("Data").get("NextDay"));
        } else {
            row.addProperty("NextTradeDate", "--");
        }
        return row;
    }

    /** Today's workday (today, or the Monday after on a weekend) and the workday after it. */
    private static byte[] workDays() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        while ((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1 > 5) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        String current = format.format(c.getTime());
        do {
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        } while ((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1 > 5);
        JsonObject data = new JsonObject();
        data.addProperty("CurrWorkDay", current);
        data.addProperty("NextWorkDay", format.format(c.getTime()));
        do {
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        } while ((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1 > 5);
        data.addProperty("NextTwoWorkday", format.format(c.getTime()));
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.add("Data", data);
        return ascii(answer.toString());
    }

    /**
     * The plan limits of a fund of fund/fundinfos.txt: {"ChargeType": its ChargeTypeName,
     * "MinBusinLimit": MinSg, "MaxBusinLimit": MaxSg, "DiscountRateList": its tiers or []}; a fund
     * that is not there or takes no plans (EnableDt false) is refused.
     */
    private static byte[] rate(String fundCode) throws java.io.IOException {
        JsonObject answer = new JsonObject();
        JsonObject fund = fundInfo(fundCode);
        if (fund == null || (fund.has("EnableDt") && !fund.get("EnableDt").getAsBoolean())) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "该基金暂不支持定投");
            return ascii(answer.toString());
        }
        JsonObject data = new JsonObject();
        data.add("ChargeType", fund.get("ChargeTypeName"));
        data.add("MinBusinLimit", fund.get("MinSg"));
        data.add("MaxBusinLimit", fund.get("MaxSg"));
        data.add("DiscountRateList", fund.has("DiscountRateList") ? fund.get("DiscountRateList") : new com.google.gson.JsonArray());
        answer.addProperty("Success", true);
        answer.add("Data", data);
        return ascii(answer.toString());
    }

    /**
     * The next deduction day from today of a period (PeriodType 3 monthly on day RationDate, a day
     * after the month's last is its last; 1 weekly and 2 every two weeks on weekday RationDate,
     * 1 Monday .. 5 Friday; 4 every workday), moved on to a workday (Monday to Friday). Today counts
     * only when IsCurworkdayEffect is true and today is such a day: {"NextDay":"yyyy-MM-dd",
     * "IsToday":..}.
     */
    private static byte[] nextDate(String periodType, String rationDate, boolean todayCounts) {
        int day = 1;
        try {
            day = Integer.parseInt(rationDate);
        } catch (Exception e) {
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar c = (java.util.Calendar) today.clone();
        if (!todayCounts) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = 0; i < 400; i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            int weekday = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 1 Monday .. 7 Sunday
            boolean match;
            if ("1".equals(periodType) || "2".equals(periodType)) {
                match = weekday == day;
            } else if ("4".equals(periodType)) {
                match = weekday <= 5;
            } else {
                match = c.get(java.util.Calendar.DAY_OF_MONTH) == Math.min(day, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
            }
            if (match) {
                break;
            }
        }
        // A day that falls on a weekend moves on to the Monday after.
        while ((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1 > 5) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        boolean isToday = c.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                && c.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR);
        JsonObject data = new JsonObject();
        data.addProperty("NextDay", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        data.addProperty("IsToday", isToday);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.add("Data", data);
        return ascii(answer.toString());
    }

    private static String fundName(String fundCode) throws java.io.IOException {
        JsonObject fund = fundInfo(fundCode);
        return fund == null ? null : fund.get("FundName").getAsString();
    }

    private static JsonObject fundInfo(String fundCode) throws java.io.IOException {
        byte[] data = StubServer.read("fund/fundinfos.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.get("FundCode").getAsString().equals(fundCode)) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * The answer with every character outside ASCII written as a JSON \\u escape, so it reads the
     * same whether the app decodes it as UTF-8 (its Retrofit calls) or as GB2312 (its TextRequests).
     */
    private static byte[] ascii(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString().getBytes(UTF8);
    }

    private Map<String, JsonObject> plans() throws java.io.IOException {
        if (plans == null) {
            plans = new LinkedHashMap<String, JsonObject>();
            byte[] data = StubServer.read("fund/rationplans.txt");
            for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
                if (line.trim().length() > 0) {
                    JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                    plans.put(row.get("UserId").getAsString() + "|" + row.get("BusinSerialNo").getAsString(), row);
                }
            }
        }
        return plans;
    }
}
