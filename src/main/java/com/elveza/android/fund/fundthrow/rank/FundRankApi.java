/*
 * Builds the request for the ranked list of funds for recurring investment and parses its JSON
 * reply into a FundThrowList. buildRankRequest puts the filter, sort and paging values into a
 * table, encodes it as the POST body and targets FundInvestmentRankList.ashx. parseRankResponse
 * reads TotalCount and the Datas array, maps each entry to a FundThrowInfo, gives each one a
 * running rank number from the list's paging state, and hands the page to list.updateFundThrows.
 * The same list object that came in is returned.
 */
package com.elveza.android.fund.fundthrow.rank;

import android.content.Context;

import com.elveza.android.fund.bean.FundThrowInfo;
import com.elveza.android.fund.bean.FundThrowList;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.api.HtmlUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundRankApi {

    public static TextRequest buildRankRequest(Context ctx, String fundType, String sortColumn, String sortMsg, int pageIndex, int pageSize) {
        Hashtable<String, String> ht = buildRankParams(fundType, sortColumn, sortMsg, pageIndex, pageSize);

        // The address is the fund handler base URL from UrlConfig followed by the fixed handler
        // name.
        TextRequest request = new TextRequest(UrlConfig.getFundHandlerApiUrl() + "FundInvestmentRankList.ashx");
        FundLogger.debug("MKT", "url:" + request.url);// 打印url
        // The encoded query built from the parameter table becomes the request body, not part of
        // the URL.
        request.body = TradeUrlUtil.buildCommonQueryUrl(ctx, ht);
        request.responseCharset = "UTF-8";
        // Every rank request carries this same fixed requestId.
        request.requestId = 10000;
        return request;
    }

    private static Hashtable<String, String> buildRankParams(String fundType, String sortColumn, String sortMsg, int pageIndex, int pageSize) {

        Hashtable<String, String> ht = new Hashtable<String, String>();

        ht.put("FundType", fundType);
        ht.put("SortColumn", sortColumn);
        ht.put("Sort", sortMsg);
        ht.put("pageIndex", String.valueOf(pageIndex));
        ht.put("pageSize", String.valueOf(pageSize));
        // The flag is turned into the text "true" or "false".
        ht.put("BUY", "" + FundConst.buyableOnly);
        ht.put("CompanyId", FundConst.COMPANY_ID);

        return ht;
    }

    /**
     * With a null response or null content, the list is returned unchanged and updateFundThrows is
     * not called.
     */
    public static FundThrowList parseRankResponse(ResponseHandler response, FundThrowList list) throws Exception {

        if (response != null) {
            String content = ((NetworkResponse) response).content;
            FundLogger.verbose("BBB", "Content:::" + content);
            if (content != null) {
                try {
                    ArrayList<FundThrowInfo> itemList = new ArrayList<FundThrowInfo>();

                    // The content goes through HtmlUtil.removeBom before JSONObject parses it.
                    JSONObject json = new JSONObject(HtmlUtil.removeBom(content));
                    JSONArray array = json.getJSONArray("Datas");
                    // TotalCount arrives as a string and must parse as an integer. A missing key,
                    // a missing Datas array or bad JSON throws, is printed, and is then rethrown
                    // to the caller.
                    int totalCount = Integer.parseInt(json.getString("TotalCount"));
                    list.setTotalCount(totalCount);

                    // page and requestCount are the paging state the list already holds for the
                    // page being parsed.
                    int page = list.getRequestIndex();
                    int requestCount = list.getRequestCount();
                    // When isUpLoad is true, page is lowered by one before the rank numbers are
                    // worked out.
                    if (list.isUpLoad()) {
                        page = page - 1;
                    }
                    JSONObject obj;
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.optJSONObject(i);
                        FundThrowInfo item = new FundThrowInfo();
                        item.setFundCode(obj.optString("FCODE"));
                        item.setFundName(obj.optString("SHORTNAME"));
                        item.setWorthDate(obj.optString("FSRQ"));
                        item.setPerWorth(obj.optString("DWJZ"));
                        item.setOneYearThrow(obj.optString("DT_1N"));
                        item.setTwoYearThrow(obj.optString("DT_2N"));
                        item.setThreeYearThrow(obj.optString("DT_3N"));
                        item.setFiveYearThrow(obj.optString("DT_5N"));
                        item.setBuyStatus(obj.optString("BUY"));
                        item.setDividendStatus(obj.optString("ISBUY"));
                        // The redeem status is taken from the list's period type, not from the
                        // JSON entry, so every item on a page gets the same value.
                        item.setRedeemStatus(list.getPeriodType());
                        item.setFundType(obj.optString("DTZT"));
                        // Rank numbers run on across pages. With page 3, requestCount 20 and
                        // isUpLoad false, the first item gets (3-1)*20+0+1 = 41. If isUpLoad were
                        // true, page would be 2 and the first item would get 21.
                        item.setSortIndex((page - 1) * requestCount + i + 1);
                        itemList.add(item);
                    }
                    // The whole page is handed over in one call, after every entry has been read.
                    list.updateFundThrows(itemList);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

            }
        }
        return list;
    }

}
