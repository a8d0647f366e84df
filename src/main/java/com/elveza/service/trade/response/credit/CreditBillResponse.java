/*
 * Decodes the margin bill answer into CreditBill objects during construction, because the
 * TradeResponse constructor runs readFrom, which leads into parse(reader) here; getDataList then
 * returns the bills.
 */
package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the margin bill query (1217): the header, then a count and that many bills of 19
 * fields of 32 bytes in CreditBill's order, read only on success.
 */
public class CreditBillResponse extends TradeResponse {
    /**
     * No initializer, since one would run after the super constructor's parse and wipe the bills.
     */
    private ArrayList<CreditBill> bills;

    public CreditBillResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            // Made after the header but before the success check, so a failed answer yields an
            // empty list rather than null; only an exception in parseHeader leaves it null.
            bills = new ArrayList<CreditBill>();
            if (isSuccess()) {
                int count = reader.readInt();
                // Each bill takes 19 × 32 = 608 bytes, and the assignments below must keep the
                // wire order.
                for (int i = 0; i < count; i++) {
                    CreditBill b = new CreditBill();
                    b.wtrq = text(reader);
                    b.qsrq = text(reader);
                    b.cjsj = text(reader);
                    b.zqdm = text(reader);
                    b.zqmc = text(reader);
                    b.gddm = text(reader);
                    b.htbh = text(reader);
                    b.mmlb = text(reader);
                    b.ywsm = text(reader);
                    b.cjjg = text(reader);
                    b.cjsl = text(reader);
                    b.cjje = text(reader);
                    b.fsje = text(reader);
                    b.sxf = text(reader);
                    b.yhs = text(reader);
                    b.ghf = text(reader);
                    b.jsxf = text(reader);
                    b.hbdm = text(reader);
                    b.dwc = text(reader);
                    bills.add(b);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String text(BinaryReader reader) throws java.io.UnsupportedEncodingException {
        // Decodes exactly 32 bytes as GBK and trims the padding, so an all-blank field becomes an
        // empty string.
        return TradeRule.toGbkString(reader.readFixedBytes(32)).trim();
    }

    @Override
    public List<CreditBill> getDataList() {
        return bills;
    }
}
