/*
 * Robolectric tests that build a received command message, hand it to
 * MessageParserDispatcher.dispatchCmdMessage, and then poll the stored data until the change shows
 * or about five seconds pass. Each command carries a "type" attribute, an "id" naming its target
 * and a "content" argument encoded as Base64 UTF-8. The two group tests share
 * storeGroupAndDispatch, which saves the group and reloads the application's group map before
 * dispatching, so the database and memory start out the same. The third test seeds an Employee
 * instead and checks that an avatar change keeps the local remark.
 */
package com.talnodex.im.message_receive.parser;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.message_receive.MessageParserDispatcher;
import com.talnodex.im.model.dao.IMGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CmdNormalProcessorTest {

    @Test
    public void renameCommandRenamesTheStoredGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMGroup group = new IMGroup();
        group.setImGroupId("G1");
        group.setGroupName("Sales");
        storeGroupAndDispatch(app, group, "8", "Sales East");

        // Polls up to 50 times at 100 ms, about five seconds, because the change is not guaranteed
        // to be stored when dispatchCmdMessage returns; the loop stops as soon as the database
        // copy shows the new name.
        for (int i = 0; i < 50 && !"Sales East".equals(new IMGroup.GroupDao(app).getAllgroupToMap().get("G1").getGroupName()); i++) {
            Thread.sleep(100);
        }
        // Checks both the application's in-memory group map and a fresh read from the database, so
        // an update that reaches only one of them fails.
        assertEquals("Sales East", SOSApplication.getInstance().getGroupMap().get("G1").getGroupName());
        assertEquals("Sales East", new IMGroup.GroupDao(app).getAllgroupToMap().get("G1").getGroupName());
    }

    @Test
    public void removeCommandTakesOutOnlyTheNamedMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMGroup group = new IMGroup();
        group.setImGroupId("G2");
        group.setGroupName("Stores");
        // "wang" is a substring of "xiaowang", so removing "xiaowang" must match whole accounts
        // and leave "wang" in the group.
        group.setMembers("[{\"imAccount\":\"wang\",\"identity\":\"0\"},{\"imAccount\":\"xiaowang\",\"identity\":\"0\"}]");
        storeGroupAndDispatch(app, group, "10", "xiaowang");

        // The count stays at 2 until the remove has been applied, so the loop waits on that.
        for (int i = 0; i < 50 && new IMGroup.GroupDao(app).getAllgroupToMap().get("G2").getMemberCount() == 2; i++) {
            Thread.sleep(100);
        }
        // The expected form lists each remaining account followed by a comma: with only "wang"
        // left it reads "wang,".
        assertEquals("wang,", new IMGroup.GroupDao(app).getAllgroupToMap().get("G2").getStringDotMembers());
    }

    private static void storeGroupAndDispatch(Application app, IMGroup group, String type, String content) throws Exception {
        // The group is prepared with init() before it is saved, and the map is then reloaded from
        // the database, so the command finds the group in both places.
        group.init();
        new IMGroup.GroupDao(app).saveOrUpdategroup(group);
        SOSApplication.getInstance().setGroupMap(new IMGroup.GroupDao(app).getAllgroupToMap());

        // "bob" sends to "alice". The body's action ("group") and the "type" attribute select the
        // handling, and NO_WRAP keeps line breaks out of the encoded content.
        EMMessage command = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        command.addBody(new EMCmdMessageBody("group"));
        command.setFrom("bob");
        command.setTo("alice");
        command.setAttribute("type", type);
        command.setAttribute("id", group.getImGroupId());
        command.setAttribute("content", Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP));
        new MessageParserDispatcher(app).dispatchCmdMessage(command);
    }

    @Test
    public void avatarCommandSavesTheFriendsNewImageAndKeepsTheRemark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the friend through the DAO directly, with an imAccount equal to the command's "id"
        // and sender.
        EmployeeDao dao = DatabaseManager.getInstance().getEmployeeDao();
        Employee friend = new Employee("AV1");
        friend.setName("Zhou Li");
        friend.setAccount("zhouli");
        friend.setImAccount("zhouli");
        friend.setRemark("Li from sales");
        friend.setImage("http://img.example/old.png");
        dao.insertOrReplace(friend);

        EMMessage command = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        command.addBody(new EMCmdMessageBody("friend"));
        command.setFrom("zhouli");
        command.setTo("alice");
        command.setAttribute("type", "6");
        command.setAttribute("id", "zhouli");
        command.setAttribute("content", Base64.encodeToString("http://img.example/new.png".getBytes("UTF-8"), Base64.NO_WRAP));
        new MessageParserDispatcher(app).dispatchCmdMessage(command);

        Employee stored = null;
        for (int i = 0; i < 50; i++) {
            // Detaching both objects makes load read the row again rather than hand back an object
            // the DAO already holds. Without this the loop could keep seeing the old image after
            // the update is stored.
            dao.detach(friend);
            if (stored != null) {
                dao.detach(stored);
            }
            stored = dao.load("AV1");
            if ("http://img.example/new.png".equals(stored.getImage())) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals("http://img.example/new.png", stored.getImage());
        // The remark was set only locally, so it must survive: the command may change the image
        // and nothing else.
        assertEquals("Li from sales", stored.getRemark());
    }
}
