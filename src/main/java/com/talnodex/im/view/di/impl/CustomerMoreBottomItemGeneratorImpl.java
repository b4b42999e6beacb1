/*
 * Builds the customer conversation's extra-action grid. Visit, task, meeting and training entries
 * depend on schedule authority and the feature-limit switch, while follow-record and new-contact
 * entries are always appended last. Each click reports to VdsAgent first and then calls the
 * matching CustomerBottomItemListener method.
 */
package com.talnodex.im.view.di.impl;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.im.view.di.CustomerBottomItemListener;
import com.talnodex.im.view.di.CustomerMoreBottomItemGenerator;
import com.talnodex.mgm.R;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.widget.widget.PagedIconGrid;

import java.util.ArrayList;
import java.util.List;

public class CustomerMoreBottomItemGeneratorImpl implements CustomerMoreBottomItemGenerator {

    @Override
    public List<PagedIconGrid.GridItem> createMoreItems(Context context, String code, String title, final CustomerBottomItemListener l) {

        // The result size ranges from 2 (no schedule authority) to 6 (authority and no feature
        // limit). With authority but a limit in force it is 3: visit, follow record and new
        // contact.
        List<PagedIconGrid.GridItem> list = new ArrayList<>();

        // Visit is added whenever schedule authority is present, regardless of the feature limit.
        if (ScheduleAuthority.canCreateSchedule()) {
            list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengbaifang), R.drawable.im_add_visit_btn, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    l.onAddVisit();
                }
            }));

            // Task and then meeting are added only when the account is not feature-limited.
            if (!FeatureSwitch.isLimited()) {
                list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengrenwu), R.drawable.im_add_task_btn, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        l.onAddTask();
                    }
                }));

                list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzenghuiyi), R.drawable.im_add_meeting_btn, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        l.onAddMeeting();
                    }
                }));
            }
        }

        // Both conditions are checked again here so training lands after meeting; when either
        // fails, this block adds nothing.
        if (!FeatureSwitch.isLimited() && ScheduleAuthority.canCreateSchedule()) {
            list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengpeixun), R.drawable.im_add_train_btn, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    l.onAddTrain();
                }
            }));
        }

        // Follow record and new contact need no permission, so even the smallest list contains
        // these two.
        list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.genjinjilu), R.drawable.im_chat_follow_record, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                l.onFollowRecord();
            }
        }));

        list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinlianxiren), R.drawable.im_clientsession_newcontact, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                l.onNewContact();
            }
        }));

        // A fresh list is returned on each call.
        return list;
    }
}
