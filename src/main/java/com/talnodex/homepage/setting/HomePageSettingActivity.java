/*
 * Lets the user edit the home page subscriptions on a screen built in code: three text parts, each
 * followed by an add button, then a save button. The setting loads asynchronously and stays null
 * until it arrives, so add and save do nothing before then. An add button opens
 * AddSubscriptionActivity for its part. The chosen items come back in onActivityResult, are
 * appended to that part and shown again. Save sends the whole setting, updates the subscription
 * cache and closes the screen.
 */
package com.talnodex.homepage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.homepage.addsubscription.AddSubscriptionActivity;
import com.talnodex.homepage.data.cache.SubscriptionCache;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.entity.SubscriptionSetting;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.ThreadUtils;
import com.talnodex.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The home page subscriptions in three parts, reports (item type 0), modules (1) and cards (2).
 * Each part is chosen in AddSubscriptionActivity; saving stores the whole setting.
 */
public class HomePageSettingActivity extends UserTrackActivity {

    @Inject
    HomePageRepository repository;

    private SubscriptionSetting setting;
    /**
     * Index i shows the names in the part with item type i: 0 reports, 1 modules, 2 cards.
     */
    private final TextView[] partViews = new TextView[3];

    public static void start(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getContext(), HomePageSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SOSApplication.getInstance().inject(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < partViews.length; i++) {
            // Captured per button, so the first button opens part 0 and the last opens part 2.
            final int itemType = i;
            partViews[i] = new TextView(this);
            layout.addView(partViews[i]);
            Button addButton = new Button(this);
            addButton.setText(R.string.tianjia);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setting != null) {
                        AddSubscriptionActivity.start(HomePageSettingActivity.this, itemType, itemType, getPart(itemType));
                    }
                }
            });
            layout.addView(addButton);
        }
        Button saveButton = new Button(this);
        saveButton.setText(R.string.baocun);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        layout.addView(saveButton);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);

        repository.loadSettings(new SuccessCallback<SubscriptionSetting>() {
            @Override
            public void onSuccess(final SubscriptionSetting result) {
                // The callback may come off the UI thread, so the setting is stored and shown on
                // the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setting = result;
                        showParts();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String errorDesc) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(HomePageSettingActivity.this, errorDesc);
                    }
                });
            }
        });
    }

    /**
     * Any type other than 0 or 1 reads the cards. A null part gives a new empty list that is not
     * in the setting, so changes to it count only after a setter stores it.
     */
    private List<SubscriptionItem> getPart(int itemType) {
        List<SubscriptionItem> part = itemType == 0 ? setting.getReports()
                : itemType == 1 ? setting.getModules() : setting.getCards();
        return part == null ? new ArrayList<SubscriptionItem>() : part;
    }

    private void showParts() {
        for (int i = 0; i < partViews.length; i++) {
            StringBuilder names = new StringBuilder();
            for (SubscriptionItem item : getPart(i)) {
                names.append(item.getName()).append('\n');
            }
            // Names are joined one per line, and trim drops the final line break. An empty part
            // shows empty text.
            partViews[i].setText(names.toString().trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode doubles as the part index, so only 0 to 2 are handled. Other codes,
        // cancelled picks and results that arrive before the setting loads are ignored.
        if (resultCode == RESULT_OK && data != null && setting != null && requestCode >= 0 && requestCode < partViews.length) {
            List<SubscriptionItem> selected = data.getParcelableArrayListExtra("selected_items");
            List<SubscriptionItem> part = getPart(requestCode);
            // Picked items are appended after the current ones, with no check for items already in
            // the part.
            part.addAll(selected);
            // Always stored back. This covers the case where getPart made a new list: if reports
            // is null, the new list gets the picks and setReports keeps it.
            if (requestCode == 0) {
                setting.setReports(part);
            } else if (requestCode == 1) {
                setting.setModules(part);
            } else {
                setting.setCards(part);
            }
            // Indexes are reset on the part as read back from the setting after the change.
            SubscriptionSetting.initIndexes(getPart(requestCode));
            showParts();
        }
    }

    private void save() {
        if (setting == null) {
            return;
        }
        repository.saveSettings(setting, new CompletionCallback() {
            @Override
            public void onComplete() {
                // The cache is updated on the callback's thread, before the switch to the UI
                // thread.
                SubscriptionCache.getInstance().update(setting);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(HomePageSettingActivity.this, StringResources.getString(R.string.save_success));
                        // Posts a ServerStateEvent with code 200 for the home page subscription,
                        // then closes this screen.
                        EventBus.getDefault().post(new ServerStateEvent("M_HOMEPAGE_SUBSCRIBE", 200));
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the screen stays open with the edits kept, so the user can
                        // save again.
                        ToastUtils.show(HomePageSettingActivity.this, StringResources.getString(R.string.save_failure));
                    }
                });
            }
        });
    }
}
