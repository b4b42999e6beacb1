/*
 * Tests the image picker through the notice editor. PhoneGallery is a content provider that
 * answers media store queries with PNG files it writes to a DCIM folder under the app cache. The
 * test opens the picker from the editor, checks two of three pictures and previews them. It then
 * sends them and hands the picker's result back to the editor, which must show both pictures and
 * get two distinct existing paths. holding must run before any query, because query lists the
 * folder it sets.
 */
package com.talnodex.picselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.QueryOnlyProvider;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.userdefined.notice.SendNoticeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorActivityTest {

    /** The phone's media store, holding the pictures of the test's camera folder. */
    public static class PhoneGallery extends QueryOnlyProvider {
        /**
         * Set by holding and read by query; query fails on a null folder, so holding must come
         * first.
         */
        static File folder;

        /** The colour that each picture of the folder is filled with. */
        static final int COLOUR = Color.rgb(0x20, 0x60, 0xE0);

        /** Puts the named pictures into the camera folder and the store in place. */
        public static void holding(String... names) throws Exception {
            folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
            folder.mkdirs();
            for (String name : names) {
                try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                    Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                    picture.eraseColor(COLOUR);
                    // Each picture is an 8x8 PNG filled with COLOUR, so any scaled copy still
                    // shows that colour at its centre.
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            // Registering under MediaStore.AUTHORITY sends the app's media store queries to this
            // provider.
            Robolectric.buildContentProvider(PhoneGallery.class).create(MediaStore.AUTHORITY);
        }

        /** Opens the phone's gallery by the opener, taps its first picture, after the camera's cell, and hands the pick back to the screen. */
        public static void pickWith(Activity screen, View opener) {
            AppStart.tap(opener);
            Activity gallery = AppStart.next(screen);
            GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
            // Child 0 of the grid is the camera's cell, so more than one child means at least one
            // picture is there.
            assertTrue(AppStart.await(() -> grid.getChildCount() > 1, 5000));
            View cell = grid.getChildAt(1);
            assertTrue(cell.isShown() && cell.getWidth() > 0 && cell.getHeight() > 0);
            // Presses the first picture at position 1, with its item id.
            grid.performItemClick(cell, 1, grid.getItemIdAtPosition(1));
            assertTrue(AppStart.await(gallery::isFinishing, 5000));
            // Delivers the gallery's result code and intent to the screen, as the return from a
            // started-for-result activity would.
            shadowOf(screen).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
            AppStart.idle(300);
        }

        /** Whether the view shows a picture of the folder, awaited up to 10 s. */
        public static boolean shown(ImageView view) {
            // Polls for up to 10000 ms. Each try draws the view into a bitmap and compares the
            // centre pixel's channels with COLOUR. With red 0x20 (32), a drawn red of 39 passes
            // and 40 fails, since the difference must stay under 8.
            return AppStart.await(() -> {
                if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
                    return false;
                }
                Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(drawn));
                int middle = drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
                return Math.abs(Color.red(middle) - Color.red(COLOUR)) < 8 && Math.abs(Color.green(middle) - Color.green(COLOUR)) < 8
                        && Math.abs(Color.blue(middle) - Color.blue(COLOUR)) < 8;
            }, 10000);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the requested projection; MatrixCursor's add by column name skips a
            // column the projection lacks.
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] files = folder.listFiles();
            // One row per file, in listFiles order. DATE_ADDED counts up from 100 and _ID from 1.
            // selection, args and order are not used.
            for (int i = 0; i < files.length; i++) {
                cursor.newRow().add(MediaStore.Images.Media.DATA, files[i].getPath()).add(MediaStore.Images.Media.DISPLAY_NAME, files[i].getName())
                        .add(MediaStore.Images.Media.DATE_ADDED, 100 + i).add(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        .add(MediaStore.Images.Media.SIZE, files[i].length()).add(MediaStore.Images.Media._ID, i + 1);
            }
            return cursor;
        }
    }

    @Test
    public void theNoticeEditorTakesTheTwoPicturesChosenInThePicker() throws Exception {
        PhoneGallery.holding("a.png", "b.png", "c.png");

        Activity notices = WorkTiles.open("gonggao");
        notices.findViewById(R.id.top_right_text).performClick();
        Activity editor = AppStart.next(notices);
        assertTrue(editor instanceof SendNoticeActivity);
        editor.findViewById(R.id.select_img).performClick();
        Activity picker = AppStart.next(editor);
        AppStart.idle(500);
        GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
        // Four cells: the camera cell and three pictures. The two checks below mark children 1 and
        // 3, the first and third pictures.
        assertEquals(4, grid.getAdapter().getCount());
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.imgQueueMultiSelected)).setChecked(true);
        ((CheckBox) grid.getChildAt(3).findViewById(R.id.imgQueueMultiSelected)).setChecked(true);
        AppStart.idle(300);
        AppStart.shot(picker, "image-picker");
        TextView folder = (TextView) picker.findViewById(R.id.activityTitle);
        // The folder title is shown whole: its first line has no ellipsis.
        assertTrue(folder.isShown() && folder.getLayout().getEllipsisCount(0) == 0);
        assertEquals("xiangjijiaojuan", folder.getLayout().getText().toString());
        View send = picker.findViewById(R.id.rightButton);
        // The send button's right edge lies inside its parent's width, so it is not cut off.
        assertTrue(send.getRight() <= ((View) send.getParent()).getWidth());
        previewShowsThePicked(picker);
        AppStart.tap(picker.findViewById(R.id.rightButton));
        AppStart.await(picker::isFinishing, 5000);

        // Hands the picker's result to the editor, as returning from it would.
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppStart.idle(300);
        RecyclerView images = (RecyclerView) editor.findViewById(R.id.img_container);
        // One item per checked picture.
        assertEquals(2, images.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(PhoneGallery.shown(images.getChildAt(i).findViewById(R.id.pic)));
        }
        String[] paths = shadowOf(picker).getResultIntent().getStringArrayExtra("all_path");
        assertEquals(2, paths.length);
        // Both paths must be files on disk and must differ, so the two checks did not pick one
        // picture twice.
        assertTrue(new File(paths[0]).exists() && new File(paths[1]).exists() && !paths[0].equals(paths[1]));
    }

    /** The picker's preview (chakan) shows the picked pictures; back from it, the picker is in front again. */
    private static void previewShowsThePicked(Activity picker) {
        // Finds the first ViewPager in the preview, then the first ImageView inside it, and checks
        // that it shows a picture from the folder.
        AppStart.tap(picker.findViewById(R.id.btnpreview));
        Activity preview = AppStart.next(picker);
        assertTrue(PhoneGallery.shown(AppStart.find(AppStart.find(preview.getWindow().getDecorView(), ViewPager.class), ImageView.class)));
        preview.onBackPressed();
        // Restarts the picker as coming back to it would, so its restart work runs before the send
        // button is tapped.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(picker);
        AppStart.idle(300);
    }
}
