/*
 * Builds form-encoded POST requests for a remote stock-list service and sends them asynchronously
 * through one shared Retrofit client. Most methods start from buildBaseParams, which fills "ct",
 * "ut" and an "f" value that is the only thing telling apart the requests posted to the same
 * "/mystock_mobile" path under the configured roam prefix; each method then adds its own fields.
 * queryGroupVersions posts to a separately configured address without an "f" field, and the two
 * adapter methods post "u" and "f" to "/mystock_mobile_adapter". Every method enqueues the call
 * with the given callback before returning it, so results arrive only through that callback.
 */
package com.elveza.stock.selfstock.api2;

import com.elveza.android.util.StringUtil;
import com.elveza.config.SelfChosenConfig;
import com.elveza.connect.ParamUtil;
import com.elveza.connect.http.client.HttpClientFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class MyStockRequests extends ParamUtil {
    /**
     * Shared by every request method; it stays null until the first request and is then reused for
     * the life of the process.
     */
    private static SelfStockPostApi postApi;

    /**
     * Creates the client through HttpClientFactory on the first call and returns the cached
     * instance afterwards, so request methods never read postApi directly.
     */
    private static SelfStockPostApi getPostApi() {
        if (postApi == null) {
            postApi = HttpClientFactory.getApiClient(SelfStockPostApi.class);
        }
        return postApi;
    }

    /**
     * Returns a new mutable map each time, so callers can add their own fields without affecting
     * other requests; null arguments are stored as they are, and Retrofit rejects a field map
     * holding a null value when it builds the request.
     */
    protected static Map<String, String> buildBaseParams(String ct, String ut, String f) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("ct", ct);
        result.put("ut", ut);
        result.put("f", f);
        return result;
    }

    /**
     * Sends only the three base fields with "f" set to "gstate"; the returned call is already
     * enqueued, so a caller may cancel it but must not enqueue or execute it again, which Retrofit
     * refuses for a call that has already run.
     */
    public static Call queryGlobalState(String ct, String ut, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "gstate");
        // The roam prefix is read on every call, so a configuration change applies to the next
        // request without rebuilding the client.
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Sends the group argument under the key "gn", unlike the later methods that send it as "g".
     */
    public static Call queryGroupByName(String ct, String ut, String g, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "ag");
        params.put("gn", g);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Sends both "g" and "gn", so this request carries two group values at once.
     */
    public static Call queryMultiGroup(String ct, String ut, String g, String gn, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "mg");
        params.put("g", g);
        params.put("gn", gn);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryDynamicGroup(String ct, String ut, String g, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "dg");
        params.put("g", g);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Takes a "gis" field instead of "g"; the same key is used by queryGroupSlot and the three
     * "...InGroup" slot queries.
     */
    public static Call queryGroupStockIds(String ct, String ut, String gis, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "sg");
        params.put("gis", gis);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * queryAllStocksSorted, queryAllStocksByName and queryDynamicStocks build identical maps and
     * differ only in the "f" value: "as", "asn" and "ds".
     */
    public static Call queryAllStocksSorted(String ct, String ut, String g, String sc, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "as");
        params.put("g", g);
        params.put("sc", sc);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryAllStocksByName(String ct, String ut, String g, String sc, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "asn");
        params.put("g", g);
        params.put("sc", sc);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryDynamicStocks(String ct, String ut, String g, String sc, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "ds");
        params.put("g", g);
        params.put("sc", sc);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Adds a second group under "g2" alongside "g" and "sc".
     */
    public static Call queryMultiStocks(String ct, String ut, String g, String g2, String sc, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "ms");
        params.put("g", g);
        params.put("g2", g2);
        params.put("sc", sc);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * The three slot queries that follow take "scs" rather than "sc" and differ only in "f":
     * "aslot", "dslot" and "uslot".
     */
    public static Call queryStockSlots(String ct, String ut, String g, String scs, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "aslot");
        params.put("g", g);
        params.put("scs", scs);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryDynamicSlots(String ct, String ut, String g, String scs, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "dslot");
        params.put("g", g);
        params.put("scs", scs);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryUserSlots(String ct, String ut, String g, String scs, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "uslot");
        params.put("g", g);
        params.put("scs", scs);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Posts the same "uslot" request as queryUserSlots and adds "hg" and "hscs" only as a pair:
     * both go out when hg is non-empty and hscs is non-null, so hg "x" with hscs "" still sends
     * both, while a null or empty hg drops both and makes the request identical to queryUserSlots.
     */
    public static Call queryUserSlotsWithHedge(String ct, String ut, String g, String scs, String hg, String hscs, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "uslot");
        params.put("g", g);
        params.put("scs", scs);
        if (StringUtil.isNotEmpty(hg) && hscs != null) {
            params.put("hg", hg);
            params.put("hscs", hscs);
        }
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryGroupStocks(String ct, String ut, String g, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "gs");
        params.put("g", g);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Same "gs" request as queryGroupStocks; "hg" is added only when non-empty, so passing null or
     * "" produces exactly the queryGroupStocks request.
     */
    public static Call queryGroupStocksWithHedge(String ct, String ut, String g, String hg, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "gs");
        params.put("g", g);
        if (StringUtil.isNotEmpty(hg)) {
            params.put("hg", hg);
        }
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * queryHedgeStocks and queryHedgeStocksSorted send "hg" and "sc" unconditionally and differ
     * only in "f": "has" versus "hcs".
     */
    public static Call queryHedgeStocks(String ct, String ut, String hg, String sc, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "has");
        params.put("hg", hg);
        params.put("sc", sc);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryHedgeStocksSorted(String ct, String ut, String hg, String sc, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "hcs");
        params.put("hg", hg);
        params.put("sc", sc);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryGroupSlot(String ct, String ut, String gis, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "gslot");
        params.put("gis", gis);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * The three "...InGroup" queries send "gis" and "scs" and differ only in "f": "aslotmg",
     * "aslotmgn" and "dslotmg".
     */
    public static Call queryAllSlotsInGroup(String ct, String ut, String gis, String scs, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "aslotmg");
        params.put("gis", gis);
        params.put("scs", scs);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryAllSlotsInGroupByName(String ct, String ut, String gis, String scs, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "aslotmgn");
        params.put("gis", gis);
        params.put("scs", scs);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryDynamicSlotsInGroup(String ct, String ut, String gis, String scs, Callback<String> cb) {
        Map<String, String> params = buildBaseParams(ct, ut, "dslotmg");
        params.put("gis", gis);
        params.put("scs", scs);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Builds its map directly instead of through buildBaseParams, so no "f" field is sent, and
     * posts through postToHostAlt to the high-frequency address taken whole from configuration,
     * with no path appended.
     */
    public static Call queryGroupVersions(String ct, String ut, String gid, String v, String hgid, String hv, Callback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ct", ct);
        params.put("ut", ut);
        params.put("gid", gid);
        params.put("v", v);
        // "hgid" and "hv" are sent only together and only when both are non-empty; if either is
        // null or empty, only ct, ut, gid and v go out.
        if (StringUtil.isNotEmpty(hgid) && StringUtil.isNotEmpty(hv)) {
            params.put("hgid", hgid);
            params.put("hv", hv);
        }
        Call<String> call = getPostApi().postToHostAlt(SelfChosenConfig.highfreQuency.get(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Counterpart of buildBaseParams for the adapter endpoint, carrying "u" where the other
     * requests carry "ct" and "ut".
     */
    protected static Map<String, String> buildUserParams(String u, String f) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("u", u);
        result.put("f", f);
        return result;
    }

    /**
     * Sends just "u" and "f" set to "gg"; queryAdapterGroupStocks below reuses "gs" as its "f"
     * value, but on the adapter path and with "g" added.
     */
    public static Call queryAdapterGroups(String u, Callback<String> cb) {
        Map<String, String> params = buildUserParams(u, "gg");
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile_adapter", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryAdapterGroupStocks(String u, String g, Callback<String> cb) {
        Map<String, String> params = buildUserParams(u, "gs");
        params.put("g", g);
        Call<String> call = getPostApi().postToHost(SelfChosenConfig.roamPrefix.get() + "/mystock_mobile_adapter", params);
        call.enqueue(cb);
        return call;
    }
}
