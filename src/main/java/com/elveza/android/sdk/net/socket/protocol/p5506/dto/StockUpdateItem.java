package com.elveza.android.sdk.net.socket.protocol.p5506.dto;

import com.elveza.android.data.ValueProvider;

/**
 * One row of the stock table update (P5506): operation 0 inserts or replaces the row, any other
 * value deletes it.
 */
public class StockUpdateItem {
    public long incrementId;
    public Operation operation;
    public String code;
    public int market;
    public int type;
    public String name;
    public String pinyin;

    public enum Operation implements ValueProvider<Byte> {
        UPDATE(0),
        DELETE(1);

        private final byte value;

        Operation(int value) {
            this.value = (byte) value;
        }

        @Override
        public Byte toValue() {
            return value;
        }
    }
}
