package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.talnodex.im.model.dao.FriendSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class DbUtilsTest {

    private DbUtils db;

    @Before
    public void setUp() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("hq_test.db");
        db = DbUtils.create(config);
    }

    @After
    public void tearDown() {
        DbUtils.closeMap();
    }

    @Test
    public void savesOneRowPerLoginAndUpdatesIt() throws Exception {
        FriendSettings first = new FriendSettings();
        first.setLoginId("u1");
        first.setIs_top(true);
        assertTrue(db.saveBindingId(first));
        assertTrue(first.get_id() > 0);

        FriendSettings again = new FriendSettings();
        again.setLoginId("u1");
        again.setTop_updateon(5L);
        FriendSettings existing = db.saveIfNotExist(again,
                Selector.from(FriendSettings.class).where("loginId", "=", "u1"));
        assertEquals(first.get_id(), existing.get_id());
        again.set_id(existing.get_id());
        db.saveOrUpdate(again);

        List<FriendSettings> all = db.findAll(FriendSettings.class);
        assertEquals(1, all.size());
        assertFalse(all.get(0).is_top());
        assertEquals(5L, all.get(0).getTop_updateon());

        db.delete(FriendSettings.class, WhereBuilder.b("loginId", "=", "u1"));
        assertNull(db.findFirst(Selector.from(FriendSettings.class).where("loginId", "=", "u1")));
    }

    @Test
    public void missingNotNullColumnFailsWithDbException() {
        try {
            db.saveBindingId(new FriendSettings());
            fail();
        } catch (DbException expected) {
        }
    }
}
