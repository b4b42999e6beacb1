package com.talnodex.im.group.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.ChatMember;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatGroupSettingActivityTest {

    @Test
    public void storedGroupListsItsMembersWithTheirContactNames() {
        Application app = RuntimeEnvironment.getApplication();
        Employee bob = new Employee("E2");
        bob.setAccount("bob");
        bob.setName("Bob Wang");
        ContactManager.getInstance().saveEmployee(bob);
        IMGroup group = new IMGroup();
        group.setImGroupId("G1");
        group.setGroupName("Sales");
        group.setMembers("[{\"imAccount\":\"alice\",\"name\":\"Alice\"},{\"imAccount\":\"bob\",\"name\":\"Bob\"}]");
        group.init();
        new IMGroup.GroupDao(app).saveOrUpdategroup(group);
        SOSApplication.getInstance().setGroupMap(new IMGroup.GroupDao(app).getAllgroupToMap());

        Intent intent = new Intent(app, ChatGroupSettingActivity.class).putExtra("intent_group_id", "G1");
        ChatGroupSettingActivity activity = Robolectric.buildActivity(ChatGroupSettingActivity.class, intent).setup().get();

        GridView grid = (GridView) activity.findViewById(R.id.group_gridview);
        assertEquals("alice", ((ChatMember) grid.getAdapter().getItem(0)).getUserId());
        assertEquals("Bob Wang", ((ChatMember) grid.getAdapter().getItem(1)).getName());
        assertEquals(activity.getString(R.string.quanqunchengyuan_) + "2)",
                ((TextView) activity.findViewById(R.id.tv_grp_number_all)).getText().toString());
    }
}
