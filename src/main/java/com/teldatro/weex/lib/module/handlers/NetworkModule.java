/*
 * Connects Weex page calls to the registered IFundHttpAdapter for plain requests, uploads,
 * downloads and saving downloaded files. Each public entry point parses its JSON into a request
 * bean and rejects a missing bean or required field with code -1. It then builds a
 * FundCommonRequest or FundUploadRequest and passes it to the adapter. Replies arrive in
 * FundHttpListener.onHttpFinish, where success becomes a result bean whose createDataMap goes back
 * to the JSCallback and failure sends the response's errorCode. Downloads land in the cache
 * directory's fundweex folder, and saveFile copies a file from there into the save directory.
 */
package com.teldatro.weex.lib.module.handlers;

import android.os.Environment;
import android.text.TextUtils;

import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.bean.http.FundCommonRequest;
import com.teldatro.weex.lib.bean.http.FundCommonResponse;
import com.teldatro.weex.lib.bean.http.FundDownloadFileBean;
import com.teldatro.weex.lib.bean.http.FundDownloadFileResult;
import com.teldatro.weex.lib.bean.http.FundRequestBean;
import com.teldatro.weex.lib.bean.http.FundRequestResult;
import com.teldatro.weex.lib.bean.http.FundSaveFileBean;
import com.teldatro.weex.lib.bean.http.FundUploadFileBean;
import com.teldatro.weex.lib.bean.http.FundUploadFileResult;
import com.teldatro.weex.lib.bean.http.FundUploadRequest;
import com.teldatro.weex.lib.extend.network.IFundHttpAdapter;
import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;
import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.util.HashUtil;
import com.teldatro.weex.lib.util.HttpParamUtil;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.util.LocalFileHelper;
import com.google.gson.reflect.TypeToken;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetworkModule {
    public static final String contentTypeHeader = "content-type";
    public static final String jsonContentType = "application/json; charset=utf-8";
    public static final String formContentType = "application/x-www-form-urlencoded; charset=utf-8";
    /**
     * Built from HttpParamUtil.BOUNDARY, which is the same class sendRequest uses to build
     * multipart bodies.
     */
    public static String multipartContentType = "multipart/form-data; charset=utf-8; boundary=" + HttpParamUtil.BOUNDARY;
    /**
     * Header name that applyCacheHeader adds, with the value "cache", when a request asks for
     * caching.
     */
    public static final String privateCacheKey = "private_cache";

    /**
     * Created lazily on the first getInstance call and kept for the process; it holds the save
     * directory and the adapter.
     */
    private static NetworkModule instance;
    public static NetworkModule getInstance() {
        if (instance == null) {
            instance = new NetworkModule();
        }
        return instance;
    }

    private String saveDir;
    /**
     * Read once from FundRegisterCenter when the singleton is built, so an adapter registered
     * after that point is not picked up by this instance.
     */
    private IFundHttpAdapter httpAdapter = FundRegisterCenter.getHttpAdapter();

    public static final String rootDirName = "fundweex";

    private NetworkModule() { }

    /**
     * A null or empty argument keeps the previous value. Otherwise a trailing separator is ensured
     * so getSaveDir() plus a bare file name forms a path: "/sdcard/a" becomes "/sdcard/a/".
     */
    public void setSaveDir(String saveDir) {
        if (TextUtils.isEmpty(saveDir)) {
            return;
        }

        if (!saveDir.endsWith(File.separator)) {
            this.saveDir = saveDir + File.separator;
        } else {
            this.saveDir = saveDir;
        }
    }

    /**
     * With nothing set, this falls back to <external storage>/fundweex/. Both cases end with a
     * separator, which saveTempFile relies on when it appends the file name.
     */
    public String getSaveDir() {
        if (TextUtils.isEmpty(saveDir)) {
            return Environment.getExternalStorageDirectory() + File.separator + rootDirName + File.separator;
        }
        return saveDir;
    }

    /**
     * json: {@link FundRequestBean} 的json方式
     */
    public void dispatchRequest(String json, final JSCallback callback) {
        // Expects the JSON form of FundRequestBean. A bean that fails to parse, or one with an
        // empty url, gets code -1 and sends no request.
        FundRequestBean request = JsonUtil.fromJson(json, FundRequestBean.class);

        if (rejectIfNull(request, callback)) return;
        if (rejectIfEmpty(request.getUrl(), "url is null", callback)) return;

        String method = request.getMethod();
        // Matching is exact and case-sensitive. GET and HEAD carry their data in the query string,
        // and the other listed methods build a body. Any other method string matches no case, so
        // nothing is sent and the callback is not called.
        switch (method) {
            case "GET":
            case "HEAD":
                sendGetRequest(request, callback);
                break;

            case "POST":
            case "DELETE":
            case "PUT":
            case "TRACE":
            case "OPTIONS":
            case "CONNECT":
                sendRequest(request, callback);
                break;
        }
    }

    public void uploadFile(String json, final JSCallback callback) {
        // Each check below stops at the first missing field: url, filePath, then name. Each
        // rejection replies -1.
        FundUploadFileBean fileBean = JsonUtil.fromJson(json, FundUploadFileBean.class);

        if (rejectIfNull(fileBean, callback)) return;
        if (rejectIfEmpty(fileBean.getUrl(), "url is null", callback)) return;
        if (rejectIfEmpty(fileBean.getFilePath(), "filePath is null", callback)) return;
        if (rejectIfEmpty(fileBean.getName(), "name is null", callback)) return;

        doUpload(fileBean, callback);
    }

    public void downloadFile(String json, JSCallback callback) {
        FundDownloadFileBean fileBean = JsonUtil.fromJson(json, FundDownloadFileBean.class);

        if (rejectIfNull(fileBean, callback)) return;
        if (rejectIfEmpty(fileBean.getUrl(), "url is null", callback)) return;

        doDownload(fileBean, callback);
    }

    public void saveFile(String json, JSCallback callback) {
        FundSaveFileBean fileBean = JsonUtil.fromJson(json, FundSaveFileBean.class);

        if (rejectIfNull(fileBean, callback)) return;
        // Only the temp path is required, because the destination is always derived from
        // getSaveDir().
        if (rejectIfEmpty(fileBean.getTempFilePath(), "url is null", callback)) return;

        saveTempFile(fileBean, callback);
    }

    private void saveTempFile(FundSaveFileBean fileBean, JSCallback callback) {
        String tempPath = fileBean.getTempFilePath();
        File tempFile = new File(tempPath);
        // Only a file that exists inside the download cache folder may be moved; anything else
        // gets code 101, and a failed copy gets 102. Example: ".../cache/fundweex/a.pdf" is copied
        // to "<saveDir>a.pdf", and the cache copy is then deleted.
        if (!tempFile.exists() || !isInDownloadDir(tempFile)) {
            respondWithCode(callback, 101);
            return;
        }

        String fileName = LocalFileHelper.getFileNameFromPath(tempPath);
        String toPath = getSaveDir() + fileName;
        boolean isSuccess = LocalFileHelper.copyFile(tempPath, toPath, true);
        if (isSuccess) {
            tempFile.delete();
            HashMap<String, Object> map = new HashMap<>();
            map.put("savedFilePath", toPath);
            // The reply carries the destination path under "savedFilePath".
            JsCallbackUtil.invokeFailure(map, callback);
        } else {
            respondWithCode(callback, 102);
        }
    }

    private boolean isInDownloadDir(File file) {
        try {
            // Both paths are canonicalized so ".." segments and symlinks are resolved before the
            // prefix test. The trailing separator in base stops a sibling such as
            // ".../fundweex2/x" from matching ".../fundweex". An IOException during resolution
            // counts as outside.
            File dir = new File(AppContext.getContext().getCacheDir().getPath() + File.separator + rootDirName);
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true after it has already replied -1, so callers only need to return.
     */
    private boolean rejectIfNull(Object obj, JSCallback callback) {
        if (obj == null) {
            respondWithCode(callback, -1);
            return true;
        }
        return false;
    }

    private boolean rejectIfEmpty(String toCheck, String error, JSCallback callback) {
        // Null and "" are both rejected, and every rejection replies -1 whichever field failed.
        if (TextUtils.isEmpty(toCheck)) {
            respondWithCode(callback, -1);
            return true;
        }
        return false;
    }

    private void doUpload(FundUploadFileBean params, final JSCallback callback) {
        FundUploadRequest request = new FundUploadRequest();
        request.url = params.getUrl();
        request.headers = params.getHeader();
        // Uploads are always sent as POST. A formData value that is not a Map is replaced by an
        // empty map, so the adapter never receives a non-Map formData.
        request.method = "POST";
        request.filePath = params.getFilePath();
        request.paramsName = params.getName();
        HashMap formData = new HashMap<>();
        request.formData = params.getFormData() instanceof Map ? params.getFormData() : formData;

        httpAdapter.uploadFile(request, new IFundHttpAdapter.FundHttpListener() {
            @Override
            public void onHttpFinish(FundCommonResponse response) {
                if (response.isRequestSuccessful()) {
                    FundUploadFileResult result = new FundUploadFileResult();
                    result.setStatusCode(response.statusCode);
                    result.setData(response.data);
                    replyWithMap(callback, result);
                } else {
                    respondWithCode(callback, response.errorCode);
                }
            }
        });
    }

    /**
     * Sends a GET with the caller's headers. On success the raw bytes go to saveDownloadedFile,
     * and on failure the adapter's errorCode goes back.
     */
    private void doDownload(final FundDownloadFileBean params, final JSCallback callback) {
        FundCommonRequest request = new FundCommonRequest();
        request.url = params.getUrl();
        request.headers = params.getHeader();
        request.method = "GET";
        httpAdapter.downloadFile(request, new IFundHttpAdapter.FundHttpListener() {
            @Override
            public void onHttpFinish(FundCommonResponse response) {
                if (response.isRequestSuccessful()) {
                    // 优先使用服务器指定的filename，然后是使用本地解析的url filename
                    saveDownloadedFile(params.getUrl(), response, callback);
                } else {
                    respondWithCode(callback, response.errorCode);
                }
            }
        });
    }


    private void saveDownloadedFile(String url, FundCommonResponse response, JSCallback callback) {
        if (response.isRequestSuccessful()) {
            // 创建一个目录
            File dir = new File(AppContext.getContext().getCacheDir().getPath() + File.separator + rootDirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // 创建一个本地路径
            String fileName = extractFileName(response);
            String fileKey = HttpParamUtil.getLastPathSegment(url);
            if (TextUtils.isEmpty(fileName)) {
                if (!TextUtils.isEmpty(url)) {
                    fileName = fileKey;
                } else {
                    fileName = HashUtil.digestString(url);
                }
            }
            // 只保留文件名，防止服务器返回的名字跳出缓存目录
            if (!TextUtils.isEmpty(fileName)) {
                // Example: a name of "../../etc/a.txt" becomes "a.txt".
                fileName = new File(fileName).getName();
            }
            // A file with the same name in the folder is overwritten, because FileOutputStream
            // truncates an existing file.
            String saveFilePath = dir + File.separator + fileName;

            // 写入本地
            boolean writeOk = writeToFile(saveFilePath, response);
            // On success the reply carries the local path and the HTTP status. A write failure
            // replies -1.
            if (writeOk) {
                FundDownloadFileResult result = new FundDownloadFileResult(saveFilePath, response.statusCode);
                replyWithMap(callback, result);
            } else {
                respondWithCode(callback, -1);
            }
        } else {
            respondWithCode(callback, response.statusCode);
        }
    }

    /**
     * Content type comes from a case-insensitive lookup of the caller's content-type header, but
     * the value test is case-sensitive. A value containing "json" sends data.toString() as the
     * body. A value containing "x-www-form-urlencoded" sends the form-encoded data. Anything else,
     * or no header, sends multipart, built only when data is a Map and otherwise an empty body.
     * The caller's value is replaced by a fixed utf-8 constant, so "application/json;charset=gbk"
     * is sent as jsonContentType.
     */
    private void sendRequest(final FundRequestBean req, final JSCallback callback) {
        String method = req.getMethod();

        // content-type 判断在此分开要 Encode 的实质 content
        String contentType = null;
        String requestBody = "";
        if (req.getHeader() != null && hasHeaderIgnoreCase(req.getHeader(), contentTypeHeader)) {
            String contentTypeValue = getHeaderIgnoreCase(req.getHeader(), contentTypeHeader);

            if (!TextUtils.isEmpty(contentTypeValue) && contentTypeValue.contains("json")) {
                contentType = jsonContentType;
                if (req.getData() != null) {
                    requestBody = req.getData().toString();
                }
            } else if (!TextUtils.isEmpty(contentTypeValue) && contentTypeValue.contains("x-www-form-urlencoded")) {
                contentType = formContentType;
                requestBody = HttpParamUtil.encodeFormParams(req.getData());
            } else {
                contentType = multipartContentType;
                if (req.getData() instanceof Map) {
                    requestBody = HttpParamUtil.buildMultipartBody(req.getData());
                }
            }
        } else {
            contentType = multipartContentType;
            if (req.getData() instanceof Map) {
                requestBody = HttpParamUtil.buildMultipartBody(req.getData());
            }
        }

        final FundCommonRequest request = new FundCommonRequest();
        request.url = req.getUrl();
        request.contentType = contentType;
        request.body = requestBody;
        request.maxAge = req.getMaxAge();
        // Converts the page's unit name; see toTimeUnit for the accepted values.
        request.timeUnit = toTimeUnit(req.getTimeUnit());
        request.method = method;
        request.cache = req.isCache();

        // This call is the only place that sets request.headers on this path.
        applyCacheHeader(request, req);

        httpAdapter.request(request, new IFundHttpAdapter.FundHttpListener() {
            @Override
            public void onHttpFinish(FundCommonResponse response) {
                // Both reply paths send result.createDataMap(). Cached results use the keep-alive
                // helper and fresh ones use replyWithMap.
                if (response.isRequestSuccessful()) {
                    FundRequestResult result = toRequestResult(req.getDataType(), response);

                    if (result.isCached()) {
                        replyWithCallbackMap(callback, result);
                    } else {
                        replyWithMap(callback, result);
                    }
                } else {
                    respondWithCode(callback, response.errorCode);
                }
            }
        });
    }

    private void applyCacheHeader(FundCommonRequest request, FundRequestBean req) {
        // With caching on, the "private_cache" entry is written into the caller's own header map,
        // which is then reused, so req is changed as a side effect. With no header map, a
        // one-entry map is created. With caching off, the headers pass through unchanged and may
        // be null.
        if (req.isCache()) {
            if (req.getHeader() != null) {
                req.getHeader().put(privateCacheKey, "cache");
                request.headers = req.getHeader();
            } else {
                Map<String,String> header = new HashMap<>();
                header.put(privateCacheKey, "cache");
                request.headers = header;
            }
        } else {
            request.headers = req.getHeader();
        }
    }

    private void sendGetRequest(final FundRequestBean req, final JSCallback callback) {
        String url = req.getUrl();

        // Only Map data becomes query parameters, and data of any other type is dropped. No body
        // or content type is set for GET or HEAD.
        if (req.getData() instanceof Map) {
            url = HttpParamUtil.appendParamsToUrl(req.getUrl(), req.getData());
        }

        final FundCommonRequest request = new FundCommonRequest();
        request.url = url;
        request.headers = req.getHeader();
        request.method = req.getMethod();
        request.maxAge = req.getMaxAge();
        request.timeUnit = toTimeUnit(req.getTimeUnit());
        request.cache = req.isCache();

        // This overwrites the headers assigned above with the result of the cache handling.
        applyCacheHeader(request, req);

        httpAdapter.request(request, new IFundHttpAdapter.FundHttpListener() {
            @Override
            public void onHttpFinish(FundCommonResponse response) {
                if (response.isRequestSuccessful()) {
                    FundRequestResult result = toRequestResult(req.getDataType(), response);

                    if (result.isCached()) {
                        replyWithCallbackMap(callback, result);
                    } else {
                        replyWithMap(callback, result);
                    }

                } else {
                    respondWithCode(callback, response.errorCode);
                }
            }
        });
    }

    /**
     * A null response gives an empty result. The body is parsed into a HashMap only when dataType
     * equals "json" in any case and the text is valid JSON. Otherwise the raw string is kept, so
     * "JSON" with "{\"a\":1}" gives a map, while "json" with "ok" gives "ok".
     */
    private FundRequestResult toRequestResult(String reqDataType, FundCommonResponse response) {
        FundRequestResult result = new FundRequestResult();
        if (response != null) {
            result.setStatusCode(response.statusCode);
            result.setHeader(response.headers);
            result.setCached(response.cached);

            String dataStr = response.data;
            if ("json".equalsIgnoreCase(reqDataType) && JsonUtil.isValidJson(dataStr)) {
                HashMap jsonObj = JsonUtil.fromJson(dataStr, new TypeToken<HashMap<String, Object>>() {}.getType());
                result.setData(jsonObj);
            } else {
                result.setData(dataStr);
            }
        }
        return result;
    }

    /**
     * Returns the text between the first "(" and the last ")". Example: "cb({x})" gives "{x}".
     * "cb()" gives "" because the open index 3 is not before the close index 3, and missing
     * brackets also give "".
     */
    private String extractParenthesized(String text) {
        if (text == null || text.isEmpty()) return "";

        int openIdx = text.indexOf("(") + 1;
        int closeIdx = text.lastIndexOf(")");
        if (openIdx == 0 || openIdx >= closeIdx || closeIdx <= 0) {
            return "";
        }
        return text.substring(openIdx, closeIdx);
    }

    /**
     * A null callback skips the reply; the same guard is in both reply helpers below.
     */
    private void respondWithCode(JSCallback callback, int code) {
        if (callback != null) {
            JsCallbackUtil.invokeResult(code, callback);
        }
    }

    private void replyWithMap(JSCallback callback, IJsBaseCallBack result) {
        if (callback != null) {
            JsCallbackUtil.invokeFailure(result.createDataMap(), callback);
        }
    }

    /**
     * Sends the same payload as replyWithMap but through JsCallbackUtil.invokeKeepAlive. It is
     * used only for responses flagged as cached.
     */
    private void replyWithCallbackMap(JSCallback callback, IJsBaseCallBack result) {
        if (callback != null) {
            JsCallbackUtil.invokeKeepAlive(result.createDataMap(), callback);
        }
    }

    /**
     * Splits a case-insensitive Content-Disposition value on "; " and takes the second piece with
     * "filename=" and quotes removed. Example: attachment; filename="a.pdf" gives a.pdf. A value
     * with no "; " gives "", so the caller falls back to the URL.
     */
    private String extractFileName(FundCommonResponse response) {
        if (response.headers != null) {
            String dispositionValue = getHeaderIgnoreCase(response.headers, "Content-Disposition");
            if (!TextUtils.isEmpty(dispositionValue)) {
                dispositionValue.replace("attachment;filename=", "");
                dispositionValue.replace("filename*=utf-8", "");
                String[] values = dispositionValue.split("; ");
                if (values.length > 1) {
                    return values[1].replace("filename=", "").replace("\"","");
                }
            }
        }
        return "";
    }

    private boolean writeToFile(String destFilePath, FundCommonResponse response) {
        // Writes originalData, not the decoded data string, in one call. An empty path, a null
        // response or null bytes returns false, and any exception is printed and also returns
        // false.
        if (TextUtils.isEmpty(destFilePath) || response == null || response.originalData == null) {
            return false;
        }

        FileOutputStream output;
        File file = new File(destFilePath);
        try {
            output = new FileOutputStream(file);
            output.write(response.originalData);
            output.flush();
            output.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * This is a linear scan because header keys may arrive in any case, such as "Content-Type" or
     * "content-type".
     */
    private boolean hasHeaderIgnoreCase(Map<String, String> headers, String key) {
        if (TextUtils.isEmpty(key) || headers == null) {
            return false;
        }

        for (String saved : headers.keySet()) {
            if (key.equalsIgnoreCase(saved)) {
                return true;
            }
        }

        return false;
    }

    /**
     * When several keys differ only in case, the value of the first one in the map's iteration
     * order is returned. A null or empty key, or no map, gives null.
     */
    private String getHeaderIgnoreCase(Map<String, String> headers, String key) {
        if (TextUtils.isEmpty(key) || headers == null) {
            return null;
        }

        String savedKey = null;
        for (String saved : headers.keySet()) {
            if (key.equalsIgnoreCase(saved)) {
                savedKey = saved;
                break;
            }
        }

        if (savedKey != null) {
            return headers.get(savedKey);
        }

        return null;
    }

    private TimeUnit toTimeUnit(String key) {
        // Matching is exact and lowercase, so "Day", null or any unknown value falls back to
        // SECONDS.
        if ("day".equals(key)) {
            return TimeUnit.DAYS;
        } else if ("hour".equals(key)) {
            return TimeUnit.HOURS;
        } else if ("minute".equals(key)) {
            return TimeUnit.MINUTES;
        } else {
            return TimeUnit.SECONDS;
        }
    }
}
