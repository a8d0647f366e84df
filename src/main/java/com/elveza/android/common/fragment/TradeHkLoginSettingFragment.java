package com.elveza.android.common.fragment;

/**
 * 港美股交易登录设置: opened by TradeLoginSettingActivity for sourceType "hkUsa". The longest online
 * time is one setting for all accounts (TradeLoginSettings), so the page is the A-share one.
 */
public class TradeHkLoginSettingFragment extends TradeAloginSettingFragment {
}
