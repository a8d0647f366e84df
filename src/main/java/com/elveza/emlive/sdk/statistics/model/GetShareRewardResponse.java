package com.elveza.emlive.sdk.statistics.model;

/** The live service's answer to a reported share: result 1 when counted, or its message. */
public class GetShareRewardResponse {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    private Data data;

    /** What the share earned, when the answer carries it. */
    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean reward;
        /** The diamonds held after the reward. */
        private int coin;

        public int getCoin() {
            return coin;
        }

        public boolean isReward() {
            return reward;
        }
    }
}
