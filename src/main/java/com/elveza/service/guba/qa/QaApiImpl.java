/*
 * Implements QaApi as a lazily created singleton whose fetch methods all follow one pattern. Each
 * creates an EMRequest, builds a callback from the request's requestId and a result code of its
 * own, passes that callback to the matching QaRequests method, and attaches the returned call
 * object to the request. When the call ends, the callback posts a GubaEvent on the default
 * EventBus. A non-null value from d() goes to postSuccess; a null value goes to postFailure with
 * error type -2; and a transport failure goes out with error type -1. Subscribers match an event
 * to its request by status, which holds the requestId, and by resultCode.
 */
package com.elveza.service.guba.qa;

import android.support.annotation.Nullable;

import b.l;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.service.guba.bean.qa.DZ;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAGetRedDot;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QANativeList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;
import com.elveza.service.guba.request.qa.QaRequests;

import de.greenrobot.event.EventBus;

public class QaApiImpl implements QaApi {
    /**
     * volatile is needed for the double-checked locking in getInstance: without it another thread
     * could see a non-null reference before construction has finished.
     */
    private static volatile QaApi instance;

    /**
     * The private constructor makes getInstance the only way to obtain an instance.
     */
    private QaApiImpl() {
    }

    public static QaApi getInstance() {
        // The unlocked check skips synchronization on every call once the instance exists.
        if (instance == null) {
            synchronized (QaApiImpl.class) {
                // Checking again inside the lock means that if two threads both saw null, only the
                // first one to get the lock creates the instance.
                if (instance == null) {
                    instance = new QaApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public EMRequest fetchNativeList() {
        EMRequest request = new EMRequest();
        // The requestId goes into the callback as its status argument, and 1 is the result code,
        // so native-list events carry both. The eight fetch methods use eight different result
        // codes: 1, 2, 3, 5, 8, 9, 10 and 11.
        Object call = QaRequests.getNativeList(nativeListCallback(request.requestId, 1, null));
        request.attach(call);
        return request;
    }

    @Override
    public EMRequest fetchHotListPage(int page, int isFirst, int type) {
        EMRequest request = new EMRequest();
        // This is the only method that uses hotListRetryCallback, so only hot-list page failures
        // carry the retry prompt text; its result code is 2.
        Object call = QaRequests.getHotList(page, isFirst, type, hotListRetryCallback(request.requestId, 2, null));
        request.attach(call);
        return request;
    }

    /**
     * 红点
     */
    @Override
    public EMRequest fetchRedDot() {
        EMRequest request = new EMRequest();
        Object call = QaRequests.getRedDot(redDotCallback(request.requestId, 3, null));
        request.attach(call);
        return request;
    }

    @Override
    public EMRequest fetchNativeListV2(String cdType) {
        EMRequest request = new EMRequest();
        // cdType is passed straight through to QaRequests; the result code is 5 and the value is
        // parsed as QANativeListV2.
        Object call = QaRequests.getNativeListV2(cdType, nativeListV2Callback(request.requestId, 5, null));
        request.attach(call);
        return request;
    }

    @Override
    public EMRequest fetchDz(String qid) {
        EMRequest request = new EMRequest();
        // Calls QaRequests.checkLike; the events carry result code 11 and a DZ value.
        Object call = QaRequests.checkLike(qid, dzCallback(request.requestId, 11, null));
        request.attach(call);
        return request;
    }

    @Override
    public EMRequest fetchHotQuestions(String key, String value, int page, int pageSize, int isAllQa) {
        EMRequest request = new EMRequest();
        // Calls QaRequests.getAllMyQaList and parses the value as QAHotList through
        // hotTopicsCallback, tagged with result code 8.
        Object call = QaRequests.getAllMyQaList(key, value, page, pageSize, isAllQa, hotTopicsCallback(request.requestId, 8, null));
        request.attach(call);
        return request;
    }


    /**
     * 我的提问
     */
    @Override
    public EMRequest fetchMyQuestions(String key, String value, int page, int pageSize, int isAllQa) {
        EMRequest request = new EMRequest();
        // Calls getMyQuestionList with result code 9; the MyQuestionList value reaches subscribers
        // as the event's data.
        Object call = QaRequests.getMyQuestionList(key, value, page, pageSize, isAllQa, myQuestionListCallback(request.requestId, 9, null));
        request.attach(call);
        return request;
    }

    @Override
    public EMRequest fetchHotTopics(String key, String value, int page, int pageSize, int isAllQa) {
        EMRequest request = new EMRequest();
        // Calls QaRequests.getMyAnswerList but uses hotListCallback, so the value is parsed as
        // QAHotList and tagged with result code 10.
        Object call = QaRequests.getMyAnswerList(key, value, page, pageSize, isAllQa, hotListCallback(request.requestId, 10, null));
        request.attach(call);
        return request;
    }

    /**
     * The parameter named status receives the requestId. On success, if d() yields null, a failure
     * with type -2 and no message is posted. Otherwise the bean's own getStatus and getMsg become
     * the event's error type and message, and the bean becomes its data. onFail ignores the
     * Throwable and reports a network error.
     */
    private b.d<QAHotList> hotListCallback(final int status, final int resultCode, @Nullable final
    Object extra) {
        return new EMCallback<QAHotList>() {
            @Override
            public void onSuccess(b.b_2<QAHotList> call, l<QAHotList> response) {
                QAHotList value = response.d();
                if (value == null) {
                    postFailure(status, resultCode, -2, null);
                } else {
                    postSuccess(status, resultCode, value.getStatus(), value.getMsg(), value, extra);
                }
            }

            @Override
            public void onFail(b.b_2<QAHotList> call, Throwable t) {
                postNetworkError(status, resultCode);
            }
        };

    }

    /**
     * Works the same way as hotListCallback but for MyQuestionList values; the extra argument
     * reaches only success events.
     */
    private b.d<MyQuestionList> myQuestionListCallback(final int status, final int resultCode, @Nullable final
    Object extra) {
        return new EMCallback<MyQuestionList>() {
            @Override
            public void onSuccess(b.b_2<MyQuestionList> call, l<MyQuestionList> response) {
                MyQuestionList value = response.d();
                if (value == null) {
                    postFailure(status, resultCode, -2, null);
                } else {
                    postSuccess(status, resultCode, value.getStatus(), value.getMsg(), value, extra);
                }
            }

            @Override
            public void onFail(b.b_2<MyQuestionList> call, Throwable t) {
                postNetworkError(status, resultCode);
            }
        };

    }

    /**
     * Handles QAHotList exactly as hotListCallback does; only the result code chosen by its caller
     * fetchHotQuestions, 8, tells its events apart from those of fetchHotTopics, 10.
     */
    private b.d<QAHotList> hotTopicsCallback(final int status, final int resultCode, @Nullable final
    Object extra) {
        return new EMCallback<QAHotList>() {
            @Override
            public void onSuccess(b.b_2<QAHotList> call, l<QAHotList> response) {
                QAHotList value = response.d();
                if (value == null) {
                    postFailure(status, resultCode, -2, null);
                } else {
                    postSuccess(status, resultCode, value.getStatus(), value.getMsg(), value, extra);
                }
            }

            @Override
            public void onFail(b.b_2<QAHotList> call, Throwable t) {
                postNetworkError(status, resultCode);
            }
        };

    }

    /**
     * Same null-check and posting pattern, typed for the DZ value from checkLike.
     */
    private b.d<DZ> dzCallback(final int status, final int resultCode, @Nullable final
    Object extra) {
        return new EMCallback<DZ>() {
            @Override
            public void onSuccess(b.b_2<DZ> call, l<DZ> response) {
                DZ value = response.d();
                if (value == null) {
                    postFailure(status, resultCode, -2, null);
                } else {
                    postSuccess(status, resultCode, value.getStatus(), value.getMsg(), value, extra);
                }
            }

            @Override
            public void onFail(b.b_2<DZ> call, Throwable t) {
                postNetworkError(status, resultCode);
            }
        };

    }

    /**
     * Same pattern for QANativeListV2. Like every fetch method here, fetchNativeListV2 passes null
     * as extra.
     */
    private b.d<QANativeListV2> nativeListV2Callback(final int status, final int resultCode, @Nullable final Object extra) {
        return new EMCallback<QANativeListV2>() {
            @Override
            public void onSuccess(b.b_2<QANativeListV2> call, l<QANativeListV2> response) {
                QANativeListV2 value = response.d();
                if (value == null) {
                    postFailure(status, resultCode, -2, null);
                } else {
                    postSuccess(status, resultCode, value.getStatus(), value.getMsg(), value, extra);
                }
            }

            @Override
            public void onFail(b.b_2<QANativeListV2> call, Throwable t) {
                postNetworkError(status, resultCode);
            }
        };
    }

    /**
     * Static like the other factories below; the behaviour matches the instance factories above,
     * for QANativeList values.
     */
    private static EMCallback<QANativeList> nativeListCallback(final int status, final int resultCode, @Nullable final Object extra) {
        return new EMCallback<QANativeList>() {
            @Override
            public void onSuccess(b.b_2<QANativeList> call, l<QANativeList> response) {
                QANativeList value = response.d();
                if (value == null) {
                    postFailure(status, resultCode, -2, null);
                } else {
                    postSuccess(status, resultCode, value.getStatus(), value.getMsg(), value, extra);
                }
            }

            @Override
            public void onFail(b.b_2<QANativeList> call, Throwable t) {
                postNetworkError(status, resultCode);
            }
        };
    }

    /**
     * Differs from the other factories on both failure paths. A null value posts type -2 and a
     * transport failure posts type -1, and both carry the message "加载失败，点击重试" ("load failed, tap
     * to retry") instead of no message or the network-error text.
     */
    private static EMCallback<QAHotList> hotListRetryCallback(final int status, final int resultCode, @Nullable final Object extra) {
        return new EMCallback<QAHotList>() {
            @Override
            public void onSuccess(b.b_2<QAHotList> call, l<QAHotList> response) {
                QAHotList value = response.d();
                if (value == null) {
                    postFailure(status, resultCode, -2, "加载失败，点击重试");
                } else {
                    postSuccess(status, resultCode, value.getStatus(), value.getMsg(), value, extra);
                }
            }

            @Override
            public void onFail(b.b_2<QAHotList> call, Throwable t) {
                postFailure(status, resultCode, -1, "加载失败，点击重试");
            }
        };

    }

    /**
     * Same pattern for QAGetRedDot, used by fetchRedDot with result code 3.
     */
    private static EMCallback<QAGetRedDot> redDotCallback(final int status, final int resultCode, @Nullable final Object extra) {
        return new EMCallback<QAGetRedDot>() {
            @Override
            public void onSuccess(b.b_2<QAGetRedDot> call, l<QAGetRedDot> response) {
                QAGetRedDot value = response.d();
                if (value == null) {
                    postFailure(status, resultCode, -2, null);
                } else {
                    postSuccess(status, resultCode, value.getStatus(), value.getMsg(), value, extra);
                }
            }

            @Override
            public void onFail(b.b_2<QAGetRedDot> call, Throwable t) {
                postNetworkError(status, resultCode);
            }
        };
    }


    /**
     * 请求成功后发送事件
     *
     * @param resultCodeIntegerNum api回调json中的状态码
     * @param defaultMsg           api回调json中的提示
     * @param obj                  数据实体
     * @param extra                上层额外参数
     */
    private static void postSuccess(int status, int resultCode, int resultCodeIntegerNum, String
            defaultMsg, Object obj, Object extra) {
        // The server's own status code is the error type here, so a success event's error type is
        // whatever the bean reports. Failure events posted by this class use -1 or -2, as long as
        // the server never returns those values itself.
        EventBus.getDefault().post(new GubaEvent()
                .setStatus(status)
                .setResultCode(resultCode)
                .markCancelled()
                .setErrorType(resultCodeIntegerNum)
                .setMessage(defaultMsg)
                .setData(obj)
                .setExtra(extra));
    }

    /**
     * 请求失败后发送事件
     *
     * @param resultCodeIntegerNum 错误码
     * @param defaultMsg           默认提示
     */
    private static void postFailure(int status, int resultCode, int resultCodeIntegerNum, String defaultMsg) {
        // Unlike postSuccess, this never calls markCancelled and sets no data or extra. Any extra
        // given to a callback therefore never reaches a failure event.
        EventBus.getDefault().post(new GubaEvent()
                .setStatus(status)
                .setResultCode(resultCode)
                .setErrorType(resultCodeIntegerNum)
                .setMessage(defaultMsg));
    }

    /**
     * 请求错误
     */
    private static void postNetworkError(int status, int resultCode) {
        // Error type -1 marks a transport failure. It goes with this network-problem message
        // ("网络可能出问题了", "the network may be having problems"), except in hotListRetryCallback,
        // which uses -1 with its retry text.
        postFailure(status, resultCode, -1, "网络可能出问题了");
    }

}
