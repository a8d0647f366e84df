package com.elveza.service.portfolio.bean;

/**
 * The portfolio home reply, filled by Gson.
 */
public class PfHome {

    /** One portfolio in the home's operated list. */
    public static class OperatePfInfo {
    }

    /** One portfolio of a home ranking: its name and the figure it is ranked by. */
    public static class RankPfInfo {
        private String zuheName;
        private String portfRat;

        public String getZuheName() {
            return zuheName;
        }

        public String getPortfRat() {
            return portfRat;
        }
    }

    /** The best short-line portfolios (by their days of high return). */
    private RankPfInfo[] shortBest;
    /** The best limit-up catching portfolios (by their success rate). */
    private RankPfInfo[] upBest;

    public RankPfInfo[] getShortBest() {
        return shortBest;
    }

    public RankPfInfo[] getUpBest() {
        return upBest;
    }
}
