/*
 * Groups the homepage card payloads for today's schedule, important-attention customers and
 * awaiting approvals, and exposes each through a getter named differently from its field.
 */
package com.talnodex.homepage.data.entity;

public class HomeCardGroup {
    private VisitScheduleList F_Card_TodaySchedule;
    private VipCustomerList F_Card_ImportantAttention;
    private TitledPage F_Card_AwaitApprove;

    public VisitScheduleList getVisitSchedule() {
        return F_Card_TodaySchedule;
    }

    public VipCustomerList getVipCustomer() {
        return F_Card_ImportantAttention;
    }

    public TitledPage getAwaitApprove() {
        return F_Card_AwaitApprove;
    }
}
