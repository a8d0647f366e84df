/*
 * Static helpers for a recognition flow: file listing and reading, parsing of whitespace-separated
 * values, flattening of a session JSON, starting a photo capture, normalizing the captured image,
 * and JPEG encoding. For a capture, startCapture launches either a custom camera activity or the
 * system camera, using request codes that ImageResultHandler also checks. The resulting file is
 * then scaled and rotated by handleImageFile or handleImageFileTo. bitmapToJpegBytes encodes a
 * bitmap and caches the original at IMAGE_PATH_PREFIX. The static paths are computed when the
 * class loads, from the external storage state at that moment.
 */
package com.elveza.linkface.recog.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.elveza.android.util.helper.Logger2;
import com.elveza.linkface.R;
import com.elveza.linkface.recog.ui.activitys.EastmoneyCameraActivity;
import com.elveza.linkface.recog.ui.activitys.LFIDCardScanActivity;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LFUtils {
	private static final String IMAGE_PREFIX = "image_";
	private static final String LOG_TAG = "LFUtils";
    /**
     * Resolved once at class load. If storage is not mounted then, getExternalStoragePath yields
     * the empty string, and the prefix begins with the separator itself.
     */
    private static final String BASE_DIR = getExternalStoragePath() + File.separator + "eastmoney";
    public static final String IMAGE_PATH_PREFIX = BASE_DIR + File.separator + IMAGE_PREFIX;
    /**
     * livenessRootDir is built from livenessDir's initial value when the class loads, so
     * reassigning livenessDir later does not change it; it ends with a separator.
     */
    public static String livenessDir = "liveness";
    public static String livenessRootDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + livenessDir + File.separator;

    public static final int IMAGE_WIDTH = 768;
    public static final int IMAGE_HEIGHT = 1024;

    /* Method to count the number of jpg files in a folder */
    public static int countJpgFiles(String dir) {
        File[] jpgs = new File(dir).listFiles();
        int i;
        int count = 0;
        for (i = 0; i < jpgs.length; i++) {
            String fileName = jpgs[i].getName();
            if (jpgs[i].isDirectory()) {
                count += countJpgFiles(jpgs[i].toString() + "/");
            } else if (jpgs[i].isFile() & fileName.endsWith(".jpg")) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Unlike countJpgFiles, this does not recurse, and it returns bare file names rather than
     * paths, in whatever order listFiles gives.
     */
    public static List<String> listJpgFiles(String dir) {
        List<String> strings = new ArrayList<String>();
        File[] jpgs = new File(dir).listFiles();
        int i;
        for (i = 0; i < jpgs.length; i++) {
            String fileName = jpgs[i].getName();
            if (jpgs[i].isFile() & fileName.endsWith(".jpg")) {
                strings.add(jpgs[i].getName());
            }
        }
        return strings;
    }

    /**
     * Runs of whitespace act as one separator, trailing empties are dropped, and leading
     * whitespace keeps an empty first element: " a  b " gives ["", "a", "b"].
     */
    public String[] splitWhitespace(String s) {
        String[] strs = s.split("\\s+");
        return strs;
    }

    /**
     * Decodes at full resolution with no scaling; returns null when the file is missing or
     * BitmapFactory cannot decode it.
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        FileInputStream fis;
        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A token that fails to parse is logged and left as 0.0, so "1.5 x 2" gives [1.5, 0.0, 2.0].
     * The trailing space that parseSessionJson leaves is dropped by split, so "0.5 0.7 " gives two
     * elements.
     */
    public static float[] parseFloatArray(String s) {
        String[] strs = s.split("\\s+");
        float[] arr = new float[strs.length];

        for (int i = 0; i < strs.length; i++) {
            try {
                arr[i] = Float.parseFloat(strs[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    /**
     * Matching ignores case, and any token other than true or false stays false, so "TRUE no
     * false" gives [true, false, false].
     */
    public static boolean[] parseBooleanArray(String s) {
        String[] strs = s.split("\\s+");
        boolean[] arr = new boolean[strs.length];
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].equalsIgnoreCase("true")) {
                arr[i] = true;
            } else if (strs[i].equalsIgnoreCase("false")) {
                arr[i] = false;
            }
        }
        return arr;
    }

    /**
     * Every top-level key read here and each item's action, threshold and lost must be present, or
     * a JSONException is rethrown as a plain Exception. The sequence fields become space-joined
     * strings, each value followed by a space. For example, items {1, 0.5, false} and {2, 0.7,
     * true} give action "1 2 ", threshold "0.5 0.7 " and lost "false true ", ready for
     * parseFloatArray and parseBooleanArray.
     */
    public static HashMap<String, String> parseSessionJson(String str) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        try {

            JSONObject obj = new JSONObject(str);

            map.put("uuid", obj.getString("uuid"));
            map.put("userid", obj.getString("userid"));
            map.put("plan", obj.getString("plan"));
            map.put("num", obj.getString("num"));
            map.put("outType", obj.getString("outType"));

            JSONArray jsonArray = new JSONArray();
            StringBuffer sb_action = new StringBuffer();
            StringBuffer sb_thresh = new StringBuffer();
            StringBuffer sb_lost = new StringBuffer();
            jsonArray = obj.getJSONArray("sequence");
            for (int i = 0; i < jsonArray.length(); i++) {
                // A sequence element that is not an object throws ClassCastException, which is not
                // a JSONException and so escapes unwrapped.
                JSONObject item = (JSONObject) jsonArray.get(i);
                Object action = item.get("action");
                Object threshold = item.get("threshold");
                Object lost = item.get("lost");
                sb_action.append(action + " ");
                sb_thresh.append(threshold + " ");
                sb_lost.append(lost + " ");

            }
            map.put("action", sb_action.toString());
            map.put("threshold", sb_thresh.toString());
            map.put("lost", sb_lost.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception("JSONException " + e.getMessage());
        }
        return map;
    }

    /**
     * The path is relative to the external storage root. Nothing happens when storage is not
     * mounted, and mkdirs also creates any missing parents.
     */
    public static void createExternalDir(String dir) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String base = Environment.getExternalStorageDirectory().getPath() + File.separator + dir;
            File appPath = new File(base);
            if (!appPath.exists()) {
                appPath.mkdirs();
            }
        }
    }

    /**
     * Opens the file in append mode, creating it if absent, and writes content followed by a
     * newline; failures are printed, not thrown.
     */
    public static void appendLine(String path, String content) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(new File(path), true));

            bw.write(content + "\n");
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the whole file read in 4096-byte chunks, or null for a null file or any IOException,
     * a missing file included.
     */
    public static byte[] readFileBytes(File f) {
        if (f == null)
            return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            fis.close();
            bos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static final int REQUEST_CUSTOM_CAMERA = 0x1002;
    public static final int REQUEST_SYSTEM_CAMERA = 0x1003;
    public static final int REQUEST_GALLERY = 0x1004;

    /**
     * Shows a toast and returns when storage is not mounted. The custom camera is used when free
     * memory is below the threshold stored as "lowMemory" in preferences, default 150000000 bytes,
     * or when the system reports low memory. For example, 120000000 bytes free picks the custom
     * camera, which receives filepath as an extra. Otherwise the system camera writes to filepath
     * through EXTRA_OUTPUT.
     */
    public static void startCapture(Activity activity, String filepath) {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(activity, "请检查存储设备", Toast.LENGTH_SHORT).show();
                return;
            }
            long memory = MemoryUtils.getAvailableMemory(activity.getApplicationContext());
            Logger2.log(LOG_TAG, "memory=" + memory);
            SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("eastmoney",
                    Context.MODE_PRIVATE);
            long lowStandard = prefs.getLong("lowMemory", 150000000l);
            if (memory < lowStandard || MemoryUtils.isLowMemory(activity.getApplicationContext())) {
                Intent intent = new Intent(activity.getApplicationContext(), EastmoneyCameraActivity.class);
                intent.putExtra("filepath", filepath);
                activity.startActivityForResult(intent, REQUEST_CUSTOM_CAMERA);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri fileUri = null;
            // From API 24, file URIs cannot be handed to other apps, so a FileProvider URI is
            // used; its authority, package name plus the resource suffix, must match the provider
            // declared in the manifest.
            if (Build.VERSION.SDK_INT >= 24) {
                String AUTHORITY = activity.getApplicationContext().getPackageName() + activity.getResources().getString(R.string.em_fileprovider_suffix);
                fileUri = FileProvider.getUriForFile(activity, AUTHORITY, new File(filepath));
            } else {
                fileUri = Uri.fromFile(new File(filepath));
            }
            // 相机这时获取高分辨率的图片
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Grants the receiving camera app read access to the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_SYSTEM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getExternalStoragePath() {
        File dir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir == null ? "" : dir.toString();
    }

    /**
     * Passes a null output path, so the processed image goes to IMAGE_PATH_PREFIX.
     */
    public static String handleImageFile(boolean isFromCamera, String resultPath) {
        return handleImageFileTo(isFromCamera, resultPath, null);
    }

    /**
     * Same steps as ImageResultHandler.handleCameraImage, but null paths default to
     * IMAGE_PATH_PREFIX; returns outPath on success and null on failure or OutOfMemoryError.
     */
    public static String handleImageFileTo(boolean isFromCamera, String inPath, String outPath) {
        try {
            if (inPath == null) {
                inPath = IMAGE_PATH_PREFIX;
            }
            if (outPath == null) {
                outPath = IMAGE_PATH_PREFIX;
            }
            Bitmap bp = ImageFileHelper.loadScaledBitmap(inPath, IMAGE_WIDTH, IMAGE_HEIGHT);
            if (isFromCamera) {
                bp = ImageFileHelper.rotateBitmap(ImageFileHelper.readRotationDegree(inPath), bp);
            }
            if (bp != null) {
                ImageFileHelper.saveBitmap(bp, outPath);
                Log.d(LOG_TAG, "save from camera:" + outPath + ">width = " + IMAGE_WIDTH + ",height =" + IMAGE_HEIGHT);
                return outPath;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "handleImageFile exception >>" + e.toString());
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "handleImageFile OutOfMemoryError>>" + e.toString());
        }
        return null;
    }


    /**
     * 将Bitmap转为jpeg，削减几何质量
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap, boolean needScale) {
        // Returns null for a null bitmap. When needScale is true, the JPEG is encoded from the
        // copy returned by LFIDCardScanActivity.scaleBitmap with 1280 and 800; otherwise it is
        // encoded from the bitmap itself.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 80;
        Bitmap scaledBitmap = bitmap;
        if (needScale) {
            scaledBitmap = LFIDCardScanActivity.scaleBitmap(bitmap, 1280, 800);
        }
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] result = baos.toByteArray();
        // Cache the original image to IMAGE_PATH_PREFIX
        ImageFileHelper.saveBitmap(bitmap, LFUtils.IMAGE_PATH_PREFIX);
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a distinct scaled copy is recycled; the caller's bitmap is left usable.
        if (scaledBitmap != bitmap && scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        return result;
    }
}
