/*
 * These tests drive a plug-in page's JsBridge from Robolectric by calling bridge.call the way the
 * page's script would, then check each native dialog or screen that opens and the answer written
 * back to the page. Each call carries a callback id. The checks read the last JavaScript the
 * WebView evaluated and look for _handleResponse with that id, so each step must finish its answer
 * before the next call replaces that script. openForm reaches the photo form through the home tab
 * and a list screen, assertShownInOrder checks the layout of the dialogs, and shot saves PNGs of
 * them under target/screens. The third test swaps AppStart.server for another server and puts the
 * old one back in finally.
 */
package com.talnodex.plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeDialogsTest {

    /**
     * String.valueOf turns a missing script into the text "null", so a contains check on it fails
     * with a message instead of throwing.
     */
    private static String answer(WebView page) {
        return String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
    }

    /**
     * Draws the decor view into a bitmap the size it was laid out and writes it to
     * target/screens/<name>.png. Real pixels come from the class's native graphics mode.
     * FileOutputStream does not create the folder, and createBitmap throws on a zero width or
     * height.
     */
    private static void shot(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Each view is shown whole inside the dialog's window, the next one below or beside it. */
    private static void assertShownInOrder(View... views) {
        // Holds the visible rect of the view checked before; it is null for the first view, which
        // has nothing it must follow.
        Rect previous = null;
        for (View view : views) {
            Rect shown = new Rect();
            // The laid-out size is read before measure, because measure only sets the measured
            // size. The view passes only if its laid-out size equals its visible rect (so it is
            // not clipped) and is at least what it asks for when unconstrained (so it is not
            // squeezed).
            int width = view.getWidth();
            int height = view.getHeight();
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertTrue(view + " is not shown whole", view.isShown() && view.getGlobalVisibleRect(shown) && height > 0
                    && shown.width() == width && shown.height() == height && width >= view.getMeasuredWidth() && height >= view.getMeasuredHeight());
            // "After" means starting at or below the previous bottom, or at or right of its right
            // edge. For example, a previous bottom of 120 and a top of 118 fails unless this view
            // starts right of the previous one.
            assertTrue(view + " is not after " + previous, previous == null || shown.top >= previous.bottom || shown.left >= previous.right);
            previous = shown;
        }
    }

    /** Starts the program and opens a plug-in page: the photo form. */
    private static Activity openForm() throws Exception {
        // Same path as the overload below, on a freshly started program.
        return openForm(AppStart.start());
    }

    /**
     * Goes from the home tab to the "paizhaoxinxi" entry, then taps start on the list screen that
     * opens. The form is the activity that comes after that list.
     */
    private static Activity openForm(MainFragmentActivity main) throws Exception {
        main.findViewById(R.id.main_tab_home).performClick();
        // Gives the home tab time to fill in before its text is searched for.
        AppStart.idle(1000);
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "paizhaoxinxi");
        Activity list = AppStart.next(main);
        // The list's package manager reports a camera before start is tapped, so the form is
        // reached on a device that has one.
        shadowOf(list.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        AppStart.tap(list.findViewById(R.id.start));
        return AppStart.next(list);
    }

    @Test
    public void aPluginPageAsksThroughItsDialogsAndGetsTheAnswers() throws Exception {
        Activity form = openForm();
        WebView page = AppStart.find(form.getWindow().getDecorView(), WebView.class);
        // This is the object the page sees under JsBridge.INTERFACE_NAME; calling it stands for
        // the page's own script calling in.
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME);

        // The prompt gets one checkbox and two button labels. The right button is index 1 of
        // buttonLabels, so its answer must carry buttonIndex 1, the typed text as value and the
        // ticked box as value "1".
        bridge.call("device.notification.promptWithCheckbox", "{\"title\":\"Shelf note\",\"message\":\"Anything to add?\","
                + "\"checkbox\":[{\"display\":\"Tell the customer\"}],\"placeholder\":\"note\",\"buttonLabels\":[\"quxiao\",\"queding\"]}", 1);
        AppStart.idle(300);
        // getLatestDialog is the prompt the call just opened; the idle before it lets the dialog
        // show.
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shot(ShadowDialog.getLatestDialog(), "bridge-prompt");
        View box = ((ViewGroup) prompt.findViewById(R.id.checkbox_container)).getChildAt(0);
        // Top to bottom, or left to right: title, message, the first checkbox, the input, then the
        // right button.
        assertShownInOrder(prompt.findViewById(R.id.title), prompt.findViewById(R.id.message), box, prompt.findViewById(R.id.input),
                prompt.findViewById(R.id.tv_right_button));
        AppStart.tap(box);
        ((EditText) prompt.findViewById(R.id.input)).setText("Top shelf empty");
        AppStart.tap(prompt.findViewById(R.id.tv_right_button));
        // The null second argument of _handleResponse is the error slot, so it marks a success.
        assertTrue(answer(page), answer(page).contains("_handleResponse(1,null,") && answer(page).contains("\"buttonIndex\":1")
                && answer(page).contains("\"value\":\"Top shelf empty\"") && answer(page).contains("\"checkbox\":[{\"value\":\"1\"}]"));

        // Confirming without touching the pickers must return the value string exactly as it was
        // passed in.
        bridge.call("biz.util.datetimepicker", "{\"format\":\"yyyy-MM-dd HH:mm\",\"value\":\"2026-03-05 09:30\"}", 2);
        AppStart.idle(300);
        AlertDialog when = (AlertDialog) ShadowDialog.getLatestDialog();
        assertShownInOrder(when.findViewById(R.id.datepicker));
        View time = when.findViewById(R.id.timepicker);
        // The time picker can sit below the visible part of the dialog. requestRectangleOnScreen
        // scrolls it into view, and the idle lets the scroll settle before the shot and the check.
        time.requestRectangleOnScreen(new Rect(0, 0, time.getWidth(), time.getHeight()), true);
        AppStart.idle(300);
        shot(when, "bridge-datetime");
        assertShownInOrder(time);
        AppStart.tap(when.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(answer(page), answer(page).contains("_handleResponse(2,null,{\"value\":\"2026-03-05 09:30\"}"));

        // With empty params only the day picker is set, to 2. The answer's data is then "2天 " with
        // a trailing space, and the hour picker is left as it opened.
        bridge.call("biz.util.durationpicker", "{}", 3);
        AppStart.idle(300);
        AlertDialog duration = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker days = (NumberPicker) duration.findViewById(R.id.apply_value_day);
        shot(duration, "bridge-duration");
        assertShownInOrder(days, duration.findViewById(R.id.apply_value_hour));
        days.setValue(2);
        AppStart.tap(duration.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(answer(page), answer(page).contains("_handleResponse(3,null,{\"data\":\"2天 \"}"));

        bridge.call("device.notification.modal", "{\"title\":\"Shelf check\",\"content\":\"Photograph each shelf\",\"image\":\"img/12.png\","
                + "\"buttonLabels\":[\"zhidaole\"]}", 4);
        AppStart.idle(300);
        Dialog modal = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) modal.findViewById(R.id.modelImage);
        // The image at img/12.png reaches the ImageView later, so the test waits up to 5000 ms for
        // a drawable before drawing and checking the layout.
        AppStart.await(() -> image.getDrawable() != null, 5000);
        shot(modal, "bridge-modal");
        assertShownInOrder(modal.findViewById(R.id.modelTitle), image, modal.findViewById(R.id.modelContent));
        // The only button label sits on the negative button and answers buttonIndex 0.
        AppStart.tap(((AlertDialog) modal).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(answer(page), answer(page).contains("_handleResponse(4,null,{\"buttonIndex\":0}"));

        // A pick that allows the gallery only opens the picker.
        bridge.call("biz.util.selectLocalFileContinuous", "{\"source\":[\"gallery\"],\"size\":2}", 5);
        // No dialog is expected here. The test waits up to 5 s for an activity the form starts and
        // checks that its class name ends with ImageSelectorActivity.
        Intent picker = AppStart.nextIntent(form, 5000);
        assertTrue(String.valueOf(picker), picker != null && picker.getComponent().getClassName().endsWith("ImageSelectorActivity"));

        // A time confirmed in the picker is the page's only answer.
        bridge.call("biz.util.timeSlotPicker", "{\"hour\":1,\"minute\":30,\"step\":15}", 6);
        AppStart.idle(300);
        // This picker is a popup window rather than a dialog, so it is found through the
        // application's latest popup. tv_confirm accepts the hour and minute as passed, without
        // the step changing them.
        AppStart.tap(shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm));
        assertTrue(answer(page), answer(page).contains("_handleResponse(6,null,{\"hour\":1,\"minute\":30}"));
    }

    @Test
    public void aPluginPageGetsItsPositionAndTheLookupThenEnds() throws Exception {
        Activity form = openForm();
        WebView page = AppStart.find(form.getWindow().getDecorView(), WebView.class);
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME);

        bridge.call("device.geolocation.get", "{}", 1);
        // await is true once any answer for id 1 arrives, success or error, within 5 s.
        assertTrue(AppStart.await(() -> answer(page).contains("_handleResponse(1,"), 5000));
        // After answering, the lookup must leave no live LocationThread among the JVM's threads.
        assertTrue(AppStart.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof LocationThread), 5000));
    }

    @Test
    public void aPluginPageGetsTheTextOfTheVoiceInputAndTheProjectChosen() throws Exception {
        // The server returned here is the one restored afterwards. finally stops the replacement
        // and puts the old one back even when an assertion fails.
        ServerStandIn standard = WorkTiles.serveMore("sales/projectList.do.GET.json", "projectId", "Warehouse audit", 22);
        try {
            voiceInputAndProjectChoice();
        } finally {
            AppStart.server.stop();
            AppStart.server = standard;
        }
    }

    /**
     * First creates a project of the user's own, so the project choice later has it to pick; its
     * request is checked before the form opens.
     */
    private void voiceInputAndProjectChoice() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // A project of the user's own, created from the project list.
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1500);
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "xiangmu");
        Activity projects = AppStart.next(main);
        AppStart.tap(projects.findViewById(R.id.new_project));
        Activity create = AppStart.next(projects);
        ((EditText) create.findViewById(R.id.new_project_title)).setText("Warehouse move");
        AppStart.tap(create.findViewById(R.id.project_describe));
        Activity describe = AppStart.next(create);
        ((EditText) describe.findViewById(R.id.content)).setText("Move the stock to the new warehouse");
        AppStart.tap(describe.findViewById(R.id.top_right_text));
        // Robolectric does not pass results between activities by itself. receiveResult hands the
        // description screen's result to the create screen, as the system would.
        shadowOf(create).receiveResult(describe.getIntent(), shadowOf(describe).getResultCode(), shadowOf(describe).getResultIntent());
        AppStart.tap(create.findViewById(R.id.top_right_text));
        ((JsBridge) shadowOf((WebView) create.findViewById(R.id.webview)).getJavascriptInterface(JsBridge.INTERFACE_NAME)).reply(1, "{\"status\":1,\"result\":{}}");
        // The trailing & shows the name ended there, so a longer name would not match.
        assertTrue(AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/createProject.do")).contains("projectName=Warehouse move&"), 5000));
        Activity form = openForm(main);
        WebView page = AppStart.find(form.getWindow().getDecorView(), WebView.class);
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME);

        // With no text yet, the voice input shows its bar, its hint and its voice button; back cancels.
        bridge.call("biz.util.voiceInput", "{}", 1);
        Intent opened = AppStart.nextIntent(form, 5000);
        // AppStart.open runs the intent the form started, giving the voice input activity.
        Activity voice = AppStart.open(opened);
        AppStart.idle(300);
        AppStart.shot(voice, "bridge-voice-input");
        View hint = voice.findViewById(R.id.layout_hint);
        assertTrue(AppStart.texts(voice).toString(), AppStart.texts(voice).containsAll(Arrays.asList("back", "yuyinshuru", "queding", "button_pushtotalk")));
        assertShownInOrder(voice.findViewById(R.id.top_activity_name), hint, voice.findViewById(R.id.img_voice));
        // With no text yet, the voice button has an image and confirm (top_right_text) is
        // disabled.
        assertTrue(((ImageView) voice.findViewById(R.id.img_voice)).getDrawable() != null && !voice.findViewById(R.id.top_right_text).isEnabled());
        AppStart.tap(voice.findViewById(R.id.top_left_text));
        // Back leaves a cancel result, which the form turns into ERROR_USER_CANCELLED for id 1.
        shadowOf(form).receiveResult(opened, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        assertTrue(answer(page), answer(page).contains("_handleResponse(1,\"ERROR_USER_CANCELLED\""));

        // The page's text is edited and comes back.
        bridge.call("biz.util.voiceInput", "{\"text\":\"Top shelf\"}", 2);
        opened = AppStart.nextIntent(form, 5000);
        Activity edit = AppStart.open(opened);
        EditText content = (EditText) edit.findViewById(R.id.content);
        AppStart.tap(content);
        // Appending to the page's text "Top shelf" gives the "Top shelf empty" checked in the
        // answer.
        content.append(" empty");
        AppStart.tap(edit.findViewById(R.id.top_right_text));
        shadowOf(form).receiveResult(opened, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(answer(page), answer(page).contains("_handleResponse(2,null,{\"data\":\"Top shelf empty\"}"));

        // The project choice lists the server's projects under its bar, a search narrows them, and the one tapped (the created one) comes back.
        bridge.call("biz.enterprise.crmProjectChoose", "{}", 3);
        opened = AppStart.nextIntent(form, 5000);
        Activity choice = AppStart.open(opened);
        // The rows come from the server, so the test waits up to 10 s for one of its project
        // names.
        AppStart.await(() -> AppStart.texts(choice).contains("Warehouse audit"), 10000);
        AppStart.shot(choice, "bridge-project-choice");
        assertTrue(AppStart.texts(choice).toString(), AppStart.texts(choice).containsAll(Arrays.asList("fanhui", "xuanzexiangmu", "Store fit-out")));
        assertShownInOrder(choice.findViewById(R.id.top_activity_name), choice.findViewById(R.id.cet_search));
        AppStart.tap(choice.findViewById(R.id.cet_search));
        ((EditText) choice.findViewById(R.id.cet_search)).setText("ware");
        AppStart.await(() -> !AppStart.texts(choice).contains("Store fit-out"), 5000);
        // The search reached the server as projectName=ware, not just a filter on rows already
        // loaded.
        assertTrue(AppStart.server.lastReceived("sales/projectList.do").contains("projectName=ware"));
        // The search matches more projects than a page holds: scrolled to its end, the list holds all 24, the created one last.
        ListView rows = (ListView) choice.findViewById(R.id.listview);
        WorkTiles.scrollToEnd(rows);
        // Header and footer rows are subtracted so that only project rows are counted.
        assertEquals(24, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertTrue(AppStart.texts(choice).toString(), AppStart.texts(choice).containsAll(Arrays.asList("Warehouse audit 22", "Warehouse move")));
        View row = WorkTiles.find(choice.getWindow().getDecorView(), "Warehouse move");
        assertShownInOrder(choice.findViewById(R.id.cet_search), row);
        // performItemClick takes the list's own child, the row's parent, and its position in the
        // list.
        rows.performItemClick((View) row.getParent(), rows.getPositionForView(row), 0);
        assertTrue(choice.isFinishing());
        shadowOf(form).receiveResult(opened, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        // The code is matched as "20" followed by any two digits, so any such code passes; the
        // name must be the project created at the start.
        assertTrue(answer(page), answer(page).matches(".*_handleResponse\\(3,null,\\{\"data\":\\{\"code\":\"20\\d\\d\",\"name\":\"Warehouse move\".*"));
    }
}
