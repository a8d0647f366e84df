package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.version.model.VersionCheck;

/**
 * The about page, told the answer of a version check.
 */
public interface AboutUsView {
    void onVersionCheck(VersionCheck versionCheck);
}
