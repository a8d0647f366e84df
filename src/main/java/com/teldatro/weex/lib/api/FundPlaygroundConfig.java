/*
 * Value holder for the host's SDK settings: the mini-program init entity, the optional adapters
 * and a file save directory. It is filled only through its Builder, whose build copies each field
 * across. The getters are package-private, so only code in this package, such as
 * FundPlayground.init, reads them. Fields the host never sets stay null, and the init entity is
 * the only one whose null value init does not survive.
 */
package com.teldatro.weex.lib.api;

import com.teldatro.weex.lib.bean.miniUpdate.MiniProgramInitEntity;
import com.teldatro.weex.lib.extend.image.adapter.IChooseImageAdapter;
import com.teldatro.weex.lib.extend.image.adapter.IImageLoadAdapter;
import com.teldatro.weex.lib.extend.image.adapter.IPreviewImageAdapter;
import com.teldatro.weex.lib.extend.network.IFundHttpAdapter;
import com.teldatro.weex.lib.extend.router.IFundRouterAdapter;
import com.teldatro.weex.lib.extend.share.IFundShareAdapter;
import com.teldatro.weex.lib.extend.track.IFundEventTrackAdapter;
import com.teldatro.weex.lib.extend.user.IUserInfoAdapter;

public class FundPlaygroundConfig {
    /**
     * Required: FundPlayground.init dereferences it at once.
     */
    private MiniProgramInitEntity miniProgramInitEntity;
    private IFundHttpAdapter httpAdapter;
    private IChooseImageAdapter chooseImageAdapter;
    private IPreviewImageAdapter previewImageAdapter;
    private IFundShareAdapter shareAdapter;
    private IFundEventTrackAdapter trackAdapter;
    private IFundRouterAdapter routerAdapter;
    private IUserInfoAdapter userInfoAdapter;
    /**
     * The builder's setter for this field is setNetImageLoadAdapter, and it stores the value in
     * the builder's imageLoadAdapter field.
     */
    private IImageLoadAdapter netImageLoadAdapter;
    /**
     * Passed unchanged to NetworkModule.setSaveDir during init.
     */
    private String fileSaveDirectory;

    MiniProgramInitEntity getMiniProgramInitEntity() {
        return miniProgramInitEntity;
    }

    IImageLoadAdapter getNetImageLoadAdapter() {
        return netImageLoadAdapter;
    }

    IFundHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    IChooseImageAdapter getChooseImageAdapter() {
        return chooseImageAdapter;
    }

    IPreviewImageAdapter getPreviewImageAdapter() {
        return previewImageAdapter;
    }

    IFundShareAdapter getShareAdapter() {
        return shareAdapter;
    }

    IFundEventTrackAdapter getTrackAdapter() {
        return trackAdapter;
    }

    IFundRouterAdapter getRouterAdapter() {
        return routerAdapter;
    }

    IUserInfoAdapter getUserInfoAdapter() {
        return userInfoAdapter;
    }

    String getFileSaveDirectory() {
        return fileSaveDirectory;
    }

    /**
     * Collects settings with chained setters. No setter checks its argument, and calling one twice
     * keeps the last value.
     */
    public static class Builder {
        MiniProgramInitEntity miniProgramInitEntity;
        IImageLoadAdapter imageLoadAdapter;
        IFundHttpAdapter httpAdapter;
        IChooseImageAdapter chooseImageAdapter;
        IPreviewImageAdapter previewImageAdapter;
        IFundShareAdapter shareAdapter;
        IFundEventTrackAdapter trackAdapter;
        IFundRouterAdapter routerAdapter;
        IUserInfoAdapter userInfoAdapter;
        String fileSaveDirectory;

        public Builder() {
        }

        public Builder setMiniProgramInitEntity(MiniProgramInitEntity miniProgramInitEntity) {
            this.miniProgramInitEntity = miniProgramInitEntity;
            return this;
        }

        public Builder setNetImageLoadAdapter(IImageLoadAdapter imageLoadAdapter) {
            this.imageLoadAdapter = imageLoadAdapter;
            return this;
        }

        public Builder setHttpAdapter(IFundHttpAdapter httpAdapter) {
            this.httpAdapter = httpAdapter;
            return this;
        }

        public Builder setChooseImageAdapter(IChooseImageAdapter chooseImageAdapter) {
            this.chooseImageAdapter = chooseImageAdapter;
            return this;
        }

        public Builder setPreviewImageAdapter(IPreviewImageAdapter previewImageAdapter) {
            this.previewImageAdapter = previewImageAdapter;
            return this;
        }

        public Builder setShareAdapter(IFundShareAdapter shareAdapter) {
            this.shareAdapter = shareAdapter;
            return this;
        }

        public Builder setTrackAdapter(IFundEventTrackAdapter trackAdapter) {
            this.trackAdapter = trackAdapter;
            return this;
        }

        public Builder setRouterAdapter(IFundRouterAdapter routerAdapter) {
            this.routerAdapter = routerAdapter;
            return this;
        }

        public Builder setUserInfoAdapter(IUserInfoAdapter userInfoAdapter) {
            this.userInfoAdapter = userInfoAdapter;
            return this;
        }

        public Builder setFileSaveDirectory(String fileSaveDirectory) {
            this.fileSaveDirectory = fileSaveDirectory;
            return this;
        }

        /**
         * Copies the builder's current values into a new config, so later setter calls do not
         * change configs already built, and the builder can be reused. Nothing is validated, so
         * missing values become nulls.
         */
        public FundPlaygroundConfig build() {
            FundPlaygroundConfig config = new FundPlaygroundConfig();
            config.miniProgramInitEntity = this.miniProgramInitEntity;
            config.httpAdapter = this.httpAdapter;
            config.chooseImageAdapter = this.chooseImageAdapter;
            config.previewImageAdapter = this.previewImageAdapter;
            config.shareAdapter = this.shareAdapter;
            config.trackAdapter = this.trackAdapter;
            config.routerAdapter = this.routerAdapter;
            config.userInfoAdapter = this.userInfoAdapter;
            // The only field whose builder name differs from the config name.
            config.netImageLoadAdapter = this.imageLoadAdapter;
            config.fileSaveDirectory = this.fileSaveDirectory;
            return config;
        }
    }
}
