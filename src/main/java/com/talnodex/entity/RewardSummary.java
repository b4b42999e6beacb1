/*
 * Keeps a running points summary as a row of the reward_summary table: total points, points needed
 * for the next level, level, usage counters, task counts, a remark and an update date. Field
 * initializers give a new object level 1, remark "1" and zero counts. RewardSummaryDao writes it
 * with saveOrUpdate and reads it back with findFirst. Only the first row found is ever returned,
 * so callers that save more than one row will not see the others through this DAO.
 */
package com.talnodex.entity;

import android.content.Context;
import android.util.Log;

import com.talnodex.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;

@Table(name = "reward_summary")
public class RewardSummary implements Serializable {

    private static final long serialVersionUID = -1518262571876433406L;
    /**
     * Primary key that saveOrUpdate in the DAO uses to choose between inserting and updating the
     * row.
     */
    @Id
    @Column(column = "id")
    @NotNull
    private int id;
    /**
     * 累计积分
     */
    @Column(column = "integral_count")
    @NotNull
    @NoAutoIncrement
    private int integralCount = 0;

    /**
     * Points still needed for the next level. It holds whatever its setter is given; nothing here
     * derives it from integralCount or level.
     */
    @Column(column = "next_level_need")
    @NotNull
    @NoAutoIncrement
    private int nextLevelNeedIntegralCount = 0;
    // 级别

    @Column(column = "level")
    @NotNull
    @NoAutoIncrement
    private int level = 1;

    /**
     * Defaults to "1". There is only a setter, so the value is written to the column but never
     * read back through this class.
     */
    @Column(column = "remark")
    private String remark = "1";

    @Column(column = "continuous_use")
    @NotNull
    @NoAutoIncrement
    private int continuousUse;

    @Column(column = "accumulative_use")
    @NotNull
    @NoAutoIncrement
    private int accumulativeUse;

    /**
     * Nullable column with only a setter; it stays null until setUpdateDate is called.
     */
    @Column(column = "update_date")
    private String updateDate;

    /**
     * Task totals start at 0 and are set independently through their own setters.
     */
    @Column(column = "task_sum")
    @NotNull
    @NoAutoIncrement
    private int taskSum = 0;

    @Column(column = "completed_task_sum")
    @NotNull
    @NoAutoIncrement
    private int completedTaskSum = 0;

    public int getCompletedTaskSum() {
        return completedTaskSum;
    }


    public void setCompletedTaskSum(int completedTaskSum) {
        this.completedTaskSum = completedTaskSum;
    }


    public int getAccumulativeUse() {
        return accumulativeUse;
    }

    public void setAccumulativeUse(int accumulativeUse) {
        this.accumulativeUse = accumulativeUse;
    }

    public int getContinuousUse() {
        return continuousUse;
    }

    public void setContinuousUse(int continuousUse) {
        this.continuousUse = continuousUse;
    }

    public int getIntegralCount() {
        return integralCount;
    }

    public void setIntegralCount(int integralCount) {
        this.integralCount = integralCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getNextLevelNeedIntegralCount() {
        return nextLevelNeedIntegralCount;
    }

    public void setNextLevelNeedIntegralCount(int nextLevelNeedIntegralCount) {
        this.nextLevelNeedIntegralCount = nextLevelNeedIntegralCount;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Data access for the summary row. Like IntegralRewardDao, it uses the application context and
     * opens its own DbUtils handle on the same database path.
     */
    public static class RewardSummaryDao {
        private static final String TAG = "RewardSummaryDao";
        private Context mContext;
        private DbUtils mDbUtils;

        public RewardSummaryDao(Context context) {
            this.mContext = context.getApplicationContext();
            mDbUtils = DbUtils.create(com.talnodex.util.db.DbPathProvider.getDbPath(mContext, com.talnodex.hqyx.urls.ApiUrls.getDbName()));
        }

        /**
         * 如果保存失败,返回false
         */
        public boolean saveSummary(RewardSummary data) {
            // Starts true. Only a thrown DbException turns it false, because the return of the
            // save call is not used.
            boolean result = true;
            try {
                mDbUtils.saveOrUpdate(data);
            } catch (DbException e) {
                result = false;
                Logger.error(TAG, "save rewardSummary exception: " + Log.getStackTraceString(e));
            }
            return result;
        }

        /**
         * Returns the first summary row, or null if the read throws. Failures here are logged as
         * warnings, while the save path logs errors.
         */
        public RewardSummary getFirstSummary() {
            RewardSummary result = null;
            try {
                result = mDbUtils.findFirst(RewardSummary.class);
            } catch (DbException e) {
                Logger.warn("RewardSummary", "getFirstRewardSummary: " + Log.getStackTraceString(e));
            }
            return result;
        }

    }

}
