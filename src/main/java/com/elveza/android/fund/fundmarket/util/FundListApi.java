/*
 * Builds TextRequest objects and parameter tables for the fund list, valuation-detail and
 * favourite-information endpoints, and applies valuation responses to a list of FundNetWorth rows.
 * List parameters come from buildListParams, which adds one entry per filter group of the fund
 * type through applyFilters, reading the shared static FundConst.selectedFilters map;
 * hasActiveFilter and isCompanyShown read the same map. applyEstimates updates only rows of one
 * index parity per call, switching between even and odd through the static parityToggle, so two
 * consecutive calls together touch both even and odd positions.
 */
package com.elveza.android.fund.fundmarket.util;

import android.content.Context;

import com.elveza.android.fund.FundFilterSelectedBean;
import com.elveza.android.fund.bean.FundNetWorth;
import com.elveza.android.fund.fundmarket.bean.FundIndexGroupBean;
import com.elveza.android.fund.fundmarket.bean.FundOptionBean;
import com.elveza.android.fund.util.api.HtmlUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基金接口工具
 */
public class FundListApi {
    /**
     * Static and shared by every caller: true means the next applyEstimates call updates even
     * indices, false means odd ones. It flips only after a response that parses without error.
     */
    public static boolean parityToggle = true;
    /**
     * 创建基金列表网络请求
     * @param context 上下文
     * @param fundType 基金分类
     * @param sortColumn 排序字段
     * @param sort 排序方式
     * @param pageIndex 页数
     * @param pageSize 分页大小
     * @return 网络请求
     */
    public static TextRequest buildFundListUrl(Context context, String fundType, String sortColumn, String sort, int pageIndex, int pageSize) {
        // The table already contains the filter keys for fundType, taken from
        // FundConst.selectedFilters.
        Hashtable<String, String> params = buildListParams(fundType, sortColumn, sort, pageIndex, pageSize);

        // The endpoint is the handler base URL plus FundNetList.ashx; the parameters travel in the
        // request body, not in the query string.
        TextRequest request = new TextRequest(UrlConfig.getFundHandlerApiUrl() + "FundNetList.ashx");
        FundLogger.debug("MKT", "url:" + request.url);
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.responseCharset = "UTF-8";
        // buildFavorInfoUrl sets the same id 10020, so the id alone does not tell these two
        // requests apart.
        request.requestId = 10020;

        return request;
    }

    /**
     * 创建基金列表接口参数
     * @param context 上下文
     * @param fundType 基金分类
     * @param sortColumn 排序字段
     * @param sort 排序方式
     * @param pageIndex 页数
     * @param pageSize 分页大小
     * @return 请求参数
     */
    public static Map buildFundListParams(Context context, String fundType, String sortColumn, String sort, int pageIndex, int pageSize) {
        // context is not used; this returns the same table that buildFundListUrl sends, filter
        // entries included, typed as a raw Map.
        return buildListParams(fundType, sortColumn, sort, pageIndex, pageSize);
    }

    public static TextRequest buildValuationDetailUrl(Context context, List dataList) {
        Hashtable<String, String> params = buildFcodeParams(context, dataList);
        // buildFcodeParams returns null when no codes could be joined, so callers get null instead
        // of a request and must check for it.
        if (params == null) {
            return null;
        }

        // Here the parameters, together with the shared ones from buildUrlWithCommonParams, are
        // appended to the URL itself and no body is set.
        TextRequest request = new TextRequest(UrlConfig.getFundHandlerApiUrl() + "FundValuationDetail.ashx" +
                TradeUrlUtil.buildUrlWithCommonParams(context, params));
        FundLogger.debug("MKT", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.requestId = 30014;

        return request;
    }

    public static TextRequest buildFavorInfoUrl(Context context, String codes, String fundType, String sortColumn, String sort, int pageIndex, int pageSize) {
        Hashtable<String, String> params = buildListParams(fundType, sortColumn, sort, pageIndex, pageSize);
        // Adds the favourite codes to the ordinary list parameters, filters included; this key is
        // Fcodes, while the other builders use FCODE and FCODES.
        params.put("Fcodes", codes);

        TextRequest request = new TextRequest(UrlConfig.getFundHandlerApiUrl() + "FundFavorInformation.ashx");
        FundLogger.debug("MKT", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 10020;

        return request;
    }

    /**
     * Puts the five list keys, then applyFilters adds one key per filter group of fundType. A
     * filter key that equals one of the five overwrites it. Hashtable rejects null keys and
     * values, so a null fundType, sortColumn or sort throws NullPointerException.
     */
    public static Hashtable<String, String> buildListParams(String fundType, String sortColumn, String sort, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("FundType", fundType);
        params.put("SortColumn", sortColumn);
        params.put("Sort", sort);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));

        // fundType also serves as the rank type that selects which filter groups apply.
        applyFilters(fundType, params, FundConst.selectedFilters);

        return params;
    }

    /**
     * Returns true as soon as any filter group of rankType has a selection that differs from its
     * default, the label of the item at index getCount(). Example: items A, B, C with count 1 give
     * default B; a selection of B is not active, C is. With count 3 the index is out of range, so
     * any non-empty selection counts. Groups with no selection, or with null ids, never count, and
     * no groups gives false.
     */
    public static boolean hasActiveFilter(String rankType) {
        List<FundIndexGroupBean> groups = MarketFilterOptions.getInstance().getOptionsByCode(rankType);
        if (groups != null && groups.size() > 0) {
            for (FundIndexGroupBean group : groups) {
                FundFilterSelectedBean selected = null;
                if (FundConst.selectedFilters != null) {
                    selected = FundConst.selectedFilters.get(group.getGroupName());
                }
                if (group.getItems() != null && group.getCount() < group.getItems().size()) {
                    FundOptionBean optionBean = group.getItems().get(group.getCount());
                    String label = "";
                    if (optionBean != null) {
                        label = optionBean.getLabel();
                    }
                    // When the default item is null the label stays empty, so any selected ids,
                    // even an empty string, differ only if non-empty.
                    if (selected != null && selected.getFilterIds() != null && !label.equals(selected.getFilterIds())) {
                        return true;
                    }
                } else {
                    if (selected != null && selected.getFilterIds() != null && selected.getFilterIds().length() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * For each filter group of rankType writes one entry: the selected ids when the map has a
     * selection under the group name, otherwise the label of the item at index getCount(), or an
     * empty string when that index is out of range or the item is null. Example: count 0 and items
     * X, Y with nothing selected writes X's label. A null params gets a new table; otherwise the
     * given table is changed in place and returned.
     */
    public static Hashtable<String, String> applyFilters(String rankType, Hashtable<String, String> params, Map<String, FundFilterSelectedBean> selectedMap) {
        if (params == null) {
            params = new Hashtable<>();
        }

        List<FundIndexGroupBean> groups = MarketFilterOptions.getInstance().getOptionsByCode(rankType);
        if (groups != null && groups.size() > 0) {
            for (FundIndexGroupBean group : groups) {
                // The parameter key comes from getIconUrl while the selection lookup below uses
                // getGroupName; a null key or null label makes Hashtable.put throw
                // NullPointerException.
                String key = group.getIconUrl();
                FundFilterSelectedBean selected = null;
                if (selectedMap != null) {
                    selected = selectedMap.get(group.getGroupName());
                }
                if (selected != null && selected.getFilterIds() != null) {
                    params.put(key, selected.getFilterIds());
                } else {
                    String value = "";
                    if (group.getItems() != null && group.getCount() < group.getItems().size()) {
                        FundOptionBean optionBean = group.getItems().get(group.getCount());
                        if (optionBean != null) {
                            value = optionBean.getLabel();
                        }
                    }
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    /**
     * Returns false only when the JJGS entry of the shared selection map has ids exactly "false";
     * a missing map, missing entry, null ids or any other value leaves it true.
     */
    public static boolean isCompanyShown() {
        if (FundConst.selectedFilters != null && FundConst.selectedFilters.get("JJGS") != null) {
            FundFilterSelectedBean selected = FundConst.selectedFilters.get("JJGS");
            if (selected.getFilterIds() != null && selected.getFilterIds().equals("false")) {
                return false;
            }
        }
        return true;
    }
    /**
     * 创建基金估值接口参数
     * @param fcodes 基金代码
     * @param sortColumn 排序字段
     * @param sort 排序方法
     * @param pageIndex,pageSize 分页参数
     * @return 请求参数
     */
    public static Hashtable<String, String> buildValuationParams(String fcodes, String sortColumn, String sort, String p, int pageIndex, int pageSize) {
        // Unlike buildListParams no filter entries are added, and IsShowSE is always sent as true;
        // null arguments make Hashtable.put throw.
        Hashtable<String, String> hashTable = new Hashtable<String, String>();
        hashTable.put("FCODES", fcodes);
        hashTable.put("P", p);
        hashTable.put("SortColumn", sortColumn);
        hashTable.put("Sort", sort);
        hashTable.put("pageIndex", String.valueOf(pageIndex));
        hashTable.put("pageSize", String.valueOf(pageSize));
        hashTable.put("IsShowSE", "true");

        return hashTable;
    }

    /**
     * Joins the getmFundCode values of the rows with commas, e.g. rows with codes A and B give
     * "A,B". Each element must be a FundNetWorth or the cast throws ClassCastException. A null or
     * empty list yields null instead of a table.
     */
    private static Hashtable<String, String> buildFcodeParams(Context context, List dataList) {
        Hashtable<String, String> params = new Hashtable<>();
        String fcodes = "";
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                fcodes += ((FundNetWorth) dataList.get(i)).getmFundCode();
                if (i != dataList.size() -1) {
                    fcodes += ",";
                }
            }
        }
        if (fcodes.equals("")) {
            return null;
        }
        params.put("FCODE", fcodes);
        return params;
    }

    /**
     * Same five list keys as buildListParams but without filter entries; with isAccount it also
     * sends FundConst.buyableOnly as BUY and FundConst.COMPANY_ID as CompanyId.
     */
    private static Hashtable<String, String> buildBaseParams(String fundType, String sortColumn, String sort, int pageIndex, int pageSize, boolean isAccount) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FundType", fundType);
        params.put("SortColumn", sortColumn);
        params.put("Sort", sort);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        if (isAccount) {
            // Concatenating with an empty string turns the value into its text form for the table.
            params.put("BUY", "" + FundConst.buyableOnly);
            params.put("CompanyId", FundConst.COMPANY_ID);
        }

        return params;
    }

    /**
     * 按奇偶行交替更新估值数据
     */
    public static void applyEstimates(ResponseHandler responseHandler, List<FundNetWorth> dataList) throws Exception {
        // A null handler, null content or null list returns without changing parityToggle. The
        // handler is cast to NetworkResponse, so any other ResponseHandler type throws
        // ClassCastException.
        if (responseHandler == null) {
            return;
        }
        String dataStr = ((NetworkResponse) responseHandler).content;
        if (dataStr == null || dataList == null) {
            return;
        }
        try {
            // Strips a byte-order mark before parsing; a missing Datas array makes getJSONArray
            // throw, which is printed and rethrown with parityToggle left unchanged.
            JSONObject regHJason = new JSONObject(HtmlUtil.removeBom(dataStr));
            JSONArray dataHashs = regHJason.getJSONArray("Datas");
            for (int i = 0; i < dataHashs.length(); i++) {
                // Only indices of one parity are touched per call. Example: with six rows, one
                // call updates 0, 2 and 4 and the next updates 1, 3 and 5.
                if (parityToggle) {
                    if (i % 2 == 0) {
                        // Rows are matched by position: a row is updated only when the list has an
                        // entry at this index and its fund code equals the response's fundcode;
                        // otherwise it is skipped.
                        if (dataHashs.optJSONObject(i) != null && i < dataList.size()) {
                            FundNetWorth value = dataList.get(i);
                            if (value.getmFundCode().equals(dataHashs.getJSONObject(i).optString("fundcode"))) {
                                value.setmEstimateChange(dataHashs.getJSONObject(i).optString("gszzl"));
                                String gsz = dataHashs.getJSONObject(i).optString("gsz");
                                try {
                                    // Compares the new gsz with the row's previous estimate value
                                    // before overwriting it: state 1 when it rose, 2 when it fell,
                                    // 0 when equal. Example: previous 1.2000 and new 1.2150 give
                                    // 1. If either value fails to parse, the exception is
                                    // swallowed and neither the state nor the estimate value
                                    // changes, though gszzl was already set.
                                    if (Double.parseDouble(gsz) > Double.parseDouble(value.getmEstimateValue())) {
                                        value.setValueChangeState(1);
                                    } else if (Double.parseDouble(gsz) < Double.parseDouble(value.getmEstimateValue())) {
                                        value.setValueChangeState(2);
                                    } else {
                                        value.setValueChangeState(0);
                                    }
                                    value.setmEstimateValue(gsz);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } else {
                    // Odd-index branch; its body repeats the even branch step for step, so a
                    // change to one must be copied to the other.
                    if (i % 2 != 0) {
                        if (dataHashs.optJSONObject(i) != null && i < dataList.size()) {
                            FundNetWorth value = dataList.get(i);
                            if (value.getmFundCode().equals(dataHashs.getJSONObject(i).optString("fundcode"))) {
                                value.setmEstimateChange(dataHashs.getJSONObject(i).optString("gszzl"));
                                String gsz = dataHashs.getJSONObject(i).optString("gsz");

                                try {
                                    if (Double.parseDouble(gsz) > Double.parseDouble(value.getmEstimateValue())) {
                                        value.setValueChangeState(1);
                                    } else if (Double.parseDouble(gsz) < Double.parseDouble(value.getmEstimateValue())) {
                                        value.setValueChangeState(2);
                                    } else {
                                        value.setValueChangeState(0);
                                    }
                                    value.setmEstimateValue(gsz);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
            // Flips once per parsed response, however many rows matched.
            parityToggle = !parityToggle;
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing so the caller sees the failure, which is why applyEstimates
            // declares throws Exception.
            throw e;
        }
    }
}
