/*
 * A Robolectric test runs ShowOnePhoto in native graphics mode, so bitmaps are really encoded to
 * and decoded from PNG. The first test writes an 8 by 6 red PNG to the cache directory and passes
 * its file Uri as the intent data. It then expects iv1 to hold a bitmap of nonzero width. The
 * second test sends no data and expects the screen to be finishing right after create.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.elveza.android.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The one-photo viewer, which no built screen opens: opened by intent with the photo's address as
 * its data. It shows the photo, and closes when there is no photo to show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowOnePhotoTest {

    @Test
    public void showsThePhotoItIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The check below only needs a decodable image, so it tests for a width above zero rather
        // than exactly 8. The decoded size may differ from the source.
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "one_photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // The quality value 100 has no effect for PNG, which is lossless.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed before the screen opens, so the file is complete when it is read.
        out.close();
        Uri uri = Uri.fromFile(file);

        ActivityController<ShowOnePhoto> controller = Robolectric.buildActivity(ShowOnePhoto.class,
                new Intent(app, ShowOnePhoto.class).setData(uri));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ShowOnePhoto screen = controller.setup().get();

        assertFalse("the granted screen stays", screen.isFinishing());
        ImageView view = (ImageView) screen.findViewById(R.id.iv1);
        assertNotNull(view.getDrawable());
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 0);
        // The screen is destroyed before the file is deleted, and the deletion keeps the cache
        // file from carrying into other tests.
        controller.pause().stop().destroy();
        file.delete();
    }

    @Test
    public void closesWithoutAPhoto() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<ShowOnePhoto> controller = Robolectric.buildActivity(ShowOnePhoto.class,
                new Intent(app, ShowOnePhoto.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // Only create is run. The screen is already finishing at that point, so start and resume
        // are not needed to observe it.
        assertTrue(controller.create().get().isFinishing());
    }
}
