/*
 * One point of an employee's track as read from the reply by Gson. It holds position and time
 * strings plus contact and card fields, with getters only and no setters.
 */
package com.talnodex.exreport.view.workexecute;

import com.talnodex.im.smartmessage.card.model.SmartCard;

public class TrackPoint {

    private String latitude;
    private String longitude;
    private String time;
    private String contactId;
    private SmartCard.CardContent cardContent;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public String getContactId() {
        return contactId;
    }

    public SmartCard.CardContent getCardContent() {
        return cardContent;
    }
}
