package com.teldatro.weex.lib.bean.http;

/**
 * A page's request to keep a downloaded file: the temporary path the download gave.
 */
public class FundSaveFileBean {

    private String tempFilePath;

    public String getTempFilePath() {
        return tempFilePath;
    }
}
