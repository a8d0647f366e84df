package com.elveza.service.portfolio.bean;

/**
 * The portfolio home reply, filled by Gson.
 */
public class PfHome {

    /** One portfolio in the home's operated list. */
    public static class OperatePfInfo {
    }
}
