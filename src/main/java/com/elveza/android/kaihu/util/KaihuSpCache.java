/*
 * Stores several lists of reference data and a few app values in one private SharedPreferences
 * file. Each list kind has a save/get pair that converts the list to and from a Gson JSON string
 * under a "_content" key, and a set/get pair for a separate "_version" string. The list kinds are
 * QAEntity, Dict, ProtocolInfo, Department and Bank lists. The class holds no state of its own,
 * and every call reopens the preferences through getPrefs. Saving content leaves its version
 * untouched, so refreshing a list takes both a save call and a version setter call.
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

public class KaihuSpCache {

    /**
     * Every accessor goes through here, so all keys live in the same MODE_PRIVATE file. Android
     * returns the same cached instance for a given file name, so repeated calls reuse one object.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Kaihu_SP_File", Context.MODE_PRIVATE);
    }

    public static void saveRiskAssessment(Context context, List<QAEntity> riskAssessment) {
        // serializeNulls writes null fields of each element as explicit JSON nulls instead of
        // dropping them, and a null list is written as the text "null".
        String raw = new GsonBuilder().serializeNulls().create().toJson(riskAssessment);
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after this already sees the new string.
        getPrefs(context).edit().putString("risk_assessment_content", raw).apply();
    }

    public static List<QAEntity> getRiskAssessment(Context context) {
        // Before anything is saved the key is absent, and the empty default is what gets parsed.
        String raw = getPrefs(context).getString("risk_assessment_content", "");
        // Gson returns null for empty input and for a stored "null", so both cases fall to the
        // empty list below. Text that is not valid JSON for this type throws from fromJson, and
        // nothing here catches it. The anonymous TypeToken keeps the generic element type, so
        // elements come back as QAEntity objects rather than maps.
        List<QAEntity> rs = new GsonBuilder().serializeNulls().create().fromJson(raw, new TypeToken<List<QAEntity>>() {
        }.getType());
        // Callers never receive null, only a fresh ArrayList when nothing usable was stored.
        return rs != null ? rs : new ArrayList<>();
    }

    /**
     * Kept under its own key, independent of the content key; nothing checks that matching content
     * was saved.
     */
    public static void setRiskAssessmentVersion(Context context, String version) {
        getPrefs(context).edit().putString("risk_assessment_version", version).apply();
    }

    public static String getRiskAssessmentVersion(Context context) {
        // Returns "-1" until a version has been set.
        return getPrefs(context).getString("risk_assessment_version", "-1");
    }

    /**
     * Same JSON round trip as the risk assessment pair but under the revisit keys. Both lists hold
     * QAEntity elements, so only the key names keep them apart.
     */
    public static void saveRevisit(Context context, List<QAEntity> revisit) {
        String raw = new GsonBuilder().serializeNulls().create().toJson(revisit);
        getPrefs(context).edit().putString("revisit_content", raw).apply();
    }

    /**
     * Same empty and null handling as getRiskAssessment.
     */
    public static List<QAEntity> getRevisit(Context context) {
        String raw = getPrefs(context).getString("revisit_content", "");
        List<QAEntity> rs = new GsonBuilder().serializeNulls().create().fromJson(raw, new TypeToken<List<QAEntity>>() {
        }.getType());
        return rs != null ? rs : new ArrayList<>();
    }

    public static void setRevisitVersion(Context context, String version) {
        getPrefs(context).edit().putString("revisit_version", version).apply();
    }

    public static String getRevisitVersion(Context context) {
        return getPrefs(context).getString("revisit_version", "-1");
    }

    /**
     * Professions and the education list below both hold Dict elements and differ only in their
     * keys.
     */
    public static void saveProfessions(Context context, List<Dict> professions) {
        String raw = new GsonBuilder().serializeNulls().create().toJson(professions);
        getPrefs(context).edit().putString("profession_content", raw).apply();
    }

    public static List<Dict> getProfessions(Context context) {
        String raw = getPrefs(context).getString("profession_content", "");
        List<Dict> rs = new GsonBuilder().serializeNulls().create().fromJson(raw, new TypeToken<List<Dict>>() {
        }.getType());
        return rs != null ? rs : new ArrayList<>();
    }

    public static void setProfessionVersion(Context context, String version) {
        getPrefs(context).edit().putString("profession_version", version).apply();
    }

    public static String getProfessionVersion(Context context) {
        return getPrefs(context).getString("profession_version", "-1");
    }

    public static void saveEducation(Context context, List<Dict> education) {
        String raw = new GsonBuilder().serializeNulls().create().toJson(education);
        getPrefs(context).edit().putString("education_content", raw).apply();
    }

    public static List<Dict> getEducation(Context context) {
        String raw = getPrefs(context).getString("education_content", "");
        List<Dict> rs = new GsonBuilder().serializeNulls().create().fromJson(raw, new TypeToken<List<Dict>>() {
        }.getType());
        return rs != null ? rs : new ArrayList<>();
    }

    public static void setEducationVersion(Context context, String version) {
        getPrefs(context).edit().putString("education_version", version).apply();
    }

    public static String getEducationVersion(Context context) {
        return getPrefs(context).getString("education_version", "-1");
    }

    /**
     * Protocol and fund protocol share ProtocolInfo as element type but use separate content and
     * version keys, so one can be refreshed without the other.
     */
    public static void saveProtocol(Context context, List<ProtocolInfo> protocols) {
        String raw = new GsonBuilder().serializeNulls().create().toJson(protocols);
        getPrefs(context).edit().putString("protocol_content", raw).apply();
    }

    public static List<ProtocolInfo> getProtocol(Context context) {
        String raw = getPrefs(context).getString("protocol_content", "");
        List<ProtocolInfo> rs = new GsonBuilder().serializeNulls().create().fromJson(raw, new TypeToken<List<ProtocolInfo>>() {
        }.getType());
        return rs != null ? rs : new ArrayList<>();
    }

    public static void setProtocolVersion(Context context, String version) {
        getPrefs(context).edit().putString("protocol_version", version).apply();
    }

    public static String getProtocolVersion(Context context) {
        return getPrefs(context).getString("protocol_version", "-1");
    }

    public static void saveFundProtocol(Context context, List<ProtocolInfo> fundProtocols) {
        String raw = new GsonBuilder().serializeNulls().create().toJson(fundProtocols);
        getPrefs(context).edit().putString("fund_protocol_content", raw).apply();
    }

    public static List<ProtocolInfo> getFundProtocol(Context context) {
        String raw = getPrefs(context).getString("fund_protocol_content", "");
        List<ProtocolInfo> rs = new GsonBuilder().serializeNulls().create().fromJson(raw, new TypeToken<List<ProtocolInfo>>() {
        }.getType());
        return rs != null ? rs : new ArrayList<>();
    }

    public static void setFundProtocolVersion(Context context, String version) {
        getPrefs(context).edit().putString("fund_protocol_version", version).apply();
    }

    public static String getFundProtocolVersion(Context context) {
        return getPrefs(context).getString("fund_protocol_version", "-1");
    }

    public static void saveDepartments(Context context, List<Department> departments) {
        String raw = new GsonBuilder().serializeNulls().create().toJson(departments);
        getPrefs(context).edit().putString("department_content", raw).apply();
    }

    public static List<Department> getDepartments(Context context) {
        String raw = getPrefs(context).getString("department_content", "");
        List<Department> rs = new GsonBuilder().serializeNulls().create().fromJson(raw, new TypeToken<List<Department>>() {
        }.getType());
        return rs != null ? rs : new ArrayList<>();
    }

    public static void setDepartmentVersion(Context context, String version) {
        getPrefs(context).edit().putString("department_version", version).apply();
    }

    public static String getDepartmentVersion(Context context) {
        return getPrefs(context).getString("department_version", "-1");
    }

    /**
     * Bank lists follow the same content-plus-version pattern as the other lists.
     */
    public static void saveBankList(Context context, List<Bank> banks) {
        String raw = new GsonBuilder().serializeNulls().create().toJson(banks);
        getPrefs(context).edit().putString("bank_list_content", raw).apply();
    }

    public static List<Bank> getBankList(Context context) {
        String raw = getPrefs(context).getString("bank_list_content", "");
        List<Bank> rs = new GsonBuilder().serializeNulls().create().fromJson(raw, new TypeToken<List<Bank>>() {
        }.getType());
        return rs != null ? rs : new ArrayList<>();
    }

    public static void setBankListVersion(Context context, String version) {
        getPrefs(context).edit().putString("bank_list_version", version).apply();
    }

    public static String getBankListVersion(Context context) {
        return getPrefs(context).getString("bank_list_version", "-1");
    }

    /**
     * From here on the values are plain scalars with no paired version key; missing strings read
     * back as the empty string.
     */
    public static void setHomeTopUrl(Context context, String url) {
        getPrefs(context).edit().putString("home_top_url", url).apply();
    }

    public static String getHomeTopUrl(Context context) {
        return getPrefs(context).getString("home_top_url", "");
    }

    public static void setHomePhoneNum(Context context, String homePhoneNum) {
        getPrefs(context).edit().putString("home_phone_num", homePhoneNum).apply();
    }

    public static String getHomePhoneNum(Context context) {
        return getPrefs(context).getString("home_phone_num", "");
    }

    /**
     * Stored as a raw long; getLastLoginTime reads an unset value as 0.
     */
    public static void setLastLoginTime(Context context, long time) {
        getPrefs(context).edit().putLong("last_login_time", time).apply();
    }

    public static long getLastLoginTime(Context context) {
        return getPrefs(context).getLong("last_login_time", 0);
    }

    public static void setInterfaceCookie(Context context, String cookie) {
        getPrefs(context).edit().putString("interface_cookie", cookie).apply();
    }

    public static String getInterfaceCookie(Context context) {
        return getPrefs(context).getString("interface_cookie", "");
    }

    public static void setDynamicCode(Context context, String dynamicCode) {
        getPrefs(context).edit().putString("dynamic_code", dynamicCode).apply();
    }

    public static String getDynamicCode(Context context) {
        return getPrefs(context).getString("dynamic_code", "");
    }

    /**
     * Writes the same key that isFirstOpen reads; until something is written, isFirstOpen reports
     * true.
     */
    public static void setFirstOpenFlag(Context context, boolean isFirstOpen) {
        getPrefs(context).edit().putBoolean("is_first_open_7_0", isFirstOpen).apply();
    }

    public static boolean isFirstOpen(Context context) {
        return getPrefs(context).getBoolean("is_first_open_7_0", true);
    }
}
