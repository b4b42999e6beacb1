package com.talnodex.duang;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.LocalApi;
import com.talnodex.widget.popMenu.item.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DuangSendActivityTest {

    @Test
    public void sendingPostsTheContentToTheReceiversEmployeesAndCloses() throws Exception {
        Employee employee = new Employee("E3");
        employee.setUid("uid3");
        employee.setTelPhone("13700000003");
        DatabaseManager.getInstance().getEmployeeDao().insertOrReplace(employee);
        LocalApi api = new LocalApi("sales/duangSend.do", "{\"result\":\"0\",\"desc\":\"ok\",\"data\":{\"code\":\"k1\",\"sendFlag\":\"0\"}}");
        ArrayList<MenuItem> receivers = new ArrayList<>();
        receivers.add(new MenuItem("E3"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuangSendActivity.class).putExtra("PARAM_ITEMS", receivers);
        DuangSendActivity activity = Robolectric.buildActivity(DuangSendActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_duang_content)).setText("Visit the client today");
        activity.findViewById(R.id.top_right).performClick();
        LocalApi.await(activity::isFinishing);
        api.stop();

        assertTrue(activity.isFinishing());
        String posted = api.body("sales/duangSend.do");
        assertTrue(posted, posted.contains("sendContent=Visit+the+client+today"));
        assertTrue(posted, posted.contains("uid3") && posted.contains("13700000003"));
    }
}
