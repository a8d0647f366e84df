package com.elveza.android.sdk.net.socket.protocol.p5075.dto;

import com.elveza.android.data.DataMap;

/**
 * One row of a protocol 5075 table, its columns under the protocol's row fields
 * (QuoteTableProtocol.PRICE, SELL_VOL, BUY_VOL or DOWN_VOL, UP_VOL).
 */
public class TableRowData extends DataMap {
}
