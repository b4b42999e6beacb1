package com.talnodex.userdefined.helper;

import android.content.Context;

import com.talnodex.entity.RewardSummary;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.sync.SyncTask2;

/**
 * The reward summary shown on the personal center, and the cache of the user-defined templates.
 */
public class UserDefinedHelper {

    /**
     * The stored summary, or an empty one when none is stored yet.
     */
    public static RewardSummary loadSummary(Context context) {
        RewardSummary summary = new RewardSummary.RewardSummaryDao(context).getFirstSummary();
        return summary != null ? summary : new RewardSummary();
    }

    public static void initCache(Context context) {
        TemplateManager.getInstance();
    }

    /**
     * Fetches the template list of every type again.
     */
    public static void refreshCache(Context context) {
        TemplateManager.getInstance().syncTemplateList("", new SyncTask2("userDefinedTemplates") {
            @Override
            public void run() {
            }
        });
    }
}
