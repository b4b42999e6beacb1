package com.talnodex.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.config.model.FeatureFlags;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.search.entity.SearchEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DataSearchActivityTest {

    @Test
    public void pickModeReturnsTheEmployeeFoundByName() {
        FeatureFlags.apply("{\"canViewAllEmployees\":true}");
        DatabaseManager.getInstance().getEmployeeDao().insertOrReplace(employee("SE1", "Sun Mei"));
        DatabaseManager.getInstance().getEmployeeDao().insertOrReplace(employee("SE2", "Qian Duo"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataSearchActivity.class)
                .putExtra(DataSearchActivity.EXTRA_MODE, DataSearchActivity.MODE_PICK);
        Activity activity = Robolectric.buildActivity(DataSearchActivity.class, intent).setup().visible().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("Qian");

        ListView results = (ListView) activity.findViewById(R.id.lv_search_results);
        assertEquals(2, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
        shadowOf(results).performItemClick(results.getHeaderViewsCount() + 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<SearchEntity> picked = (List<SearchEntity>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(DataSearchActivity.EXTRA_RESULT);
        assertEquals("SE2", picked.get(0).code);
    }

    private static Employee employee(String code, String name) {
        Employee employee = new Employee(code);
        employee.setName(name);
        employee.setDeptCode("D1");
        employee.setStatus(1);
        employee.setHidden(0);
        return employee;
    }
}
