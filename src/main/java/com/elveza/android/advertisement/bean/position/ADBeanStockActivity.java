/*
 * Request args for the stock page. The constructor builds fundId from the trade service: a
 * non-empty value is DES-encrypted, Base64-encoded and saved to ADConfig.fundId when it differs
 * from the stored one. An empty value falls back to the stored one instead. The cache key joins
 * stock code, fundId and uid, so a change of account or user gives a separate cache entry.
 */
package com.elveza.android.advertisement.bean.position;

import android.text.TextUtils;

import com.elveza.android.advertisement.bean.net.ADRequestArgs;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.util.EncodeUtil;
import com.elveza.config.ADConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;

/**
 * 广告请求参数结构
 */
public interface ADBeanStockActivity {
    class Args extends ADRequestArgs implements Serializable {
        //页面参数
        public String fundId = "";
        public String uid = "";
        public String stockCode;
        public int stockType;
        public int marketCode;
        public String pageId = "stockmk";
        //加密的key
        private static final String DES_KEY = "CHANGEME";//已固定加密的key

        public Args(String stockCode, int marketCode, int stockType) {
            this.stockCode = stockCode;
            this.stockType = stockType;
            this.marketCode = marketCode;
            final TradeService service = ModuleFacade.getService(TradeService.class);
            String activeFundId = service.getTradeUrl();
            if (!TextUtils.isEmpty(activeFundId)) {// 有效值
                try {
                    // The platform always supports UTF-8, so the catch is reached only in theory;
                    // fundId then keeps its previous value.
                    fundId = EncodeUtil.Base64Encoder.encode(encryptDes(activeFundId.getBytes("utf-8"), DES_KEY.getBytes("utf-8")));
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Writes only a non-empty result that differs from the stored one, so repeated
                // constructions with the same account do not rewrite the config.
                if (!TextUtils.isEmpty(fundId) && !fundId.equals(ADConfig.fundId.get())) {
                    ADConfig.fundId.update(fundId);// 更新一次
                }
            } else {// 读取持久缓存
                // When both the service and the stored config are empty, fundId stays "".
                if (!TextUtils.isEmpty(ADConfig.fundId.get())) {
                    fundId = ADConfig.fundId.get();
                }
            }
            // Trimming applies to both sources, the fresh encrypted value and the cached one.
            this.fundId = fundId.trim();// 去空格
            // uid stays "" for a logged-out user, which still forms a valid cache key.
            if (com.elveza.account.AccountManager.isLoggedIn()) {
                uid = com.elveza.account.AccountManager.user.getUID();
            }
        }

        @Override
        public String generateInnerCacheKey() {
            // For example, stock code "600000" with an empty fundId and uid gives "600000||".
            return stockCode + "|" + fundId + "|" + uid;
        }

        /**
         * 加密方法
         *
         * @param data 加密数据
         * @param key  加密中使用的key
         * @return 加密后的数据
         */
        public static byte[] encryptDes(byte[] data, byte[] key) {
            // Stays null if any step below throws; the caller receives null rather than an
            // exception.
            byte[] encryptedData = null;
            try {
                // The same key bytes are used as both the DES key and the CBC IV, so the key must
                // be exactly 8 bytes: DESKeySpec needs at least 8, and the IV must equal the
                // 8-byte block size.
                IvParameterSpec iv = new IvParameterSpec(key);
                javax.crypto.spec.DESKeySpec dks = new javax.crypto.spec.DESKeySpec(key);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey
                        securekey = keyFactory.generateSecret(dks);
                // PKCS5 padding rounds the output up to the next multiple of 8 bytes, always
                // adding at least one byte: 5 input bytes give 8, and 8 give 16.
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
                encryptedData = cipher.doFinal(data);

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return encryptedData;
        }

    }
}
