package com.elveza.android.trade.entrylist;

import android.content.Context;
import android.net.Uri;

import com.elveza.android.util.device.EuidUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.crypto.CryptoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortcutEntryProcessor extends EntryProcessorBase {

    /**
     * Read only by isHsTradeEnabled to get the device id.
     */
    private Context context;

    public ShortcutEntryProcessor(Context context) {
        this.context = context;
    }

    @Override
    public List<List<TradeEntryListItem>> filterEntryLists(List<List<TradeEntryListItem>> inEntryLists) {
        List<List<TradeEntryListItem>> entryLists = null;
        if (inEntryLists != null) {
            entryLists = new ArrayList<List<TradeEntryListItem>>();
            for (List<TradeEntryListItem> inEntryList : inEntryLists) {
                // The group is added before the null check, so a null inner list yields an empty
                // group and output positions stay aligned with the input, unlike
                // HkTradeEntryProcessor.
                List<TradeEntryListItem> group = new ArrayList<TradeEntryListItem>();
                entryLists.add(group);
                if (inEntryList == null) {
                    continue;
                }
                for (TradeEntryListItem inEntryListItem : inEntryList) {
                    // 复制一份，避免修改原始对象
                    TradeEntryListItem entryListItem = TradeEntryListItem.copyObject(inEntryListItem);
                    entryListItem.setmIconUrl(TradeAppConfig.resourceUrl + entryListItem.getmIconUrl());
                    final String linkUrl = entryListItem.getActualLinkUrl();
                    // Read once from the copy and used by both link branches below.
                    final String isLogin = entryListItem.getmIsLogin();
                    if (!"0".equals(entryListItem.getmHide())) {
                        continue;
                    }

                    if (entryListItem.isNativeLinkType()) {
                        // native
                        if ("1".equals(isLogin)) {
                            entryListItem.setmLinkUrl(appendShortcutFlag(linkUrl));
                        } else {
                            entryListItem.setmLinkUrl(linkUrl);
                        }
                    } else {
                        // h5
                        if ("1".equals(isLogin)) {
                            // Only login-required H5 links are wrapped; other H5 links are given
                            // no new link URL here.
                            entryListItem.setmLinkUrl(toQuickTradeUrl(linkUrl));
                        }
                    }

                    // The hs-trade check runs after the hide check and the link rewrite;
                    // filterEntries has no such step, so grid entries are never dropped by it.
                    if (!isAllowedItem(entryListItem)) {
                        continue;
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
        // Same flow as filterEntryLists without the allowed-item check; null elements are skipped
        // and grid log codes are applied.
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
                final String isLogin = entry.getIsLogin();
                if (!"0".equals(entry.getHide())) {
                    continue;
                }

                if (entry.isNativeLinkType()) {
                    // native
                    if ("1".equals(isLogin)) {
                        entry.setLinkUrl(appendShortcutFlag(linkUrl));
                    } else {
                        entry.setLinkUrl(linkUrl);
                    }
                } else {
                    // h5
                    if ("1".equals(isLogin)) {
                        entry.setLinkUrl(toQuickTradeUrl(linkUrl));
                    }
                }
                applyGridLogCode(entry);
                entries.add(entry);
            }
        }
        return entries;
    }

    private String toQuickTradeUrl(String url) {
        return Uri.parse("dfcft://quicktrade").buildUpon()
                .appendQueryParameter("tradeflag", "webh5")
                .appendQueryParameter("is_trade_shortcut", "1")
                .appendQueryParameter("url", url)
                .build().toString();
    }

    private String appendShortcutFlag(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            final String authority = uri.getAuthority();
            if (scheme != null && scheme.equals("dfcft") && authority != null && authority.equals("quicktrade")) {
                return Uri.parse(url).buildUpon().appendQueryParameter("is_trade_shortcut", "1").build().toString();
            }
        }
        return url;
    }

    /**
     * Returns false only for a non-null item named "list_hstrade" while isHsTradeEnabled is true;
     * short-circuiting skips the device check for every other item.
     */
    private boolean isAllowedItem(TradeEntryListItem entryListItem) {
        return entryListItem == null
                || !"list_hstrade".equals(entryListItem.getmMenuName())
                || !isHsTradeEnabled();
    }

    /**
     * Base64-encodes the device id bytes, taken in the platform default charset, and asks
     * TradeAppConfig whether native trade applies; protected, so a subclass can override it.
     */
    protected boolean isHsTradeEnabled() {
        return TradeAppConfig.getInstance().isNativeTrade(CryptoUtils.Base64Utils.encodeBase64(EuidUtil.getEuid(this.context).getBytes()));
    }
}
