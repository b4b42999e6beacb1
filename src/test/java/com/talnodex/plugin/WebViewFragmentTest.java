/*
 * Opens PluginActivity on a bundled asset page and calls the page's JsBridge directly, as the
 * page's script would. Each call names a method, passes JSON arguments and a callback id. After
 * the main looper idles, the last JavaScript the WebView evaluated carries the answer for the last
 * id. The tests cover local storage set and get, deleting a log draft and then looking it up, and
 * reading employee and organisation data after AppStart.start.
 */
package com.talnodex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talnodex.AppStart;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebViewFragmentTest {

    @Test
    public void pageStoresAValueThroughTheBridgeAndReadsItBack() {
        WebView webView = openPluginPage();
        // The bridge object is taken from the interfaces the WebView registered, under
        // JsBridge.INTERFACE_NAME.
        JsBridge page = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.INTERFACE_NAME);
        page.call("util.localStorage.setItem", "{\"name\":\"draft\",\"value\":\"v1\"}", 1);
        page.call("util.localStorage.getItem", "{\"name\":\"draft\"}", 2);
        // Runs the calls' posted work, so both answers are sent to the WebView before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the last evaluated script is checked, so this is the answer to the get call with id
        // 2, carrying the stored value.
        assertEquals("window.JsBridge&&JsBridge._handleResponse(2,null,{\"value\":\"v1\"},false)",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aDeletedLogDraftIsNoLongerFound() {
        WebView webView = openPluginPage();
        ScheduleTemplateDetail draft = new ScheduleTemplateDetail();
        draft.setTemplateType("log");
        draft.setTemplateId("t1");
        DatabaseManager.getInstance().getTemplateDetailDao().insert(draft);

        JsBridge page = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.INTERFACE_NAME);
        // The draft's id, read after the insert, is sent as draftId to both the delete and the
        // lookup.
        page.call("biz.template.delDraft", "{\"templateType\":\"log\",\"draftId\":\"" + draft.getId() + "\"}", 1);
        page.call("biz.template.getDetail", "{\"templateType\":\"log\",\"draftId\":\"" + draft.getId() + "\"}", 2);
        shadowOf(Looper.getMainLooper()).idle();

        // The lookup with id 2 answers null data, so the deleted draft is no longer found.
        assertEquals("window.JsBridge&&JsBridge._handleResponse(2,null,null,false)",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageReadsTheSignedInEmployeeAndTheOrganization() throws Exception {
        // Starting the app first gives the bridge a signed-in employee and organisation to report.
        AppStart.start();
        WebView webView = openPluginPage();
        JsBridge page = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.INTERFACE_NAME);
        page.call("internal.data.call", "{\"method\":\"getEmpInfo\",\"arguments\":{}}", 1);
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"empCode\":\"1001\""));

        page.call("internal.data.call", "{\"method\":\"getOrganizationList\",\"arguments\":{\"orgCode\":\"e1\"}}", 2);
        shadowOf(Looper.getMainLooper()).idle();
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The second answer replaces the first as the last evaluated script and must list the
        // employee as an organisation entry.
        assertTrue(answer, answer.contains("{\"code\":\"1001\",\"name\":\"Li Lei\",\"isEmployee\":\"1\""));
    }

    /**
     * Starts PluginActivity in url mode on the bundled plugin.html and idles the main looper, so
     * the page's setup work runs before the WebView is returned.
     */
    private static WebView openPluginPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class)
                .putExtra("mode", "url").putExtra("url", "file:///android_asset/market/plugin.html");
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) activity.findViewById(R.id.webview);
    }
}
