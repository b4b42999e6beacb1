/*
 * Robolectric journeys through the account screens: sign-in and logout, the gesture lock, sign-in
 * by SMS code, joining and creating an enterprise, and the expiry screen. Each test moves from one
 * screen to the next with AppStart.next and AppStart.await, reads screen text with AppStart.texts,
 * and checks requests with AppStart.server.lastReceived for a path. loggedOut clears the stored
 * user before every test. The tap overloads are public and are imported statically by
 * SettingsJobsTest.
 */
package com.talnodex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.GestureVerifyActivity;
import com.talnodex.activity.GuideMultiPagesActivity;
import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.user.page.joinEnt.ApplyStatusActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.BaseLoginByPhoneNumberActivity;
import com.talnodex.user.page.welcome.WelcomeActivity;
import com.talnodex.usercenter.activity.PersonalSettingActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The tests run in name order, and each logs in with another account than the test before it: the
 * employee repository stays bound to the database of its first login in this JVM and is bound
 * again only when the user changes.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    @Before
    public void loggedOut() {
        // Clearing the stored user means no test begins with the previous test's user still
        // stored.
        UserInfo.clear();
    }

    /**
     * Draws a lock pattern on a 3 by 3 grid fitted into the view's shorter side. Dot p sits in
     * column p % 3 and row p / 3 and is touched at its cell's centre. For a 900 px square view the
     * cell is 300 px, so dot 4 is at (450, 450) and dot 5 is at (750, 450).
     */
    private static void draw(View view, int... points) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = cell * (points[i] % 3) + cell / 2;
            float y = cell * (points[i] / 3) + cell / 2;
            // The first dot starts the stroke with ACTION_DOWN and each later dot extends it with
            // ACTION_MOVE. All events share one time value t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The stroke ends with ACTION_UP at (0, 0), followed by 100 ms of idling so the pad can
        // handle the finished pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 0f, 0));
        AppStart.idle(100);
    }

    /**
     * On both the edit screen and the verify screen, the pad is the first child of the gesture
     * container.
     */
    private static View gesturePad(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0);
    }

    static Activity expiryScreen(MainFragmentActivity main) {
        // Waits up to 15 s for the main screen's next started intent to name ServerExpireActivity.
        // The await result is not checked here, and the instanceof assertion below fails if the
        // expiry screen never came.
        AppStart.await(() -> shadowOf(main).peekNextStartedActivity() != null && shadowOf(main).peekNextStartedActivity()
                .getComponent().getClassName().equals(ServerExpireActivity.class.getName()), 15000);
        Activity expiry = AppStart.next(main);
        assertTrue(expiry instanceof ServerExpireActivity);
        // A guide screen queued after the expiry screen is taken off the main screen's queue, so a
        // later AppStart.next(main) does not return it.
        Intent guide = shadowOf(main).peekNextStartedActivity();
        if (guide != null && guide.getComponent().getClassName().equals(GuideMultiPagesActivity.class.getName())) {
            shadowOf(main).getNextStartedActivity();
        }
        return expiry;
    }

    /**
     * The overloads look up an id in a view, in an activity's window or in a dialog's window, and
     * pass the view they find to AppStart.tap.
     */
    public static void tap(View root, int id) {
        AppStart.tap(root.findViewById(id));
    }

    public static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    public static void tap(Dialog dialog, int id) {
        tap(dialog.getWindow().getDecorView(), id);
    }

    static MainFragmentActivity start(String phone, String password) throws Exception {
        return AppStart.start(phone, password);
    }

    /**
     * Taps the me tab, idles 500 ms so its content is in place, then taps the settings row and
     * returns the activity that row started.
     */
    public static Activity openSettings(MainFragmentActivity main) {
        tap(main, R.id.main_tab_me);
        AppStart.idle(500);
        tap(main, R.id.settingLayout);
        return AppStart.next(main);
    }

    @Test
    public void loginOpensTheMainScreenAndLogoutReturnsToLogin() throws Exception {
        MainFragmentActivity main = start(AppStart.PHONE, AppStart.PASSWORD);
        Activity settings = openSettings(main);
        assertTrue(settings instanceof PersonalSettingActivity);

        tap(settings, R.id.info_log_out);
        tap(ShadowDialog.getLatestDialog(), R.id.group_setting_dialog_ok);
        Activity login = AppStart.next(settings);

        assertTrue(login instanceof BaseLoginByPhoneNumberActivity);
        // The logout body must carry the account, and it is used as the assertion message so a
        // failure shows it.
        assertTrue(AppStart.server.lastReceived("sales/logout.do"), AppStart.server.lastReceived("sales/logout.do").contains("account=" + AppStart.PHONE));
        ((EditText) login.findViewById(R.id.et_password)).setText("pw9");
        tap(login, R.id.bt_login);
        // Waits up to 5 s for a dialog whose texts contain "mimacuowu". The await result is not
        // asserted because the checks on that dialog follow.
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("mimacuowu"), 5000);
        Dialog wrong = ShadowDialog.getLatestDialog();
        TextView message = (TextView) wrong.findViewById(R.id.tv_content);
        TextView ok = (TextView) wrong.findViewById(R.id.tv_button);
        // The message must be shown with a real height, and the button must begin at or below the
        // message's bottom so the two do not overlap. Native graphics mode gives these sizes.
        assertTrue(message.isShown() && message.getHeight() > 0 && "mimacuowu".equals(message.getText().toString()));
        assertTrue("queding".equals(ok.getText().toString()) && ok.getTop() >= message.getBottom());
        tap(wrong, R.id.tv_button);
        assertFalse(wrong.isShowing());
        // After the logout, a new launch also opens the phone-number login screen.
        assertTrue(AppStart.next(AppStart.launch()) instanceof BaseLoginByPhoneNumberActivity);
    }

    @Test
    public void aGestureSetInTheSettingsIsAskedAtTheNextStart() throws Exception {
        MainFragmentActivity main = start(AppStart.PHONE, AppStart.PASSWORD);
        Activity settings = openSettings(main);
        tap(settings, R.id.setting_account_and_security);
        Activity security = AppStart.next(settings);
        tap(security, R.id.gesture_manage_check_box);
        Activity edit = AppStart.next(security);
        // The same four dots are drawn twice, once to set the pattern and once to confirm it, and
        // the edit screen must finish after the second drawing.
        draw(gesturePad(edit), 0, 1, 2, 4);
        draw(gesturePad(edit), 0, 1, 2, 4);
        assertTrue(edit.isFinishing());

        Activity lock = AppStart.next(AppStart.launch());
        assertTrue(lock instanceof GestureVerifyActivity);
        // Ending on dot 5 instead of dot 4 gives a pattern other than the one set.
        draw(gesturePad(lock), 0, 1, 2, 5);
        // The texts are joined with toString, so any text on the lock screen that contains the
        // digit passes.
        assertTrue(AppStart.texts(lock).toString().contains("4"));
        tap(lock, R.id.text_forget_gesture);
        Activity forget = AppStart.next(lock);
        ((EditText) forget.findViewById(R.id.password)).setText("pw9");
        tap(forget, R.id.verify);
        // The await only polls, and the assertEquals after it is what fails the test if the toast
        // never appears. The same pattern is used throughout these tests.
        AppStart.await(() -> "The password is wrong".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.server.lastReceived("sales/logout.do").contains("telPhone=" + AppStart.PHONE));
        // The wrong password must not start any screen from the forget screen.
        assertEquals(null, shadowOf(forget).peekNextStartedActivity());
        ((EditText) forget.findViewById(R.id.password)).setText(AppStart.PASSWORD);
        tap(forget, R.id.verify);
        // With the right password the forget screen starts a screen, which is taken without a
        // check. The set pattern is then drawn on the lock screen, which is still open.
        AppStart.next(forget);
        draw(gesturePad(lock), 0, 1, 2, 4);
        Activity splash = AppStart.next(lock);
        assertTrue(splash instanceof LoadingActivity);
        // The loading screen gets up to 30 s to reach the main screen.
        assertTrue(AppStart.next(splash, 30000) instanceof MainFragmentActivity);
    }

    @Test
    public void anSmsCodeLogsInAfterTheSignInServiceRefuses() throws Exception {
        AppStart.startServer();
        Activity login = AppStart.next(AppStart.launch());
        tap(login, R.id.iv_wechat);
        AppStart.await(() -> "weixindenglushibai__xuyao".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("weixindenglushibai__xuyao", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000003");
        tap(login, R.id.tv_login_by_captcha);
        Activity check = AppStart.next(login);
        ((EditText) check.findViewById(R.id.et_img_verify_code)).setText("7k3p");
        tap(check, R.id.tv_request_verify_code);
        AppStart.await(() -> AppStart.server.lastReceived("sales/sendVerifyCode.do") != null, 5000);
        TextView resend = check.findViewById(R.id.tv_request_verify_code);
        // Within 3 s the request button's text must become one or more digits followed by a fixed
        // suffix, so the countdown has started.
        assertTrue(resend.getText().toString(), AppStart.await(() -> resend.getText().toString().matches("\\d+miaohouchongxinhuoqu"), 3000));
        ((EditText) check.findViewById(R.id.et_verify_code)).setText("123456");
        tap(check, R.id.bt_next);
        Activity newPassword = AppStart.next(check);
        ((EditText) newPassword.findViewById(R.id.et_password)).setText("abc123");
        tap(newPassword, R.id.bt_complete);
        Activity splash = AppStart.next(newPassword);

        MainFragmentActivity main = (MainFragmentActivity) AppStart.next(splash, 30000);
        // Both the phone and the typed code must appear in the body of the verify-code login.
        assertTrue(AppStart.server.lastReceived("sales/loginByVerifyCode.do").contains("telPhone=13800000003"));
        assertTrue(AppStart.server.lastReceived("sales/loginByVerifyCode.do").contains("verifyCode=123456"));
        tap(main, R.id.main_tab_me);
        AppStart.await(() -> AppStart.texts(main).contains("Wang Fang"), 5000);
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).contains("Wang Fang"));
        // The user stored after the SMS login must have employee code 1003.
        assertEquals("1003", UserInfo.getUserInfo().getEmpCode());

        // A guide screen queued by the main screen is removed, so the intent that openSettings
        // takes next is the settings screen.
        Intent guide = shadowOf(main).peekNextStartedActivity();
        if (guide != null && guide.getComponent().getClassName().equals(GuideMultiPagesActivity.class.getName())) {
            shadowOf(main).getNextStartedActivity();
        }
        Activity settings = openSettings(main);
        tap(settings, R.id.info_log_out);
        tap(ShadowDialog.getLatestDialog(), R.id.group_setting_dialog_ok);
        Activity loggedOut = AppStart.next(settings);
        ((EditText) loggedOut.findViewById(R.id.et_password)).setText("abc123");
        tap(loggedOut, R.id.bt_login);
        Activity again = AppStart.next(loggedOut);
        assertTrue(again.getClass().getName(), again instanceof LoadingActivity);
        // Signing in again must open the loading screen, and that screen must finish within 30 s.
        assertTrue(AppStart.await(again::isFinishing, 30000));
    }

    @Test
    public void joiningByEnterpriseCodeSendsTheApplicationAndShowsItsState() throws Exception {
        AppStart.startServer();
        Activity welcome = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        tap(welcome, R.id.bt_join_exist_enterprise);
        Activity phone = AppStart.next(welcome);
        ((EditText) phone.findViewById(R.id.et_phone_number)).setText("13800000009");
        tap(phone, R.id.bt_next);
        Activity code = AppStart.next(phone);
        ((EditText) code.findViewById(R.id.et_input)).setText("e1");
        tap(code, R.id.bt_next);
        Activity apply = AppStart.next(code);
        ((EditText) apply.findViewById(R.id.et_name)).setText("Wang Wu");
        tap(apply, R.id.bt_complete);
        Activity status = AppStart.next(apply);

        assertTrue(status instanceof ApplyStatusActivity);
        String sent = AppStart.server.lastReceived("sales/applyJoinEnt.do");
        // The join request must carry the phone, the code and the name, and the body is the
        // failure message.
        assertTrue(sent, sent.contains("13800000009") && sent.contains("e1") && sent.contains("Wang Wu"));
        // The await only gives the state screen up to 5 s to show the enterprise name, and the
        // toast is what gets asserted.
        AppStart.await(() -> AppStart.texts(status).contains("Example Trading"), 5000);
        assertEquals("qingdengdaiguanliyuanshenpi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterDissolvingTheWelcomeScreenRegistersAndCreatesAnEnterpriseWhoseMainScreenOpens() throws Exception {
        Activity expiry = expiryScreen(AppStart.start("13800000002", "secret2"));
        tap(expiry, R.id.bt_dissolve_ent);
        // The first dialog's right button opens a second dialog, which needs a typed word before
        // its own right button is tapped.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_right_button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.et_input)).setText("jiesan");
        tap(confirm, R.id.tv_right_button);
        Intent opened;
        // Started intents from the expiry screen are taken one at a time, each waited for up to 15
        // s, and any that does not name WelcomeActivity is skipped.
        do {
            opened = AppStart.nextIntent(expiry, 15000);
        } while (opened != null && !opened.getComponent().getClassName().equals(WelcomeActivity.class.getName()));
        Activity welcome = AppStart.open(opened);

        tap(welcome, R.id.bt_register);
        Activity register = AppStart.next(welcome);
        ((EditText) register.findViewById(R.id.et_phone_number)).setText("1380000");
        tap(register, R.id.bt_next);
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("qingtianxiezhengquedeshoujihao"));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_button);
        ((EditText) register.findViewById(R.id.et_phone_number)).setText("13800000009");
        ((EditText) register.findViewById(R.id.et_img_verify_code)).setText("7k3p");
        tap(register, R.id.tv_request_verify_code);
        AppStart.await(() -> AppStart.server.lastReceived("sales/sendVerifyCode.do") != null, 5000);
        ((EditText) register.findViewById(R.id.et_verify_code)).setText("123456");
        ((EditText) register.findViewById(R.id.et_password)).setText("abcdef");
        tap(register, R.id.bt_next);
        Dialog weak = ShadowDialog.getLatestDialog();
        TextView title = (TextView) weak.findViewById(R.id.tv_title);
        TextView message = (TextView) weak.findViewById(R.id.tv_hint_text);
        TextView ok = (TextView) weak.findViewById(R.id.tv_button);
        AppStart.shot(register, "weak-password");
        assertEquals("mimaqiangdubugou", title.getText().toString());
        assertEquals("qingshezhi6weiyishangshuzihe", message.getText().toString());
        assertEquals("queding", ok.getText().toString());
        // The title must have height, and the message and button must each start at or below the
        // view above them. Native graphics mode is what gives these positions.
        assertTrue(title.getHeight() > 0 && message.getTop() >= title.getBottom() && ok.getTop() >= message.getBottom());
        tap(weak, R.id.tv_button);
        assertFalse(weak.isShowing());
        ((EditText) register.findViewById(R.id.et_password)).setText("abc123");
        tap(register, R.id.bt_next);
        Activity create = AppStart.next(register);
        ((EditText) create.findViewById(R.id.et_name)).setText("Zhao Liu");
        ((EditText) create.findViewById(R.id.et_ent_name)).setText("Zh");
        tap(create, R.id.bt_complete);
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("qiyedemingchengbunengshaoyu4"));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_button);
        ((EditText) create.findViewById(R.id.et_ent_name)).setText("Zhao Trading House");
        tap(create, R.id.bt_complete);
        Activity splash = AppStart.next(create);

        assertTrue(AppStart.server.lastReceived("sales/register.do").contains("telPhone=13800000009"));
        assertTrue(AppStart.server.lastReceived("sales/createEnt.do"), AppStart.server.lastReceived("sales/createEnt.do").contains("Zhao Trading House"));
        assertTrue(AppStart.server.lastReceived("sales/createEnt.do").contains("Zhao Liu"));
        // The enterprise request must carry the new enterprise name, the person's name and the
        // phone given as uid.
        assertTrue(AppStart.server.lastReceived("sales/createEnt.do").contains("uid=13800000009"));
        Activity main = AppStart.next(splash, 30000);
        assertTrue(main instanceof MainFragmentActivity);
        assertEquals("e9", UserInfo.getUserInfo().getEntCode());
        // The main screen checks the login again and warns of the new enterprise's 30 days left.
        assertEquals(ServerExpireActivity.class.getName(), AppStart.nextIntent(main, 15000).getComponent().getClassName());

        Activity settings = openSettings((MainFragmentActivity) main);
        tap(settings, R.id.info_log_out);
        tap(ShadowDialog.getLatestDialog(), R.id.group_setting_dialog_ok);
        Activity loggedOut = AppStart.next(settings);
        ((EditText) loggedOut.findViewById(R.id.et_password)).setText("abc123");
        tap(loggedOut, R.id.bt_login);
        // After this relogin, up to 60 s are allowed for the loading screen to start.
        Activity again = AppStart.next(loggedOut, 60000);
        assertTrue(again.getClass().getName(), again instanceof LoadingActivity);
        assertTrue(AppStart.await(again::isFinishing, 30000));
        // After the second sign-in, the stored uid, name and enterprise name must all come from
        // the new registration.
        assertEquals("13800000009", UserInfo.getUserInfo().getUid());
        assertEquals("Zhao Liu", UserInfo.getUserInfo().getName());
        assertEquals("Zhao Trading House", UserInfo.getUserInfo().getEntName());
    }

    @Test
    public void anExpiredEnterpriseEndsOnTheExpiryScreenWhoseRenewPageLeavesItInForce() throws Exception {
        Activity expiry = expiryScreen(AppStart.start("13800000002", "secret2"));

        assertTrue(AppStart.texts(expiry).toString(), AppStart.texts(expiry).contains("nindefuwuyidaoqi"));
        assertTrue(AppStart.texts(expiry).toString(), AppStart.texts(expiry).contains("nindeqiyedaimaweie2"));
        // The close button is invisible and back must not finish the screen, so the user stays on
        // it.
        assertEquals(View.INVISIBLE, expiry.findViewById(R.id.btn_close).getVisibility());
        expiry.onBackPressed();
        assertFalse(expiry.isFinishing());
        AppStart.shot(expiry, "expiry");

        tap(expiry, R.id.bt_contact_us);
        Dialog call = ShadowDialog.getLatestDialog();
        TextView number = (TextView) call.findViewById(R.id.tvMessage);
        TextView dial = (TextView) call.findViewById(R.id.btnDetermin);
        AppStart.shot(expiry, "expiry-contact");
        assertEquals("4008000002", number.getText().toString());
        // Window coordinates are compared because the number and the button can sit in different
        // parents. The button's top must be at or below the number's bottom.
        int[] numberAt = new int[2];
        int[] dialAt = new int[2];
        number.getLocationInWindow(numberAt);
        dial.getLocationInWindow(dialAt);
        assertTrue(number.isShown() && number.getWidth() > 0 && dialAt[1] >= numberAt[1] + number.getHeight());
        // List equality means the dialog must show exactly these three texts, in this order, as
        // AppStart.texts reports them.
        assertEquals(Arrays.asList("4008000002", "cancel", "call"), AppStart.texts(call.getWindow().getDecorView()));
        tap(call, R.id.btnDetermin);
        // Tapping the button starts an ACTION_DIAL intent with a tel: URI, which opens the dialer
        // with the number rather than placing the call.
        Intent dialled = shadowOf(expiry).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialled.getAction());
        assertEquals("tel:4008000002", dialled.getDataString());

        tap(expiry, R.id.bt_activate);
        Intent renew = shadowOf(expiry).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), renew.getComponent().getClassName());
        // The renew page is a PluginActivity whose url extra carries the enterprise code as a
        // query parameter.
        assertEquals("http://127.0.0.1/order/renew.html?entCode=e2", renew.getStringExtra("url"));
        assertTrue(expiry.findViewById(R.id.bt_activate).isShown());
        // The renew button stays shown and the expiry screen stays open after the renew page is
        // started.
        assertFalse(expiry.isFinishing());
    }
}
