/*
 * Runs the album list, an album's photo grid and the all-photos picker against the fake media
 * provider Media, and checks how picks end up in the shared PhotoManager.drr list. setUp registers
 * the provider and clears drr and startChanged, and tearDown clears them again, because both are
 * static and reach every screen and test. The helpers open a screen by intent with an AppCompat
 * theme, read a cell by asking the adapter for a fresh view, find an album's grid position by its
 * name and tap a cell's pick mark. The tests cover album counts, completing a pick, the nine-photo
 * cap, and unpicking a photo already in drr.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.gubainfo.photo.PhotoManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo screens of post writing (AlbumActivity, PhotoGridActivity, SelectPhotoActivity;
 * nothing in the program opens them, so each is started by its intent) over the phone's media
 * store: the albums, the photos of one, and picking photos for the post (PhotoManager.drr), at most
 * nine.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {

    /** The media store: images of two albums, no thumbnails. */
    public static class Media extends ContentProvider {
        /**
         * Each row holds its values in the order of the columns array in query: id, bucket id,
         * date modified, path, display name, title, size and bucket name. Three rows share bucket
         * b1 (Camera) and one is b2 (Screenshots), which gives the counts 3 and 1 in the album
         * test. Newest first by date modified the order is a (300), s (250), b (200), c (100).
         */
        static final Object[][] IMAGES = {
                {"1", "b1", 300L, "/sdcard/DCIM/Camera/a.jpg", "a.jpg", "a", "100", "Camera"},
                {"2", "b1", 200L, "/sdcard/DCIM/Camera/b.jpg", "b.jpg", "b", "100", "Camera"},
                {"3", "b2", 250L, "/sdcard/Pictures/Screenshots/s.png", "s.png", "s", "100", "Screenshots"},
                {"4", "b1", 100L, "/sdcard/DCIM/Camera/c.jpg", "c.jpg", "c", "100", "Camera"},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A query whose path contains "thumbnails" gets an empty cursor with the requested
            // columns, so no photo has a thumbnail.
            if (uri.getPath().contains("thumbnails")) {
                return cursor;
            }
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // Each row is shaped to the projection the caller asks for. For every requested column
            // the matching index k copies that value out of the image row, and a requested column
            // that is not in the list stays null. For example, the projection {DATA, _ID} turns
            // a.jpg into {"/sdcard/DCIM/Camera/a.jpg", "1"}. Selection, arguments and sort order
            // are ignored, so every query returns all four images in array order.
            for (Object[] image : IMAGES) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    for (int k = 0; k < columns.length; k++) {
                        if (columns[k].equals(projection[c])) {
                            row[c] = image[k];
                        }
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Registering Media under MediaStore.AUTHORITY sends the screens' content resolver queries
        // for that authority to Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        PhotoManager.drr.clear();
        PhotoManager.startChanged = -1;
    }

    @After
    public void tearDown() {
        PhotoManager.drr.clear();
        PhotoManager.startChanged = -1;
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        // The theme is set on the activity before setup(), because setup() inflates the layout,
        // which needs an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static String text(ListAdapter adapter, GridView grid, int position, int id) {
        // Passing null as convertView makes the adapter inflate and bind a new view, so the text
        // read is what that position shows.
        return ((TextView) adapter.getView(position, null, grid).findViewById(id)).getText().toString();
    }

    /** The position (from 1) of the album of the name on the album screen. */
    private static int albumPosition(String name) {
        AlbumActivity albums = open(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class));
        GridView grid = (GridView) albums.findViewById(R.id.gridview);
        // The loop starts at 1 because position 0 is the camera cell. The result is -1 when no
        // cell has the name.
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(text(grid.getAdapter(), grid, i, R.id.name))) {
                return i;
            }
        }
        return -1;
    }

    private static PhotoGridActivity openAlbum(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGridActivity.class);
        // The extra carries the album's grid position, the same value the album screen sends on a
        // click, as the first test checks.
        intent.putExtra(AlbumActivity.EXTRA_IMAGE_LIST, albumPosition(name));
        return open(PhotoGridActivity.class, intent);
    }

    /** Taps the pick mark of the cell. */
    private static void pick(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.isselected).performClick();
    }

    @Test
    public void theAlbumScreenShowsTheCameraThenEachAlbumWithItsCount() {
        AlbumActivity albums = open(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class));
        GridView grid = (GridView) albums.findViewById(R.id.gridview);
        ListAdapter adapter = grid.getAdapter();
        // There are three cells: the camera entry and the two buckets. The albums sit at positions
        // 1 and 2, so 3 - camera is the other album. Camera counts three images and Screenshots
        // one.
        assertEquals(3, adapter.getCount());
        assertEquals("拍照", text(adapter, grid, 0, R.id.name));
        int camera = albumPosition("Camera");
        assertEquals("3", text(adapter, grid, camera, R.id.count));
        assertEquals("1", text(adapter, grid, 3 - camera, R.id.count));

        shadowOf(grid).performItemClick(camera);
        Intent next = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotoGridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(camera, next.getIntExtra(AlbumActivity.EXTRA_IMAGE_LIST, 0));
    }

    @Test
    public void photosPickedInAnAlbumJoinThePostOnComplete() {
        PhotoGridActivity screen = openAlbum("Camera");
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // Picking cell 1 makes b.jpg the only entry in drr after completion. The button label
        // shows the pick count over the cap of nine, and completing sets startChanged to 0 and
        // finishes the screen.
        assertEquals(3, grid.getAdapter().getCount());
        pick(grid, 1);
        Button complete = (Button) screen.findViewById(R.id.bt);
        assertEquals("完成(1/9)", complete.getText().toString());
        complete.performClick();
        assertEquals(1, PhotoManager.drr.size());
        assertEquals("/sdcard/DCIM/Camera/b.jpg", PhotoManager.drr.get(0));
        assertEquals(0, PhotoManager.startChanged);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTenthPhotoIsRefused() {
        // Nine paths fill drr to the cap before the screen opens, so the first pick in the album
        // is a tenth.
        for (int i = 0; i < 9; i++) {
            PhotoManager.drr.add("/sdcard/old" + i + ".jpg");
        }
        PhotoGridActivity screen = openAlbum("Camera");
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        pick(grid, 0);
        // The refusal toast is posted to the main looper, so the looper is idled before the latest
        // toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.bt).performClick();
        assertEquals(9, PhotoManager.drr.size());
        // Completing after the refusal must keep the nine old paths and must not add a.jpg.
        assertFalse(PhotoManager.drr.contains("/sdcard/DCIM/Camera/a.jpg"));
    }

    @Test
    public void thePickerShowsTheCameraThenAllPhotosNewestFirstAndDropsAPhotoUnpicked() {
        PhotoManager.drr.add("/sdcard/Pictures/Screenshots/s.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class);
        intent.putExtra("tempFilePath", "/sdcard/gubainfo/t.jpg");
        SelectPhotoActivity screen = open(SelectPhotoActivity.class, intent);
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // There are five cells: the camera entry plus all four images from both albums. Cell 1 is
        // a.jpg, the newest by date modified, and its image view carries the path as its tag.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).getTag());
        // the screenshot (already picked) is the second newest
        assertTrue(grid.getAdapter().getView(2, null, grid).findViewById(R.id.isselected).isSelected());
        // Tapping cell 2 unpicks the screenshot that was already in drr, and tapping cell 1 picks
        // a.jpg. One pick remains, and after completion drr holds only a.jpg.
        pick(grid, 2);
        pick(grid, 1);
        TextView complete = (TextView) screen.findViewById(R.id.btn_complete);
        assertEquals("完成(1/9)", complete.getText().toString());
        complete.performClick();
        assertEquals(1, PhotoManager.drr.size());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", PhotoManager.drr.get(0));
    }
}
