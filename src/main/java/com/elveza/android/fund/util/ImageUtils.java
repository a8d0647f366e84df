package com.elveza.android.fund.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.elveza.android.fund.util.selectphoto.bean.PhotoFolderInfo;
import com.elveza.android.fund.util.selectphoto.bean.PhotoInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Photos for the picture pickers: the device's photo folders, copies in the app's temp folder,
 * shrinking and saving.
 */
public class ImageUtils {

    private static final String TEMP_DIR = "selectimage";

    /**
     * The device's photos, newest first, by folder; folder 0 ("所有图片") holds them all and is
     * always there. photoList is filled with all photos.
     */
    public static ArrayList<PhotoFolderInfo> queryPhotoFolders(Context context, List<PhotoInfo> photoList) {
        ArrayList<PhotoFolderInfo> folders = new ArrayList<PhotoFolderInfo>();
        PhotoFolderInfo all = new PhotoFolderInfo("所有图片");
        folders.add(all);
        photoList.clear();
        LinkedHashMap<String, PhotoFolderInfo> byName = new LinkedHashMap<String, PhotoFolderInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String bucket = cursor.getString(1);
                PhotoInfo info = new PhotoInfo(path);
                all.getPhotoList().add(info);
                photoList.add(info);
                PhotoFolderInfo folder = byName.get(bucket);
                if (folder == null) {
                    folder = new PhotoFolderInfo(bucket);
                    byName.put(bucket, folder);
                }
                folder.getPhotoList().add(info);
            }
        } catch (Exception e) {
            // No media access: only the empty "all" folder.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        folders.addAll(byName.values());
        return folders;
    }

    private static File tempDir(Context context) {
        File dir = new File(context.getCacheDir(), TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Whether the path lies in the app's temp folder of picked pictures. */
    public static boolean isTempImageFile(Context context, String path) {
        return path != null && new File(path).getAbsolutePath().startsWith(tempDir(context).getAbsolutePath() + File.separator);
    }

    /**
     * Copies a picked picture into the temp folder as "<dirTag>_<index>.jpg" (dirTag may be
     * null); the copy's path, or null when it fails.
     */
    public static String saveTempImage(Context context, String path, String dirTag, int index) {
        File target = new File(tempDir(context), (dirTag == null ? "" : dirTag + "_") + index + ".jpg");
        File copy = copyFile(path, target.getPath(), true, false);
        return copy == null ? null : copy.getAbsolutePath();
    }

    /**
     * Copies src to dst; an existing dst is kept unless overwrite. With deleteSource the source is
     * removed after a good copy. The copy, or null when src is missing or the copy fails.
     */
    public static File copyFile(String src, String dst, boolean overwrite, boolean deleteSource) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return null;
        }
        File target = new File(dst);
        if (target.exists() && !overwrite) {
            return target;
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
        if (deleteSource) {
            new File(src).delete();
        }
        return target;
    }

    /**
     * The picture shrunk by powers of two until its longer side is at most maxSize pixels; null
     * when it cannot be decoded.
     */
    public static Bitmap decodeFileSampled(String path, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (maxSize > 0 && longer / sample > maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap shrunk, keeping its proportions, to fit maxWidth x maxHeight; smaller ones come back as they are. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Writes the bitmap as a JPEG (quality 90) to path; false when it cannot. */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Draws the view as it is laid out into a picture file in the app's cache folder and returns
     * its path; null when the view has no size yet or the file cannot be written.
     */
    public static String saveViewAsImage(Context context, android.view.View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        String path = new File(context.getCacheDir(), "view_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        boolean saved = saveBitmapToFile(bitmap, path);
        bitmap.recycle();
        return saved ? path : null;
    }

    /** A Picasso request for the picture at url. */
    public static RequestCreator loadPicassoRequest(Context context, String url) {
        return Picasso.with(context).load(url);
    }

    /** The portrait picture of a user at the given size (pixels a side), from the portrait server. */
    public static String buildImageUrl(String uid, int size) {
        return com.elveza.android.fund.util.fundmanager.UrlConfig.portraitUrl + uid + "/" + size;
    }

    /** The portrait picture of a user at the size the lists show (50). */
    public static String buildImageUrl(String uid) {
        return buildImageUrl(uid, 50);
    }

    /** The bitmap as PNG bytes. */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The bitmap as JPEG bytes at full quality. */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * The bitmap as JPEG bytes of at most maxKb kilobytes: the quality drops by ten from 100 until
     * the bytes fit (or the quality is 10).
     */
    public static byte[] compressToKb(Bitmap bitmap, int maxKb) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /** As decodeThumbnail, with the limit given in kilobytes. */
    public static Bitmap decodeCompressedFile(String path, double maxKb, boolean compress) {
        return decodeThumbnail(path, compress, maxKb * 1024);
    }

    /**
     * A thumbnail of the picture at the path: decoded with its size halved until it holds at most
     * maxBytes pixels; with compress it comes back through a JPEG of at most maxBytes bytes. Null
     * when the picture cannot be decoded.
     */
    public static Bitmap decodeThumbnail(String path, boolean compress, double maxBytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / sample * (long) (bounds.outHeight / sample) > maxBytes && sample < 64) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !compress) {
            return bitmap;
        }
        byte[] bytes = compressToKb(bitmap, (int) Math.max(1, maxBytes / 1024));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Deletes the temp copies that saveTempImage made under that tag. */
    public static void deleteImagesNamed(Context context, String dirTag) {
        File[] files = tempDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(dirTag + "_")) {
                file.delete();
            }
        }
    }
}
