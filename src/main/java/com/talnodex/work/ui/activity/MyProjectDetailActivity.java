/*
 * Shows one project's schedule list with a top-bar add button that opens a popup menu for creating
 * a visit, task, meeting or training through AddVisitActivity. The project comes from the intent
 * extra myproject_intent_project. The add button is hidden when the viewer is not the owner or the
 * project has status 2. When a created item comes back with result 1005 on request 10005, the
 * embedded ScheduleListFragment is refreshed using the update time the result carries.
 */
package com.talnodex.work.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.DensityUtil;
import com.talnodex.visit.fragment.ScheduleListFragment;

/**
 * 项目详情
 *
 */
public class MyProjectDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private FrameLayout listContainer;
    /**
     * Fragment held in the project_detail_listview container; it is reused when the fragment
     * manager already has one, and it is refreshed after an item is created.
     */
    private ScheduleListFragment scheduleFragment;

    private ProjectInfo project;
    /**
     * Popup for the create menu; a new one is built each time the menu opens, and it is closed
     * before AddVisitActivity starts.
     */
    private PopupWindow popupWindow;
    /**
     * Set from intent_isself in initData and true when that extra is missing.
     */
    private boolean isSelf = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The project is read before super.onCreate so it is already set if that call runs
        // initViews, which reads the project name; bindListeners comes after because it uses views
        // that initViews assigns.
        project = (ProjectInfo) getIntent().getSerializableExtra("myproject_intent_project");
        super.onCreate(savedInstanceState);
        bindListeners();

        initData();
    }

    @Override
    public void initData() {
        isSelf = getIntent().getBooleanExtra("intent_isself", true);
        if (isSelf) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
        // This check runs after the owner check, so status 2 hides the add button even for the
        // owner.
        if (2 == project.getStatus()) {
            rightText.setVisibility(View.GONE);
        }

        // Looking the fragment up first avoids adding a second copy when the fragment manager has
        // restored it, for example after the activity is recreated.
        scheduleFragment = (ScheduleListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.project_detail_listview);
        if (scheduleFragment == null) {
            // The numeric id becomes a string by concatenation; for example, id 42 becomes "42".
            scheduleFragment = ScheduleListFragment.newWithProject(project.getProjectId() + "");
            getSupportFragmentManager().beginTransaction().add(R.id.project_detail_listview,
                    scheduleFragment).show(scheduleFragment).commit();
        }
    }


    @Override
    public void initViews() {
        leftText = (TextView) findViewById(R.id.top_left_text);
        leftText.setText(R.string.back);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(project.getProjectName());
        rightText = (TextView) findViewById(R.id.top_right_text);
        // The text is cleared so only the add icon shows; setBounds to the minimum size is
        // required because setCompoundDrawables draws nothing without bounds.
        rightText.setText("");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.common_add_drawable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        rightText.setCompoundDrawables(null, null, drawable, null);
        listContainer = (FrameLayout) findViewById(R.id.project_detail_listview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_project_detail;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            // The right button opens the create menu anchored below itself.
            showPopupMenu(v);
        } else if (id == R.id.project_detail_new_visit) {
            /** 新增拜访按钮click */
            dismissPopup();
            // All four create branches start AddVisitActivity with request 10005 and differ only
            // in title and type, which runs 1 to 4 from the new_visit button to the new_train
            // button. For status 2 proCode and proName are sent empty; otherwise id 42 gives
            // proCode "42".
            Intent inte = new Intent();
            inte.setClass(this, AddVisitActivity.class);
            inte.putExtra("type", 1);
            inte.putExtra("proCode", project.getStatus() == 2 ? "" : (project.getProjectId() + ""));
            inte.putExtra("proName", project.getStatus() == 2 ? "" : project.getProjectName());
            inte.putExtra("titleName", StringResources.getString(R.string.xinzengbaifang));
            startActivityForResult(inte, 10005);
        } else if (id == R.id.project_detail_new_task) {
            // Each branch closes the menu first so it is not left open behind the next screen.
            dismissPopup();
            Intent intentAddvisit = new Intent();
            intentAddvisit.setClass(this, AddVisitActivity.class);
            intentAddvisit.putExtra("titleName", StringResources.getString(R.string.xinjianrenwu));
            intentAddvisit.putExtra("type", 2);
            intentAddvisit.putExtra("proCode", project.getStatus() == 2 ? "" : (project.getProjectId() + ""));
            intentAddvisit.putExtra("proName", project.getStatus() == 2 ? "" : project.getProjectName());
            startActivityForResult(intentAddvisit, 10005);
        } else if (id == R.id.project_detail_new_meeting) {
            dismissPopup();
            Intent intentAddvisit = new Intent();
            intentAddvisit.setClass(this, AddVisitActivity.class);
            intentAddvisit.putExtra("titleName", StringResources.getString(R.string.xinjianhuiyi));
            intentAddvisit.putExtra("type", 3);
            intentAddvisit.putExtra("proCode", project.getStatus() == 2 ? "" : (project.getProjectId() + ""));
            intentAddvisit.putExtra("proName", project.getStatus() == 2 ? "" : project.getProjectName());
            startActivityForResult(intentAddvisit, 10005);
        } else if (id == R.id.project_detail_new_train) {
            dismissPopup();
            Intent intentAddvisit = new Intent();
            intentAddvisit.setClass(this, AddVisitActivity.class);
            intentAddvisit.putExtra("titleName", StringResources.getString(R.string.xinjianpeixun));
            intentAddvisit.putExtra("type", 4);
            intentAddvisit.putExtra("proCode", project.getStatus() == 2 ? "" : (project.getProjectId() + ""));
            intentAddvisit.putExtra("proName", project.getStatus() == 2 ? "" : project.getProjectName());
            startActivityForResult(intentAddvisit, 10005);
        }
    }

    /**
     * Only the top-bar buttons are bound here; the popup items get this listener each time
     * showPopupMenu inflates them.
     */
    private void bindListeners() {
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);

    }

    /**
     * 显示新建拜访、任务、会议、培训菜单
     */
    private void showPopupMenu(final View v) {
        View parent, initView; 
        // The menu is inflated fresh on every open with no parent, so its root gets no container
        // layout params and the popup's WRAP_CONTENT size applies.
        parent = LayoutInflater.from(this).inflate(R.layout.project_detail_popmenu, null);

        initView = parent.findViewById(R.id.project_detail_new_visit);
        initView.setOnClickListener(this);

        initView = parent.findViewById(R.id.project_detail_new_task);
        initView.setOnClickListener(this);

        initView = parent.findViewById(R.id.project_detail_new_meeting);
        initView.setOnClickListener(this);

        initView = parent.findViewById(R.id.project_detail_new_train);
        initView.setOnClickListener(this);

        showPopup(v, parent);
    }

    private void showPopup(View anchor, View popupContent) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being focusable, having a non-null background and being outside-touchable together let a
        // touch outside the popup, or the back key, dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // An x offset of -100dp moves the menu 100dp left of the anchor's left edge; a y of 0
        // drops it directly under the anchor.
        int x = -DensityUtil.dpToPx(this, 100.0F);
        int y = DensityUtil.dpToPx(this, 0.0F);
        VdsAgent.showAsDropDown(popupWindow, anchor, x, y);
    }

    private void dismissPopup() {
        // Does nothing when no popup exists or it is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1 on request 5 closes this screen.
        if (requestCode == 5) {
            if (resultCode == 1) {
                finish();
            }
        } else if (requestCode == 10005 && resultCode == 1005) {
            // The time stays 0 when the result has no data or no updateTime extra, and that 0 is
            // still passed to the fragment.
            long time = 0;
            if (data != null) {
                time = data.getLongExtra("updateTime", 0);
            }
            if (scheduleFragment != null) {
                //根据向服务端更新内容的时间刷新界面
                scheduleFragment.refreshAfterUpdate(time);
            }
        }
    }


}
