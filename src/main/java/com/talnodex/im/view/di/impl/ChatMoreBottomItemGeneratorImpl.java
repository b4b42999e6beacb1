/*
 * Assembles, in a fixed order, the clickable items for the chat's extra-action grid. Image, camera
 * and location entries come first. Entries gated by create permissions, schedule authority and the
 * feature-limit switch follow, then video, file and link entries, with training last. Each item's
 * click first reports to the VdsAgent analytics hook and then calls one ChatActionListener method,
 * so every item holds a reference to the listener. The checks are evaluated once per call, so the
 * list must be rebuilt to reflect changed permissions.
 */
package com.talnodex.im.view.di.impl;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.im.view.di.ChatActionListener;
import com.talnodex.im.view.di.ChatMoreBottomItemGenerator;
import com.talnodex.mgm.R;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.widget.widget.PagedIconGrid;
import com.talnodex.work.filter.WorkPermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMoreBottomItemGeneratorImpl implements ChatMoreBottomItemGenerator {
    @Override
    public List<PagedIconGrid.GridItem> createMoreItems(Context context, final ChatActionListener l) {
        // Insertion order is display order. With every check passing and no feature limit the list
        // holds 12 items; with no check passing it holds 6.
        List<PagedIconGrid.GridItem> list = new ArrayList<>();

        list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.zhaopian), R.drawable.chat_image_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The analytics hook runs before the action, so the tap is recorded even when the
                // listener call does not return normally.
                VdsAgent.onClick(this, v);
                l.openImagePicker();
            }
        }));

        list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.paizhao), R.drawable.chat_takepic_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                l.onCameraClick();
            }
        }));

        list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.weizhi), R.drawable.chat_location_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                l.onLocationClick();
            }
        }));

        // The approval entry is added only when WorkPermissionUtils allows creating items of the
        // F_APPROVAL kind.
        if (WorkPermissionUtils.canCreate("F_APPROVAL")) {
            list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.faqishenpi), R.drawable.im_add_approve_btn, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    l.onCreateApproveClick();
                }
            }));
        }

        // The visit entry needs schedule authority. Task and meeting additionally need the feature
        // limit off, so a limited account with authority gets only visit from this block.
        if (ScheduleAuthority.canCreateSchedule()) {
            list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengbaifang), R.drawable.im_add_visit_btn, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    l.onVisitClick();
                }
            }));
            // Task is added before meeting, and both sit between visit and the journal entry.
            if (!FeatureSwitch.isLimited()) {
                list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengrenwu), R.drawable.im_add_task_btn, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        l.onTaskClick();
                    }
                }));
                list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzenghuiyi), R.drawable.im_add_meeting_btn, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        l.onMeetingClick();
                    }
                }));
            }
        }

        // Same gate as approval, using the F_JOURNEL kind.
        if (WorkPermissionUtils.canCreate("F_JOURNEL")) {
            list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.faqirizhi), R.drawable.im_add_log_btn, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    l.onDailyTemplateClick();
                }
            }));
        }

        // Video, file and link are unconditional, so they always follow whatever gated entries
        // were added above.
        list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.shipin), R.drawable.chat_video_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                l.onVideoClick();
            }
        }));

        list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.wenjian), R.drawable.chat_file_selector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                l.onFileClick();
            }
        }));

        list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.urllianjie), R.drawable.add_url_link, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                l.openLinkInput();
            }
        }));

        // This repeats both schedule conditions but sits after the link entry, which keeps
        // training last. For example, with F_APPROVAL allowed, authority present, no limit and no
        // F_JOURNEL, training is item 11 of 11.
        if (!FeatureSwitch.isLimited() && ScheduleAuthority.canCreateSchedule()) {
            list.add(new PagedIconGrid.GridItem(StringResources.getString(R.string.xinzengpeixun), R.drawable.im_add_train_btn, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    l.onTrainingClick();
                }
            }));
        }

        // Returns a new ArrayList per call, so a caller can change it without affecting later
        // calls.
        return list;
    }
}
