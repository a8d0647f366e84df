package com.elveza.android.entry.config.item.action;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.CustomURL;
import com.elveza.my.TradeEntryCommonItem;

/**
 * Builds the action of one trade config entry: opening the entry's link (a dfcft:// link) from
 * the caller's screen. build gives null when there is no entry or it has no link, so nothing runs.
 */
public class MessageActionBuilder {

    private final TradeEntryCommonItem item;

    private String linkUrl;

    public MessageActionBuilder(TradeEntryCommonItem item) {
        this.item = item;
    }

    /** Takes the link from the entry itself. */
    public MessageActionBuilder withDefaults() {
        if (item != null) {
            linkUrl = item.getmLinkUrl();
        }
        return this;
    }

    public MessageAction build() {
        if (TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        final String url = linkUrl;
        final String hide = item.getmHide();
        return new MessageAction() {
            @Override
            public boolean isEnabled() {
                return "0".equals(hide);
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void execute(final Context context) {
                CustomURL.handle(url, new CustomURL.HandleCallback() {
                    @Override
                    public boolean onHandle(CustomURL customURL, String originalUrl, CustomURL.HandleParams params) {
                        params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                        return false;
                    }
                });
            }
        };
    }
}
