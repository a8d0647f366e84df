/*
 * A named tag with an optional code, a position, a visibility flag and a status. Six constructors
 * cover the combinations of name, code, position and visibility. Each one sets visible explicitly,
 * to true unless a visibility argument is passed, and sets position to 0 unless one is given.
 */
package com.elveza.android.fund.bean;

/**
 * 通用TAG对象
 */
public class FundTagItem {
    /**
     * This class never reads the type constants or the state constants. Status starts at 0, which
     * equals STATE_A.
     */
    public static final int TYPE_A = 0;
    public static final int TYPE_B = 1;
    public static final int TYPE_C = 2;

    public static final int STATE_A = 0;
    public static final int STATE_B = 1;
    private String name;
    private String code;
    private boolean visible;
    private int position = 0;
    private int status = 0;

    /**
     * Leaves code null, because only the constructors that take a code set it.
     */
    public FundTagItem(String name) {
        this.name = name;
        position = 0;
        visible = true;
    }

    public FundTagItem(String name, int position) {
        this.name = name;
        this.position = position;
        visible = true;
    }

    public FundTagItem(String name, int position, boolean visible) {
        this.name = name;
        this.position = position;
        this.visible = visible;
    }

    public FundTagItem(String name, String code) {
        this.code = code;
        this.name = name;
        position = 0;
        visible = true;
    }

    public FundTagItem(String name, String code, int position) {
        this.code = code;
        this.name = name;
        this.position = position;
        visible = true;
    }

    public FundTagItem(String name, String code, int position, boolean visible) {
        this.code = code;
        this.name = name;
        this.position = position;
        this.visible = visible;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no setter, so every caller sees the code fixed at construction, or null.
     */
    public String getCode() {
        return code;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
