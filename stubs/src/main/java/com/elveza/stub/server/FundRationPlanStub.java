/*
 * Stand-in for the fund trade server's investment-plan (ration plan) services (which cannot be
 * had): pause, restore and stop a customer's plan (POST /fundtrade/Business/home/PauseRationPlan,
 * RestoreRationPlan, StopRationPlan and their "np" forms), on the plans of fund/rationplans.txt.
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
        return name.equals("PauseRationPlan") || name.equals("RestoreRationPlan") || name.equals("StopRationPlan");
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
            return answer.toString().getBytes(UTF8);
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
        return answer.toString().getBytes(UTF8);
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
