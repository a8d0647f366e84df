package com.elveza.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the home page's functions: its title and the show ids of the functions it holds.
 */
public class FunctionGroup implements Serializable {

    private String name;
    private List<String> content;

    public String getName() {
        return name;
    }

    public List<String> getContent() {
        return content;
    }
}
