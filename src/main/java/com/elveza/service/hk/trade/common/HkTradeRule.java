package com.elveza.service.hk.trade.common;

/**
 * Rules of the HK/US trade requests: the currencies (BZ, the code sent as Hblx and its display
 * name) and the currency a market trades in.
 */
public class HkTradeRule {

    public enum BZ {
        HKD(HkTradeDict.hblx_hkd),
        USD(HkTradeDict.hblx_usd),
        RMB(HkTradeDict.hblx_cny);

        private final HkTradeDict dict;

        BZ(HkTradeDict dict) {
            this.dict = dict;
        }

        public String getId() {
            return dict.getValue();
        }

        public String getLabel() {
            return dict.getLabel();
        }
    }

    /**
     * The Hblx of a market code (HkTradeDict scdm values): HK and the southbound connect trade in
     * HKD, US in USD, the A-share markets and the northbound connect in CNY; null for an unknown or
     * empty code, so the request leaves Hblx out.
     */
    public static String getHblxAccordMarketCode(String marketCode) {
        if (marketCode == null) {
            return null;
        }
        if (HkTradeDict.scdm_hk.getValue().equals(marketCode)) {
            return BZ.HKD.getId();
        }
        if (HkTradeDict.scdm_usa.getValue().equals(marketCode)) {
            return BZ.USD.getId();
        }
        if (HkTradeDict.scdm_ha.getValue().equals(marketCode) || HkTradeDict.scdm_sa.getValue().equals(marketCode)
                || HkTradeDict.scdm_hgt.getValue().equals(marketCode) || HkTradeDict.scdm_sgt.getValue().equals(marketCode)) {
            return BZ.RMB.getId();
        }
        return null;
    }
}
