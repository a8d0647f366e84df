/*
 * Keeps or drops server entries by three optional criteria: the preferred/backup flag, a set of
 * allowed types and a set of allowed names. A Builder gathers the criteria and sorts each list as
 * it grows, and build freezes unmodifiable copies into an immutable filter. filter walks the input
 * once and keeps, in input order, each server that passes every criterion that is set. equals and
 * hashCode rely on the sorted lists, so filters built from the same values added in any order
 * compare equal.
 */
package com.elveza.android.sdk.net.socket.server.filter;

import com.elveza.android.sdk.net.socket.server.ServerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ServerFilter {

    private final List<String> types;
    private final List<String> names;
    /**
     * Null means the flag is not checked; true keeps only servers reporting isPreferred, and false
     * keeps only those reporting isBackup.
     */
    private final Boolean preferred;

    private ServerFilter(List<String> types, List<String> names, Boolean preferred) {
        this.types = types;
        this.names = names;
        this.preferred = preferred;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getTypes() {
        return types;
    }

    public List<String> getNames() {
        return names;
    }

    public Boolean getPreferred() {
        return preferred;
    }

    public List<ServerInfo> filter(List<ServerInfo> servers) {
        return filter(servers, this);
    }

    /**
     * A server is kept only if it passes all three checks, and an empty types or names list places
     * no limit. Example: types ["a"], names empty and preferred null keep every server whose type
     * is "a", whatever its name or flags.
     */
    public static List<ServerInfo> filter(List<ServerInfo> servers, ServerFilter filter) {
        List<ServerInfo> result = new ArrayList<ServerInfo>();

        Boolean preferred = filter.getPreferred();
        List<String> types = filter.getTypes();
        List<String> names = filter.getNames();

        for (ServerInfo s : servers) {
            // include preferred
            if (preferred != null) {
                if (preferred && !s.isPreferred()) {
                    continue;
                }
                if (!preferred && !s.isBackup()) {
                    continue;
                }
            }

            // include type
            if (types.size() > 0 && !types.contains(s.type)) {
                continue;
            }

            // include name
            if (names.size() > 0 && !names.contains(s.name)) {
                continue;
            }

            // we`re ok
            result.add(s);
        }

        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        // Null, true and false map to -1, 0 and 1, and each string hash is added on top, so the
        // sum does not depend on order. For preferred true and types ["a"] the result is 0 + 97 =
        // 97.
        hashCode = (preferred == null ? -1 : (preferred ? 0 : 1)) + hashCode;
        for (String t : types) {
            hashCode = hashCode + t.hashCode();
        }
        for (String t : names) {
            hashCode = hashCode + t.hashCode();
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ServerFilter)) {
            return false;
        }
        ServerFilter other = (ServerFilter) obj;

        if (other.preferred != this.preferred) {
            return false;
        }

        if (other.types.size() != this.types.size()) {
            return false;
        }

        if (other.names.size() != this.names.size()) {
            return false;
        }

        // Elements are compared by position, which matches equal content only because the builder
        // keeps both lists sorted.
        for (int i = 0; i < this.types.size(); i++) {
            if (!this.types.get(i).equals(other.types.get(i))) {
                return false;
            }
        }

        for (int i = 0; i < this.names.size(); i++) {
            if (!this.names.get(i).equals(other.names.get(i))) {
                return false;
            }
        }

        return true;
    }

    public static class Builder {

        private List<String> types;
        private List<String> names;
        private Boolean preferred;

        public Builder() {
            this.types = new ArrayList<String>();
            this.names = new ArrayList<String>();
        }

        public Builder addTypes(String... types) {
            this.types.addAll(Arrays.asList(types));
            // Re-sorting on every add keeps the order that equals relies on; duplicates are kept.
            Collections.sort(this.types);
            return this;
        }

        public Builder addNames(String... names) {
            this.names.addAll(Arrays.asList(names));
            Collections.sort(this.names);
            return this;
        }

        public Builder requirePreferred() {
            this.preferred = true;
            return this;
        }

        public Builder excludePreferred() {
            this.preferred = false;
            return this;
        }

        public ServerFilter build() {
            // These are copies of the builder's lists. Adding to the builder after build does not
            // change filters already built.
            return new ServerFilter(Collections.unmodifiableList(new ArrayList<String>(types)),
                    Collections.unmodifiableList(new ArrayList<String>(names)), preferred);
        }

    }

}
