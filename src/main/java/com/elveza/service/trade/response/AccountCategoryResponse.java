/*
 * Reads a trade response whose body, after the common header, is one 32-byte GBK field holding the
 * account category. isSpecialAccount reports whether that trimmed value is exactly "s". Any parse
 * exception is printed, and onParsed is then skipped.
 */
package com.elveza.service.trade.response;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.protocol.BaseTradeResponse;

/**
 * 账号类别
 */

public class AccountCategoryResponse extends BaseTradeResponse {
    private String accountCategory;

    public AccountCategoryResponse(com.elveza.android.trade.network.TradeResponse tradeResponse) {
        readFrom(tradeResponse);
    }

    @Override
    public void parse(BinaryReader binaryReader) {
        try {
            parseHeader(binaryReader);

            // The fixed 32-byte field is decoded as GBK and trimmed, so padding does not affect
            // the comparison below.
            accountCategory = TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim();
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null category, left when parsing failed, counts as not special.
     */
    public boolean isSpecialAccount() {
        return accountCategory == null ? false : accountCategory.equals("s");
    }

    @Override
    public String describe() {
        return super.describe() + ",mKhqx=" + accountCategory;
    }
}
