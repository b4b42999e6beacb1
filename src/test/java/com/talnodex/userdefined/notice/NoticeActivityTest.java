package com.talnodex.userdefined.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeActivityTest {

    @Test
    public void theListShowsTheNoticesWithTheReadStateOfTheSentOne() throws Exception {
        Activity list = WorkTiles.open("gonggao");
        assertTrue(list instanceof NoticeActivity);
        AppStart.await(() -> AppStart.texts(list).contains("Quarterly meeting"), 10000);
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("New price list"));
        assertTrue(texts.toString(), texts.indexOf("Quarterly meeting") < texts.indexOf("New price list"));
        assertTrue(texts.toString(), texts.contains("1renyidu | 1renweidu"));
    }

    @Test
    public void aNoticeIsWrittenSentToAColleagueAndPublished() throws Exception {
        Activity list = WorkTiles.open("gonggao");
        AppStart.tap(list.findViewById(R.id.top_right_text));
        Activity editor = AppStart.next(list);
        ((EditText) editor.findViewById(R.id.title_value)).setText("Stock count");
        ((EditText) editor.findViewById(R.id.content_value)).setText("Friday, all stores");
        AppStart.tap(editor.findViewById(R.id.top_right_text));
        Activity extra = AppStart.next(editor);

        AppStart.tap(extra.findViewById(R.id.top_right_text));
        assertEquals("qingxuanzefasongfanwei", ShadowToast.getTextOfLatestToast());
        AppStart.tap(extra.findViewById(R.id.range));
        Activity picker = AppStart.next(extra);
        assertTrue(AppStart.await(() -> AppStart.texts(picker).contains("Han Meimei"), 5000));
        AppStart.tap(row(picker, "Han Meimei"));
        AppStart.tap(row(picker, "queding"));
        assertTrue(AppStart.await(picker::isFinishing, 3000));
        shadowOf(extra).receiveResult(shadowOf(extra).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppStart.await(() -> AppStart.texts(extra).contains("1ren"), 3000));
        AppStart.shot(extra, "notice-range");
        AppStart.tap(extra.findViewById(R.id.top_right_text));
        Activity preview = AppStart.next(extra);
        assertTrue(AppStart.texts(preview).contains("Stock count"));
        AppStart.shot(preview, "notice-preview");

        AppStart.tap(preview.findViewById(R.id.top_right_text));
        assertTrue(AppStart.await(() -> AppStart.server.lastReceived("sales/publishNotice.do") != null, 5000));
        String sent = AppStart.server.lastReceived("sales/publishNotice.do");
        assertTrue(sent, sent.contains("Stock count") && sent.contains("Friday, all stores") && sent.contains("toUsers=[{\"telPhone\":\"13800000002\",\"uid\":\"u2\"}]"));
        assertTrue(AppStart.await(() -> "gonggaofabuchenggong".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** The nearest view holding the text that takes a click. */
    private static View row(Activity activity, String text) {
        View view = WorkTiles.find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
