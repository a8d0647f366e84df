package com.elveza.emlive.sdk.statistics.reporter;

import com.elveza.connect.RequestHandle;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

/** The live statistics' uploads; each answer comes later as a StatisticsEvent. */
public interface StatisticsReport {

    RequestHandle reportStatistics(StatisticsBody body);

    RequestHandle reportStatisticsType2(StatisticsBody body);

    RequestHandle reportShareReward(ShareRewardBody body);
}
