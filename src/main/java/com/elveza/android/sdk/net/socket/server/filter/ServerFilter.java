package com.elveza.android.sdk.net.socket.server.filter;

import com.elveza.android.sdk.net.socket.server.ServerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 可以对ServerInfo列表数据进行过滤
 *
 * 构造ServerFilter实例
 * <pre class="prettyprint">
 *     ServerFilter filter = ServerFilter.builder().build();
 * </pre>
 *
 * 使用
 * <pre class="prettyprint">
 *     filter.filter(serverList);
 * </pre>
 */
public final class ServerFilter {

    /**
     * Names a server must have. An empty list places no restriction on the name.
     */
    private final List<String> nameFilters;

    /**
     * Hosts a server must have. An empty list places no restriction on the host.
     */
    private final List<String> hostFilters;

    /**
     * null skips the test/production check. true keeps only test servers. false keeps only
     * production servers.
     */
    private final Boolean requireFlag;

    private ServerFilter(List<String> nameFilters, List<String> hostFilters, Boolean requireFlag) {
        this.nameFilters = nameFilters;
        this.hostFilters = hostFilters;
        this.requireFlag = requireFlag;
    }

    /**
     * Get an instance of Builder
     *
     * @return new instance
     */
    public static Builder builder() {
        return new Builder();
    }

    public List<String> getNameFilters() {
        return nameFilters;
    }

    public List<String> getHostFilters() {
        return hostFilters;
    }

    public Boolean getRequireFlag() {
        return requireFlag;
    }

    /**
     * 使用过滤条件进行数据过滤
     *
     * @param serverList 原始数据
     * @return 过滤后的数据
     */
    public List<ServerInfo> filter(List<ServerInfo> serverList) {
        return filter(serverList, this);
    }

    /**
     * Returns a new list in the input order and leaves serverList untouched. Both arguments must
     * be non-null.
     */
    public static List<ServerInfo> filter(List<ServerInfo> serverList, ServerFilter serverFilter) {
        List<ServerInfo> dstServerList = new ArrayList<>();
        Boolean requiredTestServer = serverFilter.getRequireFlag();
        List<String> requiredNames = serverFilter.getNameFilters();
        List<String> requiredHosts = serverFilter.getHostFilters();
        for (ServerInfo serverInfo : serverList) {
            // With a flag set, a server that is neither test nor production is dropped in both
            // modes.
            if (requiredTestServer != null) {
                if ((requiredTestServer && !serverInfo.isPaid()) || (!requiredTestServer && serverInfo.isPaid())) {
                    continue;
                }
            }
            // Membership uses String.equals, so the match is exact and case-sensitive.
            if (requiredNames.size() > 0 && !requiredNames.contains(serverInfo.lvs)) {
                continue;
            }
            if (requiredHosts.size() > 0 && !requiredHosts.contains(serverInfo.host)) {
                continue;
            }
            dstServerList.add(serverInfo);
        }

        return dstServerList;
    }

    /**
     * 对实体的所有字段求和
     *
     * @return 返回生成的hashcode
     */
    @Override
    public int hashCode() {
        // The sum ignores list order. This agrees with equals, which compares in order, because
        // names are kept sorted. Overflow wraps silently, which is fine for a hash. Flag seeds:
        // null gives -1, true gives 0, false gives 1.
        int result = requireFlag == null ? -1 : (requireFlag ? 0 : 1);
        for (String name : nameFilters) {
            result += name.hashCode();
        }
        for (String host : hostFilters) {
            result += host.hashCode();
        }
        return result;
    }

    /**
     * 判断两个实体的所有字段是否全部相同
     *
     * @param obj 待比较的实例
     * @return 两个实例是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ServerFilter) {
            ServerFilter another = (ServerFilter) obj;
            if (another.requireFlag != requireFlag) {
                return false;
            }
            if (another.nameFilters.size() != nameFilters.size()) {
                return false;
            }
            if (another.hostFilters.size() != hostFilters.size()) {
                return false;
            }
            // Sizes already matched above, so indexing another's lists cannot go out of range.
            for (int i = 0; i < nameFilters.size(); i++) {
                if (!nameFilters.get(i).equals(another.nameFilters.get(i))) {
                    return false;
                }
            }
            for (int i = 0; i < hostFilters.size(); i++) {
                if (!hostFilters.get(i).equals(another.hostFilters.get(i))) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 构造ServerFilter对象的Builder类
     */
    public static class Builder {

        /**
         * build() wraps copies of these lists, so adding names after build() leaves filters
         * that were already built unchanged.
         */
        private List<String> nameFilters = new ArrayList<>();

        private List<String> hostFilters = new ArrayList<>();

        private Boolean requireFlag;

        /**
         * 添加名称过滤条件，可以多次添加
         *
         * @param requiredName 满足的服务器名称
         * @return 返回自身供链式调用
         */
        public Builder addNames(String... requiredName) {
            // Duplicates are kept. A null name makes the sort below throw.
            nameFilters.addAll(Arrays.asList(requiredName));
            // Sorting after every add makes the call order irrelevant to equals and hashCode.
            // ("b","a") and ("a","b") give equal filters.
            Collections.sort(nameFilters);
            return this;
        }

        /**
         * 添加必须为仿真服务器的过滤条件
         *
         * @return 返回自身供链式调用
         */
        public Builder requireEnabled() {
            // requireEnabled and requireDisabled overwrite each other, so the last call wins.
            requireFlag = true;
            return this;
        }

        /**
         * 添加必须为生产服务器的过滤条件
         *
         * @return 返回自身供链式调用
         */
        public Builder requireDisabled() {
            requireFlag = false;
            return this;
        }

        /**
         * 生成ServerFilter对象
         *
         * @return 返回ServerFilter对象
         */
        public ServerFilter build() {
            return new ServerFilter(
                    Collections.unmodifiableList(new ArrayList<>(nameFilters)),
                    Collections.unmodifiableList(new ArrayList<>(hostFilters)),
                    requireFlag);
        }
    }
}
