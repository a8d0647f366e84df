package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Switches of the new (priority) server list that the FileSum sets.
 */
@ConfigDomain("优先服务器列表")
public class PriorityServerListConfig {

    /** request_new_serverlist=1 in the FileSum. */
    public static ConfigurableItem<Boolean> enableNewServerList = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "启用新服务器列表";
            defaultConfig = true;
        }
    };

    /** request_new_serverlist_delay of the FileSum, at least 8. */
    public static ConfigurableItem<Integer> requestNewServerListDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "新服务器列表请求延迟";
            defaultConfig = 8;
        }
    };

    /** The last new server list that the server gave (2502): the list text and the user's ISP. */
    public static class NewServerListResponse implements java.io.Serializable {
        public String serverListString;
        public short ispType;
    }

    public static ConfigurableItem<NewServerListResponse> newServerListResponse = new ConfigurableItem<NewServerListResponse>() {
        @Override
        protected void define() {
            name = "新服务器列表";
            defaultConfig = new NewServerListResponse();
        }
    };
}
