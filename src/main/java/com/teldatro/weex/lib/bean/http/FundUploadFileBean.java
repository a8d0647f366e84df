package com.teldatro.weex.lib.bean.http;

import java.util.Map;

/**
 * A page's file upload: the address, the local file, the form key of the file, headers and the
 * other form fields.
 */
public class FundUploadFileBean {

    private String url;

    private String filePath;

    private String name;

    private Map<String, String> header;

    private Map<String, String> formData;

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, String> getFormData() {
        return formData;
    }
}
