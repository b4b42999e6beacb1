/*
 * Records one points award as a row of the integral_reward table, mapped through xUtils
 * annotations, and nests a DAO that writes and queries those rows. The four-argument constructor
 * stores the type and amount first. It then derives a localized description from them and formats
 * two millisecond values into a yyyy-MM-dd day string and an HH:mm time string, so dates are
 * stored and compared as text. IntegralRewardDao opens its own database handle per instance. Every
 * query catches DbException and logs it, then falls back to null for lists, 0 for counts, or false
 * for a save.
 */
package com.talnodex.entity;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.reward.RewardType;
import com.talnodex.util.DateUtil;
import com.talnodex.util.db.DbPathProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Table(name = "integral_reward")
public class IntegralReward implements Serializable {

    private static final long serialVersionUID = -1518262571876433406L;
    @Id
    @Column(column = "id")
    @NotNull
    private int id;

    @Column(column = "type")
    @NotNull
    @NoAutoIncrement
    private int type;

    @Column(column = "integral_number")
    @NotNull
    @NoAutoIncrement
    private int integralNumber;

    /**
     * Filled by describeType when the four-argument constructor runs; the no-argument constructor
     * leaves it null until setDesc is called.
     */
    @Column(column = "desc")
    @NotNull
    @NoAutoIncrement
    private String desc;

    @Column(column = "remark")
    private String remark;

    /**
     * Day in yyyy-MM-dd layout. The DAO filters on it as text with = and <=, so every writer must
     * keep that same layout for the comparisons to line up.
     */
    @Column(column = "create_date")
    @NotNull
    private String createDate;

    /**
     * Only the time of day, in HH:mm form, taken from its own millisecond argument, so it carries
     * no date.
     */
    @Column(column = "create_date_time")
    @NotNull
    private String createDateTime;

    /**
     * createDate and time are formatted separately, one to a day and one to hours and minutes.
     * Passing the same instant for both gives a matching pair.
     */
    public IntegralReward(int type, int integralNumber, long createDate,
                          long time) {
        this.type = type;
        this.integralNumber = integralNumber;
        // Must come after integralNumber is assigned, because describeType reads that field for
        // type 3001; in the other order the label would use 0.
        this.desc = describeType(type);
        this.createDate = DateUtil.formatMillis(createDate, "yyyy-MM-dd");
        this.createDateTime = DateUtil.formatMillis(time, "HH:mm");
    }

    /**
     * Maps a reward type code to a label from the string resources; any code without a case, such
     * as 2002, gets the generic label in default. It depends on the integralNumber field already
     * being set.
     */
    private String describeType(int type) {
        String result = "";
        switch (type) {
            case 1001:
                result = StringResources.getString(R.string.shenxingtaibao);
                break;
            case 1002:
                result = StringResources.getString(R.string.qianlima);
                break;
            case 1003:
                result = StringResources.getString(R.string.zilu_zhe);
                break;
            case 1004:
                result = StringResources.getString(R.string.dengji);
                break;
            case 1005:
                result = StringResources.getString(R.string.huanqiu_);
                break;
            case 2001:
                result = StringResources.getString(R.string.gongzuolicheng);
                break;
            case 2003:
                result = StringResources.getString(R.string.gongzuoquanzan);
                break;
            case 2004:
                result = StringResources.getString(R.string.xinjiankehu);
                break;
            case 2005:
                result = StringResources.getString(R.string.kehuweizhichushihua);
                break;
            case 2006:
                result = StringResources.getString(R.string.leijishiyong_);
                break;
            case 2007:
                result = StringResources.getString(R.string.fenxianggongzuoquan);
                break;
            case 2008:
                result = StringResources.getString(R.string.dangrisuoyoubaifang);
                break;
            case 2009:
                result = StringResources.getString(R.string.dangrijihuabaifang);
                break;
            case 2051:
                result = StringResources.getString(R.string.xinzengbaifang);
                break;
            case 2052:
                result = StringResources.getString(R.string.xinzengrenwu);
                break;
            case 2053:
                result = StringResources.getString(R.string.xinzenghuiyi);
                break;
            case 2054:
                result = StringResources.getString(R.string.xinzengpeixun);
                break;
            case 3001:
                // Appends integralNumber divided by 3 with integer division, then "/7天". For
                // example, integralNumber 9 gives the label followed by "3/7天", and 10 or 11 also
                // give 3.
                result = StringResources.getString(R.string.lianxushiyong) + (integralNumber / 3) + "/7天";
                break;
            case 3002:
                result = StringResources.getString(R.string.baifangkehu);
                break;
            case 3003:
                result = StringResources.getString(R.string.wanchengjinribaifang);
                break;
            case 3004:
                result = StringResources.getString(R.string.fabugerendongtai);
                break;
            case 3005:
                result = StringResources.getString(R.string.kaoqin);
                break;
            case 3051:
                result = StringResources.getString(R.string.huibaoricheng);
                break;
            case 3052:
                result = StringResources.getString(R.string.chuangjianricheng);
                break;
            case 3101:
                result = StringResources.getString(R.string.banbenshengji);
                break;
            default:
                result = StringResources.getString(R.string.qita1);
        }
        return result;
    }

    /**
     * Leaves every field at its default, so desc and both date strings stay null until their
     * setters run; unlike the other constructor, it derives nothing.
     */
    public IntegralReward() {

    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIntegralNumber() {
        return integralNumber;
    }

    public void setIntegralNumber(int integralNumber) {
        this.integralNumber = integralNumber;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Data access for integral_reward rows. Each instance creates its own DbUtils handle on the
     * path DbPathProvider gives for the app database name.
     */
    public static class IntegralRewardDao {
        private static final String TAG = "IntegralRewardDao";
        private Context mContext;
        private DbUtils mDbUtils;

        public IntegralRewardDao(Context context) {
            // Keeps the application context instead of the one passed in, so the DAO does not hold
            // on to a shorter-lived context such as an activity.
            this.mContext = context.getApplicationContext();
            mDbUtils = DbUtils.create(DbPathProvider.getDbPath(mContext, ApiUrls.getDbName()));
        }

        /**
         * 如果保存失败,返回false
         */
        public boolean saveIntegralReward(IntegralReward data) {
            // Overwritten by the save call, so false comes either from saveBindingId returning
            // false or from a DbException in the catch below.
            boolean result = true;
            try {
                result = mDbUtils.saveBindingId(data);
            } catch (DbException e) {
                result = false;
                Logger.error(TAG, "save integralReward exception: " + Log.getStackTraceString(e));
            }
            return result;
        }

        /**
         * Returns at most 7 continuous-use rows dated today or earlier, sorted by create_date with
         * the descending flag set, so the latest days come first. For example, with rows for 10
         * past days it returns the 7 most recent. Returns null if the query throws.
         */
        public List<IntegralReward> findContinuousUseRewards() {
            List<IntegralReward> result = null;
            try {
                // Formatted in the same yyyy-MM-dd layout as createDate, so the <= text comparison
                // excludes rows dated after today.
                String today = DateUtil.formatMillis(new Date().getTime(), "yyyy-MM-dd");
                result = mDbUtils.findAll(Selector.from(IntegralReward.class).where("type", "=", RewardType.CONTINUOUS_USE.getCode())
                        .and("create_date", "<=", today).orderBy("create_date", true).limit(7));
            } catch (DbException e) {
                Logger.error("IntegralReward", "getAllIntegralReward: " + Log.getStackTraceString(e));
            }
            return result;
        }

        /**
         * Counts every continuous-use row whatever its date, unlike findContinuousUseRewards,
         * which caps at 7 and skips future dates. The long count is cast to int, and 0 is returned
         * on failure.
         */
        public int countContinuousUse() {
            int result = 0;
            try {
                result = (int) mDbUtils.count(Selector.from(IntegralReward.class).where("type", "=", RewardType.CONTINUOUS_USE.getCode()));
            } catch (DbException e) {
                Logger.error("IntegralReward", "getAllIntegralReward: " + Log.getStackTraceString(e));
            }
            return result;
        }

        public int sumIntegralNumber() {
            int result = 0;
            try {
                // Raw SQL aggregate over all rows; the alias sum_ is the column name read back
                // below.
                Cursor cursor = this.mDbUtils.execQuery("SELECT sum(integral_number) as sum_ FROM integral_reward ");

                // Returns 0 when the cursor is null, has no row, or the read fails.
                if (cursor != null) {
                    try {
                        // Only the first row is read; an aggregate with no GROUP BY yields a
                        // single row.
                        if (cursor.moveToNext()) {
                            result = cursor.getInt(cursor.getColumnIndex("sum_"));
                        }
                    } catch (Throwable e) {
                        // Wraps any read error in DbException so the outer catch logs it and the
                        // method keeps the 0 it started with.
                        throw new DbException(e);
                    } finally {
                        // Closes the cursor on every path out of the inner try, including after a
                        // read error.
                        IOUtils.closeQuietly(cursor);
                    }
                }
            } catch (DbException e) {
                Logger.error("IntegralReward", "getAllIntegralReward: " + Log.getStackTraceString(e));
            }
            return result;
        }

        /**
         * Matches create_date exactly, so date must be given in yyyy-MM-dd form. Returns null if
         * the query throws.
         */
        public List<IntegralReward> findByDate(String date) {
            List<IntegralReward> result = null;
            try {
                result = mDbUtils.findAll(Selector.from(IntegralReward.class).where("create_date", "=", date));
            } catch (DbException e) {
                Logger.error("IntegralReward", "getAllIntegralReward: " + Log.getStackTraceString(e));
            }
            return result;
        }

        /**
         * Same exact-date match as findByDate, narrowed to one reward type code.
         */
        public List<IntegralReward> findByDateAndType(String date, int type) {
            List<IntegralReward> result = null;
            try {
                result = mDbUtils.findAll(Selector.from(IntegralReward.class).where("create_date", "=", date).and("type", "=", type));
            } catch (DbException e) {
                Logger.error("IntegralReward", "getAllIntegralReward: " + Log.getStackTraceString(e));
            }
            return result;
        }
    }

}
