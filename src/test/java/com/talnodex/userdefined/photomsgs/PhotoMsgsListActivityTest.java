/*
 * Drives the photo messages list end to end through the started app and a local server: a photo
 * taken in the form is uploaded and served back, a message's photo opens in the viewer, messages
 * are searched by customer, and the list is paged to its end. Each test starts from
 * AppStart.start(), moves from one activity to the next with AppStart.next, and checks both the
 * screens' texts and the requests the server recorded through lastReceived. The two paging tests
 * put another server into AppStart.server and restore the previous one in a finally block, so the
 * tests after them see the usual data again.
 */
package com.talnodex.userdefined.photomsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.AppStart;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.work.model.WorkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ServerStandIn;

/**
 * Native graphics mode gives bitmaps real pixels, which the colour checks below decode, draw and
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMsgsListActivityTest {

    @Test
    public void aPhotoTakenInThePhotoFormGoesToTheServerAndTheListShowsThePhotoMessages() throws Exception {
        MainFragmentActivity main = AppStart.start();
        WorkItem tile = new WorkItem();
        // A tile with the TAKE_PHOTO id navigates from the main screen straight to the photo
        // messages list, without the labelled entry the other tests click.
        tile.setId(WorkItem.TAKE_PHOTO);
        tile.navigate(main);
        Activity list = AppStart.next(main);
        assertTrue(list instanceof PhotoMsgsListActivity);
        // The camera feature is reported as present, and an app is registered below for
        // ACTION_IMAGE_CAPTURE, so a capture intent resolves to an activity instead of finding
        // none.
        shadowOf(list.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        // The phone's camera app.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

        // The start button opens the photo form, whose url extra must name photo.
        list.findViewById(R.id.start).performClick();
        Activity form = AppStart.next(list);
        assertTrue(form.getIntent().getStringExtra("url").contains("photo"));
        // The form's page asks for a photo from the camera.
        WebView page = AppStart.find(form.getWindow().getDecorView(), WebView.class);
        ((JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME)).call("biz.util.uploadImageFromCamera", "{}", 1);
        // The bridge call with callback id 1 makes the form start an intent; the activity it names
        // is opened and itself starts the capture intent for a result.
        Intent cameraIntent = AppStart.nextIntent(form, 5000);
        Activity camera = AppStart.open(cameraIntent);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // A 16 by 16 bitmap filled with red 0x20, green 0x40 and blue 0xc0 comes back under the
        // data extra, the small-picture form an ACTION_IMAGE_CAPTURE result takes when no output
        // file is given.
        Bitmap taken = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.rgb(0x20, 0x40, 0xc0));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        assertTrue(camera.isFinishing());
        // Robolectric does not carry a result back to the caller by itself, so the camera
        // activity's result code and intent are handed to the form by hand.
        shadowOf(form).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // Waits up to 10000 ms for the page to be answered on callback 1; by then the upload must
        // have reached sales/upload.do with the picture's bytes.
        AppStart.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("_handleResponse(1,"), 10000);
        assertTrue(AppStart.server.lastReceived("sales/upload.do").contains("bytes"));
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        // The answer is JavaScript holding a JSON object; the regex takes the first url value, and
        // the slashes JSON writes as \/ are turned back into / before the address is opened.
        Matcher url = Pattern.compile("\"url\":\"([^\"]*)\"").matcher(answer);
        assertTrue(answer, answer.contains("JsBridge._handleResponse(1,null,") && url.find());
        // The address answered shows the photo taken.
        Bitmap shown = BitmapFactory.decodeStream(new URL(url.group(1).replace("\\/", "/")).openStream());
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Each channel may differ from the filled colour by less than 8, leaving room for
        // re-encoding between upload and download; on failure the message shows the pixel in hex.
        assertTrue(Integer.toHexString(middle), Math.abs(Color.red(middle) - 0x20) < 8 && Math.abs(Color.green(middle) - 0x40) < 8 && Math.abs(Color.blue(middle) - 0xc0) < 8);

        // Back in the list, both messages from sales/photo/list.do show with their names, titles,
        // customer and address, and the list request asked for template t_photo.
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("Han Meimei") && texts.contains("New shelf display") && texts.contains("Sunrise Trading") && texts.contains("12 Harbour Road"));
        assertTrue(texts.toString(), texts.contains("Li Lei") && texts.contains("Stock check"));
        assertTrue(AppStart.server.lastReceived("sales/photo/list.do").contains("templateId=t_photo"));
    }

    @Test
    public void aCustomerFoundBySearchOpensItsPhotoMessages() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // The labelled entry on the main screen opens the same list the TAKE_PHOTO tile does.
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "paizhaoxinxi");
        Activity list = AppStart.next(main);
        assertTrue(list instanceof PhotoMsgsListActivity);
        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        // A message's photo, as the server holds it, shows in the list and opens whole in the viewer.
        ImageView thumbnail = (ImageView) list.findViewById(R.id.img);
        AppStart.await(() -> thumbnail.getDrawable() != null, 10000);
        assertTrue(thumbnail.isShown() && thumbnail.getWidth() > 0 && thumbnail.getHeight() > 0);
        // The thumbnail's parent is the grid cell and its grandparent the GridView, so clicking
        // position 0 with that cell goes through the grid's own item click.
        GridView photos = (GridView) thumbnail.getParent().getParent();
        photos.performItemClick((View) thumbnail.getParent(), 0, 0);
        Activity viewer = AppStart.next(list);
        ImageView photo = (ImageView) viewer.findViewById(R.id.image);
        AppStart.await(() -> photo.getDrawable() != null, 10000);
        // The short idle lets layout finish before the screenshot and the pixel read.
        AppStart.idle(300);
        AppStart.shot(viewer, "photo-viewer");
        // The viewer must have fetched img/12.png from the server and must not have shown a toast
        // with the weizhidecuowu text.
        assertTrue(AppStart.server.lastReceived("img/12.png") != null);
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()), "weizhidecuowu".equals(ShadowToast.getTextOfLatestToast()));
        // The view is drawn into a bitmap of its own size, so the centre pixel is the image as
        // scaled on screen; it must have red above 240, green within 8 of 0x8C and blue under 16.
        Bitmap shown = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(shown));
        int middle = shown.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 240 && Math.abs(Color.green(middle) - 0x8C) < 8 && Color.blue(middle) < 16);
        viewer.finish();
        // The search bar sits above the list's top until the list is pulled down.
        View rows = list.findViewById(R.id.listview);
        // Eleven touch events 20 ms apart drag at x 160 from y 100 to y 200: DOWN at i 0, MOVE for
        // i 1 to 9, UP at i 10, a 100 px pull before the search button is tapped.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 160, 100 + i * 10, 0));
        }
        AppStart.idle(500);
        AppStart.tap(list.findViewById(R.id.photo_search));
        Activity search = AppStart.next(list);
        EditText key = (EditText) AppStart.find(search.getWindow().getDecorView(), EditText.class);
        // Typing acme is enough for the Acme Trading row to appear; no submit is pressed.
        key.setText("acme");
        AppStart.await(() -> AppStart.texts(search).contains("Acme Trading"), 10000);
        AppStart.shot(search, "photo-search");
        ChatJobsTest.clickText(search.getWindow().getDecorView(), "Acme Trading");
        Activity found = AppStart.next(search);
        assertTrue(found instanceof PhotoMsgsSearchListActivity);
        // The chosen customer reaches the search list as customerCode C1, which is also sent with
        // the list request.
        assertEquals("C1", found.getIntent().getStringExtra("customerCode"));
        // It lists that customer's photo messages alone.
        AppStart.await(() -> AppStart.texts(found).contains("Stock check"), 10000);
        assertFalse(AppStart.texts(found).toString(), AppStart.texts(found).contains("New shelf display"));
        assertTrue(AppStart.server.lastReceived("sales/photo/list.do").contains("customerCode=C1"));
        // The search opened again lists the customer in its history, which its clear word empties.
        found.finish();
        // After cancelling, tapping search again opens a new search activity, whose history list
        // must hold exactly the one customer picked.
        AppStart.tap(search.findViewById(R.id.tv_cancel));
        AppStart.tap(list.findViewById(R.id.photo_search));
        Activity again = AppStart.next(list);
        ListView history = (ListView) again.findViewById(R.id.lv_history);
        AppStart.idle(300);
        assertEquals(Arrays.asList("Acme Trading"), AppStart.texts(history));
        AppStart.tap(again.findViewById(R.id.btn_clear_search));
        assertTrue(AppStart.texts(history).isEmpty());
    }

    @Test
    public void theListScrolledToItsEndShowsEachPhotoMessageOnce() throws Exception {
        // The server serveMore returns is kept as standard and put back in the finally block after
        // AppStart.server is stopped, whether or not the assertions pass; 22 is the count of Stock
        // check messages, the last being Stock check 22.
        ServerStandIn standard = WorkTiles.serveMore("sales/photo/list.do.json", "detailId", "Stock check", 22);
        try {
            MainFragmentActivity main = AppStart.start();
            ChatJobsTest.clickText(main.getWindow().getDecorView(), "paizhaoxinxi");
            Activity list = AppStart.next(main);
            AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
            // A photo message saved again in its form does not mark the list as having no more pages.
            shadowOf(list.getPackageManager()).setSystemFeature("android.hardware.camera", true);
            list.findViewById(R.id.start).performClick();
            Activity form = AppStart.next(list);
            // Through the form's bridge, an update for p2 is sent as if that message had been
            // saved again; after the form closes, the footer must still lack the nomore hint, so
            // the list keeps loading pages.
            WebView page = AppStart.find(form.getWindow().getDecorView(), WebView.class);
            ((JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME)).call("biz.data.notifyChange",
                    "{\"type\":\"photo\",\"action\":\"update\",\"items\":[{\"detailId\":\"p2\",\"templateType\":\"photo\",\"empName\":\"Han Meimei\",\"createTime\":\"1765929600000\"}]}", 1);
            form.finish();
            AppStart.idle(300);
            ListView rows = list.findViewById(R.id.listview);
            assertFalse(AppStart.texts(((ClassicLoadMoreListView) rows).getLoadMoreFooter()).contains("xlistview_footer_hint_nomore"));
            // Scrolling to the end loads the remaining pages, after which the last message and the
            // nomore hint both show.
            WorkTiles.scrollToEnd(rows);
            AppStart.shot(list, "photo-list-end");
            assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).containsAll(Arrays.asList("Stock check 22", "xlistview_footer_hint_nomore")));
            // Header and footer views are subtracted from getCount so only message rows count; 24
            // rows means no message was added twice by the update or by overlapping pages.
            assertEquals(24, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
            // The second page follows the first page's last message (its time), the next its own last.
            assertTrue(AppStart.server.getReceived().stream().anyMatch(line -> line.contains("sales/photo/list.do") && line.contains("sysTime=1765842120000")));
            assertTrue(AppStart.server.lastReceived("sales/photo/list.do").contains("sysTime=1765841880000"));
        } finally {
            AppStart.server.stop();
            AppStart.server = standard;
        }
    }

    @Test
    public void aPageWhoseOldestMessageHasNoTimeIsFollowedByTheNextPage() throws Exception {
        // The server's data is copied, so the list file can be rewritten without touching the
        // usual data.
        Path to = WorkTiles.copyOfServerData();
        Path file = to.resolve("sales/photo/list.do.json");
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray items = data.getAsJsonArray("items");
        // Adds 22 copies of the second item with detailIds p1 1 to p1 22 and times going back one
        // minute each: n 1 gives 1765843140000, and n 22 gives 1765841880000.
        for (int n = 1; n <= 22; n++) {
            JsonObject more = items.get(1).getAsJsonObject().deepCopy();
            more.addProperty("detailId", "p1 " + n);
            more.addProperty("createTime", String.valueOf(1765843200000L - n * 60000L));
            items.add(more);
        }
        // The 20th message, the oldest of the first page, came without its time.
        items.get(19).getAsJsonObject().remove("createTime");
        // The edited JSON replaces the file before a server is built on the copied folder.
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The current server is saved and a new ServerStandIn on the copy takes its place; the
        // finally block stops it and restores the saved one.
        ServerStandIn standard = AppStart.server;
        AppStart.server = new ServerStandIn(to.toFile(), 0);
        try {
            MainFragmentActivity main = AppStart.start();
            ChatJobsTest.clickText(main.getWindow().getDecorView(), "paizhaoxinxi");
            Activity list = AppStart.next(main);
            AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
            ListView rows = list.findViewById(R.id.listview);
            WorkTiles.scrollToEnd(rows);
            // 24 rows means the list went past the page whose last item lacks createTime: the 22
            // copies plus two from the file.
            assertEquals(24, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        } finally {
            AppStart.server.stop();
            AppStart.server = standard;
        }
    }
}
