package com.elveza.url;

import com.elveza.home.config.PassportConfigManager;

/**
 * Addresses of the passport's web pages by name ("Register", "FindPwd", "AddV"), and the address
 * to load instead of a failing page (none is configured, so failing pages stay).
 */
public class ImageUrlProvider {

    private static final ImageUrlProvider instance = new ImageUrlProvider();

    public static ImageUrlProvider getInstance() {
        return instance;
    }

    /** The page's address, fallback for a name that is not known. */
    public String getUrl(String name, String fallback) {
        PassportConfigManager config = PassportConfigManager.getInstance();
        if ("Register".equals(name)) {
            return config.getRegisterUrl();
        } else if ("FindPwd".equals(name)) {
            return config.getRetrievePasswordUrl();
        } else if ("AddV".equals(name)) {
            return config.getAddVUrl();
        }
        return fallback;
    }

    public String getAlternateUrl(String url) {
        return null;
    }
}
