/*
 * Turns configured trade entries for one trade host into display-ready copies. Each kept item gets
 * its icon URL prefixed with the configured resource URL, its link rewritten, and its analytics
 * tag set by the base class. Items are kept only when their hide flag is exactly "0". Native links
 * keep their target and, when login is required, gain an islogin flag if they already point at
 * this host. Every other link is wrapped in a dfcft URL on the host returned by getTradeHost,
 * which subclasses override to retarget both steps.
 */
package com.elveza.android.trade.entrylist;

import android.net.Uri;

import com.elveza.home.config.TradeAppConfig;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;

import java.util.ArrayList;
import java.util.List;

public class HkTradeEntryProcessor extends EntryProcessorBase {
    @Override
    public List<List<TradeEntryListItem>> filterEntryLists(List<List<TradeEntryListItem>> inEntryLists) {
        // Stays null for null input, so callers can tell no data from an empty result.
        List<List<TradeEntryListItem>> entryLists = null;
        if (inEntryLists != null) {
            entryLists = new ArrayList<List<TradeEntryListItem>>();
            for (List<TradeEntryListItem> inEntryList : inEntryLists) {
                // A null inner list produces no group at all, so output group positions can shift
                // relative to the input groups.
                if (inEntryList == null) {
                    continue;
                }
                List<TradeEntryListItem> group = new ArrayList<TradeEntryListItem>();
                entryLists.add(group);
                for (TradeEntryListItem inEntryListItem : inEntryList) {
                    // 复制一份，避免修改原始对象
                    TradeEntryListItem entryListItem = TradeEntryListItem.copyObject(inEntryListItem);
                    // The prefix is added on every pass, so inputs must hold unprefixed icon
                    // paths; feeding processed items back in would prefix them twice.
                    entryListItem.setmIconUrl(TradeAppConfig.resourceUrl + entryListItem.getmIconUrl());
                    // Read from the fresh copy before any setter runs, so the rewrite below starts
                    // from the copy's own link value.
                    final String linkUrl = entryListItem.getActualLinkUrl();
                    // Only an exact "0" keeps the item; null, "1" or any other string drops it.
                    if (!"0".equals(entryListItem.getmHide())) {
                        continue;
                    }

                    if (entryListItem.isNativeLinkType()) {
                        if ("1".equals(entryListItem.getmIsLogin())) {
                            entryListItem.setmLinkUrl(appendLoginFlag(linkUrl));
                        } else {
                            entryListItem.setmLinkUrl(linkUrl);
                        }
                    } else {
                        // Non-native links are wrapped whatever their login flag; a null link or a
                        // null login flag gives an empty link URL.
                        entryListItem.setmLinkUrl(buildHkTradeUrl(linkUrl, entryListItem.getmIsLogin()));
                    }

                    applyLogEvent(entryListItem);
                    group.add(entryListItem);
                }
            }
        }
        return entryLists;
    }

    @Override
    public List<EntryItem> filterEntries(List<EntryItem> inEntries) {
        List<EntryItem> entries = null;
        // Mirrors filterEntryLists for a flat grid list: null elements are skipped, and the grid
        // log code is applied instead of the list log event.
        if (inEntries != null) {
            entries = new ArrayList<EntryItem>();
            for (EntryItem inEntry : inEntries) {
                if (inEntry == null) {
                    continue;
                }
                // 复制一份，避免修改原始对象
                EntryItem entry = EntryItem.copyObject(inEntry);
                entry.setIconUrl(TradeAppConfig.resourceUrl + entry.getIconUrl());
                final String linkUrl = entry.getActualLinkUrl();
                if (!"0".equals(entry.getHide())) {
                    continue;
                }

                if (entry.isNativeLinkType()) {
                    if ("1".equals(entry.getIsLogin())) {
                        entry.setLinkUrl(appendLoginFlag(linkUrl));
                    } else {
                        entry.setLinkUrl(linkUrl);
                    }
                } else {
                    entry.setLinkUrl(buildHkTradeUrl(linkUrl, entry.getIsLogin()));
                }

                applyGridLogCode(entry);
                entries.add(entry);
            }
        }
        return entries;
    }

    protected String buildHkTradeUrl(String inUrl, String isLogin) {
        if (inUrl != null && isLogin != null) {
            final Uri.Builder builder = Uri.parse("dfcft://" + getTradeHost()).buildUpon()
                    .appendQueryParameter("tradeflag", "webh5")
                    .appendQueryParameter("url", inUrl);
            if ("1".equals(isLogin)) {
                return builder.appendQueryParameter("islogin", "1").build().toString();
            } else {
                return builder.build().toString();
            }
        } else {
            return "";
        }
    }

    /**
     * Adds the flag only when the scheme is dfcft and the authority equals getTradeHost exactly; a
     * null URL comes back null and other URLs come back unchanged.
     */
    private String appendLoginFlag(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            final String authority = uri.getAuthority();
            if (scheme != null && scheme.equals("dfcft") && authority != null && authority.equals(getTradeHost())) {
                return uri.buildUpon().appendQueryParameter("islogin", "1").build().toString();
            }
        }
        return url;
    }

    /**
     * Overridable hook: the value is both the host of wrapped URLs and the authority a native link
     * must match to receive islogin.
     */
    protected String getTradeHost() {
        return "hktrade";
    }
}
