/*
 * Signs in on the phone-and-password screen against a LocalApi stub that answers sales/login.do
 * with a fixed success body. It checks what was posted, that the loading screen is started next,
 * and what is stored afterwards. The posted password and the saved password are both compared with
 * StringUtils2.md5 of the typed text.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.data.AppInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginInputPhoneNumberPasswordActivityTest {

    @Test
    public void loginPostsPhoneAndPasswordMd5ThenStoresTheUserAndOpensLoading() throws Exception {
        // The stub's reply data supplies the uid and the enterprise code that the stored UserInfo
        // is checked against below.
        LocalApi api = new LocalApi("sales/login.do", "{\"result\":\"0\",\"desc\":\"ok\",\"data\":{\"uid\":\"u1\","
                + "\"telPhone\":\"13800000000\",\"entCode\":\"e1\",\"empCode\":\"m1\",\"orgCode\":\"o1\",\"isOwner\":\"0\"}}");
        LoginInputPhoneNumberPasswordActivity activity = Robolectric.buildActivity(LoginInputPhoneNumberPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");

        activity.findViewById(R.id.bt_login).performClick();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue. The one-element array
        // keeps the intent the lambda took, so the assertions can still read it.
        LocalApi.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The stub is stopped before the assertions, and its recorded request body is read
        // afterwards.
        api.stop();

        assertNotNull(next[0]);
        assertEquals(LoadingActivity.class.getName(), next[0].getComponent().getClassName());
        String posted = api.body("sales/login.do");
        assertTrue(posted, posted.contains("telPhone=13800000000"));
        // The body must carry the MD5 of the typed password, and the saved hash must be the same
        // value.
        assertTrue(posted, posted.contains("password=" + StringUtils2.md5("secret")));
        UserInfo user = UserInfo.getUserInfo();
        assertEquals("u1", user.getUid());
        assertEquals("e1", user.getEntCode());
        assertEquals(StringUtils2.md5("secret"), user.getSavedPasswordMD5());
        assertTrue(AppInfo.getInstance().isLoggedIn());
    }
}
