/*
 * Sends the self-stock group and stock requests built by MyStockRequests and reports every outcome
 * by posting a SelfStockEvent on the default EventBus instead of returning data. Each public
 * method follows one path: it creates a RequestHandle, captures its requestId, logs the request,
 * builds the call with an EMCallback, binds that call to the handle and returns the handle at
 * once. On success the callback reads the response body, usually runs it through a
 * SelfStockCodeFormatter parser, and posts an event with a 9xx code, a key built from the
 * arguments, the result and the requestId. On error it posts a failure event with the same
 * requestId. The only mutable shared state is the lazily created singleton.
 */
package com.elveza.stock.selfstock.api;

import android.support.annotation.NonNull;

import com.elveza.android.util.helper.Logger2;
import com.elveza.connect.EMCallback;
import com.elveza.connect.RequestHandle;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.selfstock.sync.SelfStockCodeFormatter;
import com.elveza.stock.selfstock.api2.MyStockRequests;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 自选分组及个股请求，结果以事件形式发送
 */
public class SelfStockApiClient implements SelfStockRequestApi {

    /**
     * Tag passed to Logger2 for every request, response body and error line this client writes.
     */
    private static final String TAG = "SelfStockApi";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object; without it another thread could see a non-null reference before the constructor had
     * finished.
     */
    private static volatile SelfStockApiClient instance;

    /**
     * Private, so the client is only reachable through getInstance.
     */
    private SelfStockApiClient() {
    }

    /**
     * Returns the one shared client and creates it on the first call. The outer null check skips
     * locking once the instance exists. The inner check runs while holding the class lock and
     * stops two threads that both passed the outer check from each creating a client.
     */
    public static SelfStockApiClient getInstance() {
        if (instance == null) {
            synchronized (SelfStockApiClient.class) {
                if (instance == null) {
                    instance = new SelfStockApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the group list for cid and version (logged as getGroupBeans). On success,
     * parseGroupBeans turns the body into an Object[], which is posted under code 900 with a null
     * key. On failure the three-argument event is posted with -1 and 900. The caller gets the
     * handle immediately and sees the result only through the event.
     */
    @Override
    public RequestHandle queryStockConfig(String cid, String version) {
        RequestHandle requestHandle = new RequestHandle();
        // Copied to a final local so both anonymous callbacks can read it. Every event this
        // request posts carries the same id as the handle returned below, so a subscriber can
        // match an event to the handle it received.
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: getGroupBeans");
        requestHandle.bindCall(MyStockRequests.queryGlobalState(cid, version, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // The callback is typed EMCallback<String>, so body() is the whole reply as one
                // String; it is logged in full before any parsing.
                String responseResult = response.body();
                Logger2.log(TAG, "self stock: getGroupBeans content:" + responseResult);
                Object[] result = SelfStockCodeFormatter.parseGroupBeans(responseResult);
                // The key is null because this request has no argument other than cid and version
                // to identify it.
                EventBus.getDefault().post(new SelfStockEvent(900, null, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:getGroupBeans network errorCode:" + getErrorCode(throwable));
                // The failure constructor takes -1 first and the request's code second, and no key
                // or result is passed, so a subscriber learns only the code and the requestId.
                EventBus.getDefault().post(new SelfStockEvent(-1, 900, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends groupName for cid and version (logged as createGroup) and parses the reply with
     * parseCreateGroup, which also receives groupName. Both outcomes post code 901 with the plain
     * groupName string as the key. Success carries the parser's result. Failure carries a retry
     * message instead of using the -1 form, so a 901 subscriber must tell the two apart by the
     * result value, not by the code.
     */
    @Override
    public RequestHandle queryStockConfigByCode(String cid, String version, String groupName) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: createGroup groupName:" + groupName);
        requestHandle.bindCall(MyStockRequests.queryGroupByName(cid, version, groupName, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:createGroup content:" + responseResult);
                Object result = SelfStockCodeFormatter.parseCreateGroup(groupName, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(901, groupName, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:createGroup network errorCode:" + getErrorCode(throwable));
                // Unlike most error paths here, this posts the same four-argument event shape as
                // success, with a user-facing "creation failed, please retry" text as the result.
                EventBus.getDefault().post(new SelfStockEvent(901, groupName, "创建失败，请重试", requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends the old and new group names (logged as changeGroupName); parseChangeGroupName gets
     * both names plus the body. The key is the two-element array {oldGroupName, newGroupName}, in
     * that order, on both outcomes.
     */
    @Override
    public RequestHandle queryStockConfigByGroup(String cid, String version, String oldGroupName, String newGroupName) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: changeGroupName newGroupName:" + newGroupName);
        requestHandle.bindCall(MyStockRequests.queryMultiGroup(cid, version, oldGroupName, newGroupName, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:changeGroupName content:" + responseResult);
                Object result = SelfStockCodeFormatter.parseChangeGroupName(oldGroupName, newGroupName, responseResult);
                // The key array is built separately in each callback, so success and failure carry
                // equal but distinct arrays with the names in the same order.
                EventBus.getDefault().post(new SelfStockEvent(902, new String[]{oldGroupName, newGroupName}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:changeGroupName network errorCode:" + getErrorCode(throwable));
                // As with 901, failure is posted under 902 with a rename-failed retry message as
                // the result rather than in the -1 form.
                EventBus.getDefault().post(new SelfStockEvent(902, new String[]{oldGroupName, newGroupName}, "重命名失败，请重试", requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends groupId for cid and version (logged as delSelfStockGroup) and posts code 903, with
     * groupId as the key and the boolean from parseDeleteGroup as the result. This method attaches
     * the call with bindTarget rather than bindCall, as do the 904, 905 and 924 requests.
     */
    @Override
    public RequestHandle saveStockConfigByCode(@NonNull String cid, @NonNull String version, @NonNull String groupId) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: delSelfStockGroup groupId:" + groupId);
        requestHandle.bindTarget(MyStockRequests.queryDynamicGroup(cid, version, groupId, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:delSelfStockGroup content:" + responseResult);
                boolean result = SelfStockCodeFormatter.parseDeleteGroup(responseResult);
                EventBus.getDefault().post(new SelfStockEvent(903, groupId, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:delSelfStockGroup network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 903, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends orderedGroupIds as one string (logged as updateSelfStockGroupsPosition) and posts 904,
     * keyed by that same string, with the boolean from parseUpdateGroupsPosition. The id order
     * inside the string is passed on as given; this client neither splits it nor checks it.
     */
    @Override
    public RequestHandle deleteStockConfig(@NonNull String cid, @NonNull String version, @NonNull String orderedGroupIds) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: updateSelfStockGroupsPosition groupIds:" + orderedGroupIds);
        requestHandle.bindTarget(MyStockRequests.queryGroupStockIds(cid, version, orderedGroupIds, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:updateSelfStockGroupsPosition content:" + responseResult);
                boolean result = SelfStockCodeFormatter.parseUpdateGroupsPosition(responseResult);
                EventBus.getDefault().post(new SelfStockEvent(904, orderedGroupIds, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:updateSelfStockGroupsPosition network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 904, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends one stock code for groupId through queryAllStocksSorted (logged as
     * addSelfStockOnGroupId) and posts 905 keyed by {groupId, addStockCode}. The int comes from
     * parseAddStocks, which sees only groupId and the body, not the code. The 909 and 924 requests
     * use the same parser.
     */
    @Override
    public RequestHandle saveStockConfigByGroup(String cid, String version, String groupId, String addStockCode) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: addSelfStockOnGroupId groupId:" + groupId + " stockCode:" + addStockCode);
        requestHandle.bindTarget(MyStockRequests.queryAllStocksSorted(cid, version, groupId, addStockCode, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:addSelfStockOnGroupId content:" + responseResult);
                int result = SelfStockCodeFormatter.parseAddStocks(groupId, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(905, new String[]{groupId, addStockCode}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:addSelfStockOnGroupId network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 905, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends groupId, the modified stock codes and two more strings through queryUserSlotsWithHedge
     * (logged as updateSelfStocksOnGroupIdForLogin, where the last two are labelled hold group id
     * and hold stock codes). The same request builder also serves code 912, which parses the
     * reply, and code 927, which passes null for the last two strings.
     */
    @Override
    public RequestHandle saveStockConfigPageSorted(@NonNull String cid, @NonNull String version, @NonNull String groupId, @NonNull String modifyGroupStockCodes, String syncModifyLength, String extraGroupId) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: updateSelfStocksOnGroupIdForLogin groupId:" + groupId + " stockCodes:" + modifyGroupStockCodes + " holdGroupId:" + syncModifyLength + " holdStockCodes:" + extraGroupId);
        requestHandle.bindCall(MyStockRequests.queryUserSlotsWithHedge(cid, version, groupId, modifyGroupStockCodes, syncModifyLength, extraGroupId, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdForLogin content:" + responseResult);
                // No parser runs: the raw body is the result under 923, and the key holds the four
                // strings in argument order.
                EventBus.getDefault().post(new SelfStockEvent(923, new String[]{groupId, modifyGroupStockCodes, syncModifyLength, extraGroupId}, responseResult, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdForLogin network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 923, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends a target group, a source group and stock codes through queryMultiStocks (logged as
     * moveSelfStockFromGroups, with addGroupId as target and delGroupId as source).
     * parseMoveStocks gets both group ids but not the codes. The 907 key is {addGroupId,
     * delGroupId, stockCodes}, in that order.
     */
    @Override
    public RequestHandle saveStockConfigPage(String cid, String version, String addGroupId, String delGroupId, String stockCodes) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: moveSelfStockFromGroups targetGroupId:" + addGroupId + " srcGroupId:" + delGroupId + " stockCodes" + stockCodes);
        requestHandle.bindCall(MyStockRequests.queryMultiStocks(cid, version, addGroupId, delGroupId, stockCodes, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:moveSelfStockFromGroups content:" + responseResult);
                int result = SelfStockCodeFormatter.parseMoveStocks(addGroupId, delGroupId, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(907, new String[]{addGroupId, delGroupId, stockCodes}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:moveSelfStockFromGroups network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 907, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Calls queryUserSlotsWithHedge with the same argument order as the 923 request, but parses
     * the reply with parseUpdateStocksExtHold. That parser receives modifyGroupId and
     * syncModifyLength but not the stock code strings. The int result is posted under 912, keyed
     * by all four strings in argument order.
     */
    @Override
    public RequestHandle updateSelfStocksOnGroupIdExtHold(String cid, String version, String modifyGroupId, String modifyGroupStockCodes, String syncModifyLength, String extraModifyLength) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: updateSelfStocksOnGroupIdExtHold groupId:" + modifyGroupId + " stockCodes:" + modifyGroupStockCodes + " holdGroupId:" + syncModifyLength + " holdStockCodes:" + extraModifyLength);
        requestHandle.bindCall(MyStockRequests.queryUserSlotsWithHedge(cid, version, modifyGroupId, modifyGroupStockCodes, syncModifyLength, extraModifyLength, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdExtHold content:" + responseResult);
                int result = SelfStockCodeFormatter.parseUpdateStocksExtHold(modifyGroupId, syncModifyLength, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(912, new String[]{modifyGroupId, modifyGroupStockCodes, syncModifyLength, extraModifyLength}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdExtHold network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 912, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Third caller of queryUserSlotsWithHedge, passing null for the two trailing strings that the
     * 923 and 912 requests fill (logged as updateSelfStocksOnGroupIdForImport).
     */
    @Override
    public RequestHandle queryStockGroupPage(@NonNull String cid, @NonNull String version, @NonNull String groupId, @NonNull String stockCodes) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: updateSelfStocksOnGroupIdForImport groupId:" + groupId + " stockCodes:" + stockCodes);
        requestHandle.bindCall(MyStockRequests.queryUserSlotsWithHedge(cid, version, groupId, stockCodes, null, null, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdForImport content:" + responseResult);
                // As with 923, the raw body is posted unparsed, here under 927 keyed by {groupId,
                // stockCodes}.
                EventBus.getDefault().post(new SelfStockEvent(927, new String[]{groupId, stockCodes}, responseResult, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdForImport network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 927, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends groupId with several stock codes through queryStockSlots (logged as
     * addSelfStocksOnGroupId). It posts 909 keyed by {groupId, stockCodes}, with the int from
     * parseAddStocks, the parser shared with 905 and 924.
     */
    @Override
    public RequestHandle countStockWarnByGroup(String cid, String version, String groupId, String stockCodes) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: addSelfStocksOnGroupId groupId:" + groupId + " addStockCodes:" + stockCodes);
        requestHandle.bindCall(MyStockRequests.queryStockSlots(cid, version, groupId, stockCodes, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:addSelfStocksOnGroupId content:" + responseResult);
                int result = SelfStockCodeFormatter.parseAddStocks(groupId, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(909, new String[]{groupId, stockCodes}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:addSelfStocksOnGroupId network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 909, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends one stock code for groupId through queryAllStocksByName (logged as
     * addSelfStockToBottomOnGroupId). It attaches the call with bindTarget and posts 924 with the
     * parseAddStocks int, keyed by {groupId, stockCode}.
     */
    @Override
    public RequestHandle deleteStockConfigByCode(String cid, String version, String groupId, String stockCode) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: addSelfStockToBottomOnGroupId groupId:" + groupId + " stockCode:" + stockCode);
        requestHandle.bindTarget(MyStockRequests.queryAllStocksByName(cid, version, groupId, stockCode, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:addSelfStockToBottomOnGroupId content:" + responseResult);
                int result = SelfStockCodeFormatter.parseAddStocks(groupId, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(924, new String[]{groupId, stockCode}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:addSelfStockToBottomOnGroupId network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 924, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends groupId and stockCode through queryDynamicStocks (logged as delSelfStockOnGroupId).
     * orderIndexes is not part of the request and is left out of the 906 key {groupId, stockCode},
     * so a subscriber that needs the indexes has to keep them itself.
     */
    @Override
    public RequestHandle queryStockConfigPage(String cid, String version, String groupId, String stockCode, String orderIndexes) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: delSelfStockOnGroupId groupId:" + groupId + " stockCode:" + stockCode);
        requestHandle.bindCall(MyStockRequests.queryDynamicStocks(cid, version, groupId, stockCode, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:delSelfStockOnGroupId content:" + responseResult);
                // orderIndexes reaches only the parser, together with groupId and the body.
                int result = SelfStockCodeFormatter.parseDeleteStocks(groupId, orderIndexes, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(906, new String[]{groupId, stockCode}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:delSelfStockOnGroupId network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 906, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Follows the 906 request but goes through queryDynamicSlots. The codes travel in the
     * parameter named delGroupIds, which the log labels delStockCodes. orderIndexes again goes
     * only to parseDeleteStocks, and the 910 key is {groupId, delGroupIds}.
     */
    @Override
    public RequestHandle deleteStockConfigByGroup(String cid, String version, String groupId, String delGroupIds, String orderIndexes) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: delSelfStocksOnGroupId groupId:" + groupId + " delStockCodes:" + delGroupIds);
        requestHandle.bindCall(MyStockRequests.queryDynamicSlots(cid, version, groupId, delGroupIds, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:delSelfStocksOnGroupId content:" + responseResult);
                int result = SelfStockCodeFormatter.parseDeleteStocks(groupId, orderIndexes, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(910, new String[]{groupId, delGroupIds}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:delSelfStocksOnGroupId network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 910, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Fetches the stocks of groupId through queryGroupStocks (logged as getSelfStocksOnGroupId).
     * It posts the ArrayList of SelfStockPo from parseStocks under 913, with the plain groupId as
     * the key.
     */
    @Override
    public RequestHandle countStockWarn(String cid, String version, String groupId) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupId groupId:" + groupId);
        requestHandle.bindCall(MyStockRequests.queryGroupStocks(cid, version, groupId, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupId content:" + responseResult);
                // True is passed as the third parseStocks argument here; the 922 request passes
                // false to the same parser.
                ArrayList<SelfStockPo> result = SelfStockCodeFormatter.parseStocks(groupId, responseResult, true);
                EventBus.getDefault().post(new SelfStockEvent(913, groupId, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupId network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 913, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Fetches groupId together with holdGroupId through queryGroupStocksWithHedge (logged as
     * getSelfStocksOnGroupIdExtHold). parseStocksExtHold sees only the body and returns a
     * String[], which is posted under 914 keyed by {groupId, holdGroupId}.
     */
    @Override
    public RequestHandle requestGroupStocks(String cid, String version, String groupId, String holdGroupId) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupIdExtHold groupId:" + groupId + " holdGroupId:" + holdGroupId);
        requestHandle.bindCall(MyStockRequests.queryGroupStocksWithHedge(cid, version, groupId, holdGroupId, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdExtHold content:" + responseResult);
                String[] result = SelfStockCodeFormatter.parseStocksExtHold(responseResult);
                EventBus.getDefault().post(new SelfStockEvent(914, new String[]{groupId, holdGroupId}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdExtHold network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 914, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends holdGroupId and stockCode through queryHedgeStocks. It posts 915 with the int from
     * parseSetStockToHold, which gets holdGroupId and the body, keyed by {holdGroupId, stockCode}.
     */
    @Override
    public RequestHandle setSelfStockToHold(String cid, String version, String holdGroupId, String stockCode) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: setSelfStockToHold holdGroupId:" + holdGroupId + " stockCode:" + stockCode);
        requestHandle.bindCall(MyStockRequests.queryHedgeStocks(cid, version, holdGroupId, stockCode, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:setSelfStockToHold content:" + responseResult);
                int result = SelfStockCodeFormatter.parseSetStockToHold(holdGroupId, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(915, new String[]{holdGroupId, stockCode}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:setSelfStockToHold network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 915, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends holdGroupId and stockCode through queryHedgeStocksSorted and reports under 916, keyed
     * by {holdGroupId, stockCode}.
     */
    @Override
    public RequestHandle cancelSelfStockHold(String cid, String version, String holdGroupId, String stockCode) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: cancelSelfStockHold holdGroupId:" + holdGroupId + " stockCode:" + stockCode);
        requestHandle.bindCall(MyStockRequests.queryHedgeStocksSorted(cid, version, holdGroupId, stockCode, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:cancelSelfStockHold content:" + responseResult);
                // The body goes through parseCancelStockHold with holdGroupId before the event is
                // posted, and the event carries the raw body as its result.
                SelfStockCodeFormatter.parseCancelStockHold(holdGroupId, responseResult);
                EventBus.getDefault().post(new SelfStockEvent(916, new String[]{holdGroupId, stockCode}, responseResult, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:cancelSelfStockHold network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 916, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Fetches the stocks of several groups in one call through queryGroupSlot (logged as
     * getSelfStocksOnGroupIds). It posts the Object[] from parseStocksOnGroupIds under 926, with
     * the plain groupIds string as the key.
     */
    @Override
    public RequestHandle queryStockGroup(@NonNull String cid, @NonNull String version, @NonNull String groupIds) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupIds groupIds:" + groupIds);
        requestHandle.bindCall(MyStockRequests.queryGroupSlot(cid, version, groupIds, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIds content:" + responseResult);
                // Null as the second parser argument; the 917 request passes holdGroupId in that
                // position.
                Object[] result = SelfStockCodeFormatter.parseStocksOnGroupIds(responseResult, null);
                EventBus.getDefault().post(new SelfStockEvent(926, groupIds, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIds network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 926, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Builds the same queryGroupSlot request as the 926 request, and holdGroupId is not sent.
     * Apart from the log text, the two methods differ only in the parser's second argument, the
     * event code 917 and the key {groupIds, holdGroupId}, which here is an array instead of a
     * plain string.
     */
    @Override
    public RequestHandle updateStockIndex(@NonNull String cid, @NonNull String version, @NonNull String groupIds, String holdGroupId) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupIdsForLogin groupIds:" + groupIds);
        requestHandle.bindCall(MyStockRequests.queryGroupSlot(cid, version, groupIds, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdsForLogin content:" + responseResult);
                // holdGroupId is supplied here, where the 926 request passes null.
                Object[] result = SelfStockCodeFormatter.parseStocksOnGroupIds(responseResult, holdGroupId);
                EventBus.getDefault().post(new SelfStockEvent(917, new String[]{groupIds, holdGroupId}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdsForLogin network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 917, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends groupIds and stockCodes through queryAllSlotsInGroup (logged as
     * addSelfStocksOnGroupIds). It posts 918 keyed by {groupIds, stockCodes} with the boolean from
     * parseGroupIdsResult. That parser sees only the body, and the 925 and 919 requests use it
     * too.
     */
    @Override
    public RequestHandle addSelfStocksOnGroupIds(@NonNull String cid, @NonNull String version, @NonNull String groupIds, @NonNull String stockCodes) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: addSelfStocksOnGroupIds groupIds:" + groupIds + " stockCodes:" + stockCodes);
        requestHandle.bindCall(MyStockRequests.queryAllSlotsInGroup(cid, version, groupIds, stockCodes, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:addSelfStocksOnGroupIds content:" + responseResult);
                boolean result = SelfStockCodeFormatter.parseGroupIdsResult(responseResult);
                EventBus.getDefault().post(new SelfStockEvent(918, new String[]{groupIds, stockCodes}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:addSelfStocksOnGroupIds network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 918, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Same shape as the 918 request but built with queryAllSlotsInGroupByName (logged as
     * addSelfStocksToBottomOnGroupIds), reporting under 925 with the same key order and the same
     * boolean parser.
     */
    @Override
    public RequestHandle addSelfStocksToBottomOnGroupIds(@NonNull String cid, @NonNull String version, @NonNull String groupIds, @NonNull String stockCodes) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: addSelfStocksToBottomOnGroupIds groupIds:" + groupIds + " stockCodes:" + stockCodes);
        requestHandle.bindCall(MyStockRequests.queryAllSlotsInGroupByName(cid, version, groupIds, stockCodes, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:addSelfStocksToBottomOnGroupIds content:" + responseResult);
                boolean result = SelfStockCodeFormatter.parseGroupIdsResult(responseResult);
                EventBus.getDefault().post(new SelfStockEvent(925, new String[]{groupIds, stockCodes}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:addSelfStocksToBottomOnGroupIds network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 925, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends groupIds and stockCodes through queryDynamicSlotsInGroup (logged as
     * delSelfStocksOnGroupIds). The boolean from parseGroupIdsResult is posted under 919, keyed by
     * {groupIds, stockCodes}.
     */
    @Override
    public RequestHandle delSelfStocksOnGroupIds(@NonNull String cid, @NonNull String version, @NonNull String groupIds, @NonNull String stockCodes) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: delSelfStocksOnGroupIds groupIds:" + groupIds + " stockCodes:" + stockCodes);
        requestHandle.bindCall(MyStockRequests.queryDynamicSlotsInGroup(cid, version, groupIds, stockCodes, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:delSelfStocksOnGroupIds content:" + responseResult);
                boolean result = SelfStockCodeFormatter.parseGroupIdsResult(responseResult);
                EventBus.getDefault().post(new SelfStockEvent(919, new String[]{groupIds, stockCodes}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:delSelfStocksOnGroupIds network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 919, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Takes no version: queryAdapterGroupStocks receives only cid and groupId (logged as
     * getOtherSelfStocksOnGroupId). The parsed list goes out under 922, keyed by {cid, groupId}.
     * This and the 921 request are the only ones here that put cid into the event key.
     */
    @Override
    public RequestHandle saveStockConfig(String cid, String groupId) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: getOtherSelfStocksOnGroupId cid:" + cid + " groupId:" + groupId);
        requestHandle.bindCall(MyStockRequests.queryAdapterGroupStocks(cid, groupId, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:getOtherSelfStocksOnGroupId content:" + responseResult);
                // False is passed as the third parseStocks argument, where the 913 request passes
                // true.
                ArrayList<SelfStockPo> selfStockBeans = SelfStockCodeFormatter.parseStocks(groupId, responseResult, false);
                EventBus.getDefault().post(new SelfStockEvent(922, new String[]{cid, groupId}, selfStockBeans, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:getOtherSelfStocksOnGroupId network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 922, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends only cid through queryAdapterGroups (logged as getOtherGroupBeans).
     * parseOtherGroupBeans returns a String, which is posted under 921 with the plain cid as the
     * key.
     */
    @Override
    public RequestHandle queryStocksConfig(String cid) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: getOtherGroupBeans cid:" + cid);
        requestHandle.bindCall(MyStockRequests.queryAdapterGroups(cid, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:getOtherGroupBeans content:" + responseResult);
                String result = SelfStockCodeFormatter.parseOtherGroupBeans(responseResult);
                EventBus.getDefault().post(new SelfStockEvent(921, cid, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:getOtherGroupBeans network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 921, requestId));
            }
        }));
        return requestHandle;
    }

    /**
     * Sends four strings after cid and version through queryGroupVersions (logged as
     * getSelfStocksOnGroupIdByVersion). The log labels them group id, group version, hold group id
     * and hold group version.
     */
    @Override
    public RequestHandle deleteStockConfigPage(String cid, String version, String orderedGroupIds, String delSelfStockOnGroupIds, String targetGroupId, String orderIndexes) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupIdByVersion groupId:" + orderedGroupIds + "groupVersion:" + delSelfStockOnGroupIds + " holdGroupId:" + targetGroupId + " holdGroupVersion:" + orderIndexes);
        requestHandle.bindCall(MyStockRequests.queryGroupVersions(cid, version, orderedGroupIds, delSelfStockOnGroupIds, targetGroupId, orderIndexes, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String responseResult = response.body();
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdByVersion content:" + responseResult);
                // The parser receives the same four strings in the same order as the request, and
                // the 920 key array below repeats that order. Their positions must therefore stay
                // aligned across the request, the parser and any subscriber reading the key.
                // version is sent but not given to the parser.
                Object[] result = SelfStockCodeFormatter.parseStocksByVersion(responseResult, orderedGroupIds, delSelfStockOnGroupIds, targetGroupId, orderIndexes);
                EventBus.getDefault().post(new SelfStockEvent(920, new String[]{orderedGroupIds, delSelfStockOnGroupIds, targetGroupId, orderIndexes}, result, requestId));
            }

            @Override
            public void onError(Call<String> call, Throwable throwable) {
                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdByVersion network errorCode:" + getErrorCode(throwable));
                EventBus.getDefault().post(new SelfStockEvent(-1, 920, requestId));
            }
        }));
        return requestHandle;
    }

}
