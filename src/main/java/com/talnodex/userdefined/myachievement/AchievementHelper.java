/*
 * Static helpers for the local achievement table. query reads rows into AchievementInfo objects.
 * loadAchievements runs a read on a pooled thread and then notifies the single registered
 * callback. The show methods open AchievementDialogActivity with the details as intent extras, and
 * getIcon builds coloured circles for the badges. The callback is one static field shared by every
 * caller, so setCallback replaces any earlier one.
 */
package com.talnodex.userdefined.myachievement;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.log.Logger;
import com.talnodex.util.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩成就：本地成就表 v40_achievement_info 的读取、成就与等级详情的弹窗，以及给成就页的回调
 */
public class AchievementHelper {

    private static final String TAG = "AchievementHelper";

    /** 等级模块 */
    private static final int MODULE_RANK = 1004;

    private static Context appContext;

    private static AchievementCallback callback;

    public interface AchievementCallback {
        void onDataReady(boolean isSuccessGetServerData);

        void onStatusChanged(int role, String value, int defaultId);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setCallback(AchievementCallback achievementCallback) {
        callback = achievementCallback;
    }

    /**
     * Reads the local table off the main thread and then tells the callback that local data is
     * ready; the screen queries what it shows itself.
     */
    public static void loadAchievements(Context context, final DbHelper dbHelper) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The rows are not kept. The callback gets only the signal, with
                // isSuccessGetServerData false.
                query(dbHelper, "select module_id from v40_achievement_info");
                // Copied to a local so that a setCallback(null) made after the null check cannot
                // cause a NullPointerException on the call.
                AchievementCallback target = callback;
                if (target != null) {
                    // This runs on the pool thread, so the callback must move to the main thread
                    // before it touches any views.
                    target.onDataReady(false);
                }
            }
        });
    }

    /**
     * Rows of v40_achievement_info selected by sql. While the table holds nothing, or does not
     * exist yet, the list is empty and the screen shows its default entries.
     */
    public static List<AchievementInfo> query(DbHelper dbHelper, String sql) {
        List<AchievementInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A SQLiteException here or during reading, such as a missing table, lands in the
            // catch. The method then returns the rows read so far.
            cursor = dbHelper.rawQuery(sql);
            while (cursor.moveToNext()) {
                AchievementInfo info = new AchievementInfo();
                // A column absent from the select gives null or 0 through the helpers. For
                // example, selecting module_id alone yields items with only moduleId set.
                info.setModuleId(getInt(cursor, "module_id"));
                info.setSubtitle(getString(cursor, "module_title"));
                info.setName(getString(cursor, "module_description"));
                info.setTitle(getString(cursor, "unit"));
                String counts = getString(cursor, "counts");
                info.setCountsText(counts);
                // credit is the counts text parsed as a number, so '12.7' gives 12. The raw text
                // is kept for display.
                info.setCredit(parseInt(counts));
                info.setIconUrl(getString(cursor, "module_icon"));
                list.add(info);
            }
        } catch (SQLiteException e) {
            Logger.info(TAG, "no local achievements: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static void showAchievementDetail(Context context, String title, String description, int credit,
                                             String countsText, int moduleId) {
        showDetail(context, moduleId, title, description, credit, countsText);
    }

    public static void showModuleDetail(Context context, int moduleId, String title, int credit, String countsText,
                                        boolean showCounts) {
        // With showCounts false no counts text is sent, and this path never sends a description.
        showDetail(context, moduleId, title, null, credit, showCounts ? countsText : null);
    }

    /**
     * A push told of a new rank: the rank dialog opens, and an open achievement screen reloads.
     */
    public static void showRankPromotion(Context context, String rankTitle, int level) {
        // The rank dialog gets credit 0, and the rank title doubles as its counts text.
        showDetail(context, MODULE_RANK, rankTitle, null, 0, rankTitle);
        AchievementCallback target = callback;
        if (target != null) {
            target.onStatusChanged(MODULE_RANK, rankTitle, level);
        }
    }

    private static void showDetail(Context context, int moduleId, String title, String description, int credit,
                                   String countsText) {
        Intent intent = new Intent(context, AchievementDialogActivity.class);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("credit", credit);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("countsText", countsText);
        // Required because context may not be an Activity, and startActivity from a non-Activity
        // context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A round badge: modules of the level (1001 to 1999) in orange, achievements in blue, grey
     * when not highlighted.
     */
    public static Drawable getIcon(Context context, int moduleId, boolean highlight) {
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        // The test is strictly between 1000 and 2000, so 1004 (the rank module) is orange while
        // 1000 and 2000 are blue.
        int color = moduleId > 1000 && moduleId < 2000 ? Color.rgb(245, 166, 35) : Color.rgb(43, 181, 231);
        icon.setColor(highlight ? color : Color.rgb(170, 170, 170));
        // Converts 48 dp to pixels: density 2.0 gives 96 px, and any fraction is truncated.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        icon.setSize(size, size);
        return icon;
    }

    public static Drawable getModuleIcon(Context context, int moduleId, boolean highlight) {
        return getIcon(context, moduleId, highlight);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives null instead of an exception.
        return index >= 0 ? cursor.getString(index) : null;
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getInt(index) : 0;
    }

    private static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // The text is parsed as a double and cast, so decimals are truncated toward zero:
            // '3.9' gives 3 and '-2.5' gives -2. Empty or non-numeric text gives 0.
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
