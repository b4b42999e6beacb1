/*
 * Supplies the visit-statistics card. The month average is the ratio of visit points to days in a
 * VisitSummaryTable. Yesterday's total and average come from the last DailyVisitStat in
 * visitRecords. computeRatio parses the string counts and formats the quotient with two decimals.
 * When noData is set, the right number and yesterday's total show "---". This card has no tip,
 * trend or background, and it is never in the server-rest state.
 */
package com.talnodex.report.firstpage;

import static com.talnodex.mgm.R.string.baifangtongji;
import static com.talnodex.mgm.R.string.yuerenjunbaifang;
import static com.talnodex.mgm.R.string.zuorirenjunbaifang;
import static com.talnodex.mgm.R.string.zuorizongbaifang;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.dao.VisitSummaryTable;
import com.talnodex.deprecated._customer.bean.DailyVisitStat;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 拜访统计卡片
 */
public class VisitCard implements FirstPageData {
    private static int cardHeights[] = new int[]{90, 130, 150, 210, 213, 90, 225, 135, 168, 96, 270, 160, 100, 80, 150, 120, 90, 150, 210, 220, 150, 180, 210, 150, 160, 90, 220, 98, 120, 113};
    private VisitSummaryTable visitSummary;
    private int month;
    private boolean noData;
    private List<DailyVisitStat> visitRecords;
    private List<FirstPageItem> items = new ArrayList<>();

    @Override
    public CharSequence getLeftText1() {
        return buildMonthAverageText();
    }

    @Override
    public CharSequence getLeftText2() {
        return buildLastDayText();
    }

    @Override
    public CharSequence getRightNumber() {
        return buildAverageRateText();
    }

    public VisitCard() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
    }

    public void setVisitSummary(VisitSummaryTable visitSummary) {
        this.visitSummary = visitSummary;
    }

    @Override
    public String getTrend() {
        return null;
    }

    @Override
    public String getTip() {
        return null;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(baifangtongji);
    }

    public String buildMonthAverageText() {
        // Without a summary, only the label and colon are shown, followed by an empty string.
        return StringResources.getString(yuerenjunbaifang) + ":" + formatVisitRate(visitSummary);
    }

    /**
     * Null inputs count as 0. A zero denominator gives "0.0", and unparsable text prints the stack
     * trace and also gives "0.0". Otherwise the quotient is formatted as "0.00": "25" over "10"
     * gives "2.50", and "7" over "3" gives "2.33".
     */
    private String computeRatio(String allVisit, String allDay) {
        String rate;
        try {
            float numerator = 0.0F;
            if (allVisit != null)
                numerator = Float.parseFloat(allVisit);
            float denominator = 0.0F;
            if (allDay != null)
                denominator = Float.parseFloat(allDay);
            if (denominator != 0.0F) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                float fraction = numerator / denominator * 10f / 10f;
                rate = decimalFormat.format(fraction);
            } else {
                rate = String.valueOf(0.0F);
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            rate = "0.0";
        }
        return rate;
    }

    private String formatVisitRate(VisitSummaryTable summary) {
        return null == summary ? "" : computeRatio(summary.getVisitPoint(), summary.getAllDay());
    }

    public String buildLastDayText() {
        // "0" is shown when there are no records; otherwise the last record's all-visit string is
        // shown as is.
        String visitCount = "0";
        if (noData) {
            visitCount = "---";
        } else if (visitRecords != null && visitRecords.size() > 0) {
            visitCount = (visitRecords.get(visitRecords.size() - 1)).getAllVisit();
        }
        return StringResources.getString(zuorizongbaifang) + ":" + visitCount;
    }

    /**
     * The ratio uses the last record's all-visit and all-day strings. It falls back to "0.0"
     * without records and "---" when noData is set.
     */
    public String buildAverageRateText() {
        String rate;
        if (noData) {
            rate = "---";
        } else {
            if (visitRecords != null && visitRecords.size() > 0) {
                DailyVisitStat stat = visitRecords.get(visitRecords.size() - 1);
                rate = computeRatio(stat.getAllVisit(), stat.getAllDay());
            } else {
                rate = "0.0";
            }
        }
        return rate;
    }

    @Override
    public String getRightText() {
        return StringResources.getString(zuorirenjunbaifang);
    }

    @Override
    public List<FirstPageItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getNumberColor() {
        return SOSApplication.getAppContext().getResources().getColor(R.color.report_visit);
    }

    @Override
    public boolean isShowLabel() {
        return true;
    }


    @Override
    public int getBackgroundRes() {
        // Returns 0 rather than a drawable id, unlike the other cards.
        return 0;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return new TwoDecimalFormatter();
    }

    @Override
    public boolean isServerRest() {
        return false;
    }


    /**
     * String.format uses the default locale, so 3.456f becomes "3.46", or "3,46" in locales with a
     * decimal comma.
     */
    private class TwoDecimalFormatter implements ValueFormatter {
        @Override
        public String format(float value) {
            return String.format("%.2f", value);
        }
    }
}
