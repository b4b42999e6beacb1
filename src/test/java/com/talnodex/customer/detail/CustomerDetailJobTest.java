package com.talnodex.customer.detail;

import static com.talnodex.customer.CustomerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.customer.CustomerScreens;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.detail.schedulelist.ScheduleListActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerDetailJobTest {

    @Before
    public void placeTheFix() {
        CustomerScreens.placeTheFix();
    }

    @After
    public void clearTheFix() {
        CustomerScreens.clearTheFix();
    }

    @Test
    public void detailShowsEachPageAndEditSavesTheChange() throws Exception {
        Activity detail = customerDetail(AppStart.start());
        // Each page of the pager loads by its own request.
        List<String> pages = Arrays.asList("Zhang Wei", "13900000001", "Liu Yang", "Sales", "Li LeiChanged the level",
                "Visit Acme Trading", "Next schedule", "Visit", "Showed the new catalogue",
                "Fit-out of the Nanjing Road store", "Li Leideng2ren", "Acme Trading opens a second store", "Bolt Works", "3.1km");
        assertTrue(AppStart.await(() -> AppStart.texts(detail).containsAll(pages), 10000));
        assertTrue(sent("sales/nearbyCustomers.do").contains("lon=121.4737&type=1&lat=31.2404"));
        for (String tab : new String[]{"gongzuojilu", "xiangguangongzuo", "gengduozixun", "jibenxinxi"}) {
            click(detail, tab);
            AppStart.idle(300);
            AppStart.shot(detail, "customer-detail-" + tab);
        }

        detail.findViewById(R.id.tv_more).performClick();
        Activity history = AppStart.next(detail);
        assertTrue(shows(history, "Han MeimeiCreated the customer"));

        detail.findViewById(R.id.tv_all_schedule).performClick();
        assertEquals(ScheduleListActivity.class.getName(), AppStart.nextIntent(detail, 5000).getComponent().getClassName());

        // The menu's edit item (iv_top_right, "bianjikehu") is behind ServerStateManager.isAvailable, which answers the other way.
        Activity edit = AppStart.open(new Intent(detail, CustomerCreateOrUpdateActivity.class).putExtra("isEdit", true).putExtra("code", "C1"));
        assertTrue(shows(edit, "ShanghaiShanghaiHuangpu"));
        assertTrue(AppStart.texts(edit).containsAll(Arrays.asList("bianjikehu", "Acme Trading", "Key", "Sales")));
        AppStart.shot(edit, "customer-edit");

        EditText name = edit.findViewById(R.id.et_customer_name);
        name.setText("");
        click(edit, "wancheng");
        AppStart.idle(300);
        assertTrue(dialogTexts().contains("kehumingchengbunengweikong"));
        ShadowDialog.getLatestDialog().dismiss();
        edit.findViewById(R.id.iv_search_customer_icon).performClick();
        AppStart.idle(300);
        assertEquals(Arrays.asList("tishi", "qingshurumingzi", "queding"), dialogTexts());
        ShadowDialog.getLatestDialog().dismiss();

        name.setText("Acme");
        edit.findViewById(R.id.iv_search_customer_icon).performClick();
        Activity byName = AppStart.next(edit);
        assertTrue(shows(byName, "Acme Logistics"));
        assertTrue(sent("sales/searchCustomerByName.do").contains("\"customerName\":\"Acme\""));

        name.setText("Acme Trading Ltd");
        saveWithPageInput(edit, "{\"remark\":\"Key account\"}");
        assertTrue(AppStart.await(() -> sent("sales/updateCustomer.do") != null, 5000));
        assertTrue(sent("sales/updateCustomer.do").contains("configurationJSON={\"remark\":\"Key account\"}"));
        assertTrue(sent("sales/updateCustomer.do").contains("customerCode=C1&"));
        assertTrue(sent("sales/updateCustomer.do").contains("customerName=Acme Trading Ltd&"));
    }

    @Test
    public void createSendsTheTypedFields() throws Exception {
        Activity create = AppStart.open(new Intent(AppStart.start(), CustomerCreateOrUpdateActivity.class));
        ((EditText) create.findViewById(R.id.et_customer_name)).setText("Birch Tools");
        saveWithPageInput(create, "{\"remark\":\"New lead\"}");
        assertTrue(AppStart.await(() -> sent("sales/createCustomer.do") != null, 5000));
        assertTrue(sent("sales/createCustomer.do").contains("configurationJSON={\"remark\":\"New lead\"}"));
        assertTrue(sent("sales/createCustomer.do").contains("customerName=Birch Tools&"));
        assertTrue(AppStart.await(() -> dialogTexts().contains("tijiaochenggong"), 5000));
    }

    /** Clicks done and answers the template page's biz.rpc.getUserInput as the page would. */
    private static void saveWithPageInput(Activity form, String input) {
        AppStart.idle(300);
        click(form, "wancheng");
        AppStart.idle(300);
        WebView page = form.findViewById(R.id.webview);
        ((JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME)).reply(1, "{\"status\":1,\"result\":" + input + "}");
        AppStart.idle(300);
    }
}
