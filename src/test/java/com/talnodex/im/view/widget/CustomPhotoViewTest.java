/*
 * Checks that a tap on a fitted photo in CustomPhotoView reaches both the plain touch listener and
 * the photo-tap listener. The view is given a 100x50 bitmap and laid out in a 200x200 box. A down
 * and an up event are then sent at one point, and the main looper is run so the delayed gesture
 * work finishes before the asserts.
 */
package com.talnodex.im.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CustomPhotoViewTest {

    @Test
    public void tapOnFittedPhotoReachesTouchAndTapListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPhotoView photoView = new CustomPhotoView(activity);
        photoView.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        photoView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Measure and layout give the view its 200x200 size, so the image can be fitted to it
        // before any touch arrives.
        photoView.layout(0, 0, 200, 200);

        final List<Integer> touches = new ArrayList<>();
        photoView.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touches.add(event.getAction());
                return false;
            }
        });
        // The -1 values stay in place if the photo-tap listener never fires, so the asserts below
        // fail instead of passing by chance.
        final float[] tap = {-1, -1};
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                tap[0] = x;
                tap[1] = y;
            }
        });

        // The 100x50 photo is fitted to 200x100, centred: it spans y 50 to 150.
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, 50 ms apart, at view point (50, 75), which lies inside
        // the fitted photo.
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 75, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 75, 0));
        // Advances the main looper clock by 500 ms, so messages the gesture handling posts with a
        // delay, such as a confirmed single tap, run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(touches.contains(MotionEvent.ACTION_DOWN));
        // The photo-tap coordinates are fractions of the shown photo: x is 50 / 200 = 0.25 and y
        // is (75 - 50) / 100 = 0.25.
        assertEquals(0.25f, tap[0], 0.01f);
        assertEquals(0.25f, tap[1], 0.01f);
    }
}
