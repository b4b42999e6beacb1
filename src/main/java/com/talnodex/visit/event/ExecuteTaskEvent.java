/*
 * Event object that carries a list of ScheduleEntity items and a list of smart-card form fields.
 * It can be passed either as a Parcelable, through writeToParcel and the CREATOR, or as a
 * Serializable. The constructor that takes no arguments leaves both lists null.
 */
package com.talnodex.visit.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.visit.entity.ScheduleEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExecuteTaskEvent implements Parcelable, Serializable {
    private ArrayList<ScheduleEntity> exeSchedule;// 执行任务
    private ArrayList<SmartCard.CardContent.CardBody.FormField> form;

    public ArrayList<ScheduleEntity> getExeSchedule() {
        return exeSchedule;
    }

    public ArrayList<SmartCard.CardContent.CardBody.FormField> getForm() {
        return form;
    }

    public ExecuteTaskEvent() {
    }

    //region 序列化
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor: schedules
        // first, then form fields.
        dest.writeList(exeSchedule);
        dest.writeList(form);
    }

    /**
     * Rebuilds both lists in the same order writeToParcel wrote them. Each list is a new ArrayList
     * filled from the parcel using the element class's loader.
     */
    protected ExecuteTaskEvent(Parcel in) {
        exeSchedule = new ArrayList<ScheduleEntity>();
        in.readList(exeSchedule, ScheduleEntity.class.getClassLoader());

        form = new ArrayList<com.talnodex.im.smartmessage.card.model.SmartCard.CardContent.CardBody.FormField>();
        in.readList(form, SmartCard.CardContent.CardBody.FormField.class.getClassLoader());
    }

    /**
     * Parcelable factory that Android uses to rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<ExecuteTaskEvent> CREATOR = new Creator<ExecuteTaskEvent>() {
        @Override
        public ExecuteTaskEvent createFromParcel(Parcel in) {
            return new ExecuteTaskEvent(in);
        }

        @Override
        public ExecuteTaskEvent[] newArray(int size) {
            return new ExecuteTaskEvent[size];
        }
    };
}
