/*
 * Reads video metadata and frames from MediaStore rows, content or file URIs and plain file paths,
 * and asks the media scanner to index files. Cursor-based helpers expect a cursor already moved to
 * a video row. The Uri-based lookups run their own query, read the first row and close the cursor.
 * Duration and size lookups return 0, and frame lookups return null, when nothing can be read.
 * Every MediaPlayer or MediaMetadataRetriever created here is released in a finally block.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class MediaUtils {

    private static final String TAG = "MediaUtils";

    public static final String ACTION_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

    /**
     * @param cursor Cursor with a cursor pointing to the video
     * @return a uri to the video pointed to by the cursor
     */
    public static Uri getVideoUri(Cursor cursor) {
        return buildVideoUri(cursor, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * @param cursor Cursor with a cursor pointing to the video
     * @param base   the base uri that the path should be appended to
     * @return a uri to the video pointed to by the cursor
     */
    public static Uri buildVideoUri(Cursor cursor, Uri base) {
        // The cursor must hold the _ID column and sit on a row; the id string is appended as the
        // last path segment, so id 42 on the external video URI yields that URI followed by /42.
        return Uri.withAppendedPath(base, cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media._ID)));
    }


    /**
     * Resolves a URI to the file path stored in the DATA column of the first row. When the
     * resolver gives no cursor, the URI's own path is used, and a failed column read returns null.
     */
    public static String getVideoPath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
        }

        int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

        try {
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    public static long getDurationFromPath(Context context, String path) {
        MediaPlayer mediaPlayer = null;
        long duration = 0;
        try {
            mediaPlayer = new MediaPlayer();
            // prepare() runs synchronously, so this blocks until the source is opened; the
            // duration is in milliseconds, and any failure leaves it at 0.
            mediaPlayer.setDataSource(context, Uri.parse(path));
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                // Resetting and then releasing frees the native player even when setDataSource or
                // prepare threw.
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }
        return duration;
    }

    public static long getDurationFromUri(Context context, Uri uri) {
        long duration = 0;
        // Only the DURATION column is requested; a null cursor or an empty result keeps the 0
        // default.
        Cursor cursor = MediaStore.Video.query(context.getContentResolver(), uri,
                new String[]{MediaStore.Video.Media.DURATION});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            }
            cursor.close();
        }
        return duration;
    }

    /**
     * The cursor must include the DURATION column and already be positioned on a row; this method
     * neither queries nor closes it.
     */
    public static long getDurationFromCursor(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
    }

    public static long getSizeFromUri(Context context, Uri uri) {
        long size = 0;
        Cursor cursor = MediaStore.Video.query(context.getContentResolver(), uri,
                new String[]{MediaStore.Video.Media.SIZE});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            }
            cursor.close();
        }
        return size;
    }

    /**
     * A null or missing file returns 0. A missing duration tag makes Long.parseLong throw
     * NumberFormatException, which is an IllegalArgumentException, so it is caught and also gives
     * 0.
     */
    public static long getDurationFromFile(File file) {
        try {
            if (null != file && file.exists()) {
                MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
                try {
                    mediaRetriever.setDataSource(file.getAbsolutePath());
                    return Long.parseLong(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    try {
                        mediaRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public static Bitmap getVideoFrameFromPath(String filePath) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        long start = System.currentTimeMillis();
        Bitmap bitmap = null;
        // 初始化MediaMetadataRetriever对象
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(filePath);
            // Without a time argument the retriever chooses the frame itself. The elapsed
            // milliseconds are logged, and any failure leaves the bitmap null.
            bitmap = mmr.getFrameAtTime();
            Log.i(TAG, "getVideoFrameFromPath from path : " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mmr.release();
        }
        return bitmap;
    }

    public static Bitmap getVideoFrameFromUri(Context context, Uri uri) throws IOException {
        long start = System.currentTimeMillis();
        Bitmap bitmap = null;
        // 初始化MediaMetadataRetriever对象
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // Opens the source through the context, so content URIs work; unlike the path version,
            // there is no check for empty input first.
            mmr.setDataSource(context, uri);
            bitmap = mmr.getFrameAtTime();
            Log.i(TAG, "getVideoFrameFromPath from uri : " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mmr.release();
        }
        return bitmap;
    }

    /**
     * Broadcasts the platform single-file scan action with a file: URI, so the media scanner
     * indexes the file at fileName.
     */
    public static void scanFile(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(fileName);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the same kind of broadcast with the ACTION_SCAN_DIR string and a file: URI for the
     * directory; as an instance method, it needs a MediaUtils object.
     */
    public void scanDirectory(Context context, String directory) {
        Intent intent = new Intent(ACTION_SCAN_DIR);
        File f = new File(directory);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
