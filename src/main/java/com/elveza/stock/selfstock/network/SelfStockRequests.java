/*
 * Builds and fires asynchronous form POSTs to the self-stock group service, one static method per
 * server action. Each method fills a fresh parameter map, mostly through buildCommonParams (serial
 * number, token and an action code under f) or buildUserParams (user id and action). It then adds
 * its action-specific fields, resolves the endpoint through UrlHelper.getUrl with a path key, and
 * enqueues the call on one lazily created SelfStockPostApi. The returned Call is already enqueued,
 * so callers can cancel it but not run it again. Results arrive only through the supplied
 * callback.
 */
package com.elveza.stock.selfstock.network;

import retrofit2.Callback;

import com.elveza.android.network.connect.RequestHelper;
import com.elveza.android.network.connect.http.client.api.factory.ApiFactory;
import com.elveza.android.util.StringUtil;
import com.elveza.url.UrlHelper;

import java.util.HashMap;
import java.util.Map;

public class SelfStockRequests extends RequestHelper {

    /**
     * Shared by every request method; built on first use by getPostApi and reused afterwards.
     */
    private static SelfStockPostApi postApi;

    /**
     * Creates the proxy once through ApiFactory and hands back the same instance on later calls.
     */
    private static SelfStockPostApi getPostApi() {
        if (postApi == null) {
            postApi = ApiFactory.create(SelfStockPostApi.class);
        }
        return postApi;
    }

    /**
     * Base fields for the "mystock_mobile" actions: ct carries the serial number, ut the token, f
     * the action code. Retrofit rejects a null value in a field map, so every string put here or
     * added later must be non-null.
     */
    protected static Map<String, String> buildCommonParams(String serialNum, String token, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("ct", serialNum);
        map.put("ut", token);
        map.put("f", action);
        return map;
    }

    /**
     * Sends only the base fields with action "gstate". The returned call has already been
     * enqueued, so calling execute or enqueue on it again throws.
     */
    public static retrofit2.Call requestGState(String host, String serialNum, String token, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "gstate");
        // The string from UrlHelper.getUrl is inserted as the request path without escaping,
        // because the Path parameter is declared encoded.
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Action "ag" with the new group name under gn.
     */
    public static retrofit2.Call requestAgGroup(String host, String serialNum, String token, String name, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "ag");
        params.put("gn", name);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Action "mg" sends both the group id (g) and the name (gn).
     */
    public static retrofit2.Call requestMgGroups(String host, String serialNum, String token, String id, 
            String name, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "mg");
        params.put("g", id);
        params.put("gn", name);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Action "dg" sends only the group id under g.
     */
    public static retrofit2.Call requestDgGroup(String host, String serialNum, String token, String id, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "dg");
        params.put("g", id);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Action "sg" sends the caller's sequence string under gis.
     */
    public static retrofit2.Call requestSgGroup(String host, String serialNum, String token, String seq, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "sg");
        params.put("gis", seq);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * The "as", "asn" and "ds" actions share one shape: group id under g and the stock under sc;
     * only the action code differs.
     */
    public static retrofit2.Call requestAsGroupSc(String host, String serialNum, String token, String id, 
            String stock, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "as");
        params.put("g", id);
        params.put("sc", stock);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    public static retrofit2.Call requestAsnGroupSc(String host, String serialNum, String token, String id, 
            String stock, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "asn");
        params.put("g", id);
        params.put("sc", stock);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    public static retrofit2.Call requestDsGroupSc(String host, String serialNum, String token, String id, 
            String stock, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "ds");
        params.put("g", id);
        params.put("sc", stock);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Action "dslot" sends the group id and a sequence string under scs.
     */
    public static retrofit2.Call requestDslotGroups(String host, String serialNum, String token, String id, 
            String newSeq, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "dslot");
        params.put("g", id);
        params.put("scs", newSeq);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Like dslot but with action "uslot". hg and hscs are added together only when hgid is
     * non-blank and hgseq is non-null. So an empty hgseq is still sent, while a blank hgid drops
     * both fields.
     */
    public static retrofit2.Call requestUslotGroups(String host, String serialNum, String token, String id, 
            String newSeq, String hgid, String hgseq, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "uslot");
        params.put("g", id);
        params.put("scs", newSeq);
        if(StringUtil.isNotBlank(hgid) && null != hgseq){
            params.put("hg", hgid);
            params.put("hscs", hgseq);
        }
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Sends the seq argument under the group key g, not under gis as sg and gslot do.
     */
    public static retrofit2.Call requestGsGroup(String host, String serialNum, String token, String seq, 
            Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "gs");
        params.put("g", seq);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Same action "gs" as requestGsGroup, adding hg only when hgid is non-blank; with a blank hgid
     * the two requests send identical fields.
     */
    public static retrofit2.Call requestGsWithHg(String host, String serialNum, String token, String seq,
            String hgid, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "gs");
        params.put("g", seq);
        if(StringUtil.isNotBlank(hgid)){
            params.put("hg", hgid);
        }
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * The "has" and "hcs" actions put the id under hg rather than g, alongside the stock under sc.
     */
    public static retrofit2.Call requestHasGroups(String host, String serialNum, String token, String id, 
            String stock, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "has");
        params.put("hg", id);
        params.put("sc", stock);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }

    public static retrofit2.Call requestHcsGroups(String host, String serialNum, String token, String id, 
            String stock, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "hcs");
        params.put("hg", id);
        params.put("sc", stock);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Action "gslot" sends seq under gis, like sg.
     */
    public static retrofit2.Call requestGslot(String host, String serialNum, String token, String seq, 
            Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "gslot");
        params.put("gis", seq);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * The "aslotmg", "aslotmgn" and "dslotmg" actions send gid under gis and seq under scs; only
     * the action code differs.
     */
    public static retrofit2.Call requestAslotMg(String host, String serialNum, String token, String gid, 
            String seq, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "aslotmg");
        params.put("gis", gid);
        params.put("scs", seq);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    public static retrofit2.Call requestAslotMgn(String host, String serialNum, String token, String gid, 
            String seq, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "aslotmgn");
        params.put("gis", gid);
        params.put("scs", seq);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    public static retrofit2.Call requestDslotMg(String host, String serialNum, String token, String gid, 
            String seq, Callback<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "dslotmg");
        params.put("gis", gid);
        params.put("scs", seq);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Builds its own map with no f action and posts to the "query_mobile" path through
     * postToHostAlternate. ct, ut, gid and v are always sent, so a null in any of them makes
     * Retrofit reject the field map.
     */
    public static retrofit2.Call querySelfStockQuote(String host, String serialNumber, String securityToken,
            String groupChangedToken, String groupChangedValue, String headGroupChangedToken, 
            String headGroupVersion, Callback<String> callback){
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("ct", serialNumber);
    	params.put("ut", securityToken);
    	params.put("gid", groupChangedToken);
    	params.put("v", groupChangedValue);
    	
    	//两者均非空时才附加 hgid 与 hv
    	if(StringUtil.isNotBlank(headGroupChangedToken) && StringUtil.isNotBlank(headGroupVersion)){
    		params.put("hgid", headGroupChangedToken);
    		params.put("hv", headGroupVersion);
    	}
    	retrofit2.Call<String> call = getPostApi().postToHostAlternate(UrlHelper.getUrl(host, "query_mobile"), params);
    	call.enqueue(callback);
    	return call;
    	
    }
    

    /**
     * Base fields for the "mystock_mobile_adapter" actions, which identify the caller by user id
     * under u instead of serial number and token.
     */
    protected static Map<String, String> buildUserParams(String userId, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("u", userId);
        map.put("f", action);
        return map;
    }

    public static retrofit2.Call requestGg(String host, String userId, Callback<String> callback) {
        Map<String, String> params = buildUserParams(userId, "gg");
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile_adapter"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Reuses the "gs" action code, but against the adapter path with user-based fields, sending
     * name under g.
     */
    public static retrofit2.Call requestGsWithValue(String host, String userId, String name, Callback<String> callback) {
        Map<String, String> params = buildUserParams(userId, "gs");
        params.put("g", name);
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile_adapter"), params);
        call.enqueue(callback);
        return call;
    }
    
    /**
     * Action "gszcount" with only the user-based base fields.
     */
    public static retrofit2.Call requestGszCount(String host, String userId, Callback<String> callback) {
        Map<String, String> params = buildUserParams(userId, "gszcount");
        retrofit2.Call<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile_adapter"), params);
        call.enqueue(callback);
        return call;
    }
}
