/*
 * Groups the branches of one province as the server's reply gives them; both fields are only read
 * through getters.
 */
package com.elveza.server.kaihu.bean;

import java.util.List;

/**
 * Branches of one province.
 */
public class Department {
    private String province;
    private List<DepartmentInfoModel> departmentInfos;

    public String getProvince() {
        return province;
    }

    public List<DepartmentInfoModel> getDepartmentInfos() {
        return departmentInfos;
    }
}
