/*
 * Sends tracking data to each configured server by Snappy-compressing a payload and posting it
 * through NetworkApi. File uploads first copy the file into a subdirectory numbered by the
 * server's index in Tracker's URL list. Failures of those copies are counted per path in
 * RecorderStore, so uploadPending can resend leftovers later. In-memory events and text are
 * retried instead by calling the same method again with a higher count. Each endpoint is formed by
 * appending a suffix such as records, breakdowns, new_users or reports to a server URL.
 */
package com.elveza.android.lib.tracking.upload;

import android.util.Log;

import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.data.UploadResultEntity;
import com.elveza.android.lib.tracking.network.HttpClient;
import com.elveza.android.lib.tracking.network.NetworkApi;
import com.elveza.android.lib.tracking.utils.FileUtils;
import com.elveza.android.lib.tracking.utils.JsonUtils;
import com.elveza.android.lib.tracking.utils.RecorderStore;
import com.elveza.android.lib.tracking.utils.TrackEventBuilder;

import java.io.File;
import java.util.List;

import org.iq80.snappy.Snappy;

/**
 * desc :文件上传服务
 */
public class UploadManager {


    /**
     * 上传本地存储文件，服务器不要求重试时删除
     *
     * @param url
     * @param path
     */
    public static void uploadFile(final String url, final String path) {

        // The failure counter is keyed by the file path, so each per-server copy keeps its own
        // count. Counts 0 to 3 still upload, so after four failed attempts the next call deletes
        // the file and its counter without sending.
        int retryCount = RecorderStore.getInt(path, 0);

        if (retryCount > 3) {
            RecorderStore.removeKey(path);
            FileUtils.deleteFile(path);
        } else {

            // A file that is unreadable or empty stays in place, and its counter is not changed.
            byte[] data = FileUtils.readFileBytes(path);

            if (data != null && data.length > 0) {

                byte[] compressData = Snappy.compress(data);

                if (compressData != null && compressData.length > 0){

                    NetworkApi.postData(url, compressData, new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String jsonStr) {
                            // A response that cannot be parsed into an entity is counted as a
                            // failure, the same as a network error.
                            UploadResultEntity entity = JsonUtils.fromJson(jsonStr, UploadResultEntity.class);
                            if (entity != null) {
                                // Only an explicit reTry of false removes the file. A reply asking
                                // for a retry keeps it for a later uploadPending pass.
                                if (!entity.reTry) {//服务器告知不重试
                                    RecorderStore.removeKey(path);
                                    FileUtils.deleteFile(path);
                                } else {//上传失败次数加1
                                    // Writes this call's captured count plus one rather than
                                    // re-reading the store.
                                    RecorderStore.putInt(path,retryCount + 1);
                                }
                            } else {
                                RecorderStore.putInt(path,retryCount + 1);
                            }
                        }

                        @Override
                        public void onFailure(String ex) {
                            Log.e("UploadApi", "url:" + url + " onError:" + ex);
                            RecorderStore.putInt(path,retryCount + 1);
                        }
                    });

                }
            }
        }
    }

    /**
     * 上传本地存储文件，服务器不要求重试时删除
     *
     * @param url
     * @param path
     */
    public static void uploadFileOnce(final String url, final String path) {

        // No counter is used here. The file is deleted only when the reply parses with reTry set
        // to false; on failure or a retry request it remains for uploadPending to send again.
        byte[] data = FileUtils.readFileBytes(path);

        if (data != null && data.length > 0) {

            byte[] compressData = Snappy.compress(data);

            if (compressData != null && compressData.length > 0){

                NetworkApi.postData(url, compressData, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String jsonStr) {

                        UploadResultEntity entity = JsonUtils.fromJson(jsonStr, UploadResultEntity.class);

                        if (entity != null) {
                            if (!entity.reTry) {
                                FileUtils.deleteFile(path);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String ex) {
                        Log.e("UploadApi", "url:" + url + " onError:" + ex);
                    }
                });


            }
        }
    }

    /**
     * 上传日志目录下的所有文件
     *
     * @param dirPath 日志目录
     */
    public static void uploadDirectory(String dirPath) {
        // Each listed file goes through uploadRecordFile, which creates one copy per server and
        // deletes the original.
        File[] logFiles = FileUtils.listFiles(dirPath);
        if (logFiles != null && logFiles.length > 0) {
            for (File logFile : logFiles) {
                if (logFile != null) {
                    uploadRecordFile(logFile);
                }
            }
        }
    }

    /**
     * 上传AppTrackEventEntity一个对象
     *
     * @param eventEntity
     */
    public static void uploadEventEntity(final String url, final AppTrackEventEntity eventEntity, final int retryCount) {

        // Starting from the count of 1 used by uploadEventToAllUsers, this gives at most three
        // sends. A call with a count of 4 sends nothing.
        if (retryCount <= 3) {

            // If serialization yields null, nothing is sent and no retry happens.
            String dataStr = JsonUtils.toJson(eventEntity);

            if (dataStr != null) {

                byte[] data = dataStr.getBytes();

                if (data.length > 0) {

                    byte[] compressData = Snappy.compress(data);

                    if (compressData != null && compressData.length > 0) {

                        NetworkApi.postData(url, compressData, new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(String jsonStr) {
                                UploadResultEntity entity = JsonUtils.fromJson(jsonStr, UploadResultEntity.class);

                                if (entity != null) {
                                    // A retry requested by the server is sent immediately, with no
                                    // delay, using the next count.
                                    if (entity.reTry) {
                                        uploadEventEntity(url, eventEntity, retryCount + 1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String ex) {
                                // A network failure also retries immediately with the next count,
                                // before the error is logged.
                                uploadEventEntity(url, eventEntity, retryCount + 1);
                                Log.e("UploadApi", "url:" + url + " onError:" + ex);
                            }
                        });


                    }
                }
            }
        }
    }

    /**
     * 上传字符串
     *
     * @param text
     * @param retryCount
     */
    public static void uploadText(final String url, final String text, final int retryCount) {
        if (retryCount <= 3) {
            if (text != null) {

                // Only network failures retry here. The success reply is logged without being
                // parsed, so any reTry value in it has no effect.
                byte[] data = text.getBytes();

                if (data.length > 0) {
                    byte[] compressData = Snappy.compress(data);

                    if (compressData != null && compressData.length > 0) {

                        NetworkApi.postData(url, compressData, new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(String jsonStr) {
                                Log.e("UploadApi", "url:" + url + " onSuccess:" + jsonStr);
                            }

                            @Override
                            public void onFailure(String ex) {
                                uploadText(url, text, retryCount + 1);
                                Log.e("UploadApi", "url:" + url + " onError:" + ex);
                            }
                        });

                    }
                }
            }
        }
    }

    /********************************
     * **************** 文件 *****************
     ******************************/

    /**
     * 上传记录文件
     *
     * @param recordFile
     */
    public static void uploadRecordFile(File recordFile) {
        // Nothing happens when the source file is missing or no server URLs are configured.
        if (recordFile.exists() && Tracker.getInstance().getServerUrls() != null && Tracker.getInstance().getServerUrls().size() > 0) {
            List<String> urls = Tracker.getInstance().getServerUrls();

            for (int i = 0; i < urls.size(); i++) {

                // The copy path is the records directory plus the server index plus the file name.
                // For example, the second server, index 1, gets a path ending in 1/ followed by
                // the name.
                String newFilePath = ServerConfig.getRecordsDirPath()+i+"/" + recordFile.getName();
                // The source is read and parsed again for each server. Each copy holds the output
                // of filterData() rather than the raw text. When parsing gives null, no copy is
                // made for that server.
                String jsonData = FileUtils.readFileText(recordFile.getAbsolutePath());
                AppTrackEventEntity dataEntity = JsonUtils.fromJson(jsonData, AppTrackEventEntity.class);

                if (dataEntity != null) {
                    FileUtils.createFileIfAbsent(newFilePath, dataEntity.filterData());
                    uploadFile(urls.get(i)+"records", newFilePath);
                }

            }

            // The source is deleted after the loop even when no copy was made, so from then on
            // only the per-server copies exist.
            FileUtils.deleteFile(recordFile);
        }
    }

    /**
     * 上传异常文件
     *
     * @param breakdownFile
     */
    public static void uploadBreakdownFile(File breakdownFile) {
        if (breakdownFile.exists() && Tracker.getInstance().getServerUrls() != null && Tracker.getInstance().getServerUrls().size() > 0) {
            List<String> urls = Tracker.getInstance().getServerUrls();
            for (int i = 0; i < urls.size(); i++) {
                // Breakdown files are copied byte for byte with no parsing, then uploaded with the
                // failure counter.
                File newFile = new File(ServerConfig.getBreakdownDirPath()+i+"/" + breakdownFile.getName());
                FileUtils.copyFile(breakdownFile, newFile);
                uploadFile(urls.get(i)+"breakdowns", newFile.getAbsolutePath());
            }
            FileUtils.deleteFile(breakdownFile);
        }
    }

    /**
     * 上传新用户文件
     *
     * @param newUserFile
     */
    public static void uploadNewUserFile(File newUserFile) {
        if (newUserFile.exists() && Tracker.getInstance().getServerUrls() != null && Tracker.getInstance().getServerUrls().size() > 0) {

            List<String> urls = Tracker.getInstance().getServerUrls();
            for (int i = 0; i < urls.size(); i++) {
                File newFile = new File(ServerConfig.getNewUsersDirPath() +i+"/"+ newUserFile.getName());
                FileUtils.copyFile(newUserFile, newFile);
                // New-user copies go through uploadFileOnce, so they are not counted. Copies left
                // after a failure wait for uploadPending.
                uploadFileOnce(urls.get(i)+"new_users", newFile.getAbsolutePath());
            }
            FileUtils.deleteFile(newUserFile);
        }
    }

    /********************************
     * **************** 实体类 *****************
     ******************************/

    /**
     * 上传Event事件
     *
     * @param dataEntity
     */
    public static void uploadEventToAllUsers(AppTrackEventEntity dataEntity,String url) {
        if (Tracker.getInstance().getServerUrls() != null && Tracker.getInstance().getServerUrls().size() > 0){
            List<String> urls = Tracker.getInstance().getServerUrls();
            for (int i=0;i<urls.size();i++){
                // Each server starts at a count of 1, so each gets at most three sends of the
                // event.
                uploadEventEntity(urls.get(i)+url, dataEntity, 1);
            }
        }
    }

    /**
     * 上传字符串
     *
     * @param text
     */
    public static void uploadTextToAllUsers(String text,String url) {
        if (Tracker.getInstance().getServerUrls() != null && Tracker.getInstance().getServerUrls().size() > 0){
            List<String> urls = Tracker.getInstance().getServerUrls();
            for (int i=0;i<urls.size();i++) {
                // Each server gets its own retry chain starting at a count of 1.
                uploadText(urls.get(i)+url, text, 1);
            }
        }
    }


    /**
     * 启动上传保存到本地的任务
     *
     * @param shouldCheckPolicy 是否需要遵守上传策略
     */
    public static void uploadPending(boolean shouldCheckPolicy) {

        if (Tracker.getInstance().getServerUrls() != null && Tracker.getInstance().getServerUrls().size() > 0){

            List<String> urls = Tracker.getInstance().getServerUrls();
            // This is read once before the loop, so the true value written at the end of this call
            // only affects later calls. On the first run with servers configured, new-user
            // directories are skipped.
            boolean isNewUserFirst = RecorderStore.getBoolean("isNewUserFirst",false);
            for (int j=0;j<urls.size();j++){


                // Index j matches the subdirectory number used when the copies were made, so
                // leftovers go back to the same server's URL.
                File file = new File(ServerConfig.getRecordsDirPath()+j+"/");
                if (file.exists()) {
                    File[] logFiles = file.listFiles();
                    // A null listing ends the whole call, skipping the remaining directories and
                    // servers and the flag write below.
                    if (logFiles == null) return;
                    for (File logFile : logFiles) {
                        // With the policy on, a record is sent only when UploadPolicy.shouldUpload
                        // allows it, that is on Wi-Fi or when the file is older than a day.
                        if (shouldCheckPolicy) {
                            if (UploadPolicy.shouldUpload(logFile)) {
                                uploadFile(urls.get(j)+"records", logFile.getAbsolutePath());
                            }
                        } else {
                            uploadFile(urls.get(j)+"records", logFile.getAbsolutePath());

                        }
                    }
                }

                File file1 = new File(ServerConfig.getBreakdownDirPath()+j+"/");
                if (file1.exists()) {
                    File[] logFiles1 = file1.listFiles();
                    if (logFiles1 == null) return;
                    for (File logFile : logFiles1) {
                        // Breakdown files are sent whether or not shouldCheckPolicy is set.
                        uploadFile(urls.get(j)+"breakdowns", logFile.getAbsolutePath());
                    }
                }

                // New-user files are sent only once this flag has been stored as true. It is
                // written after every server's pass.
                if (isNewUserFirst){
                    File file2 = new File(ServerConfig.getNewUsersDirPath()+j+"/");
                    if (file2 == null) return;
                    if (file2.exists()) {
                        File[] logFiles2 = file2.listFiles();
                        for (File logFile : logFiles2) {
                            uploadFile(urls.get(j)+"new_users", logFile.getAbsolutePath());
                        }
                    }
                }

            }
            // This is reached only when no early return happened above.
            RecorderStore.putBoolean("isNewUserFirst",true);
        }
    }

    /**
     * 上报信息
     *
     * @param reportInfo 上报内容
     */
    public static void uploadReport(String name, String reportInfo) {
        // The report entity is serialized to JSON and sent to each server's reports endpoint
        // through the text path, which retries only on network failure.
        uploadTextToAllUsers(TrackEventBuilder.buildReportsEntity(name, reportInfo).toJson(),"reports");
    }

}
