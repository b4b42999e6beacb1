package com.talnodex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.activity.GuideMultiPagesActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import server.ServerStandIn;

/**
 * Starts the program in Robolectric as its users do, against the server stand-in of stubs/server:
 * launcher, login screen, splash sync, main screen. Run: mvn -B test -Dtest=AppStart
 * The job tests start the program through its static methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret1";

    public static ServerStandIn server;

    /** The screens opened so far: they outlive their test, and a new start unregisters them and their fragments from the EventBus, which outlives it too. */
    private static final List<Activity> screens = new ArrayList<>();

    /** Starts the server stand-in on a free port and points the program at it, as HostSettingActivity saves it. */
    public static ServerStandIn startServer() throws Exception {
        if (server == null) {
            server = new ServerStandIn(0);
        }
        String host = server.getBaseUrl();
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
        return server;
    }

    /** A test's steps. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps on a server stand-in of their own, so that what they keep is not seen by other tests, then puts back the shared one. */
    public static void onOwnServer(Steps steps) throws Exception {
        onOwnServer(new ServerStandIn(0), steps);
    }

    /** Runs the steps on the given server stand-in, then stops it and puts back the shared one. */
    public static void onOwnServer(ServerStandIn own, Steps steps) throws Exception {
        ServerStandIn shared = server;
        server = own;
        try {
            steps.run();
        } finally {
            server.stop();
            server = shared;
        }
    }

    /** Opens the launcher's screen. */
    public static Activity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String first = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        return open(launch.setClassName(RuntimeEnvironment.getApplication(), first));
    }

    /** Types the phone and password into the login screen and clicks its button; returns the screen it opens, waiting for the login's answer as long as for the splash. */
    public static Activity logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return next(login, 60000);
    }

    /** The whole start with the account of stubs/server/data: server, launcher, login, splash; returns the main screen (the first start's guide, opened over it, is passed). */
    public static MainFragmentActivity start() throws Exception {
        return start(PHONE, PASSWORD);
    }

    public static MainFragmentActivity start(String phone, String password) throws Exception {
        for (Activity screen : screens) {
            List<Object> subscribers = new ArrayList<>(List.of(screen));
            if (screen instanceof FragmentActivity) {
                subscribers.addAll(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
            }
            for (Object subscriber : subscribers) {
                if (EventBus.getDefault().isRegistered(subscriber)) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        }
        screens.clear();
        UserInfo.clear();
        startServer();
        Activity splash = logIn(next(launch()), phone, password);
        MainFragmentActivity main = (MainFragmentActivity) next(splash, 60000);
        idle(1000);
        Intent guide = shadowOf(main).peekNextStartedActivity();
        if (guide != null && guide.getComponent().getClassName().equals(GuideMultiPagesActivity.class.getName())) {
            shadowOf(main).getNextStartedActivity();
        }
        return main;
    }

    /** Opens the screen that an intent names, as the system would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            screens.add(screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the next screen that an activity starts, running the main looper up to 15 s. */
    public static Activity next(Activity activity) {
        return next(activity, 15000);
    }

    public static Activity next(Activity activity, long ms) {
        Intent intent = nextIntent(activity, ms);
        assertNotNull(activity.getClass().getSimpleName() + " opened nothing", intent);
        return open(intent);
    }

    public static Intent nextIntent(Activity activity, long ms) {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /** Runs the main looper, its clock moving with the wall clock, until done or ms have passed. */
    public static boolean await(BooleanSupplier done, long ms) {
        long deadline = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    public static void idle(long ms) {
        await(() -> false, ms);
    }

    /** The texts a screen shows, in the order of its views. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first view of the given type in a view's tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a user does: it must be shown, with a size, at least partly inside the window once scrolled to. */
    public static void tap(View view) {
        // A view below the fold is scrolled into the window first, as the user scrolls to it.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(50);
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size or is off screen", view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        view.performClick();
        idle(100);
    }

    /** Saves a PNG of the screen under target/screens. */
    public static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startsTheProgram() throws Exception {
        MainFragmentActivity main = start();
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_im, R.id.main_tab_visit, R.id.main_tab_report, R.id.main_tab_me};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(2000);
            System.out.println("main screen, tab " + (i + 1) + ": " + texts(main));
            shot(main, "main-tab" + (i + 1));
        }
    }
}
