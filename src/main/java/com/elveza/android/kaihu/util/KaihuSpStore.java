/*
 * Persists cached lists of QAEntity, Dict, ProtocolInfo, Department and Bank objects as Gson JSON
 * strings in one private SharedPreferences file, each list paired with a separately saved version
 * string. It also holds a few single values: a URL, a phone number, a login time, a cookie, a code
 * and a first-open flag. Every getter and setter goes through getPrefs, so all keys share the
 * "Kaihu_SP_File" namespace and each key name must stay unique across the class. A content list
 * and its version are written by two independent calls, each with its own apply(), so a caller
 * updating both chooses the order and nothing ties the two writes together.
 */
package com.elveza.android.kaihu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class KaihuSpStore {

    /**
     * The file is looked up by name on every call. Android keeps one SharedPreferences instance
     * per name in the process, so repeated calls share the same in-memory map, and a value written
     * with apply() is visible to later reads at once.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Kaihu_SP_File", Context.MODE_PRIVATE);
    }

    public static void saveRiskAssessmentContent(Context context, List<QAEntity> content) {
        String contentStr = new GsonBuilder().disableHtmlEscaping().create().toJson(content);
        // apply() updates the in-memory value immediately and writes to disk in the background, so
        // a read right after this returns the new list, but the disk write can be lost if the
        // process dies first.
        getPrefs(context).edit().putString("risk_assessment_content",contentStr).apply();
    }

    public static List<QAEntity> getRiskAssessmentContent(Context context) {
        // The anonymous TypeToken subclass carries the full generic type, so Gson builds QAEntity
        // elements rather than generic maps. When the key was never written, Gson returns null for
        // the default text. Malformed stored JSON throws a JsonSyntaxException, which is not
        // caught here.
        List<QAEntity> list = new GsonBuilder().disableHtmlEscaping().create().fromJson(getPrefs(context).getString("risk_assessment_content", ""),
                new TypeToken<List<QAEntity>>(){}.getType());
        // Callers never receive null. An unsaved key, or a JSON null stored by saving a null list,
        // both come back as a new empty ArrayList.
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveRiskAssessmentVersion(Context context, String version) {
        getPrefs(context).edit().putString("risk_assessment_version",version).apply();
    }

    public static String getRiskAssessmentVersion(Context context) {
        // Returns "-1" until a version has been saved for this content. The version is stored and
        // returned as an opaque string and is never parsed.
        return getPrefs(context).getString("risk_assessment_version", "-1");
    }

    public static void saveRevisitContent(Context context, List<QAEntity> content) {
        String contentStr = new GsonBuilder().disableHtmlEscaping().create().toJson(content);
        getPrefs(context).edit().putString("revisit_content",contentStr).apply();
    }

    /**
     * Uses the same decoding and empty-list fallback as getRiskAssessmentContent, but under the
     * revisit_content key.
     */
    public static List<QAEntity> getRevisitContent(Context context) {
        List<QAEntity> list = new GsonBuilder().disableHtmlEscaping().create().fromJson(getPrefs(context).getString("revisit_content", ""),
                new TypeToken<List<QAEntity>>(){}.getType());
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveRevisitVersion(Context context, String version) {
        getPrefs(context).edit().putString("revisit_version",version).apply();
    }

    public static String getRevisitVersion(Context context) {
        return getPrefs(context).getString("revisit_version", "-1");
    }

    public static void saveProfessionContent(Context context, List<Dict> content) {
        String contentStr = new GsonBuilder().disableHtmlEscaping().create().toJson(content);
        getPrefs(context).edit().putString("profession_content",contentStr).apply();
    }

    /**
     * Profession and education content share the Dict element type but use separate keys, so each
     * list and its version are cached independently.
     */
    public static List<Dict> getProfessionContent(Context context) {
        List<Dict> list = new GsonBuilder().disableHtmlEscaping().create().fromJson(getPrefs(context).getString("profession_content", ""),
                new TypeToken<List<Dict>>(){}.getType());
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveProfessionVersion(Context context, String version) {
        getPrefs(context).edit().putString("profession_version",version).apply();
    }

    public static String getProfessionVersion(Context context) {
        return getPrefs(context).getString("profession_version", "-1");
    }

    public static void saveEducationContent(Context context, List<Dict> content) {
        String contentStr = new GsonBuilder().disableHtmlEscaping().create().toJson(content);
        getPrefs(context).edit().putString("education_content",contentStr).apply();
    }

    public static List<Dict> getEducationContent(Context context) {
        List<Dict> list = new GsonBuilder().disableHtmlEscaping().create().fromJson(getPrefs(context).getString("education_content", ""),
                new TypeToken<List<Dict>>(){}.getType());
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveEducationVersion(Context context, String version) {
        getPrefs(context).edit().putString("education_version",version).apply();
    }

    public static String getEducationVersion(Context context) {
        return getPrefs(context).getString("education_version", "-1");
    }

    public static void saveProtocolContent(Context context, List<ProtocolInfo> content) {
        String contentStr = new GsonBuilder().disableHtmlEscaping().create().toJson(content);
        getPrefs(context).edit().putString("protocol_content",contentStr).apply();
    }

    /**
     * protocol_content and fund_protocol_content hold independent ProtocolInfo lists, and saving
     * one leaves the other untouched.
     */
    public static List<ProtocolInfo> getProtocolContent(Context context) {
        List<ProtocolInfo> list = new GsonBuilder().disableHtmlEscaping().create().fromJson(getPrefs(context).getString("protocol_content", ""),
                new TypeToken<List<ProtocolInfo>>(){}.getType());
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveProtocolVersion(Context context,String version) {
        getPrefs(context).edit().putString("protocol_version",version).apply();
    }

    public static String getProtocolVersion(Context context) {
        return getPrefs(context).getString("protocol_version", "-1");
    }

    public static void saveFundProtocolContent(Context context, List<ProtocolInfo> content) {
        String contentStr = new GsonBuilder().disableHtmlEscaping().create().toJson(content);
        getPrefs(context).edit().putString("fund_protocol_content",contentStr).apply();
    }

    public static List<ProtocolInfo> getFundProtocolContent(Context context) {
        List<ProtocolInfo> list = new GsonBuilder().disableHtmlEscaping().create().fromJson(getPrefs(context).getString("fund_protocol_content", ""),
                new TypeToken<List<ProtocolInfo>>(){}.getType());
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveFundProtocolVersion(Context context,String version) {
        getPrefs(context).edit().putString("fund_protocol_version",version).apply();
    }

    public static String getFundProtocolVersion(Context context) {
        return getPrefs(context).getString("fund_protocol_version", "-1");
    }

    /**
     * Unlike the other content entries, this one stores a single ProtocolInfo object rather than a
     * list, and its keys carry an sp_key_ prefix.
     */
    public static void saveThirdPartProtocolContent(Context context, ProtocolInfo content) {
        String contentStr = new GsonBuilder().disableHtmlEscaping().create().toJson(content);
        getPrefs(context).edit().putString("sp_key_third_part_protocol_content",contentStr).apply();
    }

    public static ProtocolInfo getThirdPartProtocolContent(Context context) {
        ProtocolInfo info = new GsonBuilder().disableHtmlEscaping().create().fromJson(getPrefs(context).getString("sp_key_third_part_protocol_content", ""),
                new TypeToken<ProtocolInfo>(){}.getType());
        // The fallback is a freshly constructed ProtocolInfo, not null. Callers cannot detect an
        // unsaved entry with a null check and must inspect its fields instead.
        if(info == null){
            info = new ProtocolInfo();
        }
        return info;
    }

    public static void saveThirdPartProtocolVersion(Context context,String version) {
        getPrefs(context).edit().putString("sp_key_third_part_protocol_version",version).apply();
    }

    public static String getThirdPartProtocolVersion(Context context) {
        return getPrefs(context).getString("sp_key_third_part_protocol_version", "-1");
    }

    public static void saveDepartmentContent(Context context, List<Department> content) {
        String contentStr = new GsonBuilder().disableHtmlEscaping().create().toJson(content);
        getPrefs(context).edit().putString("department_content",contentStr).apply();
    }

    public static List<Department> getDepartmentContent(Context context) {
        List<Department> list = new GsonBuilder().disableHtmlEscaping().create().fromJson(getPrefs(context).getString("department_content", ""),
                new TypeToken<List<Department>>(){}.getType());
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveDepartmentVersion(Context context,String version) {
        getPrefs(context).edit().putString("department_version",version).apply();
    }

    public static String getDepartmentVersion(Context context) {
        return getPrefs(context).getString("department_version", "-1");
    }

    public static void saveBankListContent(Context context, List<Bank> content) {
        String contentStr = new GsonBuilder().disableHtmlEscaping().create().toJson(content);
        getPrefs(context).edit().putString("bank_list_content",contentStr).apply();
    }

    public static List<Bank> getBankListContent(Context context) {
        List<Bank> list = new GsonBuilder().disableHtmlEscaping().create().fromJson(getPrefs(context).getString("bank_list_content", ""),
                new TypeToken<List<Bank>>(){}.getType());
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveBankListVersion(Context context,String version) {
        getPrefs(context).edit().putString("bank_list_version",version).apply();
    }

    public static String getBankListVersion(Context context) {
        return getPrefs(context).getString("bank_list_version", "-1");
    }

    public static void saveHomeTopUrl(Context context,String url) {
        getPrefs(context).edit().putString("home_top_url", url).apply();
    }

    /**
     * Plain string values like this one default to an empty string when they were never saved.
     */
    public static String getHomeTopUrl(Context context) {
        return getPrefs(context).getString("home_top_url","");
    }

    public static void saveHomePhoneNum(Context context,String num) {
        getPrefs(context).edit().putString("home_phone_num", num).apply();
    }

    public static String getHomePhoneNum(Context context) {
        return getPrefs(context).getString("home_phone_num","");
    }

    public static void saveLastLoginTime(Context context,long time) {
        getPrefs(context).edit().putLong("last_login_time",time).apply();
    }

    public static long getLastLoginTime(Context context) {
        // Returns 0 when no login time has been stored. The unit of the long is whatever the
        // caller passed to saveLastLoginTime.
        return getPrefs(context).getLong("last_login_time",0);
    }

    public static void saveInterfaceCookie(Context context,String cookie) {
        getPrefs(context).edit().putString("interface_cookie",cookie).apply();
    }

    public static String getInterfaceCookie(Context context) {
        return getPrefs(context).getString("interface_cookie","");
    }

    public static void saveDynamicCode(Context context,String cookie) {
        getPrefs(context).edit().putString("dynamic_code",cookie).apply();
    }

    public static String getDynamicCode(Context context) {
        return getPrefs(context).getString("dynamic_code","");
    }

    public static void saveIsFirstOpen7_0(Context context, boolean value){
        getPrefs(context).edit().putBoolean("is_first_open_7_0", value).apply();
    }

    public static boolean isFirstOpen7_0(Context context){
        // Defaults to true, so the flag reads as a first open until saveIsFirstOpen7_0 stores
        // false.
        return getPrefs(context).getBoolean("is_first_open_7_0",true);
    }

}
