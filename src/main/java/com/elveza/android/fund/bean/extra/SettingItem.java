/*
 * Holds one setting as a name, value, label and integer position, all stored as given through
 * plain accessors. The strings start null and position starts at 0.
 */
package com.elveza.android.fund.bean.extra;

public class SettingItem {
    private String name;
    private String value;
    private String label;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
