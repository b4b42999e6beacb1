/*
 * Robolectric tests that build two screens on SDK 35 with a plain Application and check that each
 * screen's layout is bound: SelectUsedActivity through the result of a click, and
 * BatchImportEmployeeActivity through its title text.
 */
package com.talnodex.userdefined;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.talnodex.activity.SelectUsedActivity;
import com.talnodex.enterprisemanager.activity.BatchImportEmployeeActivity;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Naming the plain Application in the config makes Robolectric use that class instead of any
 * application class the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BaseActivityTest {

    @Test
    public void initViewHookBindsTheLayoutOfGetLayoutId() {
        SelectUsedActivity activity = Robolectric.buildActivity(SelectUsedActivity.class).setup().get();

        // The click can only work if the layout was inflated into the activity. The checks after
        // it expect result code 17, a true loc extra and a finishing activity.
        activity.findViewById(R.id.tv_loc).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(17, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("loc", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initViewsRunsOnTheLayoutOfGetLayoutResId() {
        BatchImportEmployeeActivity activity = Robolectric.buildActivity(BatchImportEmployeeActivity.class).setup().get();

        TextView title = (TextView) activity.findViewById(R.id.top_activity_name);
        // The expected title is compared exactly, so any change to that string resource breaks
        // this test.
        assertEquals("PC端批量导入", title.getText().toString());
    }
}
