package com.elveza.stock.selfstock.network;

import b.d;

import com.elveza.android.network.connect.RequestHelper;
import com.elveza.android.network.connect.http.client.api.factory.ApiFactory;
import com.elveza.android.util.StringUtil;
import com.elveza.url.UrlHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request builds a new parameter map and sends it through one shared proxy. It attaches the
 * callback and returns the call so the caller can keep it.
 */
public class SelfStockRequests extends RequestHelper {

    private static SelfStockPostApi postApi;

    /**
     * Created on first use and reused by every request after that.
     */
    private static SelfStockPostApi getPostApi() {
        if (postApi == null) {
            postApi = (SelfStockPostApi) ApiFactory.create(SelfStockPostApi.class);
        }
        return postApi;
    }

    /**
     * Every "mystock_mobile" request starts from these three keys. Callers add only other keys, so
     * ct, ut and f are never overwritten.
     */
    protected static Map<String, String> buildCommonParams(String serialNum, String token, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("ct", serialNum);
        map.put("ut", token);
        map.put("f", action);
        return map;
    }

    public static b.b_2 requestGState(String host, String serialNum, String token, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "gstate");
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestAgGroup(String host, String serialNum, String token, String name, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "ag");
        params.put("gn", name);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestMgGroups(String host, String serialNum, String token, String id, 
            String name, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "mg");
        params.put("g", id);
        params.put("gn", name);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestDgGroup(String host, String serialNum, String token, String id, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "dg");
        params.put("g", id);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    /**
     * The sequence goes under "gis", the same key requestGslot uses.
     */
    public static b.b_2 requestSgGroup(String host, String serialNum, String token, String seq, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "sg");
        params.put("gis", seq);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestAsGroupSc(String host, String serialNum, String token, String id, 
            String stock, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "as");
        params.put("g", id);
        params.put("sc", stock);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestAsnGroupSc(String host, String serialNum, String token, String id, 
            String stock, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "asn");
        params.put("g", id);
        params.put("sc", stock);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestDsGroupSc(String host, String serialNum, String token, String id, 
            String stock, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "ds");
        params.put("g", id);
        params.put("sc", stock);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestDslotGroups(String host, String serialNum, String token, String id, 
            String newSeq, d<String> callback) {
        // dslot and uslot both send the stock list under "scs"; only uslot can add the hg pair.
        Map<String, String> params = buildCommonParams(serialNum, token, "dslot");
        params.put("g", id);
        params.put("scs", newSeq);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    /**
     * hg and hscs are added together or not at all. That happens only when hgid is non-blank and
     * hgseq is non-null, so an empty hgseq is still sent.
     */
    public static b.b_2 requestUslotGroups(String host, String serialNum, String token, String id, 
            String newSeq, String hgid, String hgseq, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "uslot");
        params.put("g", id);
        params.put("scs", newSeq);
        if(StringUtil.isNotBlank(hgid) && null != hgseq){
            params.put("hg", hgid);
            params.put("hscs", hgseq);
        }
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestGsGroup(String host, String serialNum, String token, String seq, 
            d<String> callback) {
        // Same "gs" action as requestGsWithHg below; with a blank hgid that method sends exactly
        // these parameters.
        Map<String, String> params = buildCommonParams(serialNum, token, "gs");
        params.put("g", seq);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestGsWithHg(String host, String serialNum, String token, String seq,
            String hgid, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "gs");
        params.put("g", seq);
        if(StringUtil.isNotBlank(hgid)){
            params.put("hg", hgid);
        }
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestHasGroups(String host, String serialNum, String token, String id, 
            String stock, d<String> callback) {
        // These two requests use "hg" for the group id where other actions use "g".
        Map<String, String> params = buildCommonParams(serialNum, token, "has");
        params.put("hg", id);
        params.put("sc", stock);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }

    public static b.b_2 requestHcsGroups(String host, String serialNum, String token, String id, 
            String stock, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "hcs");
        params.put("hg", id);
        params.put("sc", stock);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestGslot(String host, String serialNum, String token, String seq, 
            d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "gslot");
        params.put("gis", seq);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestAslotMg(String host, String serialNum, String token, String gid, 
            String seq, d<String> callback) {
        // Here the group id goes under "gis" and the stocks under "scs", as in the aslotmgn and
        // dslotmg requests below.
        Map<String, String> params = buildCommonParams(serialNum, token, "aslotmg");
        params.put("gis", gid);
        params.put("scs", seq);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestAslotMgn(String host, String serialNum, String token, String gid, 
            String seq, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "aslotmgn");
        params.put("gis", gid);
        params.put("scs", seq);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestDslotMg(String host, String serialNum, String token, String gid, 
            String seq, d<String> callback) {
        Map<String, String> params = buildCommonParams(serialNum, token, "dslotmg");
        params.put("gis", gid);
        params.put("scs", seq);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile"), params);
        call.a(callback);
        return call;
    }
    
    /**
     * Builds its map by hand instead of using buildCommonParams, so no "f" action is sent. It goes
     * through postToHostAlternate to the "query_mobile" path with gid and v.
     */
    public static b.b_2 querySelfStockQuote(String host, String serialNumber, String securityToken,
            String groupChangedToken, String groupChangedValue, String headGroupChangedToken, 
            String headGroupVersion, d<String> callback){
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
    	b.b_2<String> call = getPostApi().postToHostAlternate(UrlHelper.getUrl(host, "query_mobile"), params);
    	call.a(callback);
    	return call;
    	
    }
    

    /**
     * Carries only the user id and action, with no ct or ut token; these requests go to the
     * "mystock_mobile_adapter" path.
     */
    protected static Map<String, String> buildUserParams(String userId, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("u", userId);
        map.put("f", action);
        return map;
    }

    public static b.b_2 requestGg(String host, String userId, d<String> callback) {
        Map<String, String> params = buildUserParams(userId, "gg");
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile_adapter"), params);
        call.a(callback);
        return call;
    }
    
    /**
     * Shares the "gs" action name with requestGsGroup but targets the adapter path and sends the
     * name under "g".
     */
    public static b.b_2 requestGsWithValue(String host, String userId, String name, d<String> callback) {
        Map<String, String> params = buildUserParams(userId, "gs");
        params.put("g", name);
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile_adapter"), params);
        call.a(callback);
        return call;
    }
    
    public static b.b_2 requestGszCount(String host, String userId, d<String> callback) {
        Map<String, String> params = buildUserParams(userId, "gszcount");
        b.b_2<String> call = getPostApi().postToHost(UrlHelper.getUrl(host, "mystock_mobile_adapter"), params);
        call.a(callback);
        return call;
    }
}
