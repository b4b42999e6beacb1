/*
 * Checks that the pie view turns its entries into arcs on a canvas. Each test sets entries, lays
 * the view out at 200 by 200 and draws it onto a bitmap canvas. It then reads back the arcs that
 * Robolectric's legacy canvas shadow recorded.
 */
package com.talnodex.report.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PieViewTest {

    @Test
    public void slicesShareTheCircleByValueFromTwelveOClock() {
        PieView pieView = new PieView(RuntimeEnvironment.getApplication());
        // Values 30 and 10 total 40, so the first slice sweeps 30/40 × 360 = 270 degrees and the
        // second 90. Starting at -90 (twelve o'clock in canvas angles), the second slice starts at
        // -90 + 270 = 180.
        pieView.setMainDate(Arrays.asList(new PieChartEntry(30f, Color.RED), new PieChartEntry(10f, Color.BLUE)));
        // Refresh is called after the entries are set and before drawing; the arc assertions are
        // made on a view that has been refreshed.
        pieView.refresh();

        ShadowLegacyCanvas canvas = draw(pieView);

        assertEquals(2, canvas.getArcPaintHistoryCount());
        assertEquals(-90f, canvas.getDrawnArc(0).startAngle, 0.01f);
        assertEquals(270f, canvas.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(180f, canvas.getDrawnArc(1).startAngle, 0.01f);
        assertEquals(90f, canvas.getDrawnArc(1).sweepAngle, 0.01f);
    }

    @Test
    public void clearedPieDrawsNoSlices() {
        PieView pieView = new PieView(RuntimeEnvironment.getApplication());
        pieView.setMainDate(Arrays.asList(new PieChartEntry(50f, Color.RED)));
        // Clear comes after a one-entry list was set, so the zero-arc check shows that clearing
        // drops entries already given.
        pieView.clear();

        assertEquals(0, draw(pieView).getArcPaintHistoryCount());
    }

    private static ShadowLegacyCanvas draw(PieView pieView) {
        // Layout gives the view its 200 by 200 bounds before drawing, matching the bitmap size
        // below.
        pieView.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        pieView.draw(canvas);
        return Shadow.extract(canvas);
    }
}
