package com.elveza;

import com.elveza.emlive.sdk.ApiEndpoints;

/** Addresses of the live service's web pages, under the H5 host EnvironmentSwitch sets. */
public class ApiConfig {

    /** Where a picture taken or picked for the feedback form is kept before its upload. */
    public static String photoPath = android.os.Environment.getExternalStorageDirectory() + "/emlive/cache/feedback.jpg";

    /** Where the feedback form uploads its picture (the pages host). */
    public static String getUploadUrl() {
        return ApiEndpoints.pagesApiHost + "/LVBPages/api/ApiUpload/UploadImage";
    }

    /** The page on the rewards a user earned (the "my reward" action of the coin page). */
    public static String getRewardUrl() {
        return ApiEndpoints.h5BaseUrl + "/reward/index.html";
    }

    /** The page that explains paying for diamonds (the pay page's help link). */
    public static String getPayPageUrl() {
        return ApiEndpoints.h5BaseUrl + "/pay/index.html";
    }

    /** The user agreement page (the sign-in choice's "law" link). */
    public static String getLawUrl() {
        return ApiEndpoints.h5BaseUrl + "/law/index.html";
    }

    /** The user's earnings page. */
    public static String getEarningsUrl() {
        return ApiEndpoints.h5BaseUrl + "/earnings/index.html";
    }

    /** The certification page; it answers with result 1 once a request is filed. */
    public static String getCertificationUrl() {
        return ApiEndpoints.h5BaseUrl + "/certification/index.html";
    }

    /** The user level page. */
    public static String getLevelUrl() {
        return ApiEndpoints.h5BaseUrl + "/level/index.html";
    }

    /** The feedback page. */
    public static String getFeedbackUrl() {
        return ApiEndpoints.h5BaseUrl + "/feedback/index.html";
    }
}
