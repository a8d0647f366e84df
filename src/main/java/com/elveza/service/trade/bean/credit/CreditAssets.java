package com.elveza.service.trade.bean.credit;

import java.math.BigDecimal;

/**
 * A credit account's assets (1204): total assets, collateral market value, floating profit, the
 * maintenance ratio of the collateral, the debts (all, financing, securities lending), the credit
 * quota, the usable margin, the usable and the withdrawable funds.
 */
public class CreditAssets {
    public String zzc;
    public String dbzqsz;
    public String hlqy;
    public String wcdbbl;
    public String zfz;
    public String rzfzhj;
    public String rqfzhj;
    public String zkyed;
    public String bzjkys;
    public String zjkys;
    public String kqzj;

    /** The credit net assets: total assets less the total debt; "" when either is no number. */
    public String getTrueAsset() {
        try {
            return new BigDecimal(zzc).subtract(new BigDecimal(zfz)).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }
}
