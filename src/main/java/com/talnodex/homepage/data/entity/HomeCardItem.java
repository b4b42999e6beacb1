/*
 * Represents one homepage card row for a multi-type list adapter. itemType is fixed at
 * construction and picks the view type. state is mutable and is meant to move among the three
 * STATE_ constants. Three payload fields hold schedule, awaiting-approval and VIP customer data,
 * and each is set on its own.
 */
package com.talnodex.homepage.data.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class HomeCardItem implements MultiItemEntity, Serializable {

    /**
     * Values for state; state stays null until setState is called.
     */
    public static final String STATE_LOADING = "state_loading";
    public static final String STATE_SUCCESS = "state_success";
    public static final String STATE_FAILURE = "state_failure";

    private int itemType;
    private String state;
    private boolean hasVisitTypeSchedule;
    private VisitScheduleList visitScheduleEntity;
    private TitledPage awaitApprovalEntity;
    /**
     * The field name starts with a capital letter, so its setter assigns it without this.
     */
    private VipCustomerList VipCustomerEntity;

    /**
     * The type cannot change later; it is what getItemType reports to the adapter.
     */
    public HomeCardItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isHasVisitTypeSchedule() {
        return hasVisitTypeSchedule;
    }

    public void setHasVisitTypeSchedule(boolean hasVisitTypeSchedule) {
        this.hasVisitTypeSchedule = hasVisitTypeSchedule;
    }

    public VisitScheduleList getVisitScheduleEntity() {
        return visitScheduleEntity;
    }

    public void setVisitScheduleEntity(VisitScheduleList visitScheduleEntity) {
        this.visitScheduleEntity = visitScheduleEntity;
    }

    public TitledPage getAwaitApprovalEntity() {
        return awaitApprovalEntity;
    }

    public void setAwaitApprovalEntity(TitledPage awaitApprovalEntity) {
        this.awaitApprovalEntity = awaitApprovalEntity;
    }

    public VipCustomerList getVipCustomerEntity() {
        return VipCustomerEntity;
    }

    public void setVipCustomerEntity(VipCustomerList vipCustomerEntity) {
        VipCustomerEntity = vipCustomerEntity;
    }
}
