package com.elveza.home.bean;

import java.io.Serializable;

/**
 * A plate of the home page (text links, market, talent, service): whether it shows ("1"), its
 * place among the plates, and the modules it holds.
 */
public class HomePlateData<T extends HomeModules> implements Serializable {

    private String key;
    private String show;
    private int position;
    private T modules;

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isShow() {
        return "1".equals(show);
    }

    public int getPosition() {
        return position;
    }

    public T getModules() {
        return modules;
    }
}
