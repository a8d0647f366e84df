/*
 * Reads an upload reply from JSON into a result code, a file name, two further strings and an
 * error text; parse returns null on any input it cannot read, so callers must check for null
 * before using the result.
 */
package com.elveza.android.network.response;

import com.elveza.android.util.helper.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadResponse {
    private int resultCode = 0;
    private String fileName = "";
    private String content100 = "";
    private String content500 = "";
    private String errorMessage = "";

    public static FileUploadResponse parse(String str) {
        Logger2.log("response.content:" + str);
        // The raw text is logged even when it is null, and a null input returns null at once.
        if (str == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            FileUploadResponse response = new FileUploadResponse();
            // All five keys must be present: a missing one throws JSONException, and the
            // half-filled object is dropped in favour of a null return.
            response.resultCode = (Integer) jsonObject.get("result");
            response.fileName = (String) jsonObject.get("filename");
            response.content100 = (String) jsonObject.get("s100");
            response.content500 = (String) jsonObject.get("s500");
            response.errorMessage = (String) jsonObject.get("error");
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent100() {
        return content100;
    }

    public void setContent100(String content100) {
        this.content100 = content100;
    }

    public String getContent500() {
        return content500;
    }

    public void setContent500(String content500) {
        this.content500 = content500;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
