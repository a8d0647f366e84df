/*
 * Holds an ordered list of server addresses with a cursor, plus a label and a description string
 * for display. Addresses come either from one host and port or from a list of address strings.
 * nextServer walks the cursor and returns null once past the end, rewinding it. pickServer uses a
 * map from address text to repeat counts to choose at random in proportion to those counts,
 * falling back to the first address.
 */
package com.elveza.android.network.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerRotation {
    private int index;
    private List<ServerAddress> servers;
    private String description;
    private String label;

    public ServerRotation(String host, int port, String label) {
        this.description = "";
        this.servers = new ArrayList<>();
        this.label = label;
        ServerAddress server = new ServerAddress(host, port);
        servers.add(server);
        this.description = server + " from sharedpreferrence";
    }

    public ServerRotation(List<String> servers, String label) {
        this.description = "";
        this.servers = new ArrayList<>();
        this.label = label;
        // A null list leaves an empty rotation, for which nextServer and pickServer both return
        // null.
        if (servers == null) {
            return;
        }
        for (String serverString : servers) {
            this.servers.add(new ServerAddress(serverString));
            if (this.description.equals("")) {
                this.description = serverString;
            } else {
                this.description += ", " + serverString;
            }
        }
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Example: map values "2" for A and "1" for B give slots A, A, B, so A is chosen two times in
     * three. Addresses without an entry or with a non-numeric count get no slots; if none get any,
     * the first address is returned. The cursor is reset before and after, so nextServer callers
     * start over.
     */
    public ServerAddress pickServer(Map<String, String> serverTagMap) {
        List<ServerAddress> tags = new ArrayList<>();

        resetIndex();
        ServerAddress server = null;
        while ((server = nextServer()) != null) {
            String repeatness = serverTagMap.get(server.toString());
            if(repeatness == null) {
                continue;
            }
            try {
                int count = Integer.parseInt(repeatness);
                for(int i = 0; i < count; i++) {
                    tags.add(server);
                }
            } catch (Exception e) {
                // 不合法的比例重复值，忽略
            }
        }
        resetIndex();

        if(tags.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < tags.size(); i++) {
                sb.append(tags.get(i) + " ");
            }
            return tags.get((int) (Math.random() * tags.size()));
        }
        server = nextServer();
        resetIndex();
        return server;
    }

    public ServerAddress nextServer() {
        // Reaching the end returns null once and rewinds, so the next call starts at the first
        // address again.
        if (this.index == this.servers.size()) {
            resetIndex();
            return null;
        }
        return this.servers.get(this.index++);
    }

    /**
     * Returns the following address as text, an empty string when the match is last, and null when
     * the name is not in the list; the cursor is untouched.
     */
    public String nextServerAfter(String serverName) {
        List<ServerAddress> servers = this.servers;
        ServerAddress server = new ServerAddress(serverName);
        for (int i = 0; i < servers.size(); i++) {
            if (servers.get(i).equals(server)) {
                i++;
                if (i < servers.size()) {
                    return servers.get(i).toString();
                }
                return "";
            }
        }
        return null;
    }

    public void resetIndex() {
        this.index = 0;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
