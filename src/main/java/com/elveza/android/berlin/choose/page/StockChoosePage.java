/*
 * Last step of the choice flow, for stocks. loadData shows two fixed entries at once. It then uses
 * the cached hot stocks if they exist and are younger than the configured expiry, and otherwise
 * requests nine hot stocks for today. In both cases fillFromHotStocks turns each stock into an
 * entry whose code joins the bare security code, the market id and this page's key, and appends
 * the entries to the view. Freshly fetched stocks are also cached, together with their fetch time.
 */
package com.elveza.android.berlin.choose.page;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.bean.ConceptIndustryResponse;
import com.elveza.android.berlin.choose.ChooseListView;
import com.elveza.android.berlin.choose.ChoosePresenter;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CollectionUtil;
import com.elveza.config.SearchConfig;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.HotStockItem;
import com.elveza.service.guba.event.GubaRequest;
import com.elveza.stock.util.StockCodeUtil;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StockChoosePage extends ChoosePresenter<ConceptIndustryResponse.ConceptIndustry> {
    private List<HotStockItem> hotStocks;
    /**
     * Id of the pending hot-stock request; replies carrying any other status are ignored.
     */
    private int hotStockRequestId;

    @Override
    public void attach(ChooseListView view) {
        super.attach(view);

        view.setText(R.id.description_choose, "喜欢的个股");
        // Sets the next button's text for the final step.
        view.setText(R.id.tv_next, "完成");
    }

    @Override
    public String getTitle() {
        return "个股";
    }

    @Override
    public void loadData() {
        view.showLoading();

        // Two fixed entries, the first preselected and the second unselected, reach the view
        // before any hot stock is known.
        ConceptIndustryResponse.ConceptIndustry item1 = new ConceptIndustryResponse.ConceptIndustry();
        item1.setName("自选股");
        item1.setSelected(true);
        this.items.add(item1);

        ConceptIndustryResponse.ConceptIndustry item2 = new ConceptIndustryResponse.ConceptIndustry();
        item2.setName("+");
        item2.setSelected(false);
        this.items.add(item2);
        this.view.showItems(this.items);
        this.view.hideLoading();

        hotStocks = CacheManager.forKey("stock_query_hot_stock_key").get(new TypeToken<List<HotStockItem>>() {
        });
        SharedPreferences preferences =
                AppContext.getContext().getSharedPreferences("hot_stock_sharedpref_file_name", Context.MODE_PRIVATE);
        // An unset timestamp reads as 0, so the cache then counts as stale and a request is made.
        long lastCacheTime = preferences.getLong("stock_query_hot_stock_key", 0L);
        // The expiry is configured in seconds; a value of 3600 makes a cache older than 3,600,000
        // ms stale.
        int expiredSeconds = Integer.parseInt(SearchConfig.sHotStockExpireTime.get());
        if (CollectionUtil.isEmpty(hotStocks) || (System.currentTimeMillis() - lastCacheTime) > (expiredSeconds * 1000)) {
            requestHotStocks();
        } else {
            fillFromHotStocks();
        }
    }

    @Override
    public String getKey() {
        return "S01";
    }


    /**
     * Today's date, formatted yyyy-MM-dd in the default locale, is sent together with a count of
     * 9.
     */
    private void requestHotStocks() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateStr = sdf.format(date);
        hotStockRequestId = GubaApiImpl.getInstance().requestHotStock(dateStr, 9).requestId;
    }

    /**
     * Only a reply to the stored request id with result code 116 is used. An empty list returns
     * before anything is shown or cached.
     */
    public void onEvent(GubaRequest eventBuilder) {
        if (hotStockRequestId == eventBuilder.status) {
            if (eventBuilder.resultCode != 116) {
                return;
            }

            if (eventBuilder.cancelled && eventBuilder.data != null) {
                hotStocks = (List<HotStockItem>) eventBuilder.data;
                if (hotStocks.size() == 0) {
                    return;
                }

                fillFromHotStocks();

                // The list and its timestamp are saved together so that a later loadData can judge
                // freshness.
                CacheManager.forKey("stock_query_hot_stock_key").save(hotStocks);
                SharedPreferences preferences =
                        AppContext.getContext().getSharedPreferences("hot_stock_sharedpref_file_name", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("stock_query_hot_stock_key", System.currentTimeMillis());
                editor.apply();
            }
        }
    }

    /**
     * items is cleared first, so the two fixed entries are not part of what gets appended.
     * Example: code 1234.XY splits at its first dot into 1234 and the suffix XY, and becomes
     * 1234_m|S01, where m is getMarketId("XY").
     */
    private void fillFromHotStocks() {
        this.items.clear();
        for (HotStockItem stockItem : hotStocks) {
            ConceptIndustryResponse.ConceptIndustry item = new ConceptIndustryResponse.ConceptIndustry();
            String code = stockItem.getSecurityCodeSuffix();
            if (code == null) {
                continue;
            }

            int suffixPos = code.indexOf(".");
            // Codes with no dot, or whose first dot leads or ends them, such as .XY or 1234., are
            // skipped and add no entry.
            if (suffixPos <= 0 || suffixPos >= code.length() - 1) {
                continue;
            }

            String suffix = code.substring(suffixPos + 1);
            int marketID = StockCodeUtil.getMarketId(suffix);
            StringBuilder builder = new StringBuilder();
            builder.append(code.substring(0, suffixPos)).append("_").append(marketID).append("|").append(getKey());
            item.setCode(builder.toString());
            item.setName(stockItem.getSecurityName());
            item.setHotStock(true);
            this.items.add(item);
        }
        view.appendItems(this.items);
    }
}
