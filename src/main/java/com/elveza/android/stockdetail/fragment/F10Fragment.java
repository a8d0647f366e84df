/*
 * Shows a web page of reference data for the bound stock in a CFTH5View. The page address depends
 * on the stock's market and on whether an overriding remote config or a local module applies.
 * onPreLoadStock may load the page early with preload=1; onBindStock then calls only the page's
 * loadPage() script if that preloaded URL is still current for this stock, and otherwise loads the
 * full URL. refresh and taps on the error layout both reload through loadF10Page. Load results
 * reported by the H5 view swap the container and the error layout, and the fragment's resume,
 * pause and destroy are passed on to the H5 view.
 */
package com.elveza.android.stockdetail.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.h5.base.H5HostAdapter;
import com.elveza.android.h5.base.H5WebEventListener;
import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.stock.R;
import com.elveza.android.util.Logger;
import com.elveza.config.F10Config;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;

import java.net.URLEncoder;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * F10资料
 */
public class F10Fragment extends StockItemBaseFragment implements View.OnClickListener{


    private ViewGroup root;

    private FrameLayout errorLayout;
    private TextView errorText;
    private FrameLayout container;
    private CFTH5View h5View;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_f10, container, false);

        errorLayout = (FrameLayout) root.findViewById(R.id.fl_h5_f10_error);
        errorText = (TextView) errorLayout.findViewById(R.id.loading_text);

        initViews(root);

        return root;
    }

    private void initViews(ViewGroup root) {
        container = (FrameLayout) root.findViewById(R.id.fl_h5_f10_container);

        h5View = (CFTH5View) root.findViewById(R.id.h5view);

        // The page background and title text colors are read from the current skin theme once,
        // here.
        h5View.setColors(SkinManager.getCurrentTheme().getId(R.color.page_bg),
                SkinManager.getCurrentTheme().getId(R.color.title_bar_text));
        // The H5 view's own progress bar is hidden, and the progress callback below does nothing
        // with the value.
        h5View.getProgressbar().setVisibility(View.GONE);

        h5View.init(new H5HostAdapter() {
            @Override
            public Activity getRootActivity() {
                return getActivity();
            }
           
        },null);
        
        h5View.setWebCallBack(new H5WebEventListener() {
            @Override
            public boolean onProgressChanged(int progress) {
                return true;
            }

            @Override
            public boolean isHandleShowErrorLayout(int state) {
                // Only URLs starting with "http" change the layouts, so blank or local pages never
                // do; state 0 counts as failure and any other state as success.
                final String url = h5View.getCurrentUrl();
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    if (state == 0) {
                        showErrorState();
                    } else {
                        showContentState();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void onBindStock(Stock stock) {
        if (getStock() != null) {
            String url = h5View.getCurrentUrl();
            // A preloaded page is reused only when its URL carries the preload marker, this
            // stock's code and the module base directory, which matches what onPreLoadStock builds
            // for a local module page; the page script's loadPage() is then called instead of
            // starting a new load.
            if (!TextUtils.isEmpty(url) && url.contains("preload") && url.contains(getStock().getCode()) && url.contains(FallGroundManager.baseDir)) {
                h5View.executeJS("loadPage()");
            } else {
                loadF10Page();
            }
        }
    }

    @Override
    public void refresh() {
        loadF10Page();
    }

    @Override
    protected void onPreLoadStock(Stock stock) {
        Logger.d("F10Fragment", "onPreLoadStock");
        // Stocks without a code are not preloaded.
        if (stock != null && !TextUtils.isEmpty(stock.getCode())) {
            String url = buildUrl(stock);
            // This is the same URL that loadF10Page builds, plus the preload=1 marker that
            // onBindStock looks for.
            url = url + "&" + buildQueryParams()
                    + "&preload=1";
            Logger.d("F10Fragment", "onPreLoadStock url:" + url);
            h5View.loadUrl(url);
        }
    }

    private void loadF10Page(){
        // Does nothing until a stock is bound.
        if(getStock() != null){
            String url = buildUrl(getStock());
            String queryStr = buildQueryParams();
            url = url + "&" + queryStr;
            Logger.d("F10Fragment", url);
            h5View.loadUrl(url);
        }
    }
    
    private String buildUrl(Stock stock){
        String stockMarketID = "";
        String stockTypeID = "";
        // Market and type come from the local stock database; if the stock is not found, both stay
        // empty strings in the query.
        StockDataBaseHelper.StockRecord result = StockDataBaseHelper.getInstance().queryStockByCode(stock.getStockCodeWithMarket());
        if (result != null){
            stockMarketID = result.market;
            stockTypeID = result.type + "";
        }

        String fn = "";
        try {
            // The name is URL-encoded as UTF-8; if encoding throws, fn stays empty and the URL is
            // still built.
            fn = URLEncoder.encode(stock.getStockName(), "UTF-8");
        } catch (Exception e) {
            
        }

        String staticQueryParams = "stockMarketID=" + stockMarketID + "&stockTypeID=" + stockTypeID + "&fn=" + fn;
        
        String resultF10Url = "";
        // Market types 5 and 116 pass the code as both fc and code, against gangguURL or its
        // module.
        if (stock.getMarketType() == 5 || stock.getMarketType() == 116){
            final String baseQueryPart = staticQueryParams + "&fc=" + stock.getCode() +  "&code=" + stock.getCode();
            try {
                // A missing module (null) and any RuntimeException both fall back to the
                // configured URL plus the query.
                final FallGroundModuleInfo hkf10module = FallGroundManager.getModuleInfo(FallGroundManager.hkf10Module);
                if (hkf10module != null) {
                    resultF10Url = resolveUrl(hkf10module, baseQueryPart, F10Config.gangguURL);
                } else {
                    resultF10Url = F10Config.gangguURL.get() + "?" + baseQueryPart;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                resultF10Url = F10Config.gangguURL.get() + "?" + baseQueryPart;
            }
        }else if (StockCodeUtil.isAmexCode(stock.getStockNum()) || StockCodeUtil.isNasdaqCode(stock.getStockNum()) || StockCodeUtil.isNyseCode(stock.getStockNum())){
            final String baseQueryPart = staticQueryParams + "&fc=" + stock.getCode();
            String queryStr = baseQueryPart;
            try {
                final FallGroundModuleInfo usf10module = FallGroundManager.getModuleInfo(FallGroundManager.usf10Module);

                // The exchange suffix goes at the end of the query, which is the fc value; for
                // example, code "X" on Nasdaq ends in "&fc=X.O".
                String stockNum = stock.getStockNum();
                if(StockCodeUtil.isAmexCode(stockNum)){
                    queryStr += ".A";
                }else if(StockCodeUtil.isNasdaqCode(stockNum)){
                    queryStr += ".O";
                }else if(StockCodeUtil.isNyseCode(stockNum)){
                    queryStr += ".N";
                }
                if (usf10module != null) {
                    resultF10Url = resolveUrl(usf10module, queryStr, F10Config.meiguURL);
                } else {
                    resultF10Url = F10Config.meiguURL.get() + "?" + queryStr;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                resultF10Url = F10Config.meiguURL.get() + "?" + queryStr;
            }
        }else if (stock.isStockOptions()) { //期权
            // Code and market type are joined directly: code X with type T gives the base followed
            // by "XT&stockMarketID=...", and no "?" is inserted.
            resultF10Url = F10Config.qiquanURL.get() + stock.getCode() + stock.getMarketType() + "&" + staticQueryParams;
        } else if (stock.isSBStock()) { //股转
            // "fake=none" opens the query so the static parameters can follow after "&".
            resultF10Url = F10Config.guzhuanURL.get() + stock.getCode() + ".html?fake=none&" + staticQueryParams;
        } else {
            // Example: a stock number starting with "SH" and code "X" gives fc=X01; any other
            // prefix gives fc=X02.
            final String baseQueryPart = "fc=" + stock.getCode() + (stock.getStockNum().startsWith("SH") ? "01" : "02") + "&" + staticQueryParams;

            if (stock.isZhaiQuan()) {
                final String finalQueryStr = baseQueryPart;
                // Only bonds for which isKeZhuanZhai is true try the kzzf10 module. The early
                // return skips the zhaiquanURL fallback below, which runs when the module is
                // missing or the lookup throws.
                if (RelatedStockBondManager.isKeZhuanZhai(stock.getStockNum())) {
                    try {
                        final FallGroundModuleInfo kzzfd10module = FallGroundManager.getModuleInfo(FallGroundManager.kzzf10Module);
                        if (kzzfd10module != null) {
                            resultF10Url = resolveUrl(kzzfd10module, finalQueryStr, F10Config.zhaiquanURL);
                            return resultF10Url;
                        }
                    } catch (RuntimeException e) {
                        // 没有找到可转债模块
                        e.printStackTrace();
                    }
                }
                resultF10Url = F10Config.zhaiquanURL.get() + "?" + finalQueryStr;
            } else {
                final String finalQueryStr = baseQueryPart;
                // Only A and B shares try the hsf10 module; other stocks in this branch go
                // straight to hushenURL.
                if (stock.isAShare() || stock.isBShare()) {
                    try {
                        final FallGroundModuleInfo hsf10module = FallGroundManager.getModuleInfo(FallGroundManager.hsf10Module);
                        if (hsf10module != null) {
                            resultF10Url = resolveUrl(hsf10module, finalQueryStr, F10Config.hushenURL);
                            return resultF10Url;
                        }
                    } catch (RuntimeException e) {
                        // 没有找到沪深模块
                        e.printStackTrace();
                    }

                }
                resultF10Url = F10Config.hushenURL.get() + "?" + finalQueryStr;
            }
        }
        
        return resultF10Url;
    }

    /**
     * Chooses the base address in a fixed order. A current config that differs from a non-empty
     * default comes first. Next comes a ready local module page with the module's own query
     * parameters. Last comes the module's online URL, or the config value when that URL is empty.
     * queryStr is always appended at the end.
     */
    private String resolveUrl(final FallGroundModuleInfo module, final String queryStr, final ConfigurableItem config) {
            
        final String resultF10Url;
        final String onlineUrl;

        // Example: default "d" and current "c" give "c?" plus queryStr; if the default is empty or
        // equal to the current value, the module decides.
        boolean hasOnlineUrlConfig = !TextUtils.isEmpty(config.getDefaultConfig().toString()) && !config.getDefaultConfig().toString().equals(config.getCurrentConfig().toString());
        if (hasOnlineUrlConfig) {
            final  String tmp = "?";
            onlineUrl = config.getCurrentConfig().toString() + tmp;
            resultF10Url = onlineUrl + queryStr;
        } else if (module.isFallGroundReady()) { // 有落地页
            onlineUrl = module.getFallGroundPath();
            final String onlineUrlQueryParams = module.getOnlineUrlQueryParams();
            String tmp = "?";
            if (!TextUtils.isEmpty(onlineUrlQueryParams)) {
                // Example: path P with module parameters "m=1" gives "P?m=1&" plus queryStr; with
                // no parameters it gives "P?" plus queryStr.
                tmp = "?" + onlineUrlQueryParams + "&";
            } 
            resultF10Url = onlineUrl + tmp + queryStr;
        } else {
            String base;
            if(TextUtils.isEmpty(module.getOnlineUrl())){
                base = config.get().toString();
            }else {
                base = module.getOnlineUrl();
            }
            resultF10Url = base + "?" + queryStr;
        }

        return resultF10Url;
    }
    
    private String buildQueryParams(){
        // BLACK, and any theme other than WHITE, keeps an empty color value, giving
        // "platform=android&color="; WHITE gives "color=w".
        String skinParam = "color=";
        SkinTheme currentTheme = SkinManager.getCurrentTheme();
        switch (currentTheme){
            case BLACK:
                break;
            case WHITE:
                skinParam = "color=w";
                break;
        }

        return "platform=android&" + skinParam;
    }

    @Override
    public void onClick(View view) {
        refresh();
    }

    private void showErrorState() {
        container.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText("加载失败，点击重试~");
        // The whole error layout becomes a retry target; onClick reloads through refresh.
        errorLayout.setOnClickListener(this);
    }

    private void showContentState() {
        errorLayout.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        h5View.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        h5View.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        h5View.onDestroy();
    }
}
