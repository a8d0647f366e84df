/*
 * Stand-in for the security SDK's store of the network state (its class is not in the app):
 * NetworkInfoCallable fills it, ReportUploader's second report layout reads it.
 */
package com.elveza.android.securityteam.data;

public class NetworkStateInfo {

    /** Signal strength on the platform's 0..4 scale; -1 when unknown. */
    public static class SignalInfo {
        public volatile int level = -1;
    }

    private static final NetworkStateInfo instance = new NetworkStateInfo();

    private volatile String connectionType, operatorName, proxyInfo;
    private final SignalInfo signalInfo = new SignalInfo();

    public static NetworkStateInfo getInstance() {
        return instance;
    }

    public String getConnectionType() { return connectionType; }
    public void setConnectionType(String v) { connectionType = v; }
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String v) { operatorName = v; }
    public String getProxyInfo() { return proxyInfo; }
    public void setProxyInfo(String v) { proxyInfo = v; }
    public SignalInfo getSignalInfo() { return signalInfo; }
}
