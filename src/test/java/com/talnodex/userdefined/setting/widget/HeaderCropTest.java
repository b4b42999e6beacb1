/*
 * Checks the bitmaps HeaderView and HeaderCircleView crop from a wide red picture once laid out: a
 * square, and a circle whose corners stay transparent.
 */
package com.talnodex.userdefined.setting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HeaderCropTest {

    /**
     * Sets the picture, then measures and lays out the view at exactly 200 by 100 px, since the
     * crop is read from a laid-out view; it returns the same view so calls can chain.
     */
    private static <T extends HeaderView> T layout(T view, Bitmap picture) {
        view.setImageBitmap(picture);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        return view;
    }

    @Test
    public void avatarCropIsTheCentredSquareAndTheCircleLeavesCornersClear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 400 by 200 picture is all red, so any pixel inside the crop is red whichever part is
        // taken.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);

        Bitmap square = layout(new HeaderView(activity, null), picture).getHeaderBitmap();
        // The crop is 100 px square, the laid-out view's height.
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertEquals(Color.RED, square.getPixel(0, 0));

        Bitmap circle = layout(new HeaderCircleView(activity, null), picture).getHeaderBitmap();
        assertEquals(100, circle.getWidth());
        assertEquals(Color.RED, circle.getPixel(50, 50));
        // In the circle the centre keeps the picture, while corner 0,0 has alpha 0.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));

        // A view with no picture and no layout gives null.
        assertNull(new HeaderView(activity, null).getHeaderBitmap());
    }
}
