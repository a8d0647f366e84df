package com.elveza.server.kaihu.bean;

/**
 * One branch of a department.
 */
public class DepartmentInfoModel {
}
