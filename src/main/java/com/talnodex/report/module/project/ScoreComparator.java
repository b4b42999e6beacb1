/*
 * Orders employees by getNormal: with ascending true the higher value sorts first, e.g. 5 against
 * 9 gives 4, so the 9 comes first; with false the lower value comes first.
 */
package com.talnodex.report.module.project;

import com.talnodex.report.entity.ReportEmployee;

import java.util.Comparator;

public class ScoreComparator implements Comparator {
    private boolean ascending;


    @Override
    public int compare(Object o, Object t1) {
        return compareScore((ReportEmployee) o, (ReportEmployee) t1);
    }

    public ScoreComparator(boolean ascending) {
        this.ascending = ascending;
    }

    public int compareScore(ReportEmployee o, ReportEmployee t1) {

        if (ascending) {
            return t1.getNormal() - o.getNormal();
        } else {
            return o.getNormal() - t1.getNormal();
        }
    }
}
