/*
 * Models the sampling control reply: an enable-sampling flag and a SamplingConfig holding NTP,
 * post and control intervals, a version and a list of SamplingItems. Each item names a market and
 * stock code with its sampling interval and type; SpeedMeasureManager matches items by code and
 * market and copies type and interval into its sample record.
 */
package com.elveza.android.speedmeasure.response;

import java.util.List;

public class ControlResponse {

    @Override
    public String toString() {
        return "ControlResponse{" +
                "sampling_config=" + samplingConfig +
                ", enable_sampling=" + enableSampling +
                '}';
    }

    private SamplingConfig samplingConfig;
    private int enableSampling;

    public SamplingConfig getSamplingConfig() {
        return samplingConfig;
    }

    public int getEnableSampling() {
        return enableSampling;
    }

    public static class SamplingConfig {

        @Override
        public String toString() {
            return "SamplingConfigEntity{" +
                    "items=" + items +
                    ", ntp_interval=" + ntpInterval +
                    ", post_interval=" + postInterval +
                    ", ctrl_interval=" + ctrlInterval +
                    ", version='" + version + '\'' +
                    '}';
        }

        private List<SamplingItem> items;
        private int ntpInterval;
        private int postInterval;
        private int ctrlInterval;
        private String version;

        public List<SamplingItem> getItems() {
            return items;
        }

        public int getNtpInterval() {
            return ntpInterval;
        }

        public int getPostInterval() {
            return postInterval;
        }

        public int getCtrlInterval() {
            return ctrlInterval;
        }

        public static class SamplingItem {

            @Override
            public String toString() {
                return "ItemsEntity{" +
                        "market='" + market + '\'' +
                        ", sampling_interval=" + samplingInterval +
                        ", sampling_type=" + samplingType +
                        ", enable=" + enable +
                        ", code='" + code + '\'' +
                        ", isChanged=" + isChanged +
                        '}';
            }

            private String market;
            /**
             * Used as seconds: the manager divides the server's seconds of day by it to find the
             * next sampling boundary, so 0 makes that step throw.
             */
            private int samplingInterval;
            private int samplingType;
            private int enable;
            private String code;
            private boolean isChanged;

            /**
             * Compared with the stringified market value from the reflected helper, not the market
             * flag; code is compared with the query code.
             */
            public String getMarket() {
                return market;
            }

            public int getSamplingInterval() {
                return samplingInterval;
            }

            public int getSamplingType() {
                return samplingType;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
