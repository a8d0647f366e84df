// Stand-in for com.taobao.weex.InitConfig of the Weex SDK (not served by any registry): the
// adapters the engine is started with.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXLottieAdapter;

public class InitConfig {

    private IWXImgLoaderAdapter imgAdapter;
    private IWXLottieAdapter lottieAdapter;

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public IWXLottieAdapter getLottieAdapter() {
        return lottieAdapter;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public Builder setLottieAdapter(IWXLottieAdapter adapter) {
            config.lottieAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
