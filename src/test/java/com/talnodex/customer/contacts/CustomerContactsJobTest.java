/*
 * Follows the customer contacts job on the stub server. It opens a contact from a customer's
 * detail and checks its schedule and work-record tabs. It edits and adds contacts, lists and
 * searches them from the chat tab's address book, and deletes one. Each step checks the request
 * sent and the screens that must reflect it. It then restarts the program and checks that each
 * added contact reloads the new detail exactly once. A second test turns the TRANSFER_DEPT
 * function off in the stub rights and checks that the contact's more menu is hidden.
 */
package com.talnodex.customer.contacts;

import static com.talnodex.customer.CustomerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.customer.CustomerScreens;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerContactsJobTest {

    /**
     * The location properties are set before each test and cleared after it, so the system
     * properties do not carry over to other tests in the same JVM.
     */
    @Before
    public void placeTheFix() {
        CustomerScreens.placeTheFix();
    }

    @After
    public void clearTheFix() {
        CustomerScreens.clearTheFix();
    }

    @Test
    public void contactsDetailEditCreateListAndSearch() throws Exception {
        MainFragmentActivity main = AppStart.start();
        Activity detail = customerDetail(main);
        // Drops the screens the detail started on opening, so the next started screen taken is the
        // contact clicked below.
        drain(detail);
        click(detail, "Zhang Wei");
        Activity contact = AppStart.next(detail);
        assertTrue(shows(contact, "13900000001"));
        // sent returns the last body received on that path, so this proves the detail was asked
        // for this contact.
        assertTrue(sent("sales/contactDetail.do").contains("contactId=K1"));
        View phone = contact.findViewById(R.id.tv_phone_number);
        // A positive height and a visible rectangle mean the number is actually on screen, not
        // just present in the view tree.
        assertTrue(phone.getHeight() > 0 && phone.getGlobalVisibleRect(new Rect()));
        AppStart.shot(contact, "customer-contact");
        // Its schedule tab lists its own schedules, with no failure toast.
        click(contact, "richengjihua");
        assertTrue(shows(contact, "Visit Acme Trading"));
        // That schedule belongs to Liu Yang, as his own schedule tab shows below, so it must not
        // leak into this contact's list.
        assertTrue(!AppStart.texts(contact).contains("Measure the Nanjing Road store"));
        assertTrue(sent("sales/scheduleList.do").contains("contactCode=K1"));
        assertTrue(!ShadowToast.showedToast("wangluolianjieshibai"));
        AppStart.shot(contact, "customer-contact-schedule");
        // Its work record tab: no upgrade panel over it, its empty state worded.
        click(contact, "gongzuojilu");
        assertTrue(shows(contact, "zanwuxiangguanneirong"));
        assertTrue(!AppStart.texts(contact).contains("shengjitishi"));
        AppStart.shot(contact, "customer-contact-work-record");
        // Another contact's detail is its own.
        click(detail, "Liu Yang");
        Activity other = AppStart.next(detail);
        assertTrue(shows(other, "13900000002"));
        assertTrue(!AppStart.texts(other).contains("13900000001"));
        click(other, "richengjihua");
        assertTrue(shows(other, "Measure the Nanjing Road store"));
        assertTrue(!AppStart.texts(other).contains("Visit Acme Trading"));

        // tv_more opens a menu dialog, and the latest dialog is searched for the edit item.
        contact.findViewById(R.id.tv_more).performClick();
        AppStart.idle(300);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "bianji");
        Activity edit = AppStart.next(contact);
        assertTrue(shows(edit, "Zhang Wei"));
        ((EditText) edit.findViewById(R.id.et_name)).setText("Zhang Wei Jr");
        edit.findViewById(R.id.tv_save).performClick();
        assertTrue(AppStart.await(edit::isFinishing, 3000));
        String updated = sent("sales/updateCustomerContact.do");
        // The update goes out as JSON, with a quoted key, while the detail request checked earlier
        // is form-encoded.
        assertTrue(updated.contains("\"contactId\":\"K1\"") && updated.contains("Zhang Wei Jr"));
        // The edit is kept: the contact reopened from its customer reads it.
        back(edit, contact);
        assertTrue(shows(detail, "Zhang Wei Jr"));
        click(detail, "Zhang Wei Jr");
        assertTrue(shows(AppStart.next(detail), "Zhang Wei Jr"));

        detail.findViewById(R.id.ll_contact_top).performClick();
        Activity create = AppStart.next(detail);
        ((EditText) create.findViewById(R.id.et_name)).setText("Zhou Min");
        ((EditText) create.findViewById(R.id.et_phone_number)).setText("13900000003");
        create.findViewById(R.id.tv_save).performClick();
        assertTrue(AppStart.await(create::isFinishing, 3000));
        String added = sent("sales/addCustomerContact.do");
        // The new contact must be tied to C1, the customer whose detail is open and whose detail
        // is queried by that code below.
        assertTrue(added.contains("\"customerCode\":\"C1\"") && added.contains("Zhou Min") && added.contains("13900000003"));
        // The added contact is kept: listed on its customer, with its own detail.
        back(create, detail);
        assertTrue(shows(detail, "Zhou Min"));
        click(detail, "Zhou Min");
        Activity zhou = AppStart.next(detail);
        assertTrue(shows(zhou, "13900000003"));
        // The chat tab's address book of customer contacts lists them as they are now, and its search finds the new name.
        AppStart.tap(main.findViewById(R.id.main_tab_im));
        AppStart.tap(main.findViewById(R.id.im_tab_contact));
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "kehulianxiren");
        Activity list = AppStart.next(main);
        assertTrue(shows(list, "Chen Jing"));
        assertTrue(AppStart.texts(list).containsAll(Arrays.asList("Zhang Wei Jr", "Zhou Min", "Liu Yang", "Bolt Works")));
        // texts is a list of whole strings, so the old name "Zhang Wei" does not match "Zhang Wei
        // Jr" and must be gone after the rename.
        assertTrue(!AppStart.texts(list).contains("Zhang Wei"));
        drain(list);
        click(list, "sousuo");
        Activity search = AppStart.next(list);
        ((EditText) search.findViewById(R.id.et_keyword)).setText("Jr");
        assertTrue(shows(search, "Zhang Wei Jr"));
        assertTrue(!AppStart.texts(search).contains("Liu Yang"));
        // The search runs on the server with the typed keyword.
        assertTrue(sent("sales/customerNames.do").contains("searchName=Jr"));
        // Another name typed over them shows its own rows only.
        ((EditText) search.findViewById(R.id.et_keyword)).setText("Chen");
        assertTrue(shows(search, "Chen Jing"));
        assertTrue(!AppStart.texts(search).contains("Zhang Wei Jr"));
        // A deleted contact is taken off its customer.
        AppStart.tap(zhou.findViewById(R.id.tv_more));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "shanchu");
        // The menu item and the confirmation button carry the same text, so the second click is
        // scoped to the dialog holding the confirmation question.
        click(dialogWith("quedingshanchugailianxiren_").getWindow().getDecorView(), "shanchu");
        assertTrue(AppStart.await(zhou::isFinishing, 3000));
        // The deletion goes out as an updateContact request carrying actionType=4.
        assertTrue(sent("sales/updateContact.do").contains("actionType=4"));
        assertTrue(AppStart.await(() -> !AppStart.texts(detail).contains("Zhou Min"), 5000));

        // Two contacts added in a row on the program started anew, as the next test would start it: each return
        // reloads this run's detail once, and the first run's screens, ended, no longer hear its events.
        Activity again = customerDetail(AppStart.start());
        for (String name : new String[] {"Wu Lan", "Xu Tao"}) {
            AppStart.tap(again.findViewById(R.id.ll_contact_top));
            Activity add = AppStart.next(again);
            ((EditText) add.findViewById(R.id.et_name)).setText(name);
            ((EditText) add.findViewById(R.id.et_phone_number)).setText("13900000005");
            AppStart.tap(add.findViewById(R.id.tv_save));
            assertTrue(AppStart.await(add::isFinishing, 3000));
            // asked counts the detail requests for C1 received so far. After the return and 1500
            // ms of idling exactly one more must arrive: 3 before must become 4, and a reload from
            // a stale screen would make it 5.
            int asked = Collections.frequency(AppStart.server.getReceived(), "POST sales/queryCustomerDetailInfo.do customerCode=C1");
            back(add, again);
            AppStart.idle(1500);
            assertEquals(asked + 1, Collections.frequency(AppStart.server.getReceived(), "POST sales/queryCustomerDetailInfo.do customerCode=C1"));
        }
        // Both names added in the loop are listed on the customer, along with the renamed contact.
        assertTrue(AppStart.texts(again).containsAll(Arrays.asList("Acme Trading", "Zhang Wei Jr", "Wu Lan", "Xu Tao")));
    }

    @Test
    public void contactMenuStaysHiddenWithoutTheTransferRight() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // The user's role has the customer transfer action turned off.
        String functions = new String(Files.readAllBytes(Paths.get("stubs/server/data/sales/functions.do.json")), "UTF-8")
                .replace("\"TRANSFER_DEPT\", \"isOpen\": \"1\"", "\"TRANSFER_DEPT\", \"isOpen\": \"0\"");
        // The rights are replaced after sign-in has loaded them, so the detail opened next reads
        // the changed set.
        AuthorityManager.getInstance().updateFunctions(new Gson().fromJson(functions, new TypeToken<List<FunctionPermission>>() { }.getType()));
        Activity detail = customerDetail(main);
        drain(detail);
        click(detail, "Liu Yang");
        Activity contact = AppStart.next(detail);
        assertTrue(shows(contact, "13900000002"));
        assertTrue(!contact.findViewById(R.id.tv_more).isShown());
    }
}
