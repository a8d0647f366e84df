/*
 * Static helpers for the ad list. They drop hidden items, run a chain of ListFilter steps, pick a
 * random survivor and choose a theme-specific image. They also build and send the market ad
 * request. Fund ids for that request pass through resolveConfig, which encodes a raw value and
 * keeps the result in an ADConfig item, so that a later call with no raw value reuses the stored
 * one.
 */
package com.elveza.android.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.EncodeUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.config.ADConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.request.HomeFlowRepository;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class AdUtils {
    /**
     * 过滤掉已被隐藏的广告
     */
    public static List<AdItem> removeExpired(List<AdItem> adItems) {
        // A null or empty list is returned as it is; otherwise the result is a new list, so the
        // caller's list is never changed.
        if (!CollectionUtil.isEmpty(adItems)) {
            List<AdItem> temp = new ArrayList<AdItem>();
            for (AdItem adItem : adItems) {
                if (!adItem.isHidden())
                    temp.add(adItem);
            }
            adItems = temp;
        }
        return adItems;
    }

    /**
     * Math.random() is in [0,1), so the index is always within range; for a size of 3 it is 0, 1
     * or 2. Returns null for a null or empty list.
     */
    public static <T> T pickRandom(List<T> items) {
        if (items != null && items.size() > 0) {
            int randomIndex = (int) (Math.random() * items.size());
            return items.get(randomIndex);
        }

        return null;
    }

    public static <T> List<T> applyFilters(List<ListFilter> filters, List<T> origin) {
        if (CollectionUtil.isEmpty(origin) || CollectionUtil.isEmpty(filters)) {
            return origin;
        }

        // Each filter gets the previous filter's output. If one throws, the result assigned by the
        // last filter that succeeded is returned, so later filters are skipped rather than the
        // whole list being lost.
        List<T> result = origin;
        try {
            for (ListFilter filter : filters) {
                result = filter.apply(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取广告的显示内容
     */
    public static String getDisplayText(AdItem item) {
        // WHITE and BLACK themes prefer their own URL; any other theme, or an empty theme URL,
        // falls back to getImageUrl().
        if (item == null)
            return "";
        String display = null;
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE)
            display = item.getImageUrlWhite();
        else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK)
            display = item.getImageUrlBlack();

        //如果text为空，就使用默认
        if (TextUtils.isEmpty(display))
            display = item.getImageUrl();

        return display;
    }

    public static String resolveConfig(String raw, @NonNull ConfigurableItem<String> config) {

        String resolved = "";

        // With a raw value, the encoded result replaces the stored config only when it differs. If
        // encoding throws, resolved stays "" and the config keeps its old value. With no raw
        // value, the stored value is reused. The return is trimmed and never null.
        if (!TextUtils.isEmpty(raw)) {
            try {
                byte[] temp;
                temp = AdUtils.desEncrypt(raw.getBytes("utf-8"), "changeme".getBytes("utf-8"));
                resolved = EncodeUtil.Encoder.encode(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(resolved) && !resolved.equals(config.get())) {
                config.update(resolved);
            }

        } else if (!TextUtils.isEmpty(config.get())) {
            resolved = config.get();
        }

        if (resolved == null)
            resolved = "";
        resolved = resolved.trim();
        return resolved;
    }


    /*=====HomeFlowRepository=====*/

    @Nullable
    public static MarketAdResponse requestMarketAd(String pageId, int requestType) {
        // Stored fund ids are cleared when no account is logged in, so an empty raw value resolves
        // to "" rather than to an id kept from an earlier login.
        TradeService tradeService = ModuleFacade.getService(TradeService.class);
        //没有登录证券，忽略证券ID的配置
        if (!TradeLocalManager.isHasLoginAccount(AppContext.getContext()))
            ADConfig.fundId.update("");
        if (!HkTradeLocalManager.isHasLoginAccount(AppContext.getContext()))
            ADConfig.hkFundId.update("");
        String hsFundId = resolveConfig(tradeService.getTradeUrl(), ADConfig.fundId);
        boolean hsLogin = tradeService.isLoggedIn();
        String hkFundId = resolveConfig(tradeService.getAppName(), ADConfig.hkFundId);
        boolean hkLogin = tradeService.isHkEnabled();
        String uid = AccountManager.user.getUID();

        MarketAdRequest request = new MarketAdRequest().args(new MarketAdRequest.Args()
                .uid(uid)
                .hsFundId(hsFundId).hsLogin(hsLogin)
                .hkFundId(hkFundId).hkLogin(hkLogin)
                .pageId(pageId)
                .login(!TextUtils.isEmpty(uid))
        );
        // Without a network, requestType is forced to 1 whatever the caller passed.
        if (!NetworkUtil.isNetworkAvailable()) {
            requestType = 1;
        }
        return HomeFlowRepository.getInstance().fetchMarketAd(request, pageId, requestType);
    }

    /**
     * Returns null when any cipher step throws; resolveConfig catches the failure that then
     * follows.
     */
    public static byte[] desEncrypt(byte[] data, byte[] key) {
        byte encryptedData[] = null;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(key);
            DESKeySpec desKey = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey;
            securekey = keyFactory.generateSecret(desKey);
            Cipher cipher;
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, ivSpec);
            encryptedData = cipher.doFinal(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

}
