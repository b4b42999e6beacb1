/*
 * Walks from the main screen's me tab into the integral, level, rank and achievement screens. Each
 * screen's texts are checked for figures from the replies of AppStart's server, and the test waits
 * on the request the server records for each path before reading them. The integral chart is drawn
 * into a bitmap and its line measured pixel by pixel. The honours gallery, the honour detail and
 * the achievement card are checked for their coloured spans and their layout. Native graphics mode
 * gives real drawing and measured view sizes, which the pixel and layout checks depend on.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.location.LocationJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.report.view.LineView;
import com.talnodex.userdefined.mime.GalleryFlow;
import com.talnodex.userdefined.myachievement.AchievementActivity;
import com.talnodex.userdefined.myachievement.AchievementDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementJobsTest {

    /**
     * Clicks the entry, takes the activity it started and checks its class. It then waits up to 5
     * s for the server to have received the screen's request and idles another second so the reply
     * is shown. The screen is finished before its texts are collected, so the texts come from the
     * finishing activity's views.
     */
    private static List<String> open(MainFragmentActivity main, int id, Class<?> screen, String path) {
        main.findViewById(id).performClick();
        Activity opened = AppStart.next(main);
        assertEquals(screen, opened.getClass());
        AppStart.await(() -> AppStart.server.lastReceived(path) != null, 5000);
        AppStart.idle(1000);
        opened.finish();
        return AppStart.texts(opened);
    }

    /** The me tab's integral, level, rank and achievement entries open their screens with the server's data; an honour opens from the achievements. */
    @Test
    public void achievementScreensShowTheServersFigures() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);

        AppStart.tap(main.findViewById(R.id.person_integral));
        Activity integral = AppStart.next(main);
        assertEquals(MyIntegralActivity.class, integral.getClass());
        AppStart.await(() -> AppStart.server.lastReceived("sales/myIntegral.do") != null, 5000);
        AppStart.idle(1000);
        assertTrue(AppStart.texts(integral).toString(), AppStart.texts(integral).contains("210"));
        // The months' line (60, 80, 120 and 90) lies inside the chart, each point as high as its value.
        LineView line = AppStart.find(integral.getWindow().getDecorView(), LineView.class);
        Bitmap chart = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(chart));
        // Points are taken 56 dp apart, each in the middle of its column: at density 1, x is 28,
        // 84, 140 and 196.
        float step = 56 * integral.getResources().getDisplayMetrics().density;
        int[] tops = new int[4];
        for (int i = 0; i < tops.length; i++) {
            int x = (int) (step * i + step / 2);
            // Scans down from the top for the first pixel that is not fully transparent; if the
            // whole column is transparent, tops[i] ends at the chart height.
            for (tops[i] = 0; tops[i] < chart.getHeight() && Color.alpha(chart.getPixel(x, tops[i])) == 0; tops[i]++) {
            }
        }
        // A smaller top is a higher point, so the order 2, 3, 1, 0 ranks the values 120 > 90 > 80
        // > 60; 0 < tops[2] also keeps the highest point below the bitmap's top edge.
        assertTrue(Arrays.toString(tops), 0 < tops[2] && tops[2] < tops[3] && tops[3] < tops[1] && tops[1] < tops[0]);
        AppStart.shot(integral, "integral");
        integral.finish();
        List<String> level = open(main, R.id.person_level, MyLevelActivity.class, "sales/myLevel.do");
        assertTrue(level.toString(), level.containsAll(Arrays.asList("60fen", "150fen")));
        // For rank only the screen class and the request are checked; its texts are dropped.
        open(main, R.id.rank, MyRankActivity.class, "sales/rank.do");
        List<String> achievement = open(main, R.id.achievement, AchievementActivity.class, "sales/achievement.do");
        assertTrue(achievement.toString(), achievement.containsAll(Arrays.asList("2026-11", "2026-10")));
        assertTrue(achievement.toString(), achievement.toString().contains("benyueleiji90fen"));

        // The achievement entry is opened again because open finished the first one.
        main.findViewById(R.id.achievement).performClick();
        Activity honours = AppStart.next(main);
        // Waits until the server's month text appears, which shows that the reply has reached the
        // screen.
        AppStart.await(() -> AppStart.texts(honours).contains("2026-10"), 5000);
        GalleryFlow gallery = honours.findViewById(R.id.customgallery);
        // The line above the honours tells the gap to the one ranked ahead apart, in its red.
        Spanned summary = (Spanned) ((TextView) honours.findViewById(R.id.my_levle_sumary)).getText();
        // The first colour span must cover exactly "30 ", trailing space included, within the full
        // summary text.
        ForegroundColorSpan gap = summary.getSpans(0, summary.length(), ForegroundColorSpan.class)[0];
        assertEquals("benyueleiji90fen_julidi2minghaicha 30 fen", summary.toString());
        assertEquals("30 ", summary.subSequence(summary.getSpanStart(gap), summary.getSpanEnd(gap)).toString());
        // Each honour names its rank apart, in its red.
        TextView rank = (TextView) LocationJobsTest.withText(honours.getWindow().getDecorView(), "xiaoshoudi 1 xiaoshoudi__font_ming");
        assertNotNull(AppStart.texts(honours).toString(), rank);
        Spanned shown = (Spanned) rank.getText();
        ForegroundColorSpan red = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        assertEquals("1 ", shown.subSequence(shown.getSpanStart(red), shown.getSpanEnd(red)).toString());
        assertEquals(0xffe15151, red.getForegroundColor());
        // performItemClick takes the adapter position of child 0, which is the first visible
        // position and need not be 0.
        int first = gallery.getFirstVisiblePosition();
        gallery.performItemClick(gallery.getChildAt(0), first, gallery.getItemIdAtPosition(first));
        Activity honour = AppStart.next(honours);
        assertEquals(HonorCredentialsDetailActivity.class, honour.getClass());
        assertTrue(AppStart.texts(honour).toString(), AppStart.texts(honour).contains("2026-11"));
        // The certificate stands under the bar of back and share, its rank and month beneath it.
        AppStart.shot(honour, "honour-detail");
        assertTrue(AppStart.texts(honour).toString(), AppStart.texts(honour).containsAll(Arrays.asList("fanhui", "fenxiang")));
        View certificate = honour.findViewById(R.id.topimageView);
        View topNo = honour.findViewById(R.id.top_no);
        // getTop and getBottom are measured in each view's parent, so the check asks for the rank
        // below the certificate and the time below the rank in those coordinates.
        assertTrue(certificate.isShown() && certificate.getHeight() > 0 && topNo.getTop() >= certificate.getBottom()
                && honour.findViewById(R.id.top_time).getTop() >= topNo.getBottom());
        AppStart.tap(honour.findViewById(R.id.go_back));
        assertTrue(honour.isFinishing());

        // An achievement of the grid opens its card, which closes from its button.
        GridView grid = honours.findViewById(R.id.firstGridView);
        AppStart.tap(grid.getChildAt(0));
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Activity card = AppStart.next(honours);
        assertEquals(AchievementDialogActivity.class, card.getClass());
        AppStart.shot(card, "achievement-card");
        View panel = card.findViewById(R.id.centerLayout);
        // A panel narrower than the window shows that the card is laid out as a dialog and not
        // full screen.
        assertTrue(panel.getWidth() > 0 && panel.getWidth() < card.getWindow().getDecorView().getWidth());
        assertTrue(AppStart.texts(card).toString(), AppStart.texts(card).containsAll(Arrays.asList("guanbi", "fenxiang")));
        AppStart.tap(card.findViewById(R.id.btn_close));
        assertTrue(card.isFinishing());
    }
}
