/*
 * Holds the data behind a relayed item, which is either a PortfolioData or an OrderData chosen by
 * a relay-type string. parseData builds at most one of the two from the same JSON object. The
 * getters read whichever one is present and return null, or 0 for the flag, when the needed one is
 * absent. Getters that take a relay type check both that type and the matching object, so callers
 * must pass the type the data was parsed with. The other getters only check that their object is
 * present.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 资讯转发数据
 */
public class SourceRelayData implements Serializable {

    /**
     * Fixed for Serializable; changing it breaks reading instances stored under the old value.
     */
    private static final long serialVersionUID = 1L;
    // 调仓数据
    private PortfolioData portfolioData;
    // 委托数据
    private OrderData orderData;

    /**
     * 解析json数据
     * 
     * @param j json数据
     * @param relayType 转发类型
     */
    public static SourceRelayData parseData(JSONObject j, String relayType) {
        // A null object gives null. Any non-null object gives an instance, even when the relay
        // type matches neither kind.
        if (j == null) {
            return null;
        }
        SourceRelayData relayData = new SourceRelayData();
        // "tzzh1" fills only portfolioData and "tzzh2" fills only orderData. Any other type,
        // including null, returns an instance with both left null.
        if (isPortfolioData(relayType)) {
            relayData.portfolioData = PortfolioData.parseData(j);
        } else if (isOrderData(relayType)) {
            relayData.orderData = OrderData.parseData(j);
        }

        return relayData;
    }

    /**
     * Calling equals on the constant makes a null relayType give false instead of throwing.
     */
    public static boolean isPortfolioData(String relayType) {
        return "tzzh1".equals(relayType);
    }

    public static boolean isOrderData(String relayType) {
        return "tzzh2".equals(relayType);
    }

    /**
     * Example: data parsed with "tzzh1" and read with getPortfolioId("tzzh2") gives null, because
     * orderData was never set.
     */
    public String getPortfolioId(String relayType) {
        String id = null;
        if (isPortfolioData(relayType) && portfolioData != null) {
            id = portfolioData.getZjzh();
        } else if (isOrderData(relayType) && orderData != null) {
            id = orderData.getZjzh();
        }
        return id;
    }

    public String getPortfolioName(String relayType) {
        String name = null;
        if (isPortfolioData(relayType) && portfolioData != null) {
            name = portfolioData.getZhuheName();
        } else if (isOrderData(relayType) && orderData != null) {
            name = orderData.getZhuheName();
        }
        return name;
    }

    /**
     * Reads portfolioData whatever type was used; it gives null for order data, since parseData
     * then leaves portfolioData null.
     */
    public String getPortfolioRate() {
        String rate = null;
        if (portfolioData != null) {
            rate = portfolioData.getRate();
        }
        return rate;
    }

    public String getPortfolioLabel() {
        String label = null;
        if (portfolioData != null) {
            label = portfolioData.getLabel();
        }
        return label;
    }

    public String getPortfolioUserId() {
        String userId = null;
        if (portfolioData != null) {
            userId = portfolioData.getUserid();
        }
        return userId;
    }

    public String getPortfolioUserNickname() {
        String ntickname = null;
        if (portfolioData != null) {
            ntickname = portfolioData.getUidNick();
        }
        return ntickname;
    }

    public String getPortfolioFollowCount() {
        String count = null;
        if (portfolioData != null) {
            count = portfolioData.getConcernCnt();
        }
        return count;
    }

    /**
     * The order getters check only that orderData exists, so each gives null for portfolio data.
     */
    public String getOrderFlag() {
        String flag = null;
        if (orderData != null) {
            flag = orderData.getMmlx();
        }
        return flag;
    }

    public String getOrderStockName() {
        String name = null;
        if (orderData != null) {
            name = orderData.getZqmc();
        }
        return name;
    }

    public String getOrderStockCode() {
        String code = null;
        if (orderData != null) {
            code = orderData.getStkCode();
        }
        return code;
    }

    public String getOrderPrice() {
        String price = null;
        if (orderData != null) {
            price = orderData.getWtjg();
        }
        return price;
    }

    public String getOrderTime() {
        String time = null;
        if (orderData != null) {
            // Joins the date and the time with one space, so date D and time T give "D T".
            time = orderData.getWtrq() + " " + orderData.getWtsj();
        }
        return time;
    }
    
    public int getPortfolioFlag(String relayType) {
        // Stays 0 when the type matches neither kind or the matching object is missing.
        int flag = 0;
        if (isPortfolioData(relayType) && portfolioData != null) {
            flag = portfolioData.getZuheflag();
        } else if (isOrderData(relayType) && orderData != null) {
            flag = orderData.getZuheflag();
        }
        return flag;
    }

    public PortfolioData getPortfolioData() {
        return portfolioData;
    }

    /**
     * The setters replace each object on its own, so both can be set at once, unlike after
     * parseData. The typed getters then choose by the relay type passed in.
     */
    public void setPortfolioData(PortfolioData portfolioData) {
        this.portfolioData = portfolioData;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public void setOrderData(OrderData orderData) {
        this.orderData = orderData;
    }
    
}
