/*
 * Measures how late quote data arrives for chosen stocks and logs samples to files. On each quote
 * response, shouldSample resolves the stock code through three reflected static methods and
 * matches it against the items set by setSamplingItems, storing the match in sampleData.
 * submitSample copies that record, adds server time and NTP clock time, and hands it to a
 * LogWriteJob. The job writes a JSON fragment into a per-minute file once the server's seconds of
 * day reach the next interval boundary. The flags configMatched, sampleArmed and itemsChanged are
 * shared between manager and job, so the first due check after a new match or item change only
 * sets the boundary.
 */
package com.elveza.android.speedmeasure;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.speedmeasure.response.ControlResponse;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.config.SpeedMeasureConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One shared instance; the quote path, setSamplingItems and LogWriteJob all read and write its
 * fields, the job through getInstance.
 */
public class SpeedMeasureManager {

    /*
     * 定义数据 key
     */
    private static final DataKey<String> stockCodeKey = DataKey.create("STOCK_CODE");
    private static final DataKey<String> stockMarketCodeKey = DataKey.create("STOCK_MARKET_CODE");
    private static final DataKey<String> stockMarketTypeKey = DataKey.create("STOCK_MARKET_TYPE");
    private static final DataKey<Integer> sampleTypeKey = DataKey.create("SAMPLE_TYPE");
    private static final DataKey<Integer> sampleIntervalKey = DataKey.create("SAMPLE_INTERVAL");
    /**
     * The two time keys are filled only on the clone made in submitSample; sampleData itself
     * carries code, market and sampling settings.
     */
    private static final DataKey<Date> ntpTimeKey = DataKey.create("NTP_TIME");
    private static final DataKey<Date> serverTimeKey = DataKey.create("SERVER_TIME");

    /**
     * Static methods of the helper class loaded in the constructor, invoked with a null target on
     * the raw stock code.
     */
    private Method queryCodeMethod;
    private Method marketFlagMethod;
    private Method marketValueMethod;
    private Class utilClass;

    // 记录上次采样的时间
    private long lastSampleTime = new Date().getTime();

    /**
     * Null until setSamplingItems is first called; matchSamplingItem then throws, and its callers
     * log and report no match.
     */
    private List<ControlResponse.SamplingConfig.SamplingItem> samplingItems;

    /**
     * Set when an existing list is replaced; a LogWriteJob clears it after re-matching its record
     * against the new list.
     */
    private boolean itemsChanged = false;

    private static final SpeedMeasureManager instance = new SpeedMeasureManager();

    public static SpeedMeasureManager getInstance(){
        return instance;
    }

    /**
     * With the feature switch on, resolves the helper class and its methods and then applies a
     * built-in default (mode 2, value 10); a failed lookup or a false applyConfig turns the switch
     * off so later calls return early.
     */
    private SpeedMeasureManager() {
        try {
            if (SpeedMeasureConfig.speedMeasureSwitcher.get()) {
                utilClass = Class.forName("com.elveza.stock.util.b");

                if (null != utilClass) {
                    queryCodeMethod = utilClass.getMethod("getQueryCode", String.class);
                    marketFlagMethod = utilClass.getMethod("getMarketFlag", String.class);
                    marketValueMethod = utilClass.getMethod("getMarketValue", String.class);

                    if (!applyConfig("{\n" +
                            "    \"enable_mode\": \"2\",\n" +
                            "    \"enable_value\": \"10\"\n" +
                            "}")) {
                        SpeedMeasureConfig.speedMeasureSwitcher.update(false);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log(e);
            SpeedMeasureConfig.speedMeasureSwitcher.update(false);
        }
    }

    /**
     * 根据服务端返回的内容配置
     */
    public boolean applyConfig(String content) {
        // Any exception, including a null parse result for empty content, is logged and reported
        // as false.
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            SpeedMeasureConfig.SpeedMeasureGlobalConfig configEntity = gson.fromJson(content, SpeedMeasureConfig.SpeedMeasureGlobalConfig.class);
            //设置是否利用圈定设备获取控制消息
            if (configEntity.getEnable_mode() == 1) {
                // 所有用户
                SpeedMeasureConfig.isGetControlMsg.update(true);
            } else if (configEntity.getEnable_mode() == 2 && configEntity.getEnable_value() > 4) {
                // 部分用户
                int deviceId = SpeedMeasureUtil.DeviceInfo.getDeviceId().hashCode();
                int enable_value = Math.abs(deviceId);
                // Selection by device id hash: remainder of its magnitude by enable_value. With
                // value 10, magnitude 1234560 gives 0 and the device is selected; 1234567 gives 7
                // and it is not.
                int value = enable_value % configEntity.getEnable_value();

                // Unselected devices also get isOpenSampling set to 0, which makes shouldSample
                // return false.
                SpeedMeasureConfig.isGetControlMsg.update(value == 0);
                if (value != 0) {
                    SpeedMeasureConfig.isOpenSampling.update(0);
                }
            } else {
                // 所有用户都关闭
                SpeedMeasureConfig.isGetControlMsg.update(false);
                SpeedMeasureConfig.isOpenSampling.update(0);
            }

            // 圈定用户时才执行控制消息，否则不发送
            if (SpeedMeasureConfig.isGetControlMsg.get()) {
                // Only selected devices start the control window, passing 125 seconds converted to
                // milliseconds.
                SpeedMeasureUtil.startControlWindow(TimeUnit.SECONDS.toMillis(125), true);
            }

            return true;
        } catch (Exception e) {
            Logger2.log(e);
            return false;
        }

    }

    /**
     * 是否需要采样
     */
    public boolean shouldSample(DataMap response) {
        try{
            // 功能开关关闭或目前不在采点期者，不采点；
            if (!SpeedMeasureConfig.speedMeasureSwitcher.get() || SpeedMeasureConfig.isOpenSampling.get() != 1){
                return false;
            }

            if (null == response) return false;

            // A match also replaces sampleData, which submitSample reads next.
            return sampleIfMatched(response.get(Protocol5056Fields.STOCK_CODE));
        }catch (Exception e){
            Logger2.log(e);
        }
        return false;
    }

    /**
     * 提交采样
     */
    public void submitSample(DataMap stocksNew) {

        try {
            // Without a prior match sampleData is null and nothing is written.
            if (!SpeedMeasureConfig.speedMeasureSwitcher.get() || sampleData == null || null == stocksNew) return;

            // 服务器时间戳（秒）
            Long serverTime = stocksNew.get(Protocol5056Fields.SERVER_TIME);
            if (serverTime == null) return;

            // 复制原始记录的实例
            DataMap copiedEntity = (DataMap) sampleData.clone();
            // The time keys go on a clone, so sampleData stays a plain match record; server time
            // comes in seconds and is scaled to milliseconds.
            copiedEntity.put(serverTimeKey, new Date((long) serverTime * 1000));
            copiedEntity.put(ntpTimeKey, new Date(NtpClock.getInstance().getTime()));

            new LogWriteJob(copiedEntity).start();
        }catch (Exception e){

            Logger2.log(e);
        }
    }

    /**
     * Each job holds one timestamped record; the next boundary and the payload buffer are static
     * so they persist across per-response job instances.
     */
    private static class LogWriteJob extends Job {

        private static long nextIndexTime = -1;
        private DataMap sampleData;
        private static StringBuilder payloadBuilder = new StringBuilder();
        private boolean matched = true;

        LogWriteJob(DataMap entity) {
            sampleData = entity;
            setJobName("WriteLogFileJob");
            setJobTag("WriteLogFileJob");
        }

        @Override
        protected State execute() {
            try {
                if (getInstance().itemsChanged) {
                    // After the item list changes the record is re-matched; a match sets
                    // configMatched, which isDue handles before sampleArmed.
                    matched = getInstance().matchSamplingItem(sampleData.get(stockCodeKey), sampleData.get(stockMarketCodeKey), sampleData.get(stockMarketTypeKey));
                    getInstance().itemsChanged = false;
                    getInstance().sampleArmed = true;
                }
                // A record that no longer matches is dropped; otherwise nothing is written until
                // the server time reaches the next boundary.
                if (matched && isDue()) {
                    writeLogFile(buildPayload());
                }
            } catch (Exception e) {
                Logger2.log(e);
                e.printStackTrace();
            }

            // Returns success even when writing failed; errors are only logged.
            return State.success();
        }

        private String buildPayload() {
            // The shared builder keeps content between jobs, so it is cleared first.
            payloadBuilder.delete(0, payloadBuilder.length());

            // Formats the NTP time as hours, minutes, seconds and milliseconds without separators;
            // 10:02:05.123 gives "100205123".
            String time = String.format("%tH%tM%tS%tL", sampleData.get(ntpTimeKey), sampleData.get(ntpTimeKey),
                    sampleData.get(ntpTimeKey), sampleData.get(ntpTimeKey));

            payloadBuilder.append("{");
            // skey joins the lower-cased market flag, the code and the sampling type with
            // underscores.
            payloadBuilder.append("\"skey\":\"").append((sampleData.get(stockMarketCodeKey)).toLowerCase())
                    .append("_").append(sampleData.get(stockCodeKey)).append("_").append(sampleData.get(sampleTypeKey)).append("\",");
            // index is the server time's seconds of day in the default time zone; 10:02:05 gives
            // 36125.
            payloadBuilder.append("\"index\":").append(sampleData.get(serverTimeKey).getHours() * 60 * 60 + sampleData.get(serverTimeKey).getMinutes() * 60 + sampleData.get(serverTimeKey).getSeconds()).append(",");
            payloadBuilder.append("\"time\":\"").append(time).append("\",");

            //扩展id
            payloadBuilder.append("\"id\":\"").append(SpeedMeasureUtil.DeviceInfo.getDeviceId()).append("\",");

            // server is the remote address of the LINUX-type socket with every slash removed.
            payloadBuilder.append("\"server\":\"").append(EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.LINUX).getSocket().getRemoteSocketAddress().toString().trim().replaceAll("/", "")).append("\"");
            payloadBuilder.append("}");

            return payloadBuilder.toString();
        }

        private void writeLogFile(String payload) {
            // Name is year_month_day_hour_minute from the server time, unpadded, so one file
            // collects a minute's samples; 9:05 ends in "_9_5". The getters need 1900 and 1 added
            // for calendar year and month.
            String filename = (sampleData.get(serverTimeKey).getYear() + 1900) + "_" + (sampleData.get(serverTimeKey).getMonth() + 1)
                    + "_" + sampleData.get(serverTimeKey).getDate() + "_" + sampleData.get(serverTimeKey).getHours() + "_" + sampleData.get(serverTimeKey).getMinutes();

            File dir = new File(SpeedMeasureConfig.logFilePath.get());
            if (!dir.exists()) {
                // mkdir creates only the last directory level; on failure the sample is dropped
                // and lastSampleTime stays unchanged.
                if (!dir.mkdir()) return;
            }

            File logFile = new File(SpeedMeasureConfig.logFilePath.get(), filename);

            FileOutputStream fos = null;
            try {
                boolean flag = logFile.exists();
                fos = new FileOutputStream(logFile, flag);
                // When appending, a leading comma separates this object from the previous one, so
                // a file holds comma-joined JSON objects without enclosing brackets.
                if(flag){
                    payload = ","+payload;
                }
                fos.write(payload.getBytes("UTF-8"));
            } catch (IOException e) {
                Logger2.log(e);
            } finally {
                // lastSampleTime is updated in this finally block, so it moves to the server time
                // even when the write throws.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger2.log(e);
                    }
                }

                // 记录当前的上次采样时间
                getInstance().setLastSampleTime(sampleData.get(serverTimeKey).getTime());
            }
        }

        /**
         * The first call after a new match or item change only sets the next boundary and returns
         * false; later calls return true once the seconds of day reach that boundary, then move it
         * forward.
         */
        private boolean isDue() {
            int hourSecond = sampleData.get(serverTimeKey).getHours() * 60 * 60;
            int minuteSecond = sampleData.get(serverTimeKey).getMinutes() * 60;
            long timeInSeconds = hourSecond + minuteSecond + sampleData.get(serverTimeKey).getSeconds();

            boolean canSample = false;
            // 如果是新配置的第一次到期采点；
            if (getInstance().configMatched) {

                // 重置配置匹配标志；
                getInstance().configMatched = false;

                // 更新新的采样点目标时间
                updateNextIndex(timeInSeconds);

                // 禁止在引入配置的第一秒采点，将 sample 标志置为 false
                getInstance().sampleArmed = false;

            } else if (getInstance().sampleArmed) {

                // now is the first time to sample for this config, set next
                // index
                updateNextIndex(timeInSeconds);
                // 此时，还不应该继续采样，而是要等下一次操作，所以置 sampleArmed 为 false
                getInstance().sampleArmed = false;
            } else if (timeInSeconds >= nextIndexTime) {
                updateNextIndex(timeInSeconds);
                canSample = true;
            }

            return canSample;
        }

        private void updateNextIndex(long timeInSeconds) {
            // Boundary is the next multiple of the interval: 36125 with interval 10 gives index
            // 3612, next 3613, boundary 36130. An interval of 0 throws ArithmeticException, which
            // execute logs.
            long currIndex = timeInSeconds / sampleData.get(sampleIntervalKey);
            long nextIndex = currIndex + 1;
            nextIndexTime = sampleData.get(sampleIntervalKey) * nextIndex;
        }
    }

    /**
     * 设置当前的采样配置项
     */
    void setSamplingItems(List<ControlResponse.SamplingConfig.SamplingItem> items) {
        // The first assignment leaves itemsChanged false; only a replacement makes jobs re-match.
        if (null != samplingItems) {
            itemsChanged = true;
        }
        samplingItems = items;
    }

    /**
     * 获取上次的采点时间
     */
    long getLastSampleTime() {
        return lastSampleTime;
    }

    private void setLastSampleTime(long time) {
        lastSampleTime = time;
    }

    /**
     * Market value is stringified by concatenation, so a null result becomes "null" and simply
     * fails to match.
     */
    private boolean sampleIfMatched(String stocksNew) {
        String queryCode;
        String marketFlag;
        String marketValue;
        try {
            if (null != utilClass) {
                queryCode = (String) queryCodeMethod.invoke(null, stocksNew);
                marketFlag = (String) marketFlagMethod.invoke(null, stocksNew);
                marketValue = marketValueMethod.invoke(null, stocksNew) + "";
                return matchSamplingItem(queryCode, marketFlag, marketValue);
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        return false;
    }

    /**
     * Latest matched record, replaced on each successful match and read by submitSample.
     */
    private DataMap sampleData;
    /**
     * configMatched is set on every match and consumed by the next isDue; sampleArmed is set by a
     * job after re-matching on an item change.
     */
    private boolean configMatched = false;
    private boolean sampleArmed = false;

    /**
     * 从匹配的采样配置中获取对应的配置项
     */
    private boolean matchSamplingItem(String queryCode, String marketFlag, String marketValue) {
        // First item whose code equals the query code and whose market equals the market value
        // wins; its type and interval go into a new record.
        for (ControlResponse.SamplingConfig.SamplingItem item : samplingItems) {
            if (item.getCode().equals(queryCode) && item.getMarket().equals(marketValue)) {
                sampleData = new DataMap().put(stockCodeKey, queryCode).put(stockMarketCodeKey, marketFlag).put(stockMarketTypeKey, marketValue)
                        .put(sampleTypeKey, item.getSamplingType()).put(sampleIntervalKey, item.getSamplingInterval());
                configMatched = true;
                return true;
            }
        }
        return false;
    }
}
