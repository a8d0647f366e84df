/*
 * Extends the host and port with a server type, network type, operator and charge status, each
 * stored as an int code, and maps those codes to Chinese display names or keys. Each setter checks
 * its value against one of the public arrays of accepted codes and stores a fixed fallback when
 * the value is absent, while the constructor stores the server type as given. Of the four fields,
 * only the server type takes part in equals and hashCode, so nodes with the same endpoint but
 * different types are distinct.
 */
package com.elveza.android.trade.server;

/**
 * 服务器信息
 */
public class ServerInfo2 extends ServerAddress {

    // 网络状态
    public static final int TYPE_UNKNOWN = 0;// 未知
    public static final int TYPE_MOBILE = 1;// 移动网络
    public static final int TYPE_WIRELESS = 2;// 无线网络
    public static final int[] VALID_TYPES = {TYPE_MOBILE, TYPE_WIRELESS};
    public static final int CHARGE_NONE = 0;
    public static final int CHARGE_PAID = 1; // 收费
    public static final int CHARGE_FREE = 2; // 免费

    public static final int CHARGE_TRIAL = 3;
    public static final int CHARGE_TRIAL_EXTRA = 4;
    public static final int OPERATOR_EDU = 5; //教育网
    // 服务器类型
    public static final int SERVER_TRADE = 9; // 交易
    public static final int SERVER_DEFAULT = 8; // 默认

    public static final int NET_UNKNOWN = 0; // 未知
    public static final int NET_MOBILE = 1; // 移动网络
    public static final int NET_WIRELESS = 2; // 无线网络
    // 服务器类型
    public static final int SERVER_TYPE_TRADE = 9; // 交易
    /**
     * Holds only 9, the single code setServerType accepts.
     */
    public static final int[] VALID_SERVER_TYPES = {SERVER_TYPE_TRADE};
    /**
     * This list is checked by setOperator. Any value not in it is stored
     * as 0.
     */
    public static final int[] VALID_OPERATORS = {TYPE_MOBILE, TYPE_WIRELESS,
        3, 4, 5, SERVER_TRADE, SERVER_DEFAULT};

    public static final int[] VALID_NET_TYPES = {NET_MOBILE, NET_WIRELESS};

    private int chargeStatus; // 收费状态
    private int networkType; // 网络类型
    private int operator; // 运营商
    private int serverType; // 服务器类型

    /**
     * The type is stored without the check that setServerType applies.
     */
    public ServerInfo2(String address, int port, int serverType) {
        super(address, port);
        this.serverType = serverType;
    }

    /**
     * 服务器类型
     */
    public void setServerType(int tp) {

        // The only accepted code and the fallback are both 9, so serverType is 9 after every call.
        for (int i : VALID_SERVER_TYPES) {
            if (tp == i) {
                this.serverType = tp;
                return;
            }
        }
        //相当于直接将serverType赋值为默认值
        this.serverType = SERVER_TRADE;
    }

    public int getServerType() {
        return this.serverType;
    }

    /**
     * 网络类型
     */
    public void setNetworkType(int tp) {

        // Accepts 1 or 2. Anything else, such as 7, becomes 0.
        for (int i : VALID_NET_TYPES) {
            if (tp == i) {
                this.networkType = tp;
                return;
            }
        }
        //相当于直接将type赋值为默认值
        tp = 0;
        this.networkType = tp;
    }

    /**
     * 收费状态
     */
    public void setChargeStatus(int status) {

        for (int i : VALID_NET_TYPES) {
            if (status == i) {
                this.chargeStatus = status;
                return;
            }
        }

        status = 0;
        this.chargeStatus = status;
    }

    public int getChargeStatus() {
        return this.chargeStatus;
    }

    /**
     * Only codes 1 and 2 get a label; 0 and any other value give 未知.
     */
    public String getChargeStatusText() {
        switch (this.chargeStatus) {
            case CHARGE_PAID:
                return "收费";
            case CHARGE_FREE:
                return "免费";
            default:
                return "未知";
        }
    }

    /**
     * 运营商信息
     */
    public void setOperator(int network) {

        // Checks VALID_OPERATORS. For example, setOperator(6) stores 0, which
        // getOperatorShortName shows as 未知.
        for (int i : VALID_OPERATORS) {
            if (network == i) {
                this.operator = network;
                return;
            }
        }
        //相当于直接将type赋值为默认值
        network = 0;
        this.operator = network;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public int getOperator() {
        return this.operator;
    }

    public String getOperatorName() {
        return getOperatorShortName(this.operator);
    }

    @Override
    public String toString() {
        // Starts from the parent's bracketed host and port text and appends operator, charge and
        // server type, each turned into display text by the helpers below.
        StringBuffer buf = new StringBuffer(super.toString());
        buf.append("][").append("运营商").append(":")
                .append(getOperatorShortName(this.operator));
        buf.append("][").append("计费情况").append(":")
                .append(getChargeStatusText());
        buf.append("][").append("服务器类型").append(":")
                .append(getServerTypeName(this.serverType));
        buf.append("]");
        return buf.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Seeds with the parent's host-and-port hash and folds in serverType, matching the extra
        // field that equals checks.
        int result = super.hashCode();
        result = prime * result + serverType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // The parent check already rejects null and objects of another class, so the cast below
        // cannot fail.
        if (!super.equals(obj))
            return false;

        if (getClass() != obj.getClass())
            return false;
        ServerInfo2 other = (ServerInfo2) obj;
        if (serverType != other.serverType)
            return false;
        return true;
    }

    public static String getServerTypeName(int t) {
        String result = null;
        switch (t) {
            case SERVER_TRADE:
                result = "交易";
                break;

            default:
                result = "未知";
        }
        return result;
    }

    /**
     * Returns the ASCII key "trade" for 9 and "unknown" for anything else, alongside the Chinese
     * label from getServerTypeName.
     */
    public static String getServerTypeKey(int t) {
        String result = null;
        switch (t) {
            case SERVER_TRADE:
                result = "trade";
                break;

            default:
                result = "unknown";
        }
        return result;
    }

    /**
     * Covers every code in VALID_OPERATORS with a one-character label, so among the values
     * setOperator can store, only the fallback 0 maps to 未知.
     */
    public static String getOperatorShortName(int t) {
        String result = null;
        switch (t) {
            case 1:
                result = "移";
                break;
            case 2:
                result = "网";
                break;
            case 3:
                result = "电";
                break;
            case 4:
                result = "铁";
                break;
            case 5:
                result = "教";
                break;
            case SERVER_TRADE:
                result = "测";
                break;
            case SERVER_DEFAULT:
                result = "默";
                break;
            default:
                result = "未知";
        }
        return result;
    }

    /**
     * Maps network codes 1 and 2, the ones setNetworkType accepts, and returns 未知网络 for the stored
     * fallback 0 or any other value.
     */
    public static String getNetworkName(int t) {
        String result = null;
        switch (t) {
            case 1:
                result = "移动网络";
                break;
            case 2:
                result = "无线网络";
                break;
            default:
                result = "未知网络";
        }
        return result;
    }

}
