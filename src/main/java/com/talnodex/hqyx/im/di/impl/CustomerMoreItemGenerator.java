/*
 * Builds the icon-grid entries for the "more" panel of a customer conversation. It follows the
 * same pattern as the chat generator but has a smaller set of entries. The customer code and name
 * reach only the work entry, which launches YXSelectPluginTemplateActivity with them. All other
 * entries forward their clicks to a CustomerBottomItemListener after reporting them through
 * VdsAgent.
 */
package com.talnodex.hqyx.im.di.impl;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.plugins.template.YXSelectPluginTemplateActivity;
import com.talnodex.im.view.di.CustomerBottomItemListener;
import com.talnodex.im.view.di.CustomerMoreBottomItemGenerator;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.widget.widget.PagedIconGrid;

import java.util.ArrayList;
import java.util.List;

public class CustomerMoreItemGenerator implements CustomerMoreBottomItemGenerator {
    @Override
    public List<PagedIconGrid.GridItem> createMoreItems(final Context mContext, String mCustomerCode, String mCustomerName,
                                                        final CustomerBottomItemListener l) {
        List<PagedIconGrid.GridItem> moreItems = new ArrayList<>();
        // The work entry is always first. The code and name are handed over here because this
        // method's own parameters are not final and so cannot be captured by the anonymous
        // handlers.
        moreItems.add(createWorkItem(mContext, mCustomerCode, mCustomerName));
        // The schedule permission gates visit, task, meeting and training. With the simple
        // version, only visit is added here.
        if (ScheduleAuthority.canCreateSchedule()) {
            moreItems.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengbaifang), R.drawable.im_add_visit_btn,
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            l.onAddVisit();
                        }
                    }
            ));
            // Task and meeting need both the schedule permission and the full version, matching
            // the training condition below.
            if (!FeatureSwitch.isSimpleVersion()) {
                moreItems.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengrenwu), R.drawable.im_add_task_btn,
                        new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                l.onAddTask();
                            }
                        }
                ));

                moreItems.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzenghuiyi), R.drawable.im_add_meeting_btn,
                        new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                l.onAddMeeting();
                            }
                        }));
            }
        }

        // This gives the same outcome as the nested check above, so training is added exactly when
        // task and meeting are. It goes after meeting and before follow-record.
        if (!FeatureSwitch.isSimpleVersion() && ScheduleAuthority.canCreateSchedule()) {
            moreItems.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengpeixun), R.drawable.im_add_train_btn,
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            l.onAddTrain();
                        }
                    }
            ));
        }

        // The follow-record and new-contact entries are added on every call and always come last.
        moreItems.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.genjinjilu), R.drawable.im_chat_follow_record,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        l.onFollowRecord();
                    }
                }
        ));

        moreItems.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinlianxiren), R.drawable.im_clientsession_newcontact,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        l.onNewContact();
                    }
                }));


        // The result holds 3 to 7 entries: work, follow-record and new-contact always, plus up to
        // four schedule-gated ones.
        return moreItems;
    }

    /**
     * The parameters are final so the click handler can capture them. The values are read when the
     * entry is clicked, not when it is built.
     */
    public PagedIconGrid.GridItem createWorkItem(final Context context, final String customerCode, final String customerName) {
        return new PagedIconGrid.GridItem(StringResources.getString(R.string.zhixinggongzuo), R.drawable.execution_work, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Uses the start overload that also takes the customer code and name.
                YXSelectPluginTemplateActivity.start(context,customerCode,customerName);
            }
        });
    }
}
