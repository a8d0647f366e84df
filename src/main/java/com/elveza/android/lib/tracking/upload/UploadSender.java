/*
 * Sends tracking data to every service URL in UploadService.basicInfo as Snappy-compressed POST
 * bodies. Files are first copied into a per-service directory numbered by the service's index, so
 * each service gets its own copy. That copy is deleted when the service answers without asking for
 * a retry or, for record and crash copies, once their attempts run out. Record and crash uploads
 * keep a per-path attempt count in RecorderStore and an in-flight map, so the same path is not
 * posted twice at once. Event and text uploads retry by recursion with a count argument, and
 * uploadPendingFiles rescans the per-service directories to resend what is left.
 */
package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.core.net.NetworkClient;
import com.elveza.android.lib.tracking.core.net.HttpRequests;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.data.UploadResultEntity;
import com.elveza.android.lib.tracking.utils.FileUtils;
import com.elveza.android.lib.tracking.utils.JsonUtils;
import com.elveza.android.lib.tracking.utils.RecorderStore;
import com.elveza.android.lib.tracking.data.AppTrackEventEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.iq80.snappy.Snappy;

public class UploadSender {

    private static final String API_TAG = "UploadApi";
    /**
     * Marks paths whose POST is in flight; the entry is removed in both callbacks and on the early
     * exits after the mark, so a later call for the same path can send again.
     */
    private static final HashMap<String, Boolean> uploadingFiles = new HashMap<>();

    public static void uploadFileWithRetry(final String url, final String filePath) {
        TrackLog.log("uploadInfoToService||url:" + url + "||filePath:" + filePath);
        if (uploadingFiles.get(filePath) != null && uploadingFiles.get(filePath)) {
            return;
        }
        uploadingFiles.put(filePath, true);
        final int retryCount = RecorderStore.getInt(filePath, 0);
        // The attempt count is stored per path and raised before sending, so with MAX_RETRY_COUNT
        // 3 the stored counts 0 to 3 allow four sends, and the next call, seeing 4, deletes the
        // file and its counter.
        if (retryCount > UploadPaths.MAX_RETRY_COUNT) {
            RecorderStore.removeKey(filePath);
            FileUtils.deleteFile(filePath);
            return;
        }
        byte[] data = FileUtils.readFileBytes(filePath);
        // The count is raised before the empty-data check, so an empty or unreadable file still
        // uses up an attempt.
        RecorderStore.putInt(filePath, retryCount + 1);
        if (data == null || data.length <= 0) {
            uploadingFiles.remove(filePath);
            return;
        }
        byte[] compressedData = Snappy.compress(data);
        if (compressedData == null || compressedData.length <= 0) {
            uploadingFiles.remove(filePath);
            return;
        }
        HttpRequests.requestPost(url, compressedData, new NetworkClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                TrackLog.log("url:" + url + "||onSuccess:" + response);
                uploadingFiles.remove(filePath);
                UploadResultEntity rEntity = JsonUtils.fromJson(response, UploadResultEntity.class);
                // An unparseable body or reTry true keeps the file and its counter for a later
                // pass; any other response removes both.
                if (rEntity == null || rEntity.reTry) {
                    return;
                } else {
                    FileUtils.deleteFile(filePath);
                    RecorderStore.removeKey(filePath);
                }
            }

            @Override
            public void onFailure(String error) {
                TrackLog.log("url:" + url + "||onError:" + error);
                uploadingFiles.remove(filePath);
            }
        });
    }

    /**
     * Keeps no attempt counter or in-flight guard, so the file is resent on every call until a
     * response without reTry deletes it; failures keep it.
     */
    public static void uploadFileForNewUser(final String url, final String filePath) {
        TrackLog.log("uploadInfoToServiceForNewUser||url:" + url + "||filePath:" + filePath);
        byte[] data = FileUtils.readFileBytes(filePath);
        if (data == null || data.length <= 0) {
            return;
        }
        byte[] compressedData = Snappy.compress(data);
        if (compressedData == null || compressedData.length <= 0) {
            return;
        }
        HttpRequests.requestPost(url, compressedData, new NetworkClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                TrackLog.log("url:" + url + "||onSuccess:" + response);
                UploadResultEntity rEntity = JsonUtils.fromJson(response, UploadResultEntity.class);
                if (rEntity == null || rEntity.reTry) {
                    // 符合条件的不删，下次继续尝试
                    return;
                } else {
                    // 符合条件的，不重试的，删除新用户数据
                    FileUtils.deleteFile(filePath);
                }
            }

            @Override
            public void onFailure(String error) {
                TrackLog.log("url:" + url + "||onError:" + error);
                // 失败时，不删数据，下次启动继续尝试
            }
        });
    }

    /**
     *  上传记录数据
     */
    public static void uploadDirectory(String dirPath) {
        // Each listed file goes through uploadRecordFile, which copies it per service and deletes
        // the listed original.
        File[] files = FileUtils.listFiles(dirPath);
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    uploadRecordFile(file);
                }
            }
        }
    }

    /**
     * 发送原始记录日志
     */
    public static void uploadEventLog(final String url, final AppTrackEventEntity sendEntity, final int count) {

        TrackLog.log("uploadEventLogActual||url:" + url + "||count:" + count);
        // Callers start count at 1, so with MAX_RETRY_COUNT 3 at most three POSTs are made, at
        // counts 1, 2 and 3; count 4 stops here.
        if (count > UploadPaths.MAX_RETRY_COUNT) {
            return;
        }
        String data = JsonUtils.toJson(sendEntity);
        if (data == null) {
            return;
        }

        byte[] strBytes = data.getBytes();

        if (strBytes.length > 0) {
            byte[] compressedData = Snappy.compress(strBytes);

            if (compressedData == null || compressedData.length <= 0) {
                return;
            }

            HttpRequests.requestPost(url, compressedData, new NetworkClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    TrackLog.log("url:" + url + "||onSuccess:" + response);
                    final UploadResultEntity rEntity = JsonUtils.fromJson(response, UploadResultEntity.class);
                    // A parsed response with reTry true resends the same entity with count + 1, as
                    // onFailure does; a null parse is treated as done.
                    if (rEntity == null || !rEntity.reTry) {
                        //没重试
                    } else {
                        //重试
                        uploadEventLog(url, sendEntity, count + 1);
                    }
                }

                @Override
                public void onFailure(String error) {
                    uploadEventLog(url, sendEntity, count + 1);
                    TrackLog.log("url:" + url + "||onSuccess:" + error + "||count:" + count);
                }
            });
        }
    }


    /**
     * 发送Json串
     */
    public static void uploadTextWithRetry(final String url, final String data, final int count) {
        // Only onFailure resends, and any response ends the attempts whatever its content;
        // starting at count 1 from uploadToAllServices, this gives at most three POSTs.
        if (count > UploadPaths.MAX_RETRY_COUNT) {
            return;
        }
        if (data == null) {
            return;
        }
        byte[] strBytes = data.getBytes();
        if (strBytes.length > 0) {
            byte[] compressedData = Snappy.compress(strBytes);
            if (compressedData == null || compressedData.length <= 0) {
                return;
            }
            HttpRequests.requestPost(url, compressedData, new NetworkClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    TrackLog.log("url:" + url + "||onSuccess:" + response);
                }

                @Override
                public void onFailure(String error) {
                    uploadTextWithRetry(url, data, count + 1);
                    TrackLog.log("url:" + url + "||onError:" + error);
                }
            });
        }
    }


    /**
     * Each service i gets a copy at getServiceRecordsDir() + i + "/" + name, posted to that
     * service's URL plus RECORDS_DIR; with two services a file x lands at records/0/x and
     * records/1/x. The source is deleted after the loop even when the service list is empty.
     */
    public static void uploadRecordFile(File file) {
        if (!file.exists()) {
            return;
        }
        List<String> serviceList = UploadService.basicInfo.getServiceList();
        if (serviceList != null && serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                String serviceLogDir = UploadPaths.getServiceRecordsDir() + i + "/";
                String serviceFilePath = serviceLogDir + file.getName();
                FileUtils.copyFile(file, new File(serviceFilePath));
                uploadFileWithRetry(serviceList.get(i) + UploadPaths.RECORDS_DIR, serviceFilePath);
            }
        }

        FileUtils.deleteFile(file);
    }

    /**
     * Uses the same copy-per-service scheme as uploadRecordFile for crash files, but deletes the
     * source only when at least one service exists and otherwise leaves it in place.
     */
    public static void uploadBreakdownFile(File file) {
        if (!file.exists()) {
            return;
        }
        List<String> serviceList = UploadService.basicInfo.getServiceList();
        if (serviceList != null && serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                String serviceLogDir = UploadPaths.getServiceCrashDir() + i + "/";
                String serviceFilePath = serviceLogDir + file.getName();
                File serviceFile = new File(serviceFilePath);
                FileUtils.copyFile(file, serviceFile);
                uploadFileWithRetry(serviceList.get(i) + UploadPaths.BREAKDOWNS_DIR, serviceFile.getAbsolutePath());
            }
            FileUtils.deleteFile(file);
        }
    }

    /**
     * Copies a first-visit file into each service's newUser directory and posts every copy through
     * uploadFileForNewUser; the source is deleted only when services exist.
     */
    public static void uploadNewUserFile(File file) {
        if (!file.exists()) {
            return;
        }
        List<String> serviceList = UploadService.basicInfo.getServiceList();
        if (serviceList != null && serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                String serviceLogDir = UploadPaths.getServiceNewUserDir() + i + "/";
                String serviceFilePath = serviceLogDir + file.getName();
                File serviceFile = new File(serviceFilePath);
                FileUtils.copyFile(file, serviceFile);
                uploadFileForNewUser(serviceList.get(i) + UploadPaths.NEW_USERS_DIR, serviceFile.getAbsolutePath());
            }
            FileUtils.deleteFile(file);
        }
    }

    /**
     * Posts the same entity to each service base URL with rUrl appended, and every service's retry
     * chain starts at count 1.
     */
    public static void uploadEvents(AppTrackEventEntity sendEntity, String rUrl) {
        List<String> serviceList = UploadService.basicInfo.getServiceList();
        if (serviceList != null && serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                uploadEventLog(serviceList.get(i) + rUrl, sendEntity, 1);
            }
        }
    }

    /**
     * Posts the same JSON text to each service, each with its own retry chain starting at count 1.
     */
    public static void uploadToAllServices(String data, String url) {
        List<String> serviceList = UploadService.basicInfo.getServiceList();
        if (serviceList != null && serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                uploadTextWithRetry(serviceList.get(i) + url, data, 1);
            }
        }
    }

    /**
     * Walks each service index in order and resends its pending record files, then its crash
     * files, then its new-user files.
     */
    public static void uploadPendingFiles(boolean isWifiOnly) {
        List<String> serviceList = UploadService.basicInfo.getServiceList();
        if (serviceList == null || serviceList.size() <= 0) {
            return;
        }
        // isNewUserFirst starts false and is set true after the loop, so the first completed call
        // skips the new-user directories and later calls include them.
        boolean isNewUserFirst = RecorderStore.getBoolean("isNewUserFirst", false);
        for (int i = 0; i < serviceList.size(); i++) {
            // 文件
            File dir = new File(UploadPaths.getServiceRecordsDir() + i + "/");  // 服务器目录
            if (dir.exists()) {
                File[] files = dir.listFiles();
                // A null listing returns from the whole method, so later services are not scanned
                // and isNewUserFirst is not set on that call.
                if (files == null) return;
                for (File file : files) {
                    // With isWifiOnly set, a record file is sent only if UploadPolicy.shouldUpload
                    // allows it; otherwise every file is sent. Crash files below are sent
                    // regardless of this flag.
                    if (isWifiOnly) {
                        if (UploadPolicy.shouldUpload(file)) {
                            uploadFileWithRetry(serviceList.get(i) + UploadPaths.RECORDS_DIR, file.getAbsolutePath());
                        }
                    } else {
                        uploadFileWithRetry(serviceList.get(i) + UploadPaths.RECORDS_DIR, file.getAbsolutePath());
                    }
                }
            }

            File bDir = new File(UploadPaths.getServiceCrashDir() + i + "/");
            if (bDir.exists()) {
                File[] files1 = bDir.listFiles();
                if (files1 == null) return;
                for (File file : files1) {
                    uploadFileWithRetry(serviceList.get(i) + UploadPaths.BREAKDOWNS_DIR, file.getAbsolutePath());
                }
            }

            // 首次调用时跳过新用户目录
            if (isNewUserFirst) {
                File acceptDir = new File(UploadPaths.getServiceNewUserDir() + i + "/");
                if (acceptDir.exists()) {
                    for (File file : acceptDir.listFiles()) {
                        uploadFileForNewUser(serviceList.get(i) + UploadPaths.NEW_USERS_DIR, file.getAbsolutePath());
                    }
                }
            }
        }
        RecorderStore.putBoolean("isNewUserFirst", true);
    }



}
