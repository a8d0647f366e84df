package com.elveza.android.sdk.net.socket;

import com.elveza.android.data.IniData;
import com.elveza.config.ServerListConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.stub.server.QuoteSocketStub;

import java.lang.reflect.Field;

/**
 * Points the app's quote server list at the quote socket stand-in (every server group at it).
 */
public final class QuoteStandIn {

    private QuoteStandIn() {
    }

    public static QuoteSocketStub pointServerListAtIt() throws Exception {
        QuoteSocketStub stub = QuoteSocketStub.shared();
        String at = stub.host() + ":" + stub.port();
        IniData list = IniData.fromString("[default]\r\nlvs1=" + at + "\r\nlvs4=" + at + "\r\nlvs9=" + at
                + "\r\n[dx_f]\r\nlvs2=" + at + "\r\n[dx_p]\r\nlvs2=" + at + "\r\n");
        // The served list (stub-server/nsm/serverlist6.ini) puts every group at the stand-in too;
        // until it has come, the quote servers are this list.
        IniData current = ServerListConfig.serverListIniData.get();
        java.util.Map<String, String> servers = current == null ? null : current.getSection("[default]");
        if (servers == null || !servers.containsKey("lvs2")) {
            ServerListConfig.serverListIniData.update(list);
        }
        // The build packs no assets, so the list "in the package" that EmSocketManager falls back
        // on is given here.
        Field original = ConfigurableItem.class.getDeclaredField("originalDefaultConfig");
        original.setAccessible(true);
        original.set(ServerListConfig.serverListIniData, list);
        return stub;
    }
}
