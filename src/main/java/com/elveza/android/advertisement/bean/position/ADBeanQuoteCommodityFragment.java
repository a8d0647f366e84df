/*
 * Request args for the commodity quote page; only pageId enters the cache key, so differing stock
 * code, stock type or market code share one cache entry.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.android.advertisement.bean.net.ADRequestArgs;

import java.io.Serializable;

public interface ADBeanQuoteCommodityFragment {
    class Args extends ADRequestArgs implements Serializable {
        //页面参数
        public String pageId = "app_mk_commodity";
        public String stockCode = "";
        public int stockType = 0;
        public int marketCode = 0;

        /**
         * With the default pageId this gives "QuoteCommodityFragment|app_mk_commodity".
         */
        @Override
        protected String generateInnerCacheKey() {
            return "QuoteCommodityFragment|" + pageId;
        }
    }
}
