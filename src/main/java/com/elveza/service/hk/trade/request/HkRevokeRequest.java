/*
 * Turns a list of revocable entrusts into one Type 4102 request map per entrust, returned through
 * buildRecords. buildParams is not overridden here, so it gives only the shared base map.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.common.DateUtil;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HkRevokeRequest extends HkTradeRequest {


    private List<RevocableEntrust> revocableEntrusts;

    public HkRevokeRequest(List<RevocableEntrust> entrusts) {
        super();
        revocableEntrusts = entrusts;
    }


    @Override
    public List buildRecords() {
        return buildRevokeRecords();
    }


    private List buildRevokeRecords() {
        ArrayList<Map> list = new ArrayList<Map>();
        // 如果没有可以撤单的委托, 就直接返回一个空的列表
        if (revocableEntrusts == null || revocableEntrusts.isEmpty()) {
            return list;
        }

        // Each element must be non-null. Two entrusts give two maps that share the base keys but
        // carry their own wtbh, wtjg, wtsl and zqdm.
        for (int i = 0; i < revocableEntrusts.size(); i++) {
            // Each entrust gets its own map, so its keys never land in the map of another record.
            Map params = copyMap(super.buildParams());

            RevocableEntrust item = revocableEntrusts.get(i);

            // The date is read again for each entrust, so every record carries today's date as
            // DateUtil formats it.
            String wtrq = DateUtil.formatToday();

            putIfPresent(params, "wtrq", wtrq);
            putIfPresent(params, "wtbh", item.getmWtbh());
            putIfPresent(params, "wtjg", item.getmWtjg());
            putIfPresent(params, "wtsl", item.getmWtsl());
            putIfPresent(params, "wtlx", HkTradeDict.wtlx_revoke.getValue());
            putIfPresent(params, "zqdm", item.getmZqdm());


            params.put(HkTradeRequest.typeKey, "4102");

            list.add(params);
        }
        return list;
    }

    /**
     * Puts the same key and value objects as prototype into a new HashMap.
     */
    private Map copyMap(Map prototype) {
        Map copy = new HashMap();
        Set entrySet = prototype.entrySet();
        for (Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            copy.put(entry.getKey(), entry.getValue());
        }
        return copy;
    }


}
