package com.elveza.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One module of the home page as the index config describes it: its key, whether it shows ("1"),
 * its place within its plate and the plate's place, its header texts and its items.
 */
public class HomeModuleData<T> implements Serializable {

    private String key;
    private String show;
    private int position;
    private int platePosition;
    private String name;
    private String label;
    private String subtitle;
    private String moretxt;
    private String moreurl;
    private List<T> content;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isShow() {
        return "1".equals(show);
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPlatePosition() {
        return platePosition;
    }

    public void setPlatePosition(int platePosition) {
        this.platePosition = platePosition;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMoretxt() {
        return moretxt;
    }

    public String getMoreurl() {
        return moreurl;
    }

    public List<T> getContent() {
        return content;
    }
}
