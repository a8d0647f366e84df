/*
 * Loads an image named by the intent's data URI into an ImageEditPanel, then returns, shares or
 * saves the edited result. EditorParams.fromIntent resolves the URI to a file path, decodes a
 * downsampled bitmap and reads the share flag. When it yields null, onCreate finishes, while
 * onNewIntent keeps the current image. setupViews inflates the layout only once but reloads the
 * bitmap and right-button label on every valid intent. Every save or share starts from the panel's
 * exportBitmap. File outputs pick PNG or JPEG from the source MIME type.
 */
package com.elveza.android.berlin.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.AdjustKeyboardLayout;
import com.elveza.android.berlin.ui.view.ImageEditPanel;
import com.elveza.android.listener.ItemClickListener;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.LogUtil.Logger2;
import com.vellebex.android.socialsdk.ShareHelper;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ImageEditorActivity extends BaseActivity {

    private ImageEditPanel editorView;
    private EMTitleBar titleBar;
    private EditorParams params;
    /**
     * Guards inflation so a later intent reuses the existing panel and title bar instead of
     * rebuilding them.
     */
    private boolean initialized;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // params is null when there is no data URI, the path cannot be resolved, or decoding
        // fails; the activity then closes at once.
        this.params = EditorParams.fromIntent(this, this.getIntent());
        if (this.params != null) {
            this.setupViews();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps later getIntent calls in step with the image being edited.
        this.setIntent(intent);
        final EditorParams p = EditorParams.fromIntent(this, intent);
        // An unusable new intent is ignored and the current edit stays on screen.
        if (p != null) {
            this.params = p;
            this.setupViews();
        }
    }

    @Override
    public void onBackPressed() {
        // The panel gets the back key first; the exit dialog appears only when the panel does not
        // consume it.
        if (!this.editorView.handleBackPressed()) {
            this.showExitDialog();
        }
    }

    private void setupViews() {
        if (!this.initialized) {
            this.initialized = true;
            this.setContentView(R.layout.app_activity_image_editor);
            this.editorView = new ImageEditPanel((AdjustKeyboardLayout) this.findViewById(R.id.image_editor_container));
            this.titleBar = (EMTitleBar) this.findViewById(R.id.title_bar);
            this.titleBar.setTitleText(this.getString(R.string.image_editor_title));
            this.titleBar.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ImageEditorActivity.this.showExitDialog();
                }
            });
            this.titleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The share flag decides the right button: a share menu, or saving and
                    // returning the file to the caller.
                    if (ImageEditorActivity.this.params.shareEnabled) {
                        ImageEditorActivity.this.showActionMenu();
                    } else {
                        ImageEditorActivity.this.saveAndExit();
                    }
                }
            });
        }
        // Runs on every call, so a new intent swaps the image inside the already built panel.
        this.editorView.setBitmap(this.params.bitmap);
        this.titleBar.setRightText(this.getString(this.params.shareEnabled ? R.string.image_editor_action_share : R.string.image_editor_action_save));
    }

    private void showExitDialog() {
        // The confirm button finishes and drops the edits; the cancel listener is empty, so
        // cancelling only closes the dialog.
        DialogUtil2.showAlertDialog(this, "", this.getString(R.string.image_editor_exit_dialog_title),
                this.getString(R.string.image_editor_exit_dialog_action_done),
                this.getString(R.string.image_editor_exit_dialog_action_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ImageEditorActivity.this.finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                });
    }

    private void showActionMenu() {
        DialogHelper.showShareDialog(this,
                new int[]{1, 2, 3, 12},
                new ItemClickListener() {
                    @Override
                    public void onClick(final int item) {
                        switch (item) {
                            case 1: // share to a chat
                                ImageEditorActivity.this.shareImage(false);
                                break;
                            case 2: // share to the timeline
                                ImageEditorActivity.this.shareImage(true);
                                break;
                            case 3: // share to weibo
                                ImageEditorActivity.this.shareToWeibo();
                                break;
                            case 12: // save to the gallery
                                ImageEditorActivity.this.downloadImage();
                                break;
                        }
                    }
                });
    }

    private void saveAndExit() {
        // A random UUID name in an external-cache subfolder gives every save its own file. The
        // file URI goes back to the caller with RESULT_OK.
        final File dir = new File(this.getExternalCacheDir(), "image_editor");
        final File file = this.saveEditedImage(dir, UUID.randomUUID().toString());
        if (file == null) {
            this.showSaveFailed();
        } else {
            this.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            this.finish();
        }
    }

    private void shareImage(final boolean timeline) {
        // The share file has a fixed name, so each share overwrites the previous one.
        final File file = this.getShareImageFile();
        if (file == null) {
            this.showSaveFailed();
        } else {
            final SocialShareScene scene = new SocialShareScene(
                    this.getString(R.string.app_name),
                    "", "", (Bitmap) null, "");
            scene.setId(this.hashCode());
            scene.setImgType(true);
            scene.setImagePath(file.getAbsolutePath());
            // The timeline path sets setMergeTitleDesc and uses the merged-title share call. In
            // both paths the activity finishes right after handing off, whatever the share
            // outcome.
            if (timeline) {
                scene.setMergeTitleDesc(true);
                ShareHelper.shareWithMergedTitle((Context) this, scene);
            } else {
                ShareHelper.share((Context) this, scene);
            }
            this.finish();
        }
    }


    private void shareToWeibo() {
        final File file = this.getShareImageFile();
        if (file == null) {
            this.showSaveFailed();
        } else {
            // Re-decodes the saved file at half size (inSampleSize 2, e.g. 2000x1000 becomes
            // 1000x500) and shares it as a bitmap. If decoding or sharing fails, the activity
            // stays open with no message.
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (final Throwable e) {
                Logger2.log(ImageEditorActivity.class.getSimpleName(), "Failed to decode bitmap for sharing", e);
            }
            if (bitmap != null) {
                try {
                    final SocialShareScene scene = new SocialShareScene(this.hashCode(), "", bitmap);
                    ShareHelper.shareWithBitmap(this, scene, false);
                    this.finish();
                } catch (final Throwable e) {
                    Logger2.log(ImageEditorActivity.class.getSimpleName(), "Failed to share to weibo", e);
                }
            }
        }
    }

    /**
     * Inserts the exported bitmap into MediaStore under a timestamped title and finishes in every
     * case, including failure.
     */
    private void downloadImage() {
        try {
            final Bitmap bitmap = this.editorView.exportBitmap();
            final String fileName = "Eastmoney_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            final String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, fileName, null);
            // insertImage returns null when it fails, so the scan broadcast and success toast
            // happen only for a real URI string.
            if (path != null) {
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
                Toast.makeText(this, this.getString(R.string.image_editor_message_download_success), Toast.LENGTH_SHORT).show();
            }
        } catch (final Throwable e) {
            Logger2.log(ImageEditorActivity.class.getSimpleName(), "Failed to download image", e);
        }
        this.finish();
    }

    private File getShareImageFile() {
        try {
            final File dir = new File(Environment.getExternalStorageDirectory(), "eastmoney");
            // Because of operator precedence this reads as (exists && isDirectory) || mkdir. An
            // existing folder is used, otherwise one creation attempt is made; mkdir creates only
            // the last path level.
            if (dir.exists() && dir.isDirectory() || dir.mkdir()) {
                return this.saveEditedImage(dir, "eastmoney_share");
            }
        } catch (final Throwable e) {
            Logger2.log(ImageEditorActivity.class.getSimpleName(), "Failed to save image", e);
        }
        return null;
    }

    /**
     * Returns null if export, folder creation or compression fails. Output is JPEG unless the
     * source MIME is "image/png" (case-insensitive), so any other source type is saved as JPEG.
     */
    private File saveEditedImage(final File dir, final String name) {
        File file = null;
        try {
            final Bitmap bitmap = this.editorView.exportBitmap();
            String ext = ".jpg";
            Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG;
            if ("image/png".equalsIgnoreCase(this.params.mimeType)) {
                ext = ".png";
                fmt = Bitmap.CompressFormat.PNG;
            }
            if (dir.exists() && dir.isDirectory() || dir.mkdir()) {
                file = this.compressToFile(new File(dir, name + ext), bitmap, fmt);
            }
        } catch (final Throwable e) {
            Logger2.log(ImageEditorActivity.class.getSimpleName(), "Failed to save image", e);
        }
        return file;
    }

    /**
     * Compresses at quality 100 and returns null when compress reports failure. The stream is
     * closed in finally either way, and a failed open throws FileNotFoundException for
     * saveEditedImage to catch.
     */
    private File compressToFile(final File file, final Bitmap bitmap, final Bitmap.CompressFormat format) throws FileNotFoundException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (!bitmap.compress(format, 100, fos)) {
                return null;
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException e) {
                    Logger2.log(e);
                }
            }
        }
        return file;
    }

    private void showSaveFailed() {
        Toast.makeText(this, this.getString(R.string.image_editor_message_save_failed), Toast.LENGTH_SHORT).show();
    }

    private static class EditorParams {
        boolean shareEnabled;
        Uri dataUri;
        String imagePath;
        String mimeType;
        Bitmap bitmap;

        /**
         * All three conditions (a data URI, a non-empty path, a decodable bitmap) must hold, or
         * the result is null.
         */
        static EditorParams fromIntent(final Context context, final Intent intent) {
            EditorParams params = null;
            final Uri dataUri = intent.getData();
            if (dataUri != null) {
                final String imagePath = resolveImagePath(context, dataUri);
                if (!TextUtils.isEmpty(imagePath)) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    final Bitmap bitmap = decodeSampled(imagePath, options);
                    if (bitmap != null) {
                        params = new EditorParams();
                        // The share flag defaults to false, which puts the editor in
                        // save-and-return mode.
                        params.shareEnabled = intent.getBooleanExtra("com.elveza.android.berlin.extra.SHARE_ENABLED", false);
                        params.dataUri = dataUri;
                        params.imagePath = imagePath;
                        // outMimeType was filled during decodeSampled's bounds pass; the same
                        // options object is passed in so it can be read here.
                        params.mimeType = options.outMimeType;
                        params.bitmap = bitmap;
                    }
                }
            }
            return params;
        }

        private static String resolveImagePath(final Context context, final Uri uri) {
            String filePath = null;
            try {
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    filePath = uri.getSchemeSpecificPart();
                } else {
                    final ContentResolver resolver = context.getContentResolver();
                    final Cursor cursor = resolver.query(uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            }
                        } finally {
                            // The cursor is closed in finally, even when reading the column
                            // throws.
                            cursor.close();
                        }
                    }
                }
            } catch (final Throwable e) {
                Logger2.log(ImageEditorActivity.class.getSimpleName(), "Failed to get image path", e);
            }
            return filePath;
        }

        private static Bitmap decodeSampled(final String filePath, final BitmapFactory.Options options) {
            Bitmap bitmap = null;
            try {
                // The bounds-only pass fills outWidth, outHeight and outMimeType without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inJustDecodeBounds = false;
                final int maxDim = Math.max(options.outWidth, options.outHeight);
                // Images whose longest side is 6000 or less decode at full size. For example,
                // 9000x4000 gives maxDim 9000, ceil(9000/6000.0) = ceil(1.5) = 2, so inSampleSize
                // is 2.
                if (maxDim > 6000) {
                    options.inSampleSize = (int) Math.ceil(maxDim / 6000.0);
                }
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (final Throwable e) {
                Logger2.log(ImageEditorActivity.class.getSimpleName(), "Failed to decode bitmap", e);
            }
            return bitmap;
        }
    }
}
