package com.elveza.emlive.sdk.config.model;

/**
 * One H5 page of the live service's configuration: its id, its address and the address of its
 * Weex version. H5UrlManager keeps them by id.
 */
public class ConfigH5UrlObject {

    /** The contribution ranking page (ContributionLauncher). */
    public static final String TYPE_H5_LKGXB = "lkgxb";

    private String h5Id;
    private String h5Url;
    private String h5WeexUrl;

    public String getH5Id() {
        return h5Id;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getH5WeexUrl() {
        return h5WeexUrl;
    }
}
