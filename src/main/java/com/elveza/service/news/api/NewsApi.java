package com.elveza.service.news.api;

import android.text.TextUtils;

import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.config.NewsConfig;
import com.elveza.connect.RequestHandle;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.config.StockNewsListConfig;
import com.elveza.service.bean.ImportantEventResp;
import com.elveza.service.news.bean.TabSelfListItem;
import com.elveza.service.news.bean.TabSelfListReq;
import com.elveza.service.news.bean.TabSelfListResp;
import com.elveza.service.news.event.NewsEvent;
import com.elveza.service.news.request.NewsReadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The news requests whose answers come as NewsEvents on the EventBus, each carrying the requestId
 * of the handle its request gave back.
 */
public class NewsApi {
    /** The answer to requestSelfStockNews. */
    public static final int TYPE_SELF_STOCK_NEWS = 300;
    static final int PAGE_SIZE = 20;
    /** The self news service's infoType of each menu type (index): 1 news, 2 announcements, 3 reports. */
    private static final int[] INFO_TYPES = {1 | 2 | 16, 1, 2, 16};
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final NewsApi INSTANCE = new NewsApi();

    public static NewsApi getInstance() {
        return INSTANCE;
    }

    /**
     * Page (from 1) of PAGE_SIZE items of the given kind (menuType 1 news, 2 announcements, 3
     * reports) about the stocks ({code, ...} each), newest first, from the self news list service
     * (NewsConfig.newsTabSelfURL). Answered by a NewsEvent of TYPE_SELF_STOCK_NEWS: code 0 with the
     * List of LandMineInfo (empty past the last page), -1 when the service could not be reached,
     * -2 when it refused.
     */
    public RequestHandle requestSelfStockNews(int menuType, Vector<String[]> stocks, int page) {
        final RequestHandle handle = new RequestHandle();
        List<String> codes = new ArrayList<String>();
        for (String[] stock : stocks) {
            if (stock != null && stock.length > 0 && !TextUtils.isEmpty(stock[0])) {
                codes.add(stock[0]);
            }
        }
        TabSelfListReq.ListItem args = new TabSelfListReq.ListItem();
        args.setSecurities(TextUtils.join(",", codes));
        args.setInfoType(INFO_TYPES[menuType >= 1 && menuType < INFO_TYPES.length ? menuType : 0]);
        args.setPageNumber(page);
        args.setPageSize(PAGE_SIZE);
        TabSelfListReq req = new TabSelfListReq();
        req.setArgs(args);
        Request request = new Request.Builder().url(NewsConfig.newsTabSelfURL.get())
                .post(RequestBody.create(JSON, GsonUtil.toJson(req))).build();
        Call call = HttpClientFactory.create().newCall(request);
        handle.bindTarget(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(handle.requestId, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                try {
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                TabSelfListResp resp = json == null ? null : GsonUtil.fromJson(json, TabSelfListResp.class);
                if (resp == null) {
                    post(handle.requestId, -1, null);
                } else if (resp.getRc() != 0 || resp.getDataBean() == null) {
                    post(handle.requestId, -2, null);
                } else {
                    post(handle.requestId, 0, toInfos(resp.getDataBean().getTabSelfList()));
                }
            }
        });
        return handle;
    }

    /**
     * The stock's important events since closeTime (seconds; -1 when the ticker was never closed),
     * from the important-event ticker service (StockNewsListConfig.stockItemImportantNoticeURL).
     * Answered on the main thread by a NewsEvent of type 300 (the ticker's caller tells it by the requestId): code 0
     * with the List of ImportantEventResp.DataBean, -1 when the service could not be reached, -2
     * when it refused.
     */
    public RequestHandle requestImportantEvent(String stockNum, long closeTime) {
        final RequestHandle handle = new RequestHandle();
        HttpUrl base = HttpUrl.parse(StockNewsListConfig.stockItemImportantNoticeURL.get());
        if (base == null) {
            postOnMainThread(handle.requestId, -1, null);
            return handle;
        }
        HttpUrl url = base.newBuilder().addQueryParameter("securityCode", stockNum)
                .addQueryParameter("closeTime", String.valueOf(closeTime)).build();
        Call call = HttpClientFactory.create().newCall(new Request.Builder().url(url).get().build());
        handle.bindTarget(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postOnMainThread(handle.requestId, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                try {
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                ImportantEventResp resp = json == null ? null : GsonUtil.fromJson(json, ImportantEventResp.class);
                if (resp == null) {
                    postOnMainThread(handle.requestId, -1, null);
                } else if (resp.getRc() != 0 || resp.getData() == null) {
                    postOnMainThread(handle.requestId, -2, null);
                } else {
                    postOnMainThread(handle.requestId, 0, resp.getData());
                }
            }
        });
        return handle;
    }

    /** The ticker's answer goes to its views: posted on the main thread, after the caller holds the requestId. */
    private static void postOnMainThread(final int requestId, final int code, final Object data) {
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                post(requestId, code, data);
            }
        });
    }

    /** The ids of the news and information the user has read. */
    public HashSet<String> getReadInfoCodes() {
        return NewsReadManager.getInstance().getReadNewsIds();
    }

    private static void post(int requestId, int code, Object data) {
        EventBus.getDefault().post(new NewsEvent(requestId, TYPE_SELF_STOCK_NEWS, code, data));
    }

    /** A news item opens by its code; an announcement or report by its info code. */
    private static List<LandMineInfo> toInfos(List<TabSelfListItem> items) {
        List<LandMineInfo> infos = new ArrayList<LandMineInfo>();
        if (items == null) {
            return infos;
        }
        for (TabSelfListItem item : items) {
            LandMineInfo info = new LandMineInfo();
            String id = TextUtils.isEmpty(item.getCode()) ? item.getInfoCode() : item.getCode();
            info.setRecordId(id);
            info.setNewRecordID(id);
            info.setTitle(item.getTitle());
            info.setSource(item.getSecurityName());
            info.setPubTime(item.getUpdateTime());
            info.setMyStockString(item.getSecurityCode());
            info.setInfoType(item.getInfoType());
            infos.add(info);
        }
        return infos;
    }
}
