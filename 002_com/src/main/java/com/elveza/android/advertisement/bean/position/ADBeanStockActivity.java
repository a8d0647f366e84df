/*
 * Builds the request arguments for a stock page lookup. Construction stores the stock code, market
 * code and stock type. It also sets fundId by DES-encrypting the trade service's URL and
 * Base64-encoding the result, and it reads the logged-in user's UID. When the trade URL is empty,
 * the fundId last saved in ADConfig is reused, and a newly derived fundId replaces the saved one
 * whenever the two differ. getCacheKey joins stock code, fundId and uid into one key string.
 */
package com.elveza.android.advertisement.bean.position;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.net.CacheKeyProvider;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.api.TradeService;
import com.elveza.android.util.EncodeUtil;
import com.elveza.config.ADConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public interface ADBeanStockActivity {
    public static class Args implements CacheKeyProvider, Serializable {

        public String fundId = "";
        public String uid  = "";
        public String pageId ="stockmk";
        public String stockCode;
        public int stockType;
        public int marketCode;
        private static final String DES_KEY = "CHANGEME";

        /**
         * All the work happens here, so the trade service, ADConfig and login state are read once
         * per object. fundId ends up as the new encoding, the saved value, or the empty string,
         * and it is always trimmed. uid stays empty when no user is logged in.
         */
        public Args(String stockCode, int marketCode, int stockType) {
            this.stockCode = stockCode;
            this.stockType = stockType;
            this.marketCode = marketCode;

            TradeService tradeService = Modules.getService(TradeService.class);
            String fundUrl = tradeService.getTradeUrl();
            if (!TextUtils.isEmpty(fundUrl)) {
                try {
                    fundId = EncodeUtil.Base64Encoder.encode(encryptDes(fundUrl.getBytes("utf-8"), DES_KEY.getBytes("utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If the UTF-8 conversion threw, fundId is still empty here, so the stored value
                // is not overwritten. Writing only on change avoids a store update when the same
                // URL yields the same encoding.
                if (!TextUtils.isEmpty(fundId) && !fundId.equals(ADConfig.fundId.get())) {
                    // 更新本地
                    ADConfig.fundId.update(fundId);
                }
            } else if (!TextUtils.isEmpty(ADConfig.fundId.get())) {
                fundId = ADConfig.fundId.get();
            }
            fundId = fundId.trim();
            if (AccountManager.isLoggedIn()) {
                uid = AccountManager.user.getUID();
            }
        }

        @Override
        public String getCacheKey() {
            // For stock 600000, fundId abc and a logged-out user, the key is 600000|abc| (uid
            // empty). A null stockCode appears as the text null.
            return stockCode + "|" + fundId + "|" + uid;
        }

        /**
         * The same key bytes build both the DES key and the CBC initialisation vector, so both
         * need 8 bytes. Any failure, such as a key shorter than that, is printed and null is
         * returned instead of throwing.
         */
        public static byte[] encryptDes(byte[] data, byte[] desKey) {
            try {
                IvParameterSpec iv = new IvParameterSpec(desKey);
                DESKeySpec desKeySpec = new DESKeySpec(desKey);
                SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
                SecretKey key = factory.generateSecret(desKeySpec);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                byte[] bResult = cipher.doFinal(data);
                return bResult;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

    }
}
