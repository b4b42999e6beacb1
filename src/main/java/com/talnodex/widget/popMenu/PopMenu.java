/*
 * Pop-up panel with four entries, each of which opens AddVisitActivity for a result with a type
 * from 1 to 4 and a matching title. The setters only store the text, label, project id, project
 * name, member codes and executors; these are read at click time and sent as extras. Optional
 * header and footer views are placed first and last in the content layout. A click dismisses the
 * window, tells the Callback the type, then starts the activity.
 */
package com.talnodex.widget.popMenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;

/**
 * 新建拜访、任务、会议、培训菜单
 */
public class PopMenu extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private LinearLayout content;
    private View header;
    private View footer;
    private Callback callback;

    /**
     * These values go into the new activity's extras; any left unset are sent as null.
     */
    private String text;
    private String label;
    private String projectId;
    private String projectName;
    private String memberCodes;
    private ArrayList<MenuItem> executors;

    /**
     * The inflated layout must have a LinearLayout root that holds the four entry ids, or the cast
     * or the listener set-up fails.
     */
    public PopMenu(Activity activity, boolean focusable) {
        super(LayoutInflater.from(activity).inflate(R.layout.project_detail_popmenu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        this.activity = activity;
        content = (LinearLayout) getContentView();
        content.findViewById(R.id.project_detail_new_visit).setOnClickListener(this);
        content.findViewById(R.id.project_detail_new_task).setOnClickListener(this);
        content.findViewById(R.id.project_detail_new_meeting).setOnClickListener(this);
        content.findViewById(R.id.project_detail_new_train).setOnClickListener(this);
        // A background drawable together with setOutsideTouchable lets a touch outside the window
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Replaces any earlier header, so repeated calls keep at most one; null just removes it. Index
     * 0 puts the header above the entries.
     */
    public void setHeader(View header) {
        if (this.header != null) {
            content.removeView(this.header);
        }
        this.header = header;
        if (header != null) {
            content.addView(header, 0);
        }
    }

    /**
     * Follows the same replacement rule as the header, but adds the footer at the end, after the
     * entries.
     */
    public void setFooter(View footer) {
        if (this.footer != null) {
            content.removeView(this.footer);
        }
        this.footer = footer;
        if (footer != null) {
            content.addView(footer);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setMemberCodes(String memberCodes) {
        this.memberCodes = memberCodes;
    }

    /**
     * Stores the value as member codes, the same field that setMemberCodes sets.
     */
    public void setMemberNames(String memberCodes) {
        setMemberCodes(memberCodes);
    }

    public void setMenuItems(ArrayList<MenuItem> executors) {
        this.executors = executors;
    }

    public void setItems(ArrayList<MenuItem> executors) {
        setMenuItems(executors);
    }

    public void setMembers(ArrayList<MenuItem> executors) {
        setMenuItems(executors);
    }

    public void setAtItems(ArrayList<MenuItem> executors) {
        setMenuItems(executors);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Any id other than the visit, task and meeting entries gives type 4, so the training
        // entry needs no test of its own.
        int id = v.getId();
        int type;
        String titleName;
        if (id == R.id.project_detail_new_visit) {
            type = 1;
            titleName = StringResources.getString(R.string.xinzengbaifang);
        } else if (id == R.id.project_detail_new_task) {
            type = 2;
            titleName = StringResources.getString(R.string.xinjianrenwu);
        } else if (id == R.id.project_detail_new_meeting) {
            type = 3;
            titleName = StringResources.getString(R.string.xinjianhuiyi);
        } else {
            type = 4;
            titleName = StringResources.getString(R.string.xinjianpeixun);
        }
        // The window closes and the callback runs before the activity starts, so the callback sees
        // the type first.
        dismiss();
        if (callback != null) {
            callback.onClick(type);
        }
        Intent intent = new Intent(activity, AddVisitActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("titleName", titleName);
        intent.putExtra("desc", text);
        intent.putExtra("external_title", label);
        intent.putExtra("proCode", projectId);
        intent.putExtra("proName", projectName);
        intent.putExtra("projectEmployeeList", memberCodes);
        intent.putExtra("execs", executors);
        // The caller's activity receives the result in onActivityResult with request code 10005.
        activity.startActivityForResult(intent, 10005);
    }

    public interface Callback {
        void onClick(int type);
    }
}
