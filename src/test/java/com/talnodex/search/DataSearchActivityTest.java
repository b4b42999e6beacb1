/*
 * Tests the search screen in four ways. In pick mode it returns employees stored in the local
 * database. From the contacts tab it lists colleagues under a heading, with avatars laid out
 * beside names. A role search sends its role to the server and opens a person's info. A later role
 * search that finds no one clears the earlier results. The last three start from the chat tab
 * through ChatJobsTest and drive taps and waits through AppStart and Agenda. searchRoles gives the
 * two role tests a search already run on the role page.
 */
package com.talnodex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.config.model.FeatureFlags;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.search.entity.SearchEntity;
import com.talnodex.visit.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DataSearchActivityTest {

    @Test
    public void pickModeReturnsTheEmployeeFoundByName() {
        // The canViewAllEmployees flag is applied before the screen opens.
        FeatureFlags.apply("{\"canViewAllEmployees\":true}");
        // Both employees are stored in department D1 with status 1 and hidden 0, as the employee
        // helper sets.
        DatabaseManager.getInstance().getEmployeeDao().insertOrReplace(employee("SE1", "Sun Mei"));
        DatabaseManager.getInstance().getEmployeeDao().insertOrReplace(employee("SE2", "Qian Duo"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataSearchActivity.class)
                .putExtra(DataSearchActivity.EXTRA_MODE, DataSearchActivity.MODE_PICK);
        // setup().visible() takes the activity through resume and attaches its window, so list
        // clicks reach the views.
        Activity activity = Robolectric.buildActivity(DataSearchActivity.class, intent).setup().visible().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("Qian");

        ListView results = (ListView) activity.findViewById(R.id.lv_search_results);
        // Counts adapter entries other than list headers and footers; two are expected.
        assertEquals(2, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
        // The position skips the header views and then one entry, selecting the second entry,
        // which holds code SE2.
        shadowOf(results).performItemClick(results.getHeaderViewsCount() + 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra is a serialized list of SearchEntity; the first entry's code identifies
        // the pick.
        List<SearchEntity> picked = (List<SearchEntity>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(DataSearchActivity.EXTRA_RESULT);
        assertEquals("SE2", picked.get(0).code);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colleaguesFoundFromTheContactsTabSearchAreListedUnderTheirHeading() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        main.findViewById(R.id.im_tab_contact).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("Han Meimei"), 10000);
        AppStart.tap(main.findViewById(R.id.search_container));
        Activity search = AppStart.next(main);
        EditText input = (EditText) search.findViewById(R.id.et_search);
        // A term that matches no one, given a second to settle, must not bring up the "tongxunlu"
        // heading.
        input.setText("Zed");
        AppStart.idle(1000);
        assertFalse(AppStart.texts(search).toString(), AppStart.texts(search).contains("tongxunlu"));

        // Under the contacts heading, a row a colleague: the avatar beside the name, the department under it.
        input.setText("an");
        // "an" matches several colleagues; the wait ends once one of them shows.
        AppStart.await(() -> AppStart.texts(search).contains("Zhao Qiang"), 5000);
        AppStart.shot(search, "contacts-search");
        List<String> shown = AppStart.texts(search);
        int heading = shown.indexOf("tongxunlu");
        // The two texts right after the heading must be the first colleague's name and then their
        // department.
        assertEquals(shown.toString(), Arrays.asList("Han Meimei", "Sales"), shown.subList(heading + 1, heading + 3));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Wang Fang", "Service", "Zhao Qiang")));
        View name = ChatJobsTest.find(search.getWindow().getDecorView(), "Wang Fang");
        // The name's grandparent is taken as the whole result row.
        View row = (View) name.getParent().getParent();
        View avatar = row.findViewById(R.id.avatar);
        // The avatar must have width, its container must end at or before the name's container
        // starts, and the row must be at least as tall as the avatar.
        assertTrue(avatar.getWidth() > 0 && ((View) avatar.getParent()).getRight() <= ((View) name.getParent()).getLeft() && row.getHeight() >= avatar.getHeight());

        // A tapped colleague opens their own person info.
        Agenda.clickRow(search.getWindow().getDecorView(), "Wang Fang");
        // next returns the activity the row tap started.
        Activity info = AppStart.next(search);
        assertEquals(ContactInfoActivity.class, info.getClass());
        assertTrue(AppStart.texts(info).toString(), AppStart.await(() -> AppStart.texts(info).contains("Wang Fang"), 5000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aColleagueFoundByRoleOpensTheirPersonInfo() throws Exception {
        Activity search = searchRoles("Staff");
        AppStart.await(() -> AppStart.texts(search).contains("Zhao Qiang"), 5000);
        // The role search request must carry the typed role as roleName.
        assertTrue(AppStart.server.lastReceived("sales/searchEmpByRole.do").contains("roleName=Staff"));
        // Only the results list's texts are read, so a name elsewhere on screen cannot satisfy the
        // check.
        List<String> shown = AppStart.texts(search.findViewById(R.id.lv_search_results));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Han Meimei", "Wang Fang", "Zhao Qiang")) && !shown.contains("Li Lei"));
        Agenda.clickRow(search.getWindow().getDecorView(), "Wang Fang");
        Activity info = AppStart.next(search);
        assertEquals(ContactInfoActivity.class, info.getClass());
        assertTrue(AppStart.texts(info).toString(), AppStart.await(() -> AppStart.texts(info).containsAll(Arrays.asList("Wang Fang", "Service")), 5000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRoleSearchThatFindsNoOneNoLongerShowsTheEarlierResults() throws Exception {
        Activity search = searchRoles("Staff");
        EditText input = (EditText) search.findViewById(R.id.et_search);
        assertTrue(AppStart.await(() -> AppStart.texts(search).contains("Zhao Qiang"), 5000));
        input.setText("Nobody");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for both the new request and the disappearance of the earlier result, so a stale
        // list fails the test.
        assertTrue(AppStart.texts(search).toString(), AppStart.await(() -> AppStart.server.lastReceived("sales/searchEmpByRole.do").contains("roleName=Nobody")
                && !AppStart.texts(search).contains("Zhao Qiang"), 5000));
    }

    /** Opens the chat tab's search on its role page and searches for the role. */
    private static Activity searchRoles(String role) throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        // The role search is reached from the chat tab's search icon, not the contacts tab.
        AppStart.tap(main.findViewById(R.id.im_search));
        Activity search = AppStart.next(main);
        // The role page is picked by its string from resources, so the click matches whatever text
        // the screen shows.
        ChatJobsTest.clickText(search.getWindow().getDecorView(), search.getString(R.string.sousuojuese));
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText(role);
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /**
     * Builds an employee with the given code and name in department D1, status 1 and hidden 0.
     */
    private static Employee employee(String code, String name) {
        Employee employee = new Employee(code);
        employee.setName(name);
        employee.setDeptCode("D1");
        employee.setStatus(1);
        employee.setHidden(0);
        return employee;
    }
}
