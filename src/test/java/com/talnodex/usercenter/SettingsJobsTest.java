/*
 * Robolectric journeys through the personal centre and settings. They cover password and phone
 * changes, clean data, the settings rows, roles and purchase from the me tab, the debug host
 * setting, the profile's completion tip, its saved fields, and the avatar upload. Tests sign in
 * with AppStart.start, reach screens with the tap helper imported from AccountJobsTest and with
 * AppStart.next, and check requests through AppStart.server.lastReceived. Tests that change a
 * password or a phone change it back before they end, and loggedOut clears the stored user before
 * each test.
 */
package com.talnodex.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talnodex.user.AccountJobsTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.debugsetting.view.DebugSettingOptionActivity;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingActivity;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.location.LocationJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.activity.PayFailActivity;
import com.talnodex.customer.CustomerScreens;
import com.talnodex.order.PurchaseActivity;
import com.talnodex.share.view.impl.WebBrowserActivity;
import com.talnodex.visit.Agenda;
import com.talnodex.widget.PieChartView;
import com.talnodex.userdefined.about.AboutActivity;
import com.talnodex.userdefined.setting.ResetPasswordActivity;
import com.talnodex.userdefined.setting.SystemStateActivity;
import com.talnodex.usercenter.activity.AccountAndSecurityActivity;
import com.talnodex.usercenter.view.impl.CleanDataActivity;
import com.talnodex.usercenter.view.impl.NewMessageNotificationSettingActivity;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The tests run in name order, and each logs in with another account than the test before it: the
 * employee repository stays bound to the database of its first login in this JVM and is bound
 * again only when the user changes.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    @Before
    public void loggedOut() {
        // Each test starts with no user stored, so AppStart.start is the only way a user gets
        // signed in.
        UserInfo.clear();
    }

    /**
     * Taps the me tab and then the profile row. It idles 500 ms after each tap so content is in
     * place, and returns the profile screen.
     */
    public static Activity openProfile(MainFragmentActivity main) {
        tap(main, R.id.main_tab_me);
        AppStart.idle(500);
        tap(main, R.id.person_info);
        Activity profile = AppStart.next(main);
        AppStart.idle(500);
        return profile;
    }

    /** The phone row's binding screen, its button tapped: the password dialog is the latest. */
    private static Activity phoneChange(Activity profile) {
        // Opens the binding screen from the phone row and taps its bind button. The 200 ms idle
        // lets the password dialog show before callers read ShadowDialog.getLatestDialog().
        tap(profile, R.id.telephone_layout);
        Activity binding = AppStart.next(profile);
        tap(binding, R.id.bt_bind_or_unbind_account);
        AppStart.idle(200);
        return binding;
    }

    /** Types the new number and its codes into the phone change screen and finishes it. */
    private static void changeTo(Activity change, String number) {
        ((EditText) change.findViewById(R.id.et_phone_numbers)).setText(number);
        ((EditText) change.findViewById(R.id.et_img_verify_code)).setText("7k3p");
        tap(change, R.id.tv_request_verify_code);
        // String.valueOf turns a missing body into "null", so the check stays false until a
        // send-code request for this number has arrived.
        AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/sendVerifyCode.do")).contains(number), 5000);
        ((EditText) change.findViewById(R.id.et_verify_code)).setText("123456");
        tap(change, R.id.btn_finish);
        // The wait ends when the screen finishes or after 5 s, and its result is not asserted
        // here, so callers check the stored phone or a toast.
        AppStart.await(change::isFinishing, 5000);
    }

    /**
     * After a password change, the check before the next change takes the new password and refuses the old one, and the
     * new one signs in; it is changed back for the tests after this one.
     */
    @Test
    public void aPasswordChangeIsTheOneAskedBeforeTheNextChange() throws Exception {
        // changePassword returns the security screen, so the next password check starts from that
        // screen.
        Activity security = changePassword(AppStart.start("13800000003", "secret3"), "secret3", "abc456");
        tap(security, R.id.login_password);
        Activity again = AppStart.next(security);
        ((EditText) again.findViewById(R.id.et_password)).setText("secret3");
        tap(again, R.id.bt_next);
        // The old password is refused with a toast, and no screen is started.
        assertEquals("mimacuowu", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(again).peekNextStartedActivity());
        ((EditText) again.findViewById(R.id.et_password)).setText("abc456");
        tap(again, R.id.bt_next);
        Activity reset = AppStart.next(again);
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        TextView title = (TextView) reset.findViewById(R.id.activityName);
        // Where the title's text starts is its left edge plus its first line's left offset, and
        // this must not be left of the back button's right edge. With left 0, a line offset of 300
        // and the back button ending at 120, the check passes.
        assertTrue(title.getLeft() + title.getLayout().getLineLeft(0) >= reset.findViewById(R.id.backBtn_3).getRight());
        // Signing in with the new password shows that it works, and the same call sets the
        // password back.
        changePassword(AppStart.start("13800000003", "abc456"), "abc456", "secret3");
    }

    /** A password change sends the new password in the request's body, not in its address. */
    @Test
    public void aPasswordChangePostsTheNewPassword() throws Exception {
        AppStart.onOwnServer(() -> {
            changePassword(AppStart.start("13800000004", "secret4"), "secret4", "abc789");
            // Every recorded entry is searched for one that begins with "POST
            // sales/resetPassword.do ", and the whole list is the failure message.
            assertTrue(AppStart.server.getReceived().toString(),
                    AppStart.server.getReceived().stream().anyMatch(sent -> sent.startsWith("POST sales/resetPassword.do ")));
        });
    }

    /** Changes the password from the account and security screen, which it returns. */
    private static Activity changePassword(MainFragmentActivity main, String from, String to) {
        // Goes from the me tab to settings, then to account and security, then to the password
        // check and the reset screen, with one tap and one AppStart.next per step.
        tap(main, R.id.main_tab_me);
        AppStart.idle(500);
        tap(main, R.id.settingLayout);
        Activity settings = AppStart.next(main);
        tap(settings, R.id.setting_account_and_security);
        Activity security = AppStart.next(settings);
        tap(security, R.id.login_password);
        Activity verify = AppStart.next(security);
        ((EditText) verify.findViewById(R.id.et_password)).setText(from);
        tap(verify, R.id.bt_next);
        Activity reset = AppStart.next(verify);
        ((EditText) reset.findViewById(R.id.input_password)).setText(to);
        ((EditText) reset.findViewById(R.id.et_img_verify_code)).setText("7k3p");
        // The new password and the image code are typed before a code is requested. The test waits
        // until a send-code request has reached the server before typing the code.
        tap(reset, R.id.tvRequestVerifyCode);
        AppStart.await(() -> AppStart.server.lastReceived("sales/sendVerifyCode.do") != null, 5000);
        ((EditText) reset.findViewById(R.id.et_verify_code)).setText("123456");
        tap(reset, R.id.nextStepBtn);
        // The reset screen must finish within 5 s and show the success toast.
        AppStart.await(reset::isFinishing, 5000);
        assertEquals("zhongzhimimachenggong_", ShadowToast.getTextOfLatestToast());
        return security;
    }

    /** Each wrong password at the phone change clears the field; the fifth locks the dialog. */
    @Test
    public void aPhoneChangeLocksAtTheFifthWrongPassword() throws Exception {
        Activity binding = phoneChange(openProfile(AppStart.start()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = (EditText) dialog.findViewById(R.id.et_text);
        // Four wrong passwords, i from 1 to 4, each clear the field and bring the same toast. Each
        // round waits for the field to be empty before the next one is typed.
        for (int i = 1; i < 5; i++) {
            password.setText("marten447" + i);
            tap(dialog, R.id.btn_confirm);
            AppStart.await(() -> password.getText().length() == 0, 5000);
            assertEquals("log_in_input_old_password_error", ShadowToast.getTextOfLatestToast());
        }
        // The fifth wrong password brings a different toast and disables the confirm button, and
        // no screen is started.
        password.setText("Secret1x");
        tap(dialog, R.id.btn_confirm);
        AppStart.await(() -> "ninshurumimacuowucishuyi".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("ninshurumimacuowucishuyi", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(null, shadowOf(binding).peekNextStartedActivity());
    }

    /**
     * The profile's phone row: changing the phone asks the account's password in a dialog, then sends the new number
     * and its code; a colleague's number is refused; after logout the login screen offers the new number, which signs in.
     * It is changed back for the tests after this one.
     */
    @Test
    public void aPhoneChangeTakesTheAccountsPasswordAndTheNewNumberSignsIn() throws Exception {
        MainFragmentActivity main = AppStart.start("13800000003", "secret3");
        Activity binding = phoneChange(openProfile(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        EditText password = (EditText) dialog.findViewById(R.id.et_text);
        TextView confirm = (TextView) dialog.findViewById(R.id.btn_confirm);
        AppStart.shot(binding, "phone-change-password");
        assertEquals("qingshuruhongquandenglumima", title.getText().toString());
        assertEquals("queding", confirm.getText().toString());
        // The title must have height, and the field and button must each start at or below the
        // view above them, so the dialog's parts do not overlap.
        assertTrue(title.getHeight() > 0 && password.getTop() >= title.getBottom() && confirm.getTop() >= password.getBottom());

        tap(dialog, R.id.btn_confirm);
        // With the field empty, confirming brings a toast at once, without any wait.
        assertEquals("shurubunengweikong", ShadowToast.getTextOfLatestToast());
        password.setText("abc123");
        tap(dialog, R.id.btn_confirm);
        // A wrong password clears the field, and that is what the test waits for before reading
        // the toast.
        AppStart.await(() -> password.getText().length() == 0, 5000);
        assertEquals("log_in_input_old_password_error", ShadowToast.getTextOfLatestToast());
        password.setText("secret3");
        tap(dialog, R.id.btn_confirm);
        Activity change = AppStart.next(binding);
        // The password check reaches the server as a login request whose body must carry this
        // fixed 32-character hex value.
        assertTrue(AppStart.server.lastReceived("sales/login.do").contains("password=ee2dbdd32b3773b184748002b1e40ced"));

        AppStart.shot(change, "phone-change");
        changeTo(change, "13800000001");
        // The colleague's number is refused with a toast, and the stored phone keeps the old
        // number.
        assertEquals("This phone number has an account", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000003", UserInfo.getUserInfo().getTelPhone());
        ((EditText) change.findViewById(R.id.et_phone_numbers)).setText("13800000007");
        tap(change, R.id.btn_finish);
        AppStart.await(change::isFinishing, 5000);
        String sent = AppStart.server.lastReceived("sales/changeAccount.do");
        assertTrue(sent, sent.contains("account=13800000007") && sent.contains("verificationCode=123456"));
        // After the screen finishes, the stored phone is the new number.
        assertEquals("13800000007", UserInfo.getUserInfo().getTelPhone());

        tap(main, R.id.settingLayout);
        Activity settings = AppStart.next(main);
        tap(settings, R.id.info_log_out);
        tap(ShadowDialog.getLatestDialog(), R.id.group_setting_dialog_ok);
        Activity login = AppStart.next(settings);
        // After logout, the login screen shows the new number in its phone field.
        assertEquals("13800000007", ((TextView) login.findViewById(R.id.tv_phone_number)).getText().toString());
        ((EditText) login.findViewById(R.id.et_password)).setText("secret3");
        tap(login, R.id.bt_login);
        // After the login, the screen it starts must reach the main screen within 60 s, and the
        // profile is opened on that main screen.
        Activity profile = openProfile((MainFragmentActivity) AppStart.next(AppStart.next(login), 60000));
        assertEquals("13800000007", ((TextView) profile.findViewById(R.id.telephone)).getText().toString());
        assertEquals("Wang Fang", ((TextView) profile.findViewById(R.id.info_user_name_tv)).getText().toString());
        // The number is changed back to the original by the same password-then-change steps, on
        // the new binding screen.
        binding = phoneChange(profile);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("secret3");
        tap(ShadowDialog.getLatestDialog(), R.id.btn_confirm);
        changeTo(AppStart.next(binding), "13800000003");
        assertEquals("13800000003", UserInfo.getUserInfo().getTelPhone());
    }

    /** Clean data shows the storage chart, and the dialog's visible button clears the cached photos. */
    @Test
    public void cleanDataClearsTheCachedPhotosThroughTheDialogsButton() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // A 4096-byte file in the photo cache directory gives the clean-up something to delete,
        // and the file must be gone afterwards.
        File cached = new File(GlideHelper.getPhotoCacheDir(main), "photo1");
        Files.write(cached.toPath(), new byte[4096]);
        tap(main, R.id.main_tab_me);
        AppStart.idle(500);
        tap(main, R.id.settingLayout);
        Activity settings = AppStart.next(main);
        tap(settings, R.id.tv_clean_data);
        Activity clean = AppStart.next(settings);
        // The test waits until the clear button is enabled before reading the chart.
        AppStart.await(() -> clean.findViewById(R.id.bt_clear_data).isEnabled(), 5000);
        AppStart.shot(clean, "clean-data");
        // The chart's items field is read by reflection. Slice i's colour must equal legend i's
        // background colour, in the order mgm, other and usable.
        List<PieChartView.PieChartItem> slices = ReflectionHelpers.getField(clean.findViewById(R.id.pcv_scan_storage_result), "items");
        int[] legend = {R.id.v_mgm_icon, R.id.v_other_icon, R.id.v_usable_icon};
        int[] words = {R.id.tv_mgm_text, R.id.tv_other_text, R.id.tv_usable_text};
        for (int i = 0; i < legend.length; i++) {
            assertEquals(slices.get(i).color, ((ColorDrawable) clean.findViewById(legend[i]).getBackground()).getColor());
            TextView word = (TextView) clean.findViewById(words[i]);
            assertTrue(word.isShown() && word.getWidth() > 0 && word.getText().length() > 0);
        }
        assertEquals("usable", ((TextView) clean.findViewById(R.id.tv_usable_text)).getText().toString());

        tap(clean, R.id.bt_clear_data);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(confirm.getWindow().getDecorView()).contains("jianyiqinglishouji"));
        // The clean-up button is found through LocationJobsTest.withText, by its text rather than
        // by an id.
        AppStart.tap(LocationJobsTest.withText(confirm.getWindow().getDecorView(), "lijiqingchu"));
        AppStart.await(() -> "qinglichenggong".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("qinglichenggong", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // The confirm dialog must have closed after the clean-up.
        assertFalse(confirm.isShowing());
    }

    @Test
    public void eachSettingsRowOpensItsScreen() throws Exception {
        MainFragmentActivity main = AppStart.start("13800000003", "secret3");
        tap(main, R.id.main_tab_me);
        AppStart.idle(500);
        tap(main, R.id.settingLayout);
        Activity settings = AppStart.next(main);
        AppStart.shot(settings, "settings");

        // rows and screens are parallel arrays by index. Each row is tapped while settings stays
        // open, and the activity it started must be of the class at the same index.
        int[] rows = {R.id.setting_account_and_security, R.id.setting_msg_mode, R.id.system_state, R.id.tv_clean_data, R.id.about_us_update};
        Class<?>[] screens = {AccountAndSecurityActivity.class, NewMessageNotificationSettingActivity.class, SystemStateActivity.class,
                CleanDataActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(settings, rows[i]);
            Activity screen = AppStart.next(settings);
            assertEquals(screens[i], screen.getClass());
            AppStart.idle(200);
        }

        tap(settings, R.id.manual_synch);
        List<String> sync = AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The sync dialog must show exactly these three texts, in this order.
        assertEquals(Arrays.asList("tongburenwu_", "zhongxintongbu_renwu", "lijitongbu"), sync);
    }

    @Test
    public void meTabOpensRolesWithTheirConfirmAndProfileHidesTheServiceEntryWithoutThePluginMarketAndLeavesAPurchaseUnpaid() throws Exception {
        MainFragmentActivity main = AppStart.start();
        tap(main, R.id.main_tab_me);
        // The test waits up to 5 s for the app rows to load, then checks that all three names are
        // present.
        AppStart.await(() -> AppStart.texts(main).contains("Stock room"), 5000);
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).containsAll(Arrays.asList("Expense desk", "Claims and receipts", "Stock room")));
        AppStart.tap(LocationJobsTest.withText(main.getWindow().getDecorView(), "Stock room"));
        Agenda.clickRow(main.getWindow().getDecorView(), "Stock room");
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), app.getComponent().getClassName());
        // The started intent must be WebBrowserActivity with the page address in its url extra.
        assertEquals("http://127.0.0.1/apps/stock.html", app.getStringExtra("url"));
        tap(main, R.id.rolesAndAuthoritySettingLayout);
        Activity roles = AppStart.next(main);
        assertTrue(AppStart.texts(roles).contains("jueseguanli"));
        // The confirm dialog is recognised by having an iv_image view, which tells it apart from
        // any earlier dialog.
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_image) != null, 5000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) confirm.findViewById(R.id.iv_image);
        TextView ok = (TextView) confirm.findViewById(R.id.tv_button);
        // The image must have a drawable and height, and the button must begin at or below the
        // image's bottom.
        assertTrue(image.getDrawable() != null && image.getHeight() > 0 && ok.getTop() >= image.getBottom());
        assertEquals("queding", ok.getText().toString());
        tap(confirm, R.id.tv_button);
        // Confirming must send a roleManage request with type=200 and close the dialog.
        AppStart.await(() -> AppStart.server.lastReceived("sales/roleManage.do").contains("type=200"), 5000);
        assertTrue(AppStart.server.lastReceived("sales/roleManage.do").contains("type=200"));
        assertFalse(confirm.isShowing());
        tap(main, R.id.person_info);
        assertTrue(AppStart.texts(AppStart.next(main)).contains("Li Lei"));
        // On the me tab, the service manager row must be GONE for this account.
        assertEquals(View.GONE, main.findViewById(R.id.service_manager_rl).getVisibility());

        tap(main, R.id.online_buy);
        Activity purchase = AppStart.next(main);
        WebView page = (WebView) purchase.findViewById(R.id.webview);
        // The purchase page is loaded with the signed-in phone as the user parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("user=" + AppStart.PHONE));
        // The page's JavaScript bridge is fetched from the WebView shadow, and payOrder is called
        // by reflection in the same way as a script in the page. setAccessible lets the call go
        // through even if the bridge class is not public.
        Object bridge = shadowOf(page).getJavascriptInterface("JavaScriptClient");
        Method payOrder = bridge.getClass().getMethod("payOrder", String.class, String.class, double.class, int.class);
        payOrder.setAccessible(true);
        payOrder.invoke(bridge, "o1", "service", 100.0, 12);
        // The test waits up to 15 s for the purchase screen to start PayFailActivity, then takes
        // that screen.
        AppStart.await(() -> shadowOf(purchase).peekNextStartedActivity() != null
                && shadowOf(purchase).peekNextStartedActivity().getComponent().getClassName().equals(PayFailActivity.class.getName()), 15000);
        Activity failed = AppStart.next(purchase);

        // The order request must carry the account's phone.
        assertTrue(AppStart.server.lastReceived("sales/createOrder.do").contains("account=" + AppStart.PHONE));
        assertEquals("zhifushibai", ShadowToast.getTextOfLatestToast());
        assertTrue(failed instanceof PayFailActivity);
        AppStart.shot(failed, "pay-fail");
        assertTrue(AppStart.texts(failed).toString(), AppStart.texts(failed).containsAll(Arrays.asList("zhifushibai", "payAgain", "shouye")));
        AppStart.tap(LocationJobsTest.withText(failed.getWindow().getDecorView(), "payAgain"));
        Intent again = shadowOf(failed).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), again.getComponent().getClassName());
        // Pay again restarts the purchase screen with the same url extra that the fail screen was
        // given.
        assertEquals(failed.getIntent().getSerializableExtra("url"), again.getStringExtra("url"));
        AppStart.tap(LocationJobsTest.withText(failed.getWindow().getDecorView(), "shouye"));
        // The other button starts the main screen.
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sixTapsOnTheLoginLogoOpenTheHostSettingWhichSavesTheTypedServer() throws Exception {
        AppStart.startServer();
        Activity login = AppStart.next(AppStart.launch());
        for (int i = 0; i < 6; i++) {
            tap(login, R.id.iv_user_header);
        }
        // The sixth tap on the logo must open the debug options screen.
        Activity debug = AppStart.next(login);
        assertTrue(debug instanceof DebugSettingOptionActivity);
        ListView options = (ListView) debug.findViewById(R.id.lv_options);
        // performItemClick with a null view and position 0 calls the list's item click handler
        // directly, without needing a laid-out row.
        options.performItemClick(null, 0, 0);
        Activity host = AppStart.next(debug);
        assertTrue(host instanceof HostSettingActivity);
        AppStart.idle(500);
        AppStart.shot(host, "host-setting");

        ((EditText) host.findViewById(R.id.et_custom_server)).setText("http://127.0.0.1:9/");
        tap(host, R.id.tv_complete);
        // The test waits up to 3 s for the host store to hold the typed address. The assertions
        // after the wait also require the server environment to be CUSTOM.
        AppStart.await(() -> "http://127.0.0.1:9/".equals(HostSettingStore.getInstance().getCustomServerHost()), 3000);

        assertEquals("http://127.0.0.1:9/", HostSettingStore.getInstance().getCustomServerHost());
        assertEquals(HostEnv.CUSTOM, HostSettingStore.getInstance().getServerEnv());

        // Position 10 of the options opens a data screen, which must show the fixed text checked
        // below.
        options.performItemClick(null, 10, 10);
        Activity data = AppStart.next(debug);
        AppStart.idle(200);
        assertTrue(AppStart.texts(data).toString(), AppStart.texts(data).contains("日志已关闭"));
    }

    /** The me tab's completion figure, just signed in, stays the same once the profile has been opened. */
    @Test
    public void theMeTabsCompletionIsTheSameBeforeAndAfterTheProfileIsOpened() throws Exception {
        MainFragmentActivity main = AppStart.start("13800000003", "secret3");
        tap(main, R.id.main_tab_me);
        // The tip is read once its text begins with the fixed prefix, which means the completion
        // figure has been filled in.
        TextView tip = (TextView) main.findViewById(R.id.edit_user_info_tip_view);
        AppStart.await(() -> tip.getText().toString().startsWith("wanshanziliao"), 5000);
        String signedIn = tip.getText().toString();
        tap(main, R.id.person_info);
        Activity profile = AppStart.next(main);
        // The profile is considered loaded when its duty field shows the value sent by the server.
        AppStart.await(() -> "Service lead".equals(((TextView) profile.findViewById(R.id.duty)).getText().toString()), 5000);
        tap(profile, R.id.go_back);
        // The main screen is paused and resumed by hand so that its resume work runs again, as
        // when coming back from the profile.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppStart.idle(1000);
        assertTrue(tip.isShown());
        // The tip must still be shown after the resume, with exactly the text it had just after
        // sign-in.
        assertEquals(signedIn, tip.getText().toString());
    }

    /**
     * The profile shows every value in the value colour, a long email right of its label; a typed email, address and
     * birthday are saved, and they are in the profile, the address in the completion figure too, after signing out and in again.
     */
    @Test
    public void theProfileShowsItsValuesInTheirColourAndKeepsATypedEmailAddressAndBirthday() throws Exception {
        MainFragmentActivity main = AppStart.start("13800000003", "secret3");
        Activity profile = openProfile(main);
        AppStart.await(() -> "Service lead".equals(((TextView) profile.findViewById(R.id.duty)).getText().toString()), 5000);
        // The profile loads its details with an employeeInfo request for employee code 1003.
        assertTrue(AppStart.server.lastReceived("sales/employeeInfo.do").contains("code=1003"));
        assertEquals("Service lead", ((TextView) profile.findViewById(R.id.duty)).getText().toString());
        // A field with no value yet shows the fixed placeholder text.
        assertEquals("weishezhi", ((TextView) profile.findViewById(R.id.consigneeAddress)).getText().toString());

        tap(profile, R.id.emailLayout);
        // The edit screen is built from the profile's started intent with AppStart.open, so a
        // result can be handed back for that intent later.
        Intent editing = AppStart.nextIntent(profile, 5000);
        Activity edit = AppStart.open(editing);
        EditText email = (EditText) edit.findViewById(R.id.info_user_address);
        email.setText("a@@b");
        tap(edit, R.id.confirmButton);
        // A malformed email is refused on the device, and no update request reaches the server.
        assertEquals(null, AppStart.server.lastReceived("sales/updateUserInfo.do"));
        Dialog wrong = ShadowDialog.getLatestDialog();
        TextView message = (TextView) wrong.findViewById(R.id.tv_title);
        TextView ok = (TextView) wrong.findViewById(R.id.btn_confirm);
        // The error dialog's message must be shown with height, and its button must start at or
        // below the message's bottom.
        assertTrue(message.isShown() && message.getHeight() > 0 && "qingtianxiezhengquegeshideyouxiang".equals(message.getText().toString()));
        assertTrue("queding".equals(ok.getText().toString()) && ok.getTop() >= message.getBottom());
        tap(wrong, R.id.btn_confirm);
        assertFalse(wrong.isShowing());
        email.setText("wang.fang@marten-cordage.example");
        tap(edit, R.id.confirmButton);
        AppStart.await(edit::isFinishing, 5000);
        assertTrue(AppStart.server.lastReceived("sales/updateUserInfo.do").contains("content=wang.fang@marten-cordage.example"));
        // Handing back a cancelled result runs the profile's onActivityResult, so it reacts before
        // the next row is used. The address step does the same.
        shadowOf(profile).receiveResult(editing, Activity.RESULT_CANCELED, null);
        tap(profile, R.id.consigneeAddressLayout);
        Intent addressing = AppStart.nextIntent(profile, 5000);
        Activity address = AppStart.open(addressing);
        ((EditText) address.findViewById(R.id.info_user_address)).setText("12 Harbour Road");
        tap(address, R.id.confirmButton);
        AppStart.await(address::isFinishing, 5000);
        // The address update is sent with type=4 and the birthday update with type=5, each checked
        // in the last updateUserInfo body.
        assertTrue(AppStart.server.lastReceived("sales/updateUserInfo.do").contains("type=4"));
        shadowOf(profile).receiveResult(addressing, Activity.RESULT_CANCELED, null);
        TextView shown = (TextView) profile.findViewById(R.id.email);
        // The label is taken as the first child of the email value's parent.
        TextView label = (TextView) ((ViewGroup) shown.getParent()).getChildAt(0);
        assertEquals("wang.fang@marten-cordage.example", shown.getText().toString());
        assertEquals("12 Harbour Road", ((TextView) profile.findViewById(R.id.consigneeAddress)).getText().toString());
        // The email must begin at or right of its label's right edge, and its first line must be
        // ellipsized, so the long value is cut rather than overlapping the label.
        assertTrue(shown.getLeft() >= label.getRight() && shown.getLayout().getEllipsisCount(0) > 0);
        // Every value on the profile must be drawn in the content_text colour.
        int valueColour = profile.getResources().getColor(R.color.content_text);
        for (int value : new int[] {R.id.info_user_name_tv, R.id.telephone, R.id.email, R.id.duty, R.id.consigneeAddress, R.id.department}) {
            assertEquals(valueColour, ((TextView) profile.findViewById(value)).getCurrentTextColor());
        }

        tap(profile, R.id.birthdayLayout);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) picker.getContentView().findViewById(R.id.tp_datepicker)).updateDate(1990, 4, 12);
        tap(picker.getContentView(), R.id.tv_confirm);
        AppStart.await(() -> !picker.isShowing(), 5000);
        assertTrue(AppStart.server.lastReceived("sales/updateUserInfo.do").contains("type=5"));
        assertEquals("1990-05-12", ((TextView) profile.findViewById(R.id.tv_birthday)).getText().toString());
        // After the date is saved, the fl_zhezhao view must be GONE.
        assertEquals(View.GONE, profile.findViewById(R.id.fl_zhezhao).getVisibility());
        AppStart.shot(profile, "profile-saved");

        tap(profile, R.id.go_back);
        tap(main, R.id.settingLayout);
        Activity settings = AppStart.next(main);
        tap(settings, R.id.info_log_out);
        tap(ShadowDialog.getLatestDialog(), R.id.group_setting_dialog_ok);
        Activity login = AppStart.next(settings);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret3");
        tap(login, R.id.bt_login);
        // After the new login, the screen it starts must reach the main screen within 60 s, and
        // the saved fields are then read on a reopened profile.
        MainFragmentActivity again = (MainFragmentActivity) AppStart.next(AppStart.next(login), 60000);
        Activity reopened = openProfile(again);
        TextView tip = (TextView) again.findViewById(R.id.edit_user_info_tip_view);
        // After the new sign-in, the completion tip must show exactly this text, with 85% in it.
        AppStart.await(() -> "wanshanziliao85%".equals(tip.getText().toString()), 5000);
        assertEquals("wanshanziliao85%", tip.getText().toString());
        assertEquals("12 Harbour Road", ((TextView) reopened.findViewById(R.id.consigneeAddress)).getText().toString());
        TextView keptEmail = (TextView) reopened.findViewById(R.id.email);
        AppStart.await(() -> "wang.fang@marten-cordage.example".equals(keptEmail.getText().toString()), 5000);
        assertEquals("wang.fang@marten-cordage.example", keptEmail.getText().toString());
        assertEquals("1990-05-12", ((TextView) reopened.findViewById(R.id.tv_birthday)).getText().toString());
        assertEquals("Service lead", ((TextView) reopened.findViewById(R.id.duty)).getText().toString());
    }

    /** A photo taken from the profile's avatar row is cropped, uploaded, and the profile and the personal centre show the server's copy of it. */
    @Test
    public void theProfileUploadsATakenPhotoAsTheAvatarAndShowsIt() throws Exception {
        // Takes a photo from the profile's avatar row, crops it and uploads it. The profile and
        // the personal centre must then show it, and after a new sign-in the profile shows the
        // server's copy. It also checks the colleague's organisation row and conversation row
        // after a chat message.
        MainFragmentActivity main = AppStart.start();
        tap(main, R.id.main_tab_me);
        AppStart.idle(500);
        tap(main, R.id.person_info);
        Activity profile = AppStart.next(main);
        AppStart.idle(500);
        tap(profile, R.id.info_self_person_rl);
        // The avatar row starts a chooser screen, which is opened from its intent so that its
        // result can be passed back to the profile.
        Intent choosing = AppStart.nextIntent(profile, 5000);
        Activity choose = AppStart.open(choosing);
        // The phone's camera app.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the shadow package manager a
        // camera app that the take-photo button can find.
        shadowOf(choose.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

        tap(choose, R.id.btn_take_photo);
        Intent taking = AppStart.nextIntent(choose, 5000);
        Activity camera = AppStart.open(taking);
        // The screen opened for taking the photo starts a capture for result, and that request
        // intent is read so a result can be fed back.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        Bitmap taken = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.rgb(0xc0, 0x40, 0x20));
        // Results are passed up by hand. A 64 by 64 bitmap filled with one colour goes in the data
        // extra to the capture step, and that step's result goes to the chooser, which then starts
        // cropping.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        shadowOf(choose).receiveResult(taking, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Intent cropping = AppStart.nextIntent(choose, 5000);
        Activity crop = AppStart.open(cropping);
        AppStart.idle(500);
        AppStart.shot(crop, "crop");
        TextView back = (TextView) crop.findViewById(R.id.top_activity_call_back);
        TextView title = (TextView) crop.findViewById(R.id.top_activity_name);
        TextView finish = (TextView) crop.findViewById(R.id.top_right_btn);
        for (TextView word : new TextView[]{back, finish}) {
            Layout lines = word.getLayout();
            // For both back and finish, the last line must not be ellipsized and the layout's
            // height must fit inside the view's height minus its vertical padding. This way each
            // label is neither shortened nor clipped.
            assertTrue(word.getText() + " is cut", lines.getEllipsisCount(lines.getLineCount() - 1) == 0
                    && lines.getHeight() <= word.getHeight() - word.getTotalPaddingTop() - word.getTotalPaddingBottom());
        }
        assertEquals(Arrays.asList("setting_photo_dissmiss", "setting_photo_finish"), Arrays.asList(back.getText().toString(), finish.getText().toString()));
        // The crop title must be shown with width, and it must lie between the back label's right
        // edge and the finish label's left edge.
        assertTrue(title.isShown() && title.getWidth() > 0 && title.getLeft() >= back.getRight() && title.getRight() <= finish.getLeft());
        tap(crop, R.id.top_right_btn);
        // Crop's result goes back to the chooser, which must finish, and the chooser's result is
        // then handed to the profile.
        shadowOf(choose).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(choose.isFinishing());
        shadowOf(profile).receiveResult(choosing, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        // The upload counts as done once the stored header URL begins with upload/file/, within 10
        // s.
        AppStart.await(() -> UserInfo.getUserInfo().getHeaderUrl().startsWith("upload/file/"), 10000);
        assertTrue(AppStart.server.lastReceived("sales/uploadEmployeePhoto.do").contains("bytes"));
        ImageView photo = (ImageView) profile.findViewById(R.id.info_photo_image);
        AppStart.await(() -> showsTheTakenPhoto(photo), 10000);
        AppStart.shot(profile, "profile-avatar");
        assertTrue(showsTheTakenPhoto(photo));
        // The server must also have been asked for that header URL, so the shown avatar is fetched
        // from the server.
        assertTrue(AppStart.server.lastReceived(UserInfo.getUserInfo().getHeaderUrl()) != null);

        // Back on the personal centre, the photo is a small square with the name and rows under it.
        tap(profile, R.id.go_back);
        // Pausing and resuming the main screen by hand makes it run its resume work again, as on
        // returning from the profile.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ImageView logo = (ImageView) main.findViewById(R.id.user_logo);
        AppStart.await(() -> showsTheTakenPhoto(logo), 10000);
        // The logo is scrolled into view so that the screenshot and the visibility checks see it.
        logo.requestRectangleOnScreen(new Rect(0, 0, logo.getWidth(), logo.getHeight()), true);
        AppStart.idle(100);
        AppStart.shot(main, "personal-centre-avatar");
        // The logo must be square and narrower than a quarter of the window. On a 1080 px wide
        // window it must be under 270 px.
        assertTrue(showsTheTakenPhoto(logo) && logo.getWidth() == logo.getHeight() && logo.getWidth() * 4 < main.getWindow().getDecorView().getWidth());
        // The name view and the rows view must both have a visible part on screen.
        assertTrue(main.findViewById(R.id.name_view).getGlobalVisibleRect(new Rect()) && main.findViewById(R.id.tblmain_manager).getGlobalVisibleRect(new Rect()));

        // Signed in again, the profile shows the avatar that the server keeps.
        CustomerScreens.drain(profile);
        ImageView kept = (ImageView) openProfile(AppStart.start()).findViewById(R.id.info_photo_image);
        AppStart.await(() -> showsTheTakenPhoto(kept), 10000);
        assertTrue(showsTheTakenPhoto(kept));

        // He writes to a colleague, whose organisation and conversation list show it on his row.
        EMClient.getInstance().login(AppStart.PHONE, "im-u1", ChatJobsTest.NO_CALLBACK);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("New photo", "13800000003"));
        EMClient.getInstance().logout(true);
        MainFragmentActivity colleague = AppStart.start("13800000003", "secret3");
        tap(colleague, R.id.main_tab_im);
        tap(colleague, R.id.im_tab_contact);
        AppStart.await(() -> AppStart.texts(colleague).contains("Example Trading"), 10000);
        ChatJobsTest.clickText(colleague.getWindow().getDecorView(), "Example Trading");
        Activity organization = AppStart.next(colleague);
        AppStart.await(() -> AppStart.texts(organization).contains("Li Lei"), 5000);
        // The name's view is found, and inRow climbs from it to the row that holds the avatar
        // view.
        View rowAvatar = inRow(ChatJobsTest.find(organization.getWindow().getDecorView(), "Li Lei"), R.id.iv_headicon);
        AppStart.await(() -> showsTheTakenPhoto(rowAvatar), 10000);
        AppStart.shot(organization, "organization-avatar");
        assertTrue(rowAvatar.getGlobalVisibleRect(new Rect()) && showsTheTakenPhoto(rowAvatar));
        // The organisation screen is finished before the chat tab is opened on the colleague's
        // main screen.
        organization.finish();
        tap(colleague, R.id.im_tab_chat);
        AppStart.await(() -> AppStart.texts(colleague).contains("New photo"), 5000);
        View conversationAvatar = inRow(ChatJobsTest.find(colleague.getWindow().getDecorView(), "New photo"), R.id.conversation_avatar);
        AppStart.await(() -> showsTheTakenPhoto(conversationAvatar), 10000);
        AppStart.shot(colleague, "conversation-avatar");
        assertTrue(conversationAvatar.getGlobalVisibleRect(new Rect()) && showsTheTakenPhoto(conversationAvatar));
    }

    /** The view of the id in the nearest row around the view. */
    public static View inRow(View view, int id) {
        // findViewById also checks the view itself, so the climb stops at the view or at its first
        // ancestor whose subtree has the id.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** The taken photo is a plain square of #c04020; the avatar's placeholder is not. */
    private static boolean showsTheTakenPhoto(View view) {
        // The view is drawn into a bitmap of its own size, so the check sees what it renders,
        // including an image that finished loading later.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int centre = shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // Each colour channel of the centre pixel must be within 7 of the taken colour. A red of
        // 0xbb differs by 5 and passes, while 0xb8 differs by 8 and fails.
        return Math.abs(Color.red(centre) - 0xc0) < 8 && Math.abs(Color.green(centre) - 0x40) < 8 && Math.abs(Color.blue(centre) - 0x20) < 8;
    }
}
