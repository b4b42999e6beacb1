/*
 * Drives the colleague invitation and phone-contact screens through the app's real activities,
 * starting from the main activity's contacts tab. A query-only provider registered under the
 * contacts authority serves three fixed address-book rows, and READ_CONTACTS is granted before
 * each test. The tests tap views, wait for texts with AppStart helpers, and check both what is
 * shown and what the AppStart server last received on each path. One of the three numbers belongs
 * to a colleague: it is left out of the invitation import and marked in the phone book.
 */
package com.talnodex.enterprisemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.QueryOnlyProvider;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.setting.PersonalInviteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteColleagueTest {

    /** The phone's own address book, with two people of the user's. */
    public static class PhoneBook extends QueryOnlyProvider {
        /**
         * Uri, selection, arguments and sort order are all ignored, so every query gets the same
         * three rows. Any filtering seen in the searches therefore comes from the app.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection. MatrixCursor.addRow throws if the projection
            // does not have exactly four columns: name, number, then two longs.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"Zhou Ming", "139 0000 0011", 1L, 0L});
            rows.addRow(new Object[]{"Wu Lan", "139 0000 0012", 2L, 0L});
            rows.addRow(new Object[]{"Han Meimei", "138 0000 0002", 3L, 0L});
            return rows;
        }
    }

    @Before
    public void addressBook() {
        // Registering under ContactsContract.AUTHORITY routes content-resolver queries for that
        // authority to PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void colleagueInvitedByPhoneFromTheContactsTab() throws Exception {
        // Waiting for the third phone-book person on the contacts tab shows the contacts have
        // loaded before the invite entry is clicked.
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        main.findViewById(R.id.im_tab_contact).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("Han Meimei"), 10000);
        ChatJobsTest.clickText(main.getWindow().getDecorView(), main.getString(R.string.yaoqingtongshi));
        Activity invite = AppStart.next(main);
        AppStart.tap(invite.findViewById(R.id.contact_import));
        Activity phoneImport = AppStart.next(invite);
        assertTrue(AppStart.texts(phoneImport).contains(invite.getString(R.string.tongxunludaoru)));
        // A colleague's number is not offered; a person's invite word sends the invitation, then the row says so.
        AppStart.await(() -> AppStart.texts(phoneImport).contains("Wu Lan"), 5000);
        // The colleague's row must be absent from the import list. The message lists every shown
        // text if it is not.
        assertFalse(AppStart.texts(phoneImport).toString(), AppStart.texts(phoneImport).contains("Han Meimei"));
        View wuLan = ChatJobsTest.find(phoneImport.getWindow().getDecorView(), "Wu Lan");
        // Climbs from the name's text view to the list view's direct child, so the next lookups
        // search only that row.
        while (!(wuLan.getParent() instanceof AbsListView)) {
            wuLan = (View) wuLan.getParent();
        }
        View wuLanRow = wuLan;
        AppStart.tap(wuLanRow.findViewById(R.id.tv_invite));
        AppStart.await(() -> AppStart.texts(wuLanRow).contains("yaoqingchenggong"), 5000);
        // The number is sent with its spaces removed: "139 0000 0012" becomes 13900000012.
        assertTrue(AppStart.server.lastReceived("sales/inviteContact.do").contains("telPhone=13900000012"));
        assertTrue(AppStart.texts(wuLanRow).toString(), AppStart.texts(wuLanRow).containsAll(Arrays.asList("Wu Lan", "yaoqingchenggong"))
                && !AppStart.texts(wuLanRow).contains("yaoqingtongshi"));
        View saysSo = wuLanRow.findViewById(R.id.tv_already_invited);
        // A positive width and a visible global rect check that the label is laid out and on
        // screen, not merely present.
        assertTrue(saysSo.getWidth() > 0 && saysSo.getGlobalVisibleRect(new Rect()));

        // The import's search finds a person of the address book; the row's invite word sends the invitation, then the row says so.
        AppStart.tap(phoneImport.findViewById(R.id.center_search));
        Activity search = AppStart.next(phoneImport);
        ((EditText) search.findViewById(R.id.et_keyword)).setText("Zhou");
        AppStart.await(() -> AppStart.texts(search).contains("Zhou Ming"), 5000);
        AppStart.shot(search, "phone-import-search");
        // Search results are exactly name, number without spaces, and the invite word, in that
        // order.
        assertEquals(Arrays.asList("Zhou Ming", "13900000011", "yaoqingtongshi"), AppStart.texts(search.findViewById(R.id.lv_search_results)));
        AppStart.tap(search.findViewById(R.id.tv_invite));
        AppStart.await(() -> AppStart.texts(search).contains("yaoqingchenggong"), 5000);
        // The search invite goes to sales/invite.do, unlike the import row's
        // sales/inviteContact.do. The request is kept to compare with later ones.
        String invited = AppStart.server.lastReceived("sales/invite.do");
        assertTrue(invited, invited.contains("telPhone=13900000011") && invited.contains("userName=Zhou Ming"));
        assertEquals(Arrays.asList("Zhou Ming", "13900000011", "yaoqingchenggong"), AppStart.texts(search.findViewById(R.id.lv_search_results)));

        AppStart.tap(invite.findViewById(R.id.add_colleague));
        Activity add = AppStart.next(invite);
        ((EditText) add.findViewById(R.id.tel)).setText("13900000005");
        AppStart.tap(add.findViewById(R.id.top_right_text));
        // This first submit has a phone number but no name.
        AppStart.idle(300);
        // After 300 ms the last invite.do request is still the search's, so the submit without a
        // name sent nothing.
        assertTrue(AppStart.server.lastReceived("sales/invite.do").equals(invited));
        ((EditText) add.findViewById(R.id.name)).setText("Chen Jie");
        AppStart.tap(add.findViewById(R.id.top_right_text));
        // With a name filled in, submitting finishes the page. The request must carry the number,
        // the name and entCode=e1.
        AppStart.await(add::isFinishing, 5000);
        String sent = AppStart.server.lastReceived("sales/invite.do");
        assertTrue(sent, sent.contains("telPhone=13900000005") && sent.contains("userName=Chen Jie") && sent.contains("entCode=e1"));
        assertTrue(add.isFinishing());

        // The computer import's page has its bar with back and its title.
        AppStart.tap(invite.findViewById(R.id.html_batch_import));
        Activity batch = AppStart.next(invite);
        // The batch page shows exactly two texts: the back word and its title.
        assertEquals(Arrays.asList("fanhui", "PC端批量导入"), AppStart.texts(batch));
        AppStart.tap(batch.findViewById(R.id.top_left_text));
        assertTrue(batch.isFinishing());
    }

    @Test
    public void phoneContactFoundInThePhoneBookOpensItsCardToCallOrInvite() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        main.findViewById(R.id.im_tab_contact).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("Han Meimei"), 10000);
        // Opens the phone address book from the contacts tab, which lists all three people.
        ChatJobsTest.clickText(main.getWindow().getDecorView(), main.getString(R.string.shoujitongxunlu));
        Activity phones = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(phones).contains("Zhou Ming"), 5000);
        assertTrue(AppStart.texts(phones).contains("Wu Lan"));
        // The colleague's number is marked as a colleague's, the others' are not.
        View hanMeimei = ChatJobsTest.find(phones.getWindow().getDecorView(), "Han Meimei");
        while (!(hanMeimei.getParent() instanceof AbsListView)) {
            hanMeimei = (View) hanMeimei.getParent();
        }
        assertTrue(AppStart.texts(hanMeimei).toString(), AppStart.texts(hanMeimei).contains("tongshi"));
        // Only one row in the whole list carries the colleague mark.
        assertEquals(1, java.util.Collections.frequency(AppStart.texts(phones), "tongshi"));

        AppStart.tap(phones.findViewById(R.id.center_search));
        Activity search = AppStart.next(phones);
        EditText keyword = (EditText) search.findViewById(R.id.et_keyword);
        keyword.setText("Li Lei");
        AppStart.idle(1000);
        // A name that is in no row leaves the result list empty after a one-second idle.
        assertEquals(Arrays.asList(), AppStart.texts(search.findViewById(R.id.lv_search_results)));
        // Each name typed over shown rows shows its own rows only.
        keyword.setText("Zhou");
        AppStart.await(() -> AppStart.texts(search).contains("Zhou Ming"), 5000);
        assertEquals(Arrays.asList("Zhou Ming", "13900000011"), AppStart.texts(search.findViewById(R.id.lv_search_results)));
        // "0012" matches only the second row's number, so search also matches digits of the
        // number.
        keyword.setText("0012");
        AppStart.await(() -> AppStart.texts(search).contains("Wu Lan"), 5000);
        assertEquals(Arrays.asList("Wu Lan", "13900000012"), AppStart.texts(search.findViewById(R.id.lv_search_results)));
        ChatJobsTest.clickRow(search.findViewById(R.id.lv_search_results), "Wu Lan");

        // The card: back, title and invite in its bar, the person's name and number, and words to message or call.
        Activity card = AppStart.next(search);
        AppStart.shot(card, "phone-contact-card");
        // The card's texts in order: bar words, the person's name and number, then the message and
        // call words.
        assertEquals(Arrays.asList("fanhui", "gerenziliao", "yaoqingtongshi", "Wu Lan", "13900000012", "duanxin", "dianhua"), AppStart.texts(card));
        AppStart.tap(card.findViewById(R.id.btn_phone));
        // The dial intent carries the number as a tel: URI without spaces.
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000012", dial.getDataString());
        AppStart.tap(card.findViewById(R.id.top_right_btn));
        Intent invite = shadowOf(card).getNextStartedActivity();
        assertEquals(PersonalInviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("13900000012", invite.getStringExtra("tel"));
        // Recreated, as on rotation, the card still shows the person.
        ActivityController<?> rotated = ReflectionHelpers.getField(shadowOf(card), "controller");
        rotated.recreate();
        assertEquals(Arrays.asList("fanhui", "gerenziliao", "yaoqingtongshi", "Wu Lan", "13900000012", "duanxin", "dianhua"), AppStart.texts(rotated.get()));
    }
}
