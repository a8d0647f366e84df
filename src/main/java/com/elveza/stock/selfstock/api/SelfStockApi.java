/*
 * Runs each self-stock group and stock operation as a network call that can be rebuilt and
 * retried, and reports the outcome only as a SelfStockEvent on the default greenrobot EventBus.
 * Every public method follows the same path: it creates an EMRequest and keeps its requestId,
 * builds a CacheCallback, installs a ResultListener on it, issues the matching SelfStockRequests
 * call against the callback's current value, attaches that Call to the EMRequest and returns the
 * EMRequest. The listener rebuilds and reattaches the call when onContent supplies another domain.
 * When hasRetError finds no error in the body, it parses the body with SelfStockCodeFormatter and
 * posts a success event. From onError it posts a failure event. Callers pair events with their
 * call through the requestId carried by the returned EMRequest.
 */
package com.elveza.stock.selfstock.api;

import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.Logger2;
import com.elveza.android.util.user.CidHelper;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.callback.CacheCallback;
import com.elveza.stock.selfstock.callback.ResultListener;
import com.elveza.stock.selfstock.network.SelfStockRequests;
import com.elveza.stock.selfstock.sync.SelfStockCodeFormatter;
import com.elveza.stock.selfstock.result.SelfStockEvent;

import java.util.ArrayList;

/**
 * Used as one shared instance through getInstance. Its only fields are that instance and a log
 * tag, so each operation builds its own EMRequest, callback and listener, and concurrent
 * operations share no mutable state in this class.
 */
public class SelfStockApi {

    /**
     * volatile makes the fully constructed object visible to other threads as soon as it is
     * assigned. The first check in getInstance, which runs without the lock, relies on that.
     */
    private static volatile SelfStockApi instance = null;

    /**
     * Tag passed to every Logger2.log call in this class. The per-operation labels that follow it
     * in each message do not always match the method names.
     */
    private static final String TAG = "SelfStockApi";

    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private SelfStockApi() {

    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check runs under the class lock and stops two threads that both saw null from each building
     * an instance. Example: threads A and B both pass the outer check, A enters the lock and
     * creates the instance, then B enters, sees a non-null value and returns A's object.
     */
    public static SelfStockApi getInstance() {

        if (instance == null) {
            synchronized (SelfStockApi.class) {
                if (instance == null) {
                    instance = new SelfStockApi();
                }
            }
        }

        return instance;
    }

    /**
     * 获取自选股分类列表
     */
    public EMRequest getGroupBeans(final String cid, final String uid) {

        // This EMRequest is the handle the caller receives. Its requestId is copied into a final
        // local so the anonymous listener can capture it and stamp it on every event this
        // operation posts, including events from retried attempts.
        final EMRequest requestHelp = new EMRequest();
        final int reqId = requestHelp.requestId;
        // The log message carries only the label. cid and uid are not logged here, unlike most
        // other operations, which log their inputs.
        Logger2.log(TAG, "self stock request: getGroupBeans");

        // The constructor argument "Myfavor" is shared by every method in this class except
        // getStocksOnGroupByVersion, which passes "Highfreqency". Whatever getCurrentValue returns
        // on this fresh callback is what the first request below is built against.
        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");

        // The listener is installed before the first request is issued, so it is already in place
        // whatever the callback does with the first reply. The same callback object is also passed
        // into every request, so the first attempt and all retries share one listener and one
        // current value.
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                // onContent hands over another domain to try. It is stored on the callback first,
                // and the rebuilt request reads it back through getCurrentValue, so the stored
                // value and the value actually used stay the same. Later retries start from it
                // too.
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:getGroupBeans tryDomain:" + tryDomain);
                // The retry reuses the captured cid and uid and passes the same callback again, so
                // its reply comes back through this same listener.
                Call helper = SelfStockRequests.requestGState(callback.getCurrentValue(), cid, uid, callback);
                // The new Call is attached to the EMRequest the caller already holds. reqId is
                // unchanged, so events from a retry carry the same id as a first-attempt event
                // would.
                requestHelp.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                // Retrofit's Response.body() is null when the response was not successful, so
                // content can be null here. In that case it is logged as the text null and passed
                // to hasRetError unchanged.
                String content = response.body();
                Logger2.log(TAG, "self stock: getGroupBeans content:" + content);
                // Success or failure is decided from the body alone through hasRetError. No code
                // in this method looks at the HTTP status.
                boolean hasError = CacheCallback.hasRetError(content);
                if (!hasError) {
                    // parseGroupBeans turns the body into an Object[] that becomes the event
                    // payload unchanged. Nothing here inspects its elements, so their layout is
                    // defined entirely by the formatter and its subscribers.
                    Object[] args = SelfStockCodeFormatter.parseGroupBeans(content);
                    // The success event has 900 as its first argument and null in the key
                    // position, while most other operations put their inputs there. The event is
                    // posted from inside isValid, on whichever thread the callback runs it.
                    // EventBus then delivers it according to each subscriber's thread mode.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(900,
                                                                   null,
                                                                   args,
                                                                   reqId));
                }
                // The hasRetError result is returned unchanged, so true here means the body was
                // flagged as an error. The success event above is posted only when it is false.
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // t may be null. In that case getErrorCode is not called and -1 is logged instead.
                // The code only goes to the log; the event posted below never carries it.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;
                Logger2.log(TAG, "self stock:getGroupBeans network errorCode:" + errorCode);
                // Failure uses the three-argument constructor, with -1 first and this operation's
                // number 900 second. The success path puts that same number first. Example: a
                // timeout produces SelfStockEvent(-1, 900, reqId) whatever getErrorCode returned.
                SelfStockEvent event = new SelfStockEvent(-1, 900, reqId);
                // EventBus.post is not sticky. A subscriber registered after this event is posted
                // does not receive it, and that holds for every event in this class.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }

        });
        // The first attempt is built from whatever value the callback holds before onContent has
        // ever run. The same request builder and arguments are repeated inside onContent for
        // retries.
        Call helper = SelfStockRequests.requestGState(callback.getCurrentValue(), cid, uid, callback);

        // The result arrives later only as an event. The returned EMRequest gives the caller the
        // requestId to match against and the attached Call.
        requestHelp.attach(helper);
        return requestHelp;
    }

    /**
     * 创建自选股分类
     */
    public EMRequest createGroup(final String cid, final String uid, final String groupName) {
        // emRequest and the other locals here are not declared final. They are still captured by
        // the listener, which Java allows only while they are never reassigned in this method.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // The group name is logged before anything is sent, so it appears in the log even when the
        // request later fails.
        Logger2.log(TAG, "self stock request: createGroup groupName:" + groupName);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");

        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                // Stores the offered domain before the create request is rebuilt, so the rebuilt
                // request and any further retry start from it.
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:createGroup tryDomain:" + tryDomain);
                // A retry sends the same cid, uid and groupName again. Whether repeating a create
                // can produce a second group depends on the server and the request layer, not on
                // this class.
                Call helper = SelfStockRequests.requestAgGroup(callback.getCurrentValue(),
                                                              cid,
                                                              uid,
                                                              groupName,
                                                              callback);
                // Attached to the handle already returned by createGroup, so the caller's
                // EMRequest stays tied to the latest attempt's Call.
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                // May be null for an unsuccessful Retrofit response, as in every isValid here.
                String content = response.body();

                Logger2.log(TAG, "self stock:createGroup content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseCreateGroup receives the requested name as well as the body. Its result
                    // is typed only as Object here and is passed through unchanged as the payload.
                    Object args = SelfStockCodeFormatter.parseCreateGroup(groupName, content);

                    // The requested groupName is the event key on this path and on the failure
                    // path. Several creates in flight can therefore be told apart by name as well
                    // as by reqId.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(901,
                                                                   groupName,
                                                                   args,
                                                                   reqId));
                }
                // true is returned when the body was flagged. In that case no 901 event is posted
                // from isValid.
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // A null throwable gives -1 without calling getErrorCode. As elsewhere, the value
                // is only logged.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:createGroup network errorCode:" + errorCode);

                // 网络失败，返回创建失败
                SelfStockEvent event = new SelfStockEvent(901,
                                                          groupName,
                                                          "创建失败，请重试",
                                                          reqId);
                // Failure here uses the four-argument form, with 901 still in first position and a
                // retry message String as the payload, instead of the -1 form used by most other
                // operations. Subscribers therefore tell failure from success by the payload, not
                // by the first number.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first create is built from the callback's initial current value, with the same
        // arguments the retry path uses.
        Call helper = SelfStockRequests.requestAgGroup(callback.getCurrentValue(),
                                                      cid,
                                                      uid,
                                                      groupName,
                                                      callback);

        // The returned handle carries reqId, which also appears on the 901 event whichever path
        // produced it.
        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 重命名自选股分类
     */
    public EMRequest changeGroupName(final String cid, final String uid, final String groupId, final String newGroupName) {
        // reqId is fixed here once and stamped on every 902 event for this rename, including
        // events from retries.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // Only the new name is logged, not groupId.
        Logger2.log(TAG, "self stock request: changeGroupName newGroupName:" + newGroupName);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                // The domain from onContent is stored first so the rebuilt rename request uses it.
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:changeGroupName tryDomain:" + tryDomain);
                // The retry resends the same groupId and newGroupName, so repeating it asks for
                // the same rename again.
                Call helper = SelfStockRequests.requestMgGroups(callback.getCurrentValue(),
                                                               cid,
                                                               uid,
                                                               groupId,
                                                               newGroupName,
                                                               callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:changeGroupName content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseChangeGroupName gets the id and the new name alongside the body. Its
                    // result is passed through as an Object without being inspected.
                    Object args = SelfStockCodeFormatter.parseChangeGroupName(groupId, newGroupName, content);

                    // The key is a new two-element array {groupId, newGroupName}. Subscribers read
                    // it by position, and the failure event below builds it in the same order.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(902,
                                                                   new String[] {groupId, newGroupName},
                                                                   args,
                                                                   reqId));
                }
                // true means the body was flagged, and then nothing is posted from this method.
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // Only the log receives this code. The failure event carries a fixed message
                // instead.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:changeGroupName network errorCode:" + errorCode);

                // 网络失败，返回重命名失败
                SelfStockEvent event = new SelfStockEvent(902,
                                                          new String[] {groupId, newGroupName},
                                                          "重命名失败，请重试",
                                                          reqId);
                // As in createGroup, failure keeps 902 in first position and sends a retry message
                // String as the payload instead of the -1 form. A subscriber can separate the
                // cases only by the payload type or content.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first attempt uses the callback's initial value. The retry path in onContent
        // rebuilds the same call with a new domain.
        Call helper = SelfStockRequests.requestMgGroups(callback.getCurrentValue(),
                                                       cid,
                                                       uid,
                                                       groupId,
                                                       newGroupName,
                                                       callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 删除自选股分类
     */
    public EMRequest deleteGroup(@NonNull final String cid, @NonNull final String uid, @NonNull final String groupId) {
        // @NonNull on the parameters is an annotation for tooling only. Nothing at runtime stops a
        // null from reaching the request or the event key.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // Log entries use the label delSelfStockGroup rather than the method name, so search the
        // log by that label.
        Logger2.log(TAG, "self stock request: delSelfStockGroup groupId:" + groupId);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:delSelfStockGroup tryDomain:" + tryDomain);
                // The retry resends the same groupId. Repeating a delete is passed to the server
                // unchanged.
                Call helper = SelfStockRequests.requestDgGroup(callback.getCurrentValue(),
                                                              cid,
                                                              uid,
                                                              groupId,
                                                              callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:delSelfStockGroup content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseDeleteGroup yields a boolean, which is autoboxed into the payload. A
                    // parsed false therefore still arrives as an event with 903 first. Only the -1
                    // form from onError marks a network failure.
                    boolean args = SelfStockCodeFormatter.parseDeleteGroup(content);
                    // groupId alone is the key, so a subscriber can tell which group the answer
                    // concerns.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(903,
                                                                   groupId,
                                                                   args,
                                                                   reqId));
                }
                // When this is true, no 903 event is posted from isValid at all.
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // The error code is computed only for the log line below.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:delSelfStockGroup network errorCode:" + errorCode);

                // 网络失败，返回删除自选股分类失败
                SelfStockEvent event = new SelfStockEvent(-1, 903, reqId);
                // Posts SelfStockEvent(-1, 903, reqId). The deleted groupId is not included, so a
                // subscriber has to match by reqId.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // Built against the callback's current value before any retry has set it.
        Call helper = SelfStockRequests.requestDgGroup(callback.getCurrentValue(),
                                                      cid,
                                                      uid,
                                                      groupId,
                                                      callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 更新自选股分类顺序
     */
    public EMRequest updateGroupsPosition(@NonNull final String cid, @NonNull final String uid, @NonNull final String groupIds) {
        // As with every operation, reqId comes from this EMRequest and stays the same across
        // retries.
        EMRequest emRequest = new EMRequest();

        final int reqId = emRequest.requestId;

        // groupIds is one string. Its separator and ordering format are decided by whoever builds
        // it and by the request layer; this method only passes it through.
        Logger2.log(TAG, "self stock request: updateSelfStockGroupsPosition groupIds:" + groupIds);

        // Same "Myfavor" callback setup as the other group operations.
        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                // Stores the domain before the reorder request is rebuilt with it.
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:updateSelfStockGroupsPosition tryDomain:" + tryDomain);
                // The retry resends the complete groupIds string, so a repeated attempt asks for
                // the same order again.
                Call helper = SelfStockRequests.requestSgGroup(callback.getCurrentValue(),
                                                              cid,
                                                              uid,
                                                              groupIds,
                                                              callback);
                emRequest.attach(helper);

            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:updateSelfStockGroupsPosition content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseUpdateGroupsPosition reduces the body to a boolean payload. A false
                    // result is still delivered as an event with 904 first.
                    boolean args = SelfStockCodeFormatter.parseUpdateGroupsPosition(content);
                    // The key is the same groupIds string that was sent, so a subscriber can
                    // compare the requested order with its own state.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(904,
                                                                   groupIds,
                                                                   args,
                                                                   reqId));
                }
                // Returns the error flag. true means no success event was posted.
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // -1 stands in for the code when t is null.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:updateSelfStockGroupsPosition network errorCode:" + errorCode);
                // 网络失败，返回调整自选股分类顺序的错误
                SelfStockEvent event = new SelfStockEvent(-1, 904, reqId);
                // The failure event carries neither groupIds nor the error code. A subscriber can
                // only correlate it through reqId.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first send of the reorder uses the callback's initial value.
        Call helper = SelfStockRequests.requestSgGroup(callback.getCurrentValue(),
                                                      cid,
                                                      uid,
                                                      groupIds,
                                                      callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 自选股分类下新增股票
     */
    public EMRequest addStockOnGroup(final String cid, final String uid, final String groupId, final String stockCode) {
        // The id of the returned handle is the reqId stamped on the 905 events below.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // Both the group and the stock code are logged, under the label addSelfStockOnGroupId.
        Logger2.log(TAG, "self stock request: addSelfStockOnGroupId groupId:" + groupId + " stockCode:" + stockCode);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:addSelfStockOnGroupId tryDomain:" + tryDomain);
                // requestAsGroupSc sends one stock code to one group. A retry sends exactly the
                // same pair.
                Call helper = SelfStockRequests.requestAsGroupSc(callback.getCurrentValue(),
                                                                cid,
                                                                uid,
                                                                groupId,
                                                                stockCode,
                                                                callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:addSelfStockOnGroupId content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseAddStocks receives groupId and the body and returns an int, which is
                    // autoboxed as the payload. addStockToBottomOnGroup uses the same parser.
                    int args = SelfStockCodeFormatter.parseAddStocks(groupId, content);

                    // The key array is {groupId, stockCode}, in that order.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(905,
                                                                   new String[] {groupId, stockCode},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // The code is only logged, never forwarded.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:addSelfStockOnGroupId network errorCode:" + errorCode);

                // 网络失败，返回自选股添加入分类的失败处理
                SelfStockEvent event = new SelfStockEvent(-1, 905, reqId);
                // The -1 failure event for 905 carries no key, so reqId is the only link back to
                // the stock and group.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The initial attempt, built from the callback's starting value.
        Call helper = SelfStockRequests.requestAsGroupSc(callback.getCurrentValue(),
                                                        cid,
                                                        uid,
                                                        groupId,
                                                        stockCode,
                                                        callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 自选股分类下新增股票到底部
     */
    public EMRequest addStockToBottomOnGroup(final String cid, final String uid, final String groupId, final String stockCode) {
        // This handle's requestId becomes the reqId on the 924 events.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // Logged under addSelfStockToBottomOnGroupId.
        Logger2.log(TAG, "self stock request: addSelfStockToBottomOnGroupId groupId:" + groupId + " stockCode:" + stockCode);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:addSelfStockToBottomOnGroupId tryDomain:" + tryDomain);
                // The only difference from addStockOnGroup on the send side is requestAsnGroupSc
                // instead of requestAsGroupSc. The inputs are identical.
                Call helper = SelfStockRequests.requestAsnGroupSc(callback.getCurrentValue(),
                                                                 cid,
                                                                 uid,
                                                                 groupId,
                                                                 stockCode,
                                                                 callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:addSelfStockToBottomOnGroupId content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // The reply is parsed by the same parseAddStocks call as addStockOnGroup, so
                    // the int payload has the same form.
                    int args = SelfStockCodeFormatter.parseAddStocks(groupId, content);

                    // The payload and key shape match addStockOnGroup exactly. Subscribers can
                    // tell the two operations apart only by 924 versus 905 in first position.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(924,
                                                                   new String[] {groupId, stockCode},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // A null throwable gives -1 for logging.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:addSelfStockToBottomOnGroupId network errorCode:" + errorCode);

                // 网络失败，返回自选股添加入分类的失败处理
                SelfStockEvent event = new SelfStockEvent(-1, 924, reqId);
                // Failure event with 924 in second position.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first send goes to the request builder that differs from addStockOnGroup.
        Call helper = SelfStockRequests.requestAsnGroupSc(callback.getCurrentValue(),
                                                         cid,
                                                         uid,
                                                         groupId,
                                                         stockCode,
                                                         callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 自选股分类下删除股票
     */
    public EMRequest delStockOnGroup(String cid, String uid, String groupId, String stockCode,String holdGroupId) {
        // None of the parameters is declared final, yet the listener reads all of them. This
        // compiles only because they are effectively final, so assigning to any of them in this
        // method would stop it from compiling.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // holdGroupId is not logged, although the parser uses it.
        Logger2.log(TAG, "self stock request: delSelfStockOnGroupId groupId:" + groupId + " stockCode:" + stockCode);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:delSelfStockOnGroupId tryDomain:" + tryDomain);
                // holdGroupId is not sent with this request. It is used only when the reply is
                // parsed below.
                Call helper = SelfStockRequests.requestDsGroupSc(callback.getCurrentValue(),
                                                                cid,
                                                                uid,
                                                                groupId,
                                                                stockCode,
                                                                callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:delSelfStockOnGroupId content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseDeleteStocks gets groupId and holdGroupId with the body and returns an
                    // int payload. delStocksOnGroup calls it the same way.
                    int args = SelfStockCodeFormatter.parseDeleteStocks(groupId,holdGroupId,content);

                    // The key holds {groupId, stockCode}. holdGroupId is not part of it.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(906,
                                                                   new String[] {groupId, stockCode},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // Only the log line uses this value.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:delSelfStockOnGroupId network errorCode:" + errorCode);

                // The -1 failure event for 906 has no key.
                SelfStockEvent event = new SelfStockEvent(-1, 906, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The initial send passes only groupId and stockCode, matching the retry path.
        Call helper = SelfStockRequests.requestDsGroupSc(callback.getCurrentValue(),
                                                        cid,
                                                        uid,
                                                        groupId,
                                                        stockCode,
                                                        callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 自选股分类下删除多个股票
     */
    public EMRequest delStocksOnGroup(String cid, String uid, String groupId, String delStockCodes,String holdGroupId) {
        // The handle's id goes into every 910 event from this deletion.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // delStockCodes is one string that may hold several codes. Its format is decided outside
        // this method.
        Logger2.log(TAG, "self stock request: delSelfStocksOnGroupId groupId:" + groupId + " delStockCodes:" + delStockCodes);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:delSelfStocksOnGroupId tryDomain:" + tryDomain);
                // requestDslotGroups sends the whole delStockCodes string in one call, so a retry
                // repeats the full batch.
                Call helper = SelfStockRequests.requestDslotGroups(callback.getCurrentValue(),
                                                                  cid,
                                                                  uid,
                                                                  groupId,
                                                                  delStockCodes,
                                                                  callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:delSelfStocksOnGroupId content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // The same parseDeleteStocks call as the single-stock deletion, so both post
                    // an int payload built from groupId and holdGroupId.
                    int args = SelfStockCodeFormatter.parseDeleteStocks(groupId,holdGroupId,content);

                    // The key keeps the batch string unchanged as its second element.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(910,
                                                                   new String[] {groupId, delStockCodes},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // The code is computed for logging only.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:delSelfStocksOnGroupId network errorCode:" + errorCode);
                // Failure for 910 in the three-argument form.
                SelfStockEvent event = new SelfStockEvent(-1, 910, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first attempt is written on one line but has the same argument order as the retry.
        Call helper = SelfStockRequests.requestDslotGroups(callback.getCurrentValue(), cid, uid, groupId, delStockCodes, callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 更新指定分类及持仓分类下的股票
     */
    public EMRequest updateStocksOnGroupExtHold(String cid,
                                                 String uid,
                                                 String groupId,
                                                 String stockCodes,
                                                 String holdGroupId,
                                                 String holdStockCodes) {
        // reqId is stamped on the 912 events. updateStocksOnGroupForLogin sends through the same
        // request builder but posts 923.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // All four inputs are logged. A null holdGroupId or holdStockCodes is printed as null.
        Logger2.log(TAG, "self stock request: updateSelfStocksOnGroupIdExtHold groupId:"
                                                + groupId
                                                + " stockCodes:"
                                                + stockCodes
                                                + " holdGroupId:"
                                                + holdGroupId
                                                + " holdStockCodes:"
                                                + holdStockCodes);

        // Same "Myfavor" setup as the other operations on your own groups.
        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdExtHold tryDomain:" + tryDomain);
                // requestUslotGroups receives both the group's codes and the hold group's codes in
                // one call, so a retry resends both lists together.
                Call helper = SelfStockRequests.requestUslotGroups(callback.getCurrentValue(),
                                                                  cid,
                                                                  uid,
                                                                  groupId,
                                                                  stockCodes,
                                                                  holdGroupId,
                                                                  holdStockCodes,
                                                                  callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdExtHold content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseUpdateStocksExtHold uses the two ids, not the code lists, and returns
                    // an int payload.
                    int args = SelfStockCodeFormatter.parseUpdateStocksExtHold(groupId, holdGroupId, content);

                    // The key is a four-element array in the order groupId, stockCodes,
                    // holdGroupId, holdStockCodes. updateStocksOnGroupForLogin uses the same
                    // order.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(912,
                                                                   new String[] {groupId, stockCodes, holdGroupId, holdStockCodes},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // A null throwable gives -1 in the log.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdExtHold network errorCode:" + errorCode);
                // Failure event with 912 in second position and no key.
                SelfStockEvent event = new SelfStockEvent(-1, 912, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The initial send has the same argument order as the retry.
        Call helper = SelfStockRequests.requestUslotGroups(callback.getCurrentValue(),
                                                          cid,
                                                          uid,
                                                          groupId,
                                                          stockCodes,
                                                          holdGroupId,
                                                          holdStockCodes,
                                                          callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 用户登录后，同步指定分类及持仓分类下的股票
     */
    public EMRequest updateStocksOnGroupForLogin(@NonNull String cid,
                                                  @NonNull String uid,
                                                  @NonNull String groupId,
                                                  @NonNull String stockCodes,
                                                  String holdGroupId,
                                                  String holdStockCodes) {
        // This operation sends the same request as updateStocksOnGroupExtHold. It differs in the
        // event number and in posting the reply unparsed.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // holdGroupId and holdStockCodes have no @NonNull and may be null. They are logged and
        // sent as they are.
        Logger2.log(TAG, "self stock request: updateSelfStocksOnGroupIdForLogin groupId:"
                                                + groupId
                                                + " stockCodes:"
                                                + stockCodes
                                                + " holdGroupId:"
                                                + holdGroupId
                                                + " holdStockCodes:"
                                                + holdStockCodes);

        // Same "Myfavor" callback as the other operations, not the "Highfreqency" one.
        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdForLogin tryDomain:" + tryDomain);
                // requestUslotGroups is called with the same argument order as
                // updateStocksOnGroupExtHold.
                Call helper = SelfStockRequests.requestUslotGroups(callback.getCurrentValue(),
                                                                  cid,
                                                                  uid,
                                                                  groupId,
                                                                  stockCodes,
                                                                  holdGroupId,
                                                                  holdStockCodes,
                                                                  callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdForLogin content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // The payload is the raw body String with no parser call, so any subscriber to
                    // 923 must parse content itself. The key array has the same four-element order
                    // as the 912 event.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(923,
                                                                   new String[] {groupId, stockCodes, holdGroupId, holdStockCodes},
                                                                   content,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                // Only the log receives this code.
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:updateSelfStocksOnGroupIdForLogin network errorCode:" + errorCode);
                // Failure for 923 in the -1 form.
                SelfStockEvent event = new SelfStockEvent(-1, 923, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first attempt, built before any onContent has run.
        Call helper = SelfStockRequests.requestUslotGroups(callback.getCurrentValue(),
                                                          cid,
                                                          uid,
                                                          groupId,
                                                          stockCodes,
                                                          holdGroupId,
                                                          holdStockCodes,
                                                          callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 获取自选股分类下所有股票列表
     */
    public EMRequest getStocksOnGroup(String cid, String uid, String groupId) {
        // The handle's requestId is the reqId on the 913 events.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        // Logged under the label getSelfStocksOnGroupId.
        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupId groupId:" + groupId);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupId tryDomain:" + tryDomain);
                // requestGsGroup asks for the stocks of one group. A retry asks for the same group
                // again.
                Call helper = SelfStockRequests.requestGsGroup(callback.getCurrentValue(),
                                                              cid,
                                                              uid,
                                                              groupId,
                                                              callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupId content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseStocks builds an ArrayList of SelfStockPo from the body. The third
                    // argument is true here; getOtherStocksOnGroup passes false for the same
                    // parser.
                    ArrayList<SelfStockPo> args = SelfStockCodeFormatter.parseStocks(groupId, content, true);
                    // Keyed by groupId alone, so a subscriber knows which group the list belongs
                    // to.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(913,
                                                                   groupId,
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupId network errorCode:" + errorCode);
                // The -1 failure event for 913 carries no groupId.
                SelfStockEvent event = new SelfStockEvent(-1, 913, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first send uses the callback's initial value.
        Call helper = SelfStockRequests.requestGsGroup(callback.getCurrentValue(),
                                                      cid,
                                                      uid,
                                                      groupId,
                                                      callback);

        emRequest.attach(helper);
        return emRequest;
    }

    /**
     * 获取指定自选股分类及持仓分类下的股票
     */
    public EMRequest getStocksOnGroupExtHold(String cid, String uid, String groupId, String holdGroupId) {
        // reqId goes on the 914 events from this combined fetch.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupIdExtHold groupId:" + groupId + " holdGroupId:" + holdGroupId);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdExtHold tryDomain:" + tryDomain);
                // requestGsWithHg asks for both groups in one call, and a retry does the same.
                Call helper = SelfStockRequests.requestGsWithHg(callback.getCurrentValue(),
                                                               cid,
                                                               uid,
                                                               groupId,
                                                               holdGroupId,
                                                               callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdExtHold content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseStocksExtHold receives only the body, not either id, and returns a
                    // String[] payload.
                    String[] args = SelfStockCodeFormatter.parseStocksExtHold(content);
                    // The key is {groupId, holdGroupId}, which tells a subscriber which group the
                    // results belong to.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(914,
                                                                   new String[] {groupId, holdGroupId},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdExtHold network errorCode:" + errorCode);
                // Failure for 914 carries no key.
                SelfStockEvent event = new SelfStockEvent(-1, 914, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // Initial send. onContent repeats it with a new domain when asked.
        Call helper = SelfStockRequests.requestGsWithHg(callback.getCurrentValue(),
                                                       cid,
                                                       uid,
                                                       groupId,
                                                       holdGroupId,
                                                       callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 标记自选股为持仓
     */
    public EMRequest setStockToHold(String cid, String uid, String holdGroupId, String stockCode) {
        // This handle's id is the reqId on the 915 events.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        Logger2.log(TAG, "self stock request: setSelfStockToHold holdGroupId:" + holdGroupId + " stockCode:" + stockCode);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:setSelfStockToHold tryDomain:" + tryDomain);
                // requestHasGroups sends the hold group id and one stock code. A retry resends
                // that pair.
                Call helper = SelfStockRequests.requestHasGroups(callback.getCurrentValue(),
                                                                cid,
                                                                uid,
                                                                holdGroupId,
                                                                stockCode,
                                                                callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:setSelfStockToHold content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseSetStockToHold takes holdGroupId and the body and returns an int
                    // payload.
                    int args = SelfStockCodeFormatter.parseSetStockToHold(holdGroupId, content);
                    // The key is {holdGroupId, stockCode}, with holdGroupId first.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(915,
                                                                   new String[] {holdGroupId, stockCode},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:setSelfStockToHold network errorCode:" + errorCode);
                // Failure for 915 in the -1 form.
                SelfStockEvent event = new SelfStockEvent(-1, 915, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The initial attempt uses the callback's starting value.
        Call helper = SelfStockRequests.requestHasGroups(callback.getCurrentValue(),
                                                        cid,
                                                        uid,
                                                        holdGroupId,
                                                        stockCode,
                                                        callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 取消自选股标记为持仓
     */
    public EMRequest cancelStockHold(String cid, String uid, String holdGroupId, String stockCode) {
        // reqId is stamped on the 916 events.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        Logger2.log(TAG, "self stock request: cancelSelfStockHold holdGroupId:" + holdGroupId + " stockCode:" + stockCode);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:cancelSelfStockHold tryDomain:" + tryDomain);
                // requestHcsGroups sends the same pair of inputs as setStockToHold, through a
                // different request.
                Call helper = SelfStockRequests.requestHcsGroups(callback.getCurrentValue(),
                                                                cid,
                                                                uid,
                                                                holdGroupId,
                                                                stockCode,
                                                                callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:cancelSelfStockHold content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // The body is handed to parseCancelStockHold with holdGroupId before the event
                    // is posted.
                    SelfStockCodeFormatter.parseCancelStockHold(holdGroupId, content);
                    // The payload is the raw response body, not a parsed value. A subscriber to
                    // 916 receives the same text that was logged above.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(916,
                                                                   new String[] {holdGroupId, stockCode},
                                                                   content,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:cancelSelfStockHold network errorCode:" + errorCode);
                // Failure for 916 carries neither id nor stock code.
                SelfStockEvent event = new SelfStockEvent(-1, 916, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first send, matching the retry in onContent.
        Call helper = SelfStockRequests.requestHcsGroups(callback.getCurrentValue(),
                                                        cid,
                                                        uid,
                                                        holdGroupId,
                                                        stockCode,
                                                        callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 获取多个分类下的自选股列表
     */
    public EMRequest getStocksOnGroups(@NonNull String cid, @NonNull String uid, @NonNull String groupIds) {
        // reqId goes on the 926 events from this multi-group fetch.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupIds groupIds:" + groupIds);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIds tryDomain:" + tryDomain);
                // requestGslot is the same builder getStocksOnGroupsForLogin uses. Neither sends a
                // hold group id.
                Call helper = SelfStockRequests.requestGslot(callback.getCurrentValue(),
                                                            cid,
                                                            uid,
                                                            groupIds,
                                                            callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIds content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseStocksOnGroupIds is given null as its second argument.
                    // getStocksOnGroupsForLogin passes its holdGroupId there instead.
                    Object[] args = SelfStockCodeFormatter.parseStocksOnGroupIds(content, null);

                    // Keyed by the groupIds string exactly as it was sent.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(926,
                                                                   groupIds,
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIds network errorCode:" + errorCode);
                // 网络失败，返回获取自选股的失败处理
                SelfStockEvent event = new SelfStockEvent(-1, 926, reqId);
                // Posted with 926 in second position.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The initial send passes only groupIds, with the same arguments as the retry.
        Call helper = SelfStockRequests.requestGslot(callback.getCurrentValue(),
                                                    cid,
                                                    uid,
                                                    groupIds,
                                                    callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 登录时获取多个分类下的自选股列表，并带上持仓分类
     */
    public EMRequest getStocksOnGroupsForLogin(@NonNull String cid,
                                                @NonNull String uid,
                                                @NonNull String groupIds,
                                                String holdGroupId) {
        // The request matches getStocksOnGroups. holdGroupId changes only how the reply is parsed
        // and what the event key is.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupIdsForLogin groupIds:" + groupIds);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdsForLogin tryDomain:" + tryDomain);
                // holdGroupId is not passed to requestGslot, so the server receives the same
                // request as in getStocksOnGroups.
                Call helper =
                        SelfStockRequests.requestGslot(callback.getCurrentValue(), cid, uid, groupIds, callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdsForLogin content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // holdGroupId, which may be null since it lacks @NonNull, is handed to the
                    // parser where getStocksOnGroups passes a literal null.
                    Object[] args = SelfStockCodeFormatter.parseStocksOnGroupIds(content, holdGroupId);

                    // The key is {groupIds, holdGroupId}, and the event number is 917 rather than
                    // 926.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(917,
                                                                   new String[] {groupIds, holdGroupId},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdsForLogin network errorCode:" + errorCode);

                // 网络失败，返回获取自选股的失败处理
                SelfStockEvent event = new SelfStockEvent(-1, 917, reqId);
                // Failure for 917 in the -1 form.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first attempt. Its arguments match the retry in onContent.
        Call helper = SelfStockRequests.requestGslot(callback.getCurrentValue(),
                                                    cid,
                                                    uid,
                                                    groupIds,
                                                    callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 将股票批量加入用户自选股列表指定分类合集
     */
    public EMRequest addStocksOnGroups(@NonNull String cid,
                                        @NonNull String uid,
                                        @NonNull String groupIds,
                                        @NonNull String stockCodes) {
        // The handle's id is the reqId on the 918 events.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        Logger2.log(TAG, "self stock request: addSelfStocksOnGroupIds groupIds:" + groupIds + " stockCodes:" + stockCodes);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:addSelfStocksOnGroupIds tryDomain:" + tryDomain);
                // requestAslotMg sends both strings in one call, so a retry repeats the whole
                // batch across all listed groups.
                Call helper = SelfStockRequests.requestAslotMg(callback.getCurrentValue(),
                                                              cid,
                                                              uid,
                                                              groupIds,
                                                              stockCodes,
                                                              callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:addSelfStocksOnGroupIds content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseGroupIdsResult reduces the body to a boolean. addStocksToBottomOnGroups
                    // and delStocksOnGroups use the same parser.
                    boolean args = SelfStockCodeFormatter.parseGroupIdsResult(content);

                    // The key is {groupIds, stockCodes}, the strings exactly as sent.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(918,
                                                                   new String[] {groupIds, stockCodes},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:addSelfStocksOnGroupIds network errorCode:" + errorCode);
                // 网络失败，返回自选股添加入多个分类的错误处理
                SelfStockEvent event = new SelfStockEvent(-1, 918, reqId);
                // Failure for 918 carries no key.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The initial send uses the callback's starting value.
        Call helper = SelfStockRequests.requestAslotMg(callback.getCurrentValue(),
                                                      cid,
                                                      uid,
                                                      groupIds,
                                                      stockCodes,
                                                      callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 将股票批量加入用户自选股列表指定分类合集的最后（置底）
     */
    public EMRequest addStocksToBottomOnGroups(@NonNull String cid,
                                                @NonNull String uid,
                                                @NonNull String groupIds,
                                                @NonNull String stockCodes) {
        // reqId goes on the 925 events.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        Logger2.log(TAG, "self stock request: addSelfStocksToBottomOnGroupIds groupIds:" + groupIds + " stockCodes:" + stockCodes);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:addSelfStocksToBottomOnGroupIds tryDomain:" + tryDomain);
                // The only difference from addStocksOnGroups on the send side is requestAslotMgn
                // instead of requestAslotMg.
                Call helper = SelfStockRequests.requestAslotMgn(callback.getCurrentValue(),
                                                               cid,
                                                               uid,
                                                               groupIds,
                                                               stockCodes,
                                                               callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:addSelfStocksToBottomOnGroupIds content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // Same boolean parse as addStocksOnGroups.
                    boolean args = SelfStockCodeFormatter.parseGroupIdsResult(content);

                    // Subscribers can tell this from addStocksOnGroups only by 925 versus 918. The
                    // key and payload have the same shape.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(925,
                                                                   new String[] {groupIds, stockCodes},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:addSelfStocksToBottomOnGroupIds network errorCode:" + errorCode);
                // 网络失败，返回自选股添加入分类的错误处理
                SelfStockEvent event = new SelfStockEvent(-1, 925, reqId);
                // Failure for 925 in the -1 form.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first attempt through requestAslotMgn.
        Call helper = SelfStockRequests.requestAslotMgn(callback.getCurrentValue(),
                                                       cid,
                                                       uid,
                                                       groupIds,
                                                       stockCodes,
                                                       callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 在用户自选股列表指定多个分类合集下批量删除股票
     */
    public EMRequest delStocksOnGroups(@NonNull String cid,
                                        @NonNull String uid,
                                        @NonNull String groupIds,
                                        @NonNull String stockCodes) {
        // The handle's id is the reqId on the 919 events.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;

        Logger2.log(TAG, "self stock request: delSelfStocksOnGroupIds groupIds:" + groupIds + " stockCodes:" + stockCodes);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:delSelfStocksOnGroupIds tryDomain:" + tryDomain);
                // requestDslotMg removes the batch from all listed groups in one call. A retry
                // repeats the same batch.
                Call helper = SelfStockRequests.requestDslotMg(callback.getCurrentValue(),
                                                              cid,
                                                              uid,
                                                              groupIds,
                                                              stockCodes,
                                                              callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:delSelfStocksOnGroupIds content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // Shares parseGroupIdsResult with the two batch-add operations, so a false
                    // result still arrives as a 919 success-path event.
                    boolean args = SelfStockCodeFormatter.parseGroupIdsResult(content);
                    // The key has the same {groupIds, stockCodes} order as the batch adds.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(919,
                                                                   new String[] {groupIds, stockCodes},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:delSelfStocksOnGroupIds network errorCode:" + errorCode);
                // Failure for 919 carries no key.
                SelfStockEvent event = new SelfStockEvent(-1, 919, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // Initial send through requestDslotMg.
        Call helper = SelfStockRequests.requestDslotMg(callback.getCurrentValue(),
                                                      cid,
                                                      uid,
                                                      groupIds,
                                                      stockCodes,
                                                      callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 带上分类及持仓分类的版本号获取股票
     */
    public EMRequest getStocksOnGroupByVersion(String cid,
                                                String uid,
                                                String groupId,
                                                String groupVersion,
                                                String holdGroupId,
                                                String holdGroupVersion) {
        // reqId is stamped on the 920 events from this versioned fetch.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;
        // All four inputs, including both version strings, are logged.
        Logger2.log(TAG, "self stock request: getSelfStocksOnGroupIdByVersion groupId:"
                                                + groupId
                                                + "groupVersion:"
                                                + groupVersion
                                                + " holdGroupId:"
                                                + holdGroupId
                                                + " holdGroupVersion:"
                                                + holdGroupVersion);

        // This is the only operation that passes "Highfreqency" to CacheCallback. Its initial
        // getCurrentValue, and any value onContent stores, belong to a callback built with that
        // key rather than "Myfavor".
        final CacheCallback<String> callback = new CacheCallback<>("Highfreqency");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdByVersion tryDomain:" + tryDomain);
                // querySelfStockQuote sends both group ids together with their versions. A retry
                // sends the same versions, so the reply still refers to the state the caller
                // described.
                Call helper = SelfStockRequests.querySelfStockQuote(callback.getCurrentValue(),
                                                                   cid,
                                                                   uid,
                                                                   groupId,
                                                                   groupVersion,
                                                                   holdGroupId,
                                                                   holdGroupVersion,
                                                                   callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdByVersion content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);

                if (!hasError) {
                    // parseStocksByVersion receives the body plus all four inputs, and its
                    // Object[] becomes the payload.
                    Object[] args = SelfStockCodeFormatter.parseStocksByVersion(content, groupId, groupVersion, holdGroupId, holdGroupVersion);
                    // The key order is groupId, groupVersion, holdGroupId, holdGroupVersion, the
                    // same order as the parser's arguments after content.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(920,
                                                                   new String[] {groupId, groupVersion, holdGroupId, holdGroupVersion},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;

                Logger2.log(TAG, "self stock:getSelfStocksOnGroupIdByVersion network errorCode:" + errorCode);
                SelfStockEvent event = new SelfStockEvent(-1, 920, reqId);
                // Failure for 920 in the -1 form.
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first attempt uses the "Highfreqency" callback's starting value.
        Call helper = SelfStockRequests.querySelfStockQuote(callback.getCurrentValue(),
                                                           cid,
                                                           uid,
                                                           groupId,
                                                           groupVersion,
                                                           holdGroupId,
                                                           holdGroupVersion,
                                                           callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 获取其他用户的自选股分类列表
     */
    public EMRequest getOtherGroupBeans(final String cid) {

        // Only cid identifies the user here. Unlike the operations on the caller's own groups, no
        // uid is sent.
        final EMRequest requestHelp = new EMRequest();
        final int reqId = requestHelp.requestId;
        // The cid is logged in the request line.
        Logger2.log(TAG, "self stock request: getOtherGroupBeans cid:" + cid);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");

        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);

                Logger2.log(TAG, "self stock:getOtherGroupBeans tryDomain:" + tryDomain);
                // requestGg takes the current value, cid and the callback, and a retry sends the
                // same cid.
                Call helper = SelfStockRequests.requestGg(callback.getCurrentValue(), cid, callback);
                requestHelp.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();
                Logger2.log(TAG, "self stock:getOtherGroupBeans content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);
                if (!hasError) {
                    // parseOtherGroupBeans returns a String payload, whereas getGroupBeans posts
                    // an Object[].
                    String args = SelfStockCodeFormatter.parseOtherGroupBeans(content);
                    // Keyed by cid, so a subscriber knows whose groups arrived.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(921,
                                                                   cid,
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;
                Logger2.log(TAG, "self stock:getOtherGroupBeans network errorCode:" + errorCode);
                // Failure for 921 carries no cid.
                SelfStockEvent event = new SelfStockEvent(-1, 921, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }

        });
        // The initial send, then the handle is returned.
        Call helper = SelfStockRequests.requestGg(callback.getCurrentValue(), cid, callback);
        requestHelp.attach(helper);
        return requestHelp;
    }

    /**
     * 获取其他用户的自选股分类下所有股票列表
     */
    public EMRequest getOtherStocksOnGroup(String cid, String groupId) {
        // reqId goes on the 922 events.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;
        Logger2.log(TAG, "self stock request: getOtherSelfStocksOnGroupId cid:" + cid + " groupId:" + groupId);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);
                Logger2.log(TAG, "self stock:getOtherSelfStocksOnGroupId tryDomain:" + tryDomain);
                // requestGsWithValue sends cid and groupId without a uid.
                Call helper = SelfStockRequests.requestGsWithValue(callback.getCurrentValue(),
                                                                  cid,
                                                                  groupId,
                                                                  callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();
                Logger2.log(TAG, "self stock:getOtherSelfStocksOnGroupId content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);
                if (!hasError) {
                    // parseStocks is called with false as its third argument, where
                    // getStocksOnGroup passes true. The payload type is the same ArrayList of
                    // SelfStockPo.
                    ArrayList<SelfStockPo> args = SelfStockCodeFormatter.parseStocks(groupId, content, false);
                    // The key is {cid, groupId}, with cid first.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(922,
                                                                   new String[] {cid, groupId},
                                                                   args,
                                                                   reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;
                Logger2.log(TAG, "self stock:getOtherSelfStocksOnGroupId network errorCode:" + errorCode);
                // Failure for 922 in the -1 form.
                SelfStockEvent event = new SelfStockEvent(-1, 922, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first attempt, written on one line with the same arguments as the retry.
        Call helper = SelfStockRequests.requestGsWithValue(callback.getCurrentValue(), cid, groupId, callback);
        emRequest.attach(helper);

        return emRequest;
    }

    /**
     * 获取默认分类下的股票数量
     */
    public EMRequest getDefaultGroupStockCount(String uid) {
        // The only input is uid. The cid that the request needs is derived from it below.
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.requestId;
        // CidHelper.toCid derives cid once, before any request. The listener captures this local,
        // which is allowed only because it is never reassigned.
        String cid = CidHelper.toCid(uid);
        Logger2.log(TAG, "self stock request: getDefaultGroupStockCount uid:" + uid);

        final CacheCallback<String> callback = new CacheCallback<>("Myfavor");
        callback.setListener(new ResultListener<String>() {
            @Override
            public void onContent(String tryDomain) {
                callback.setCurrentValue(tryDomain);
                Logger2.log(TAG, "self stock:getDefaultGroupStockCount tryDomain:" + tryDomain);
                // requestGszCount sends only the derived cid, and a retry reuses that same value.
                Call helper = SelfStockRequests.requestGszCount(callback.getCurrentValue(), cid, callback);
                emRequest.attach(helper);
            }

            @Override
            public boolean isValid(Response<String> response) {
                String content = response.body();
                Logger2.log(TAG, "self stock:getDefaultGroupStockCount content:" + content);
                boolean hasError = CacheCallback.hasRetError(content);
                if (!hasError) {
                    // parseStockCount turns the body into an int, which is autoboxed into the
                    // event payload.
                    int count = SelfStockCodeFormatter.parseStockCount(content);
                    // The key is the uid the caller passed, not the derived cid, so subscribers
                    // match on the value they supplied.
                    de.greenrobot.event.EventBus.getDefault().post(new SelfStockEvent(928, uid, count, reqId));
                }
                return hasError;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = t != null ? callback.getErrorCode(t) : -1;
                Logger2.log(TAG, "self stock:getDefaultGroupStockCount network errorCode:" + errorCode);
                // Failure for 928 carries no uid.
                SelfStockEvent event = new SelfStockEvent(-1, 928, reqId);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });
        // The first attempt uses the derived cid and the callback's starting value.
        Call helper = SelfStockRequests.requestGszCount(callback.getCurrentValue(), cid, callback);
        emRequest.attach(helper);
        return emRequest;
    }

}
