package com.elveza.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The modules of one plate, in the order they were added.
 */
public class HomeModules implements Serializable {

    private final List<HomeModuleData> moduleList = new ArrayList<>();

    public List<HomeModuleData> getModuleList() {
        return moduleList;
    }

    public void addModuleData(HomeModuleData moduleData) {
        moduleList.add(moduleData);
    }

    /** Modules of every kind that a plate may hold. */
    public static class AllModules extends HomeModules {
    }
}
