/*
 * Robolectric tests for the list-and-search data picker. Both tests write employees, and in the
 * second test also departments, straight into the app's database, report the network as absent,
 * and open the picker with a bundle from DataPickerBuilder. The first test opens one department
 * and expects its two employees, with the clicked row coming back as the single result. The second
 * test opens a multiple-choice picker that can select departments and has a scope list, then
 * unchecks one child of a picked department. Both tests wait for rows with awaitRows and read
 * results through the activity's shadow.
 */
package com.talnodex.treesift.datapicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talnodex.AppStart;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ListAndSearchDataPickerActivityTest {

    @Test
    public void listsTheDepartmentsEmployeesAndReturnsTheOneClicked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the active network info to null makes the device report no connection while the
        // picker runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DatabaseManager db = DatabaseManager.getInstance();
        db.getEmployeeDao().insertOrReplace(employee("PK1", "Li", "DP1"));
        db.getEmployeeDao().insertOrReplace(employee("PK2", "Wang", "DP1"));
        // Two employees are in DP1 and one is in DP2, so the expected count of 2 below is DP1's
        // rows and not all three.
        db.getEmployeeDao().insertOrReplace(employee("PK3", "Zhao", "DP2"));

        Intent intent = new Intent(app, ListAndSearchDataPickerActivity.class).putExtras(DataPickerBuilder.newBuilder()
                .setParentCode("DP1").setHasSelf(true).setPickerStyle(0).setBizCode(3).build().toBundle());
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window so the rows can be laid out and clicked.
        Activity activity = Robolectric.buildActivity(ListAndSearchDataPickerActivity.class, intent).setup().visible().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_picker_content);
        awaitRows(list);

        assertEquals(2, list.getAdapter().getItemCount());
        // The code is read from the adapter before the click so it can be compared with the
        // returned item. Adapter position 1 and child 1 are the same row only while the list has
        // not been scrolled.
        String code = ((PickerRecyclerAdapter2) list.getAdapter()).getItemAt(1).getCode();
        list.getChildAt(1).performClick();
        // The test waits until the selected strip has rows, which shows the click was handled,
        // before the confirm button is pressed.
        awaitRows((RecyclerView) activity.findViewById(R.id.rv_picker_selected));
        activity.findViewById(R.id.top_right_text).performClick();

        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The result extra is read back as a serialized list of MenuItem, and it must hold exactly
        // the clicked item.
        List<MenuItem> picked = (List<MenuItem>) result.getResultIntent().getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
        assertEquals(1, picked.size());
        assertEquals(code, picked.get(0).getCode());
    }

    @Test
    public void uncheckingOnePartOfAPickedDepartmentKeepsTheOtherParts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The stored login data gets the enterprise code TR, the same code as the root department
        // inserted below.
        UserInfo.saveLoginResultData(Collections.singletonMap("entCode", "TR"));
        DatabaseManager db = DatabaseManager.getInstance();
        // The tree has TR at the top with parent code -1 and TP under TR. TA, TB and TC are under
        // TP, and the one employee also belongs to TP.
        db.getDepartmentDao().insertOrReplace(department("TR", "Root", "-1"));
        db.getDepartmentDao().insertOrReplace(department("TP", "Parent", "TR"));
        db.getDepartmentDao().insertOrReplace(department("TA", "Alpha", "TP"));
        db.getDepartmentDao().insertOrReplace(department("TB", "Beta", "TP"));
        db.getDepartmentDao().insertOrReplace(department("TC", "Gamma", "TP"));
        db.getEmployeeDao().insertOrReplace(employee("PK4", "Sun", "TP"));

        Intent intent = new Intent(app, ListAndSearchDataPickerActivity.class).putExtras(DataPickerBuilder.newBuilder()
                .setParentCode("TR").setMultiple(true).setCanSelectDept(true).setPickerStyle(1).setBizCode(9)
                .setScopeList(Arrays.asList(new DataScope("TA", "1"), new DataScope("TB", "1"), new DataScope("TC", "1"), new DataScope("TP", "0")))
                .build().toBundle());
        Activity activity = Robolectric.buildActivity(ListAndSearchDataPickerActivity.class, intent).setup().visible().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_picker_content);
        awaitRows(list);
        // Parent picked, then Alpha unchecked inside it: Beta and Gamma stay picked with Parent's own people.
        AppStart.tap(list.getChildAt(0).findViewById(R.id.cb_select));
        // The checkbox tap picks row 0, and the tap on the row itself then opens it. After the
        // idle, the first four rows are expected to be the three children and the employee, in
        // that order.
        AppStart.tap(list.getChildAt(0));
        AppStart.idle(300);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Sun"), AppStart.texts(list).subList(0, 4));
        // Row 0 is now the first child. Unchecking it must leave exactly the other two children
        // and the employee in the selected strip, in this order.
        AppStart.tap(list.getChildAt(0).findViewById(R.id.cb_select));
        AppStart.idle(300);
        assertEquals(Arrays.asList("Beta", "Gamma", "Sun"), AppStart.texts(activity.findViewById(R.id.rv_picker_selected)));
        // The login data is cleared so that later tests in the same JVM do not start with
        // enterprise TR stored.
        UserInfo.clear();
    }

    /**
     * Waits at most 200 rounds of a 20 ms sleep followed by running the main looper's queued work,
     * which is about four seconds. It returns quietly if the list is still empty, so the caller's
     * count or click then fails.
     */
    private static void awaitRows(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds a department that is active, with sort 1. Only the code, name and parent code vary
     * between calls.
     */
    private static Department department(String code, String name, String parentCode) {
        Department department = new Department(code);
        department.setName(name);
        department.setParentCode(parentCode);
        department.setActive(1);
        department.setSort(1);
        return department;
    }

    /**
     * Every test employee gets status 1 and hidden 0. Only the code, name and department code vary
     * between calls.
     */
    private static Employee employee(String code, String name, String deptCode) {
        Employee employee = new Employee(code);
        employee.setName(name);
        employee.setDeptCode(deptCode);
        employee.setStatus(1);
        employee.setHidden(0);
        return employee;
    }
}
