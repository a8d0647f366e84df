/*
 * Parses the JSON body of an upload reply into a result code, file name, two paths and an error
 * text, returning null instead of throwing when the body is absent or not in the expected shape.
 */
package com.elveza.android.network.upload;

import com.elveza.android.network.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResponse {

    private static final String TAG = UploadResponse.class.getSimpleName();

    private int result = 0;
    private String filename = "";
    private String path100 = "";
    private String path500 = "";
    private String error = "";

    public static UploadResponse parse(String content) {
        LogUtil.log(TAG, "response.content:" + content);
        if (content == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(content);
            UploadResponse response = new UploadResponse();
            // Each key must be present and hold exactly the type cast to: a missing key throws
            // JSONException, while "1" for result or a JSON null for error throws
            // ClassCastException; both are caught and give null, whereas
            // {"result":1,"filename":"a","s100":"b","s500":"c","error":""} parses.
            response.result = (Integer) root.get("result");
            response.filename = (String) root.get("filename");
            response.path100 = (String) root.get("s100");
            response.path500 = (String) root.get("s500");
            response.error = (String) root.get("error");
            return response;
        } catch (JSONException e) {
            LogUtil.logError(TAG, "parse error", e);
        } catch (ClassCastException e) {
            LogUtil.log(TAG, "parse error: " + e);
        }
        return null;
    }

    public int getResult() {
        return result;
    }

    public String getFilename() {
        return filename;
    }

    public String getError() {
        return error;
    }
}
