package com.elveza.service.guba.bean;

/**
 * One recommended (hot) stock of the guba server's list (HotStockReply's data): its code, its code
 * with the market suffix ("600000.SH") and its name.
 */
public class HotStockItem {
    private String securityCode;
    private String securityCodeSuffix;
    private String securityName;

    public String getSecurityCode() {
        return securityCode;
    }

    public String getSecurityCodeSuffix() {
        return securityCodeSuffix;
    }

    public String getSecurityName() {
        return securityName;
    }
}
