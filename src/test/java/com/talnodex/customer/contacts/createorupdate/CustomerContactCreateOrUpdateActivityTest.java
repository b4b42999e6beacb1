/*
 * Drives the contact create-or-update screen under Robolectric. Each test opens the activity with
 * a contact id, a customer code and a mode in the intent, types into its fields and clicks save.
 * It then reads the stored contact back from CustomerContactCache and checks the result the
 * activity set.
 */
package com.talnodex.customer.contacts.createorupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.customer.data.cache.CustomerContactCache;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.data.UserInfo;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.mgm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerContactCreateOrUpdateActivityTest {

    @Before
    public void setUp() {
        // Stores a login result holding only a uid before every test, so each test starts as user
        // U1.
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
    }

    /**
     * Builds the intent the screen reads its input from and runs it through setup(), which
     * creates, starts and resumes it, so the returned activity already has its views; the customer
     * code is always C100.
     */
    private static Activity open(String contactId, int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerContactCreateOrUpdateActivity.class)
                .putExtra("contact_id", contactId)
                .putExtra("customer_code", "C100")
                .putExtra("mode", mode);
        return Robolectric.buildActivity(CustomerContactCreateOrUpdateActivity.class, intent).setup().get();
    }

    /**
     * Sets text directly on the two EditTexts, then clicks the save view; the callers read the
     * cache right after, so they rely on saving being done when the click returns.
     */
    private static void fillAndSave(Activity activity, String name, String phone) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText(phone);
        activity.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void contactOfACustomerBeingCreatedIsSavedToTheLocalCache() {
        // An id from createLocalCache, which CustomerContactDetailTest shows isCachedInLocal
        // treats as local.
        String contactId = CustomerContactDetail.createLocalCache().getContactId();
        Activity activity = open(contactId, CustomerContactCreateOrUpdateActivity.MODE_CREATE);

        // The name is padded with spaces; the assertion below expects them trimmed on save.
        fillAndSave(activity, " Li Lei ", "13800000000");

        CustomerContactDetail saved = CustomerContactCache.getInstance().getContact(contactId);
        assertEquals("Li Lei", saved.getContactNameFromJson());
        assertEquals("13800000000", saved.getContactPhoneFromJson());
        // C100 comes from the intent extra in open, not from the form.
        assertEquals("C100", saved.getCustomerCode());
        ShadowActivity shadow = shadowOf(activity);
        // The activity reports success through its result, carrying the saved contact's id under
        // contact_id.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(contactId, shadow.getResultIntent().getStringExtra("contact_id"));
    }

    private static void reply(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
