package com.talnodex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.activity.GestureVerifyActivity;
import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.user.page.createEnt.RegisterActivity;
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
        UserInfo.clear();
    }

    private static void draw(View view, int... points) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = cell * (points[i] % 3) + cell / 2;
            float y = cell * (points[i] / 3) + cell / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 0f, 0));
        AppStart.idle(100);
    }

    private static View gesturePad(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0);
    }

    static MainFragmentActivity start(String phone, String password) throws Exception {
        return AppStart.start(phone, password);
    }

    static Activity openSettings(MainFragmentActivity main) {
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(500);
        main.findViewById(R.id.settingLayout).performClick();
        return AppStart.next(main);
    }

    @Test
    public void loginOpensTheMainScreenAndLogoutReturnsToLogin() throws Exception {
        MainFragmentActivity main = start("13800000003", "pw3");
        Activity settings = openSettings(main);
        assertTrue(settings instanceof PersonalSettingActivity);

        settings.findViewById(R.id.info_log_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.group_setting_dialog_ok).performClick();
        Activity login = AppStart.next(settings);

        assertTrue(login instanceof BaseLoginByPhoneNumberActivity);
        assertTrue(AppStart.server.lastReceived("sales/logout.do"), AppStart.server.lastReceived("sales/logout.do").contains("account=13800000003"));
        assertTrue(AppStart.next(AppStart.launch()) instanceof BaseLoginByPhoneNumberActivity);
    }

    @Test
    public void aGestureSetInTheSettingsIsAskedAtTheNextStart() throws Exception {
        MainFragmentActivity main = start(AppStart.PHONE, AppStart.PASSWORD);
        Activity settings = openSettings(main);
        settings.findViewById(R.id.setting_account_and_security).performClick();
        Activity security = AppStart.next(settings);
        security.findViewById(R.id.gesture_manage_check_box).performClick();
        Activity edit = AppStart.next(security);
        draw(gesturePad(edit), 0, 1, 2, 4);
        draw(gesturePad(edit), 0, 1, 2, 4);
        assertTrue(edit.isFinishing());

        Activity lock = AppStart.next(AppStart.launch());
        assertTrue(lock instanceof GestureVerifyActivity);
        draw(gesturePad(lock), 0, 1, 2, 5);
        assertTrue(AppStart.texts(lock).toString().contains("4"));
        lock.findViewById(R.id.text_forget_gesture).performClick();
        Activity forget = AppStart.next(lock);
        ((EditText) forget.findViewById(R.id.password)).setText(AppStart.PASSWORD);
        forget.findViewById(R.id.verify).performClick();
        AppStart.await(() -> AppStart.server.lastReceived("sales/logout.do") != null, 5000);
        assertTrue(AppStart.server.lastReceived("sales/logout.do").contains("telPhone=" + AppStart.PHONE));
        AppStart.next(forget);
        draw(gesturePad(lock), 0, 1, 2, 4);
        Activity splash = AppStart.next(lock);
        assertTrue(splash instanceof LoadingActivity);
        assertTrue(AppStart.next(splash, 30000) instanceof MainFragmentActivity);
    }

    @Test
    public void anSmsCodeLogsInAfterTheSignInServiceRefuses() throws Exception {
        AppStart.startServer();
        Activity login = AppStart.next(AppStart.launch());
        login.findViewById(R.id.iv_wechat).performClick();
        AppStart.await(() -> "weixindenglushibai__xuyao".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("weixindenglushibai__xuyao", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(AppStart.PHONE);
        login.findViewById(R.id.tv_login_by_captcha).performClick();
        Activity check = AppStart.next(login);
        ((EditText) check.findViewById(R.id.et_img_verify_code)).setText("7k3p");
        check.findViewById(R.id.tv_request_verify_code).performClick();
        AppStart.await(() -> AppStart.server.lastReceived("sales/sendVerifyCode.do") != null, 5000);
        ((EditText) check.findViewById(R.id.et_verify_code)).setText("123456");
        check.findViewById(R.id.bt_next).performClick();
        Activity newPassword = AppStart.next(check);
        ((EditText) newPassword.findViewById(R.id.et_password)).setText("abc123");
        newPassword.findViewById(R.id.bt_complete).performClick();
        Activity splash = AppStart.next(newPassword);

        assertTrue(AppStart.next(splash, 30000) instanceof MainFragmentActivity);
        assertTrue(AppStart.server.lastReceived("sales/loginByVerifyCode.do").contains("telPhone=" + AppStart.PHONE));
        assertTrue(AppStart.server.lastReceived("sales/loginByVerifyCode.do").contains("verifyCode=123456"));
    }

    @Test
    public void joiningByEnterpriseCodeSendsTheApplicationAndShowsItsState() throws Exception {
        AppStart.startServer();
        Activity welcome = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        welcome.findViewById(R.id.bt_join_exist_enterprise).performClick();
        Activity phone = AppStart.next(welcome);
        ((EditText) phone.findViewById(R.id.et_phone_number)).setText("13800000009");
        phone.findViewById(R.id.bt_next).performClick();
        Activity code = AppStart.next(phone);
        ((EditText) code.findViewById(R.id.et_input)).setText("e1");
        code.findViewById(R.id.bt_next).performClick();
        Activity apply = AppStart.next(code);
        ((EditText) apply.findViewById(R.id.et_name)).setText("Wang Wu");
        apply.findViewById(R.id.bt_complete).performClick();
        Activity status = AppStart.next(apply);

        assertTrue(status instanceof ApplyStatusActivity);
        String sent = AppStart.server.lastReceived("sales/applyJoinEnt.do");
        assertTrue(sent, sent.contains("13800000009") && sent.contains("e1") && sent.contains("Wang Wu"));
        AppStart.await(() -> AppStart.texts(status).contains("Example Trading"), 5000);
        assertEquals("qingdengdaiguanliyuanshenpi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringThenCreatingAnEnterpriseOpensItsMainScreen() throws Exception {
        AppStart.startServer();
        Activity register = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        ((EditText) register.findViewById(R.id.et_phone_number)).setText("13800000009");
        ((EditText) register.findViewById(R.id.et_img_verify_code)).setText("7k3p");
        register.findViewById(R.id.tv_request_verify_code).performClick();
        AppStart.await(() -> AppStart.server.lastReceived("sales/sendVerifyCode.do") != null, 5000);
        ((EditText) register.findViewById(R.id.et_verify_code)).setText("123456");
        ((EditText) register.findViewById(R.id.et_password)).setText("abc123");
        register.findViewById(R.id.bt_next).performClick();
        Activity create = AppStart.next(register);
        ((EditText) create.findViewById(R.id.et_name)).setText("Zhao Liu");
        ((EditText) create.findViewById(R.id.et_ent_name)).setText("Zhao Trading House");
        create.findViewById(R.id.bt_complete).performClick();
        Activity splash = AppStart.next(create);

        assertTrue(AppStart.server.lastReceived("sales/register.do").contains("telPhone=13800000009"));
        assertTrue(AppStart.server.lastReceived("sales/createEnt.do").contains("Zhao Trading House"));
        assertTrue(AppStart.next(splash, 30000) instanceof MainFragmentActivity);
        assertEquals("e9", UserInfo.getUserInfo().getEntCode());
    }

    @Test
    public void anExpiredEnterpriseEndsOnTheExpiryScreen() throws Exception {
        MainFragmentActivity main = AppStart.start("13800000002", "pw2");
        AppStart.await(() -> shadowOf(main).peekNextStartedActivity().getComponent().getClassName()
                .equals(ServerExpireActivity.class.getName()), 15000);
        Activity expiry = AppStart.next(main);

        assertTrue(expiry instanceof ServerExpireActivity);
        assertTrue(AppStart.texts(expiry).toString(), AppStart.texts(expiry).contains("nindefuwuyidaoqi"));
        assertEquals(View.INVISIBLE, expiry.findViewById(R.id.btn_close).getVisibility());
        expiry.onBackPressed();
        assertFalse(expiry.isFinishing());
        AppStart.shot(expiry, "expiry");
    }
}
