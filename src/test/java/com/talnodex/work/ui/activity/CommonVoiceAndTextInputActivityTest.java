/*
 * Drives the app to the voice and text input through the chat tab, a person's info page, the
 * plan-work popup's new-visit entry and the visit's description row. It then works the screen with
 * synthetic touches and typed text. ChatJobsTest supplies the first two steps, and AppStart
 * supplies the taps, waits, text lookups and screenshots.
 */
package com.talnodex.work.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonVoiceAndTextInputActivityTest {

    /** A new visit's description opens the voice and text input: back, title and confirm stand in its top bar and its voice button shows; held, it listens, and a voice that can't be heard is said; typed text comes back as the description. */
    @Test
    public void theDescriptionIsTypedOrSpokenInTheVoiceInput() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(1000);
        AppStart.tap(info.findViewById(R.id.plan_work));
        // The new-visit entry sits in a popup window, so it is found through Robolectric's latest
        // popup rather than through the activity's views.
        AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.project_detail_new_visit));
        Activity visit = AppStart.next(info);
        AppStart.idle(1000);
        AppStart.tap(visit.findViewById(R.id.rl_visit_descirption));
        Activity input = AppStart.next(visit);
        assertEquals(CommonVoiceAndTextInputActivity.class, input.getClass());
        AppStart.idle(500);
        AppStart.shot(input, "voice-input");

        View content = input.findViewById(R.id.content);
        for (int word : new int[] {R.id.top_left_text, R.id.top_activity_name, R.id.top_right_text}) {
            Rect bar = new Rect();
            assertTrue(input.findViewById(word).getGlobalVisibleRect(bar));
            // Each bar item must be visible at the window's top (top under 10 px) and have height.
            // It must also end no more than 200 px below the content's top. The failure message
            // gives the rect and the item's text.
            assertTrue(bar + " " + ((TextView) input.findViewById(word)).getText(), bar.top < 10 && bar.bottom <= content.getTop() + 200 && bar.height() > 0);
        }
        assertEquals("queding", ((TextView) input.findViewById(R.id.top_right_text)).getText().toString());
        // Confirm starts disabled before anything is typed.
        assertTrue(!input.findViewById(R.id.top_right_text).isEnabled());

        View voice = input.findViewById(R.id.xunfei_btn);
        // The voice button is tapped once before its size is checked; it must be square and at
        // least 40 dp wide.
        AppStart.tap(voice);
        assertTrue(voice.getWidth() >= 40 * input.getResources().getDisplayMetrics().density && voice.getHeight() == voice.getWidth());
        int[] at = new int[2];
        voice.getLocationInWindow(at);
        // The touches go to the decor view at the button's centre in window coordinates, so they
        // pass through normal dispatch down to the button.
        float x = at[0] + voice.getWidth() / 2f, y = at[1] + voice.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        input.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppStart.idle(100);
        View volume = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(volume.findViewById(R.id.tv_msc_volume).isShown());
        // Lifting the finger 800 ms after the press must close the volume popup and raise a dialog
        // holding wufashibie, since no speech is heard.
        input.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(300);
        assertTrue(!volume.isShown());
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("wufashibie"));
        // The dialog is dismissed so the later taps reach the input activity.
        ShadowDialog.getLatestDialog().dismiss();

        AppStart.tap(content);
        ((EditText) content).setText("Bring the price list");
        AppStart.tap(input.findViewById(R.id.top_right_text));
        assertTrue(input.isFinishing());
        // The finished input's result code and intent are handed to the visit by hand, because
        // Robolectric does not return them on finish.
        shadowOf(visit).receiveResult(new Intent(visit, CommonVoiceAndTextInputActivity.class), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(AppStart.texts(visit).toString(), AppStart.texts(visit).contains("Bring the price list"));
    }
}
