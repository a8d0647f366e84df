/*
 * Extends a host and port with integer codes for network kind, owner (stored as both carrier and
 * operator), fee and service type. Each setter checks its value against a whitelist array and
 * stores a NONE or UNKNOWN code for anything else. Static methods map the codes to Chinese display
 * labels and to short ASCII service codes. Identity adds only serverType to host and port, so two
 * nodes differing only in carrier, operator, fee or network compare equal.
 */
package com.elveza.android.network.server;

public class ServerDescriptor extends ServerAddress {
	public static final int NET_NONE = 0;
	public static final int NET_MOBILE = 1;
	public static final int NET_WIFI = 2;
	public static final int OWNER_NONE = 0;
	public static final int OWNER_MOBILE = 1;
	public static final int OWNER_NET = 2;
	public static final int OWNER_POWER = 3;
	public static final int OWNER_RAIL = 4;
	public static final int OWNER_EDU = 5;
	public static final int OWNER_TEST = 9;
	public static final int FEE_UNKNOWN = 0;
	public static final int FEE_PAID = 1;
	public static final int FEE_FREE = 2;
	public static final int SVC_NONE = 0;
	public static final int SVC_QUOTE = 1;
	public static final int SVC_OVERSEA = 2;
	public static final int SVC_NEWS = 3;
	public static final int SVC_HISTORY = 4;
	public static final int SVC_PUSH = 5;
	public static final int SVC_PASSPORT = 6;
	public static final int SVC_HTTP = 8;
	public static final int SVC_FUND = 11;
	/**
	 * These arrays are the whitelists the setters check, and any value not listed is stored as 0.
	 * SERVICE_KINDS lacks 8 and 11; setServerType accepts SVC_HTTP and SVC_FUND separately. The
	 * constructor stores any value unchecked.
	 */
	public static final int[] NET_KINDS = { NET_MOBILE, NET_WIFI };
	public static final int[] OWNER_KINDS = { OWNER_MOBILE, OWNER_NET, OWNER_POWER, OWNER_RAIL, OWNER_EDU, OWNER_TEST };
	public static final int[] FEE_KINDS = { FEE_PAID, FEE_FREE };
	public static final int[] SERVICE_KINDS = { SVC_QUOTE, SVC_OVERSEA, SVC_NEWS, SVC_HISTORY, SVC_PUSH, SVC_PASSPORT };
	public static final int[] FUND_KINDS = { SVC_FUND };
	/**
	 * carrier and operator are checked against the same OWNER_KINDS list, but toString and
	 * getOperatorName show only operator.
	 */
	private int carrier;
	private int feeType;
	private int operator;
	private int serverType;
	private int networkType;

	public ServerDescriptor(String host, int port, int serverType) {
		super(host, port);
		this.serverType = serverType;
	}

	public void setServerType(int serverType) {
		// For example, 8 or 11 are kept here, 3 is kept by the loop, and 7 falls through to
		// SVC_NONE.
		if (serverType == SVC_HTTP || serverType == SVC_FUND) {
			this.serverType = serverType;
			return;
		}
		int[] kinds = SERVICE_KINDS;
		for (int kind : kinds) {
			if (kind == serverType) {
				this.serverType = serverType;
				return;
			}
		}
		this.serverType = SVC_NONE;
	}

	public int getServerType() {
		return this.serverType;
	}

	/**
	 * OWNER_TEST (9) is accepted, while 6, 7 and 8 become OWNER_NONE.
	 */
	public void setCarrier(int carrier) {
		int[] kinds = OWNER_KINDS;
		for (int kind : kinds) {
			if (carrier == kind) {
				this.carrier = carrier;
				return;
			}
		}
		this.carrier = OWNER_NONE;
	}

	public void setOperator(int operator) {
		int[] kinds = OWNER_KINDS;
		for (int kind : kinds) {
			if (operator == kind) {
				this.operator = operator;
				return;
			}
		}
		this.operator = OWNER_NONE;
	}

	/** The network kind (NET_KINDS) the node is listed for; any other value is NET_NONE. */
	public void setNetworkType(int networkType) {
		int[] kinds = NET_KINDS;
		for (int kind : kinds) {
			if (networkType == kind) {
				this.networkType = networkType;
				return;
			}
		}
		this.networkType = NET_NONE;
	}

	public void setFeeType(int feeType) {
		int[] kinds = FEE_KINDS;
		for (int kind : kinds) {
			if (feeType == kind) {
				this.feeType = feeType;
				return;
			}
		}
		this.feeType = FEE_UNKNOWN;
	}

	public int getFeeType() {
		return this.feeType;
	}

	public int getCarrier() {
		return this.carrier;
	}

	public int getOperator() {
		return this.operator;
	}

	/**
	 * After the base address text, this appends the operator label, fee label and service label;
	 * carrier and network type are not included.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("][运营商:");
		buffer.append(describeOperator(this.operator));
		buffer.append("][计费情况:");
		switch (this.feeType) {
		case FEE_PAID:
			buffer.append("收费");
			break;
		case FEE_FREE:
			buffer.append("免费");
			break;
		default:
			buffer.append("未知");
			break;
		}
		buffer.append("][服务器类型:");
		buffer.append(describeService(this.serverType)).append("]");
		return super.toString() + buffer.toString();
	}

	public String getOperatorName() {
		return describeOperator(this.operator);
	}

	public int hashCode() {
		// Folds serverType into the base hash, matching equals: the base hash 1041 with type 1
		// gives 1041 * 31 + 1 = 32272.
		return super.hashCode() * 31 + this.serverType;
	}

	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		// The base equals already rejects null, a different exact class, host or port, so the cast
		// below cannot fail.
		if (!super.equals(other)) {
			return false;
		}
		if (getClass() != other.getClass()) {
			return false;
		}
		ServerDescriptor descriptor = (ServerDescriptor) other;

		return this.serverType == descriptor.serverType;
	}

	/**
	 * Only NET_MOBILE and NET_WIFI get their own labels; NET_NONE and any other code share the
	 * unknown label.
	 */
	public static String describeNetwork(int networkType) {
		String name;
		switch (networkType) {
		case NET_MOBILE:
			name = "移动网络";
			break;
		case NET_WIFI:
			name = "无线网络";
			break;
		default:
			name = "未知网络";
			break;
		}

		return name;
	}

	/**
	 * Codes 6 to 8, which are not in OWNER_KINDS, are listed explicitly but share the default
	 * unknown label.
	 */
	public static String describeOperator(int operator) {
		String name;
		switch (operator) {
		case OWNER_MOBILE:
			name = "移";
			break;
		case OWNER_NET:
			name = "网";
			break;
		case OWNER_POWER:
			name = "电";
			break;
		case OWNER_RAIL:
			name = "铁";
			break;
		case OWNER_EDU:
			name = "教";
			break;
		case OWNER_TEST:
			name = "测";
			break;
		case 6:
		case 7:
		case 8:
		default:
			name = "未知";
		}
		return name;
	}

	/**
	 * Returns an ASCII tag per service, covering SVC_HTTP and SVC_FUND as well; any unlisted code
	 * gives "unknown".
	 */
	public static String serviceCode(int serverType) {
		String code;
		switch (serverType) {
		case SVC_QUOTE:
			code = "linux";
			break;
		case SVC_OVERSEA:
			code = "windows";
			break;
		case SVC_NEWS:
			code = "info";
			break;
		case SVC_HISTORY:
			code = "history";
			break;
		case SVC_PUSH:
			code = "push";
			break;
		case SVC_PASSPORT:
			code = "passport";
			break;
		case SVC_FUND:
			code = "jj";
			break;
		case SVC_HTTP:
			code = "http";
			break;
		default:
			code = "unknown";
			break;
		}

		return code;
	}

	/**
	 * The default label sits ahead of the SVC_FUND and SVC_HTTP cases, but case order does not
	 * affect matching, so 11 and 8 still get their own labels.
	 */
	public static String describeService(int serverType) {
		String name;
		switch (serverType) {
		case SVC_QUOTE:
			name = "沪深行情";
			break;
		case SVC_OVERSEA:
			name = "外盘行情";
			break;
		case SVC_NEWS:
			name = "资讯";
			break;
		case SVC_HISTORY:
			name = "历史";
			break;
		case SVC_PUSH:
			name = "推送";
			break;
		case SVC_PASSPORT:
			name = "通行证";
			break;
		case 7:
		case 9:
		case 10:
		default:
			name = "未知";
			break;
		case SVC_FUND:
			name = "基金";
			break;
		case SVC_HTTP:
			name = "http";
			break;
		}
		return name;
	}
}
