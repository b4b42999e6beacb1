package com.talnodex.userdefined;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import server.ServerStandIn;

/** Reaches the work screens as a user does: start, me tab, a tile by its label. */
public final class WorkTiles {

    private WorkTiles() {
    }

    /** Starts the program, opens the me tab and clicks the tile labelled label; returns the screen it opens. */
    public static Activity open(String label) throws Exception {
        return open(AppStart.start(), label);
    }

    /** Opens the me tab of the main screen and clicks the tile labelled label; returns the screen it opens. */
    public static Activity open(MainFragmentActivity main, String label) {
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1500);
        click(main, label);
        return AppStart.next(main);
    }

    /** Clicks the nearest clickable view holding a text equal to text. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + ": " + AppStart.texts(activity), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A copy of the stand-in's data folder, in a new temporary folder, for a test to change before it serves it. */
    public static Path copyOfServerData() throws IOException {
        Path from = Paths.get("stubs/server/data");
        Path to = Files.createTempDirectory("server-data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path each : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(each)) {
                    Files.createDirectories(to.resolve(from.relativize(each)).getParent());
                    Files.copy(each, to.resolve(from.relativize(each)));
                }
            }
        }
        return to;
    }

    /**
     * Serves a copy of the stand-in's data whose file's list (its items, or the file itself) ends with count copies of
     * its last entry, the n-th with its id (a number's times 100 plus n) and the text followed by " n" and its createTime n minutes earlier; returns
     * the server served before.
     */
    public static ServerStandIn serveMore(String file, String id, String text, int count) throws Exception {
        Path to = copyOfServerData();
        JsonElement data = new JsonParser().parse(new String(Files.readAllBytes(to.resolve(file)), StandardCharsets.UTF_8));
        JsonArray entries = data.isJsonArray() ? data.getAsJsonArray() : data.getAsJsonObject().getAsJsonArray("items");
        JsonObject last = entries.get(entries.size() - 1).getAsJsonObject();
        for (int n = 1; n <= count; n++) {
            JsonObject more = new JsonParser().parse(last.toString().replace(text, text + " " + n)).getAsJsonObject();
            more.add(id, last.get(id).getAsJsonPrimitive().isNumber() ? new JsonPrimitive(last.get(id).getAsLong() * 100 + n)
                    : new JsonPrimitive(last.get(id).getAsString() + " " + n));
            if (last.has("createTime")) {
                more.addProperty("createTime", String.valueOf(last.get("createTime").getAsLong() - n * 60000L));
            }
            entries.add(more);
        }
        Files.write(to.resolve(file), data.toString().getBytes(StandardCharsets.UTF_8));
        ServerStandIn served = AppStart.server;
        AppStart.server = new ServerStandIn(to.toFile(), 0);
        return served;
    }

    /** Drags the list up by most of its height and lets go, as a user scrolls on, until its last row is shown and no more come. */
    public static void scrollToEnd(ListView rows) {
        for (int count = -1, swipes = 0; swipes < 20 && (count != rows.getCount() || rows.getLastVisiblePosition() < rows.getCount() - 1); swipes++) {
            count = rows.getCount();
            long t = SystemClock.uptimeMillis();
            float x = rows.getWidth() / 2f;
            float bottom = rows.getHeight() * 0.9f;
            float top = rows.getHeight() * 0.1f;
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
            for (int i = 1; i <= 10; i++) {
                rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, bottom - (bottom - top) * i / 10, 0));
            }
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, top, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, x, top, 0));
            AppStart.idle(1500);
        }
    }
}
