/*
 * Pairs a list of pie items with a list of customer rank items; either is null until filled from
 * outside.
 */
package com.talnodex.report.model;

import java.io.Serializable;
import java.util.List;

public class RankResponse implements Serializable {

    private List<ReportPieItem> pieItems;
    private List<CustomerRankItem> rankItems;

    public List<ReportPieItem> getPieItems() {
        return pieItems;
    }

    public List<CustomerRankItem> getRankItems() {
        return rankItems;
    }
}
