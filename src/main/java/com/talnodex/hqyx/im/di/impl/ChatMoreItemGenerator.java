/*
 * Builds the list of icon-grid entries shown in the chat "more" panel, choosing which entries to
 * include from permission and feature checks run at call time. Each entry pairs a string resource,
 * a drawable and a click handler. Every handler first reports the click through VdsAgent and then
 * either forwards to a ChatActionListener callback or, for the work entry, starts
 * YXSelectPluginTemplateActivity directly. The order of the add calls is the order of the returned
 * list.
 */
package com.talnodex.hqyx.im.di.impl;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.plugins.template.YXSelectPluginTemplateActivity;
import com.talnodex.im.view.di.ChatActionListener;
import com.talnodex.im.view.di.ChatMoreBottomItemGenerator;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.widget.widget.PagedIconGrid;

import java.util.ArrayList;
import java.util.List;

public class ChatMoreItemGenerator implements ChatMoreBottomItemGenerator {

    @Override
    public List<PagedIconGrid.GridItem> createMoreItems(final Context context, final ChatActionListener listener) {
        // A new list is built on every call, so permission or feature changes show up the next
        // time the panel asks for items.
        List<PagedIconGrid.GridItem> result = new ArrayList<>();

        // First of seven entries added on every call. The other six are camera, work, location,
        // video, file and link, so the result never has fewer than seven items.
        result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.zhaopian), R.drawable.chat_image_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each handler in this class calls VdsAgent.onClick before doing its own work, so
                // the instrumentation agent records the tap even if the callback that follows
                // throws.
                VdsAgent.onClick(this, v);
                listener.openImagePicker();
            }
        }));

        result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.paizhao), R.drawable.chat_takepic_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onCameraClick();
            }
        }));

        // The permission key is passed as written and checked on each call. When it is false, the
        // entry that leads to listener.onCreateApproveClick is left out entirely rather than shown
        // disabled.
        boolean canCreateProcess = WorkPermissionUtils.canCreate("F_APPROVAL");
        if (canCreateProcess) {
            result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.faqishenpi), R.drawable.im_add_approve_btn,
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            listener.onCreateApproveClick();
                        }
                    }
            ));
        }

        // This check is independent of the approval check, so a user may get both entries, one of
        // them, or neither.
        boolean canCreateJournal = WorkPermissionUtils.canCreate("F_JOURNEL");
        if (canCreateJournal) {
            result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.faqirizhi), R.drawable.im_add_log_btn,
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            listener.onDailyTemplateClick();
                        }
                    }
            ));
        }

        // The work entry is always present and always sits after the two permission-gated entries.
        // Its handler comes from createWorkItem, which does not use the listener.
        result.add(createWorkItem(context));


        // The schedule permission gates up to four entries. Example: with the permission and the
        // full version, visit, task and meeting are added here and training is added after the
        // link entry. With the simple version only visit is added. Without the permission none of
        // the four is added.
        if (ScheduleAuthority.canCreateSchedule()) {
            result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengbaifang), R.drawable.im_add_visit_btn,
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            listener.onVisitClick();
                        }
                    }
            ));

            // This check is nested under the schedule check, so task and meeting also require the
            // schedule permission.
            if (!FeatureSwitch.isSimpleVersion()) {
                result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengrenwu), R.drawable.im_add_task_btn, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        listener.onTaskClick();
                    }
                }));

                result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzenghuiyi), R.drawable.im_add_meeting_btn,
                        new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                listener.onMeetingClick();
                            }
                        }));
            }
        }

        // From here on, the location, video, file and link entries are added regardless of
        // permissions.
        result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.weizhi), R.drawable.chat_location_selector,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        listener.onLocationClick();
                    }
                }));

        result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.shipin), R.drawable.chat_video_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onVideoClick();
            }
        }));

        result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.wenjian), R.drawable.chat_file_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onFileClick();
            }
        }));

        result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.urllianjie), R.drawable.add_url_link, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.openLinkInput();
            }
        }));


        // This condition is the same pair of checks as the nested block above, so training appears
        // exactly when task and meeting do, but it is placed after the link entry instead of next
        // to them.
        if (!FeatureSwitch.isSimpleVersion() && ScheduleAuthority.canCreateSchedule()) {
            result.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengpeixun), R.drawable.im_add_train_btn,
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            listener.onTrainingClick();
                        }
                    }
            ));
        }


        // The result size ranges from 7, with no optional entries, to 13, with all six gated
        // entries (approval, journal, visit, task, meeting, training).
        return result;
    }

    /**
     * Public, so the work entry can also be built on its own. The context is captured by the
     * handler and is used only when the entry is clicked.
     */
    public PagedIconGrid.GridItem createWorkItem(final Context context) {
        return new PagedIconGrid.GridItem(StringResources.getString(R.string.zhixinggongzuo), R.drawable.chat_execute_work_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the template picker with only the context and passes no customer data,
                // unlike the customer variant of this entry.
                YXSelectPluginTemplateActivity.start(context);
            }
        });
    }
}
