/*
 * Builds and updates the intraday timeline in QuoteData.trend from 5066 responses. The first
 * accepted response allocates a fixed-size point array and fills it from index 0. Each later
 * response is aligned by finding its first point's time among the stored points, or it is appended
 * after lastIndex when that time is not found. Its remaining rows then follow contiguously.
 * lastIndex records the last slot written and is the state carried between calls. QuoteData.reset
 * clears trend, so the next response is treated as the first again.
 */
package com.elveza.android.porfolio.hq.response;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.porfolio.hq.model.PfTimeline;
import com.elveza.android.porfolio.hq.model.PfTimePoint;
import com.elveza.android.porfolio.hq.model.QuoteData;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.util.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Trend Response Parser
 */
public class TrendResponseParser {
    /**
     * Fills out.trend from a 5066 response. The first accepted response sizes the point array from
     * VERSION (the rows the day has). Later pushes are placed by finding their first point's time among the stored
     * points. Returns false for a different index or a non-positive point count.
     */
    public static boolean parseTrend(Job job, QuoteData out, int requestIndex) {
        boolean result = false;
        DataMap round = job.getResponse();
        if (round != null && out != null) {
            // The requestParam entry holds the PACKAGE_TYPE sent with the request; a response for
            // another index returns false and leaves out unchanged.
            int roundIndex = round.get(SocketRequestJob.requestParam).get(Protocol5066Fields.PACKAGE_TYPE);
            if (roundIndex == requestIndex) {
                boolean first = false;
                if (out.trend == null) {
                    // VERSION is read twice: once as the point count that sizes the array, and
                    // once as the timeline timestamp.
                    int pointNum = round.get(Protocol5066Fields.VERSION);
                    out.trend = new PfTimeline();
                    out.trend.timestamp = round.get(Protocol5066Fields.VERSION);
                    out.trend.pointCount = pointNum; //分时点数量
                    // A negative count gives an empty array instead of an exception. The
                    // pointCount check below then returns false, and because trend stays set,
                    // every later call also returns false until trend is cleared.
                    out.trend.points = new PfTimePoint[Math.max(pointNum, 0)]; //按分时点数量创建分时数组
                    first = true;
                    LogUtil.info("PfTrade", "5066 first response...");
                }
                if (out.trend.pointCount <= 0) {
                    return result;
                }

                PfTimePoint[] rawValues = out.trend.points;
                List<DataMap> points = Arrays.asList(round.get(Protocol5066Fields.ROWS));
                // offset stays -1 until the first row of a later response has been placed, and
                // then holds that row's array position.
                int offset = -1;
                int pointCount = points.size();
                DataMap point;
                PfTimePoint timePoint;
                for (int i = 0; i < pointCount; i++) {
                    point = points.get(i);
                    timePoint = new PfTimePoint();
                    timePoint.time = point.get(Protocol5066Fields.TIME);
                    timePoint.price = point.get(Protocol5066Fields.PRICE);
                    // On the first response, row i goes to slot i and rows past the array length
                    // are dropped. Example: with 241 points and 300 rows, slots 0 to 240 are
                    // filled and lastIndex ends at 240.
                    if (first) {
                        if (i >= rawValues.length) {
                            break;
                        }
                        rawValues[i] = timePoint;
                        out.trend.lastIndex = i;
                    } else {
                        // Rows after the first are placed at offset + i, so a response's rows must
                        // be contiguous with its first row. The loop stops at the first index
                        // outside the array.
                        if (i != 0) {
                            int index = offset + i;
                            if (index < 0 || index >= rawValues.length) {
                                break;
                            }
                            rawValues[index] = timePoint;
                            out.trend.lastIndex = index;

                        } else {
                            // 查找本次首个点在已有数据中的位置，遇到空位即停止
                            for (int z = 0, len = rawValues.length; z < len; z++) {
                                if (rawValues[z] == null) {
                                    break;
                                }
                                if (rawValues[z].time == timePoint.time) {
                                    offset = z;
                                    LogUtil.debug("PfTrade", "response first point.time:" + timePoint.time + " offset:" + offset);
                                    break;
                                }
                            }
                            // If the first time is not found, the rows are appended after the last
                            // written slot. Example: with lastIndex 99 they start at 100. A match
                            // at slot 97 instead overwrites from 97, so row i lands at 97 + i.
                            if (offset == -1) {
                                offset = (out.trend.lastIndex + 1);
                            }

                            int index = offset + i;
                            if (index < 0 || index >= rawValues.length) {
                                break;
                            }
                            rawValues[index] = timePoint;
                            out.trend.lastIndex = index;
                        }
                    }
                }
                // True is returned even when rows were dropped for not fitting the array.
                result = true;
            }
        }

        return result;
    }
}
