package com.elveza.android.sdk.net.socket.protocol.p5520.dto;

import com.elveza.android.data.ValueProvider;

/**
 * One row of the used-name table update (P5520): operation 0 inserts or replaces the row, any
 * other value deletes it.
 */
public class UsedNameUpdateItem {
    public long incrementId;
    public Operation operation;
    public long primaryId;
    public String code;
    public int market;
    public String pinyin;
    public String name;
    public int nameType;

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
