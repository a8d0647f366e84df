/*
 * Holds one display item: an id, a name and a text value with an optional suffix. Color, decimals
 * and link are copied once from its PankouItemDataType when the object is built. Later calls to
 * decode on that item do not change them. The value and suffix are filled in afterwards through
 * the setters.
 */
package com.elveza.android.sdk.net.socket.protocol.p5071.dto;

/**
 * @Description: 推送Item数据对象<br>
 */
public class PankouData {
    private int id;
    private String name;
    private String value;
    private String suffix;
    private int color;
    private int decimals;
    private PankouItemDataType item;
    private int link;
    private int flags;

    public PankouData(int id, String name, PankouItemDataType item) {
        this.id = id;
        this.name = name;
        this.item = item;

        this.color = item.getColor();
        this.decimals = item.getDecimals();
        this.link = item.getLink();
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // 设置值及后缀
    public void setValueAndSuffix(String value, String suffix) {
        this.value = value;
        this.setSuffix(suffix);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getLink() {
        return link;
    }

    public int getFlags() {
        return flags;
    }

    // 只保留低5位
    public void setFlags(int flags) {
        // Masking with 0x1f keeps only bits 0 to 4, so 0x3f is stored as 31 and any input ends up
        // in 0..31.
        this.flags = flags & 0x1f;
    }

    @Override
    public String toString() {
        return "PankouData [id=" + id + ", name=" + name + ", value=" + value + ", color=" + color + "]";
    }

}
