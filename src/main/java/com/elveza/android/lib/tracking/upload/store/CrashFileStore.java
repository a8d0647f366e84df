package com.elveza.android.lib.tracking.upload.store;

import com.elveza.android.lib.tracking.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.data.CrashEntity;
import com.elveza.android.lib.tracking.upload.UploadPaths;
import com.elveza.android.lib.tracking.utils.FileUtils;
import com.elveza.android.lib.tracking.utils.JsonUtils;
import com.elveza.android.lib.tracking.utils.TrackEventBuilder;

import java.io.File;

/**
 * Files of the upload service: the current log file (events, sessions, pages) and crash records.
 */
public class CrashFileStore {

    /** Replaces the file's content with the entity's JSON; a null entity writes nothing. */
    public static void writeEntity(String path, AppTrackEventEntity entity) {
        if (entity != null) {
            writeString(path, entity.toJson());
        }
    }

    public static void writeString(String path, String data) {
        TrackEventBuilder.saveToFile(path, data);
    }

    /** The entity stored at path, or null when the file is missing or unreadable. */
    public static AppTrackEventEntity readEntity(String path) {
        String json = FileUtils.readFileText(path);
        return json == null ? null : JsonUtils.fromJson(json, AppTrackEventEntity.class);
    }

    /**
     * The newest file of the log folder, which a restarted service keeps appending to; null when
     * the folder holds none.
     */
    public static String getLastLogPath() {
        File[] files = FileUtils.listFiles(UploadPaths.getLogDir());
        File last = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (last == null || file.lastModified() >= last.lastModified())) {
                    last = file;
                }
            }
        }
        return last == null ? null : last.getAbsolutePath();
    }

    /**
     * A crash record from a title and the stack trace text, with the device and session data
     * that TrackEventBuilder fills for a crash; null when it cannot be built.
     */
    public static CrashEntity buildCrashEntity(String crashTitle, String throwable) {
        CrashEntity entity = TrackEventBuilder.buildCrashEntity(new Throwable(crashTitle));
        if (entity != null) {
            entity.crashTitle = crashTitle;
            entity.crashContent = throwable;
        }
        return entity;
    }
}
