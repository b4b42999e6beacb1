/*
 * Maps thirty levels to rank names and converts between experience points and levels. Level L
 * costs (L - 1) * 140 points more than the level before, so the running totals for levels 1 to 4
 * are 0, 140, 420 and 840. levelForPoints and totalPointsUpTo both sum pointsForLevel, and ofLevel
 * turns a level number into its constant.
 */
package com.talnodex.rank;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * Desc: 军衔
 */
public enum MilitaryRank {
    LV1(1, StringResources.getString(R.string.xinbing)),
    LV2(2, StringResources.getString(R.string.sandengbing)),
    LV3(3, StringResources.getString(R.string.erdengbing)),
    LV4(4, StringResources.getString(R.string.yidengbing)),
    LV5(5, StringResources.getString(R.string.junshizhang)),
    LV6(6, StringResources.getString(R.string.xiashi)),
    LV7(7, StringResources.getString(R.string.zhongshi1)),
    LV8(8, StringResources.getString(R.string.shangshi)),
    LV9(9, StringResources.getString(R.string.shiguanzhang)),
    LV10(10, StringResources.getString(R.string.shaowei)),
    LV11(11, StringResources.getString(R.string.zhongwei)),
    LV12(12, StringResources.getString(R.string.shangwei)),
    LV13(13, StringResources.getString(R.string.shaoxiao)),
    LV14(14, StringResources.getString(R.string.zhongxiao)),
    LV15(15, StringResources.getString(R.string.shangxiao)),
    LV16(16, StringResources.getString(R.string.daxiao1)),
    LV17(17, StringResources.getString(R.string.zhunjiang)),
    LV18(18, StringResources.getString(R.string.shaojiangyiji)),
    LV19(19, StringResources.getString(R.string.shaojiangerji)),
    LV20(20, StringResources.getString(R.string.shaojiangsanji)),
    LV21(21, StringResources.getString(R.string.zhongjiangyiji)),
    LV22(22, StringResources.getString(R.string.zhongjiangerji)),
    LV23(23, StringResources.getString(R.string.zhongjiangsanji)),
    LV24(24, StringResources.getString(R.string.shangjiangyiji)),
    LV25(25, StringResources.getString(R.string.shangjiangerji)),
    LV26(26, StringResources.getString(R.string.shangjiangsanji)),
    LV27(27, StringResources.getString(R.string.yixingyuanshuai)),
    LV28(28, StringResources.getString(R.string.erxingyuanshuai)),
    LV29(29, StringResources.getString(R.string.sanxingyuanshuai)),
    LV30(30, StringResources.getString(R.string.datongshuai));

    private int level;
    private String rank;

    /**
     * 各等级对应的经验值
     */
    public static int pointsForLevel(int level) {
        // Points to go from level L - 1 to L: level 1 costs 0, level 2 costs 140 and level 3 costs
        // 280; zero or negative levels also give 0.
        return level > 0 ? (level - 1) * 140 : 0;
    }

    /**
     * 经验值等级
     */
    public static int levelForPoints(int points) {
        int level = 0;
        int total = 0;
        // Adds level costs until the running total passes points, then steps back one. With 140
        // points: level 1 gives a total of 0, level 2 gives 140, and level 3 gives 420, which is
        // over 140, so the result is 2. With 0 to 139 points the result is 1, and negative points
        // skip the loop and return 0. The result is not capped at 30.
        while (total <= points) {
            level++;
            total = total + pointsForLevel(level);
        }
        return level > 0 ? (level - 1) : 0;
    }

    /**
     * 到达某等级所有累加经验值
     */
    public static int totalPointsUpTo(int level) {
        int total = 0;
        // Gives the smallest point count at which levelForPoints returns this level;
        // totalPointsUpTo(3) is 0 + 140 + 280 = 420. Levels below 1 give 0.
        for (int l = 1; l <= level; l++) {
            total = total + pointsForLevel(l);
        }
        return total;
    }

    MilitaryRank(int level, String rank) {
        this.level = level;
        this.rank = rank;
    }

    public static MilitaryRank ofLevel(int level) {
        // Linear scan of the thirty constants by their level field.
        for (MilitaryRank r : values()) {
            if (r.getLevel() == level) {
                return r;
            }
        }
        // Any level below 1, including 0, falls back to LV1, and any level above 30, including
        // results of levelForPoints above 30, falls back to LV30.
        return level > 30 ? LV30 : LV1;
    }

    public int getLevel() {
        return level;
    }

    public String getRank() {
        return rank;
    }
}
