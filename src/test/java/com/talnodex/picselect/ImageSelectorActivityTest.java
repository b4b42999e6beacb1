package com.talnodex.picselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.QueryOnlyProvider;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.userdefined.notice.SendNoticeActivity;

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
        static File folder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                cursor.addRow(new Object[]{files[i].getPath(), files[i].getName(), 100 + i, "image/png", files[i].length(), i + 1});
            }
            return cursor;
        }
    }

    @Test
    public void theNoticeEditorTakesTheTwoPicturesChosenInThePicker() throws Exception {
        PhoneGallery.folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        PhoneGallery.folder.mkdirs();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(PhoneGallery.folder, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Robolectric.buildContentProvider(PhoneGallery.class).create(MediaStore.AUTHORITY);

        Activity notices = WorkTiles.open("gonggao");
        notices.findViewById(R.id.top_right_text).performClick();
        Activity editor = AppStart.next(notices);
        assertTrue(editor instanceof SendNoticeActivity);
        editor.findViewById(R.id.select_img).performClick();
        Activity picker = AppStart.next(editor);
        AppStart.idle(500);
        GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
        assertEquals(4, grid.getAdapter().getCount());
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.imgQueueMultiSelected)).setChecked(true);
        ((CheckBox) grid.getChildAt(3).findViewById(R.id.imgQueueMultiSelected)).setChecked(true);
        AppStart.idle(300);
        AppStart.shot(picker, "image-picker");
        TextView folder = (TextView) picker.findViewById(R.id.activityTitle);
        assertTrue(folder.isShown() && folder.getLayout().getEllipsisCount(0) == 0);
        assertEquals("xiangjijiaojuan", folder.getLayout().getText().toString());
        View send = picker.findViewById(R.id.rightButton);
        assertTrue(send.getRight() <= ((View) send.getParent()).getWidth());
        AppStart.tap(picker.findViewById(R.id.rightButton));
        AppStart.await(picker::isFinishing, 5000);

        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppStart.idle(300);
        RecyclerView images = (RecyclerView) editor.findViewById(R.id.img_container);
        assertEquals(2, images.getAdapter().getItemCount());
        String[] paths = shadowOf(picker).getResultIntent().getStringArrayExtra("all_path");
        assertEquals(2, paths.length);
        assertTrue(new File(paths[0]).exists() && new File(paths[1]).exists() && !paths[0].equals(paths[1]));
    }
}
