/*
 * Holds a card payload with getters only for the card JSON, status and ext text, plus an inner
 * CardOperation for action, revoke and delete-flag values.
 */
package com.talnodex.im.smartmessage.card.model;

public class CardPayload {

    /**
     * These names match what SmartMessageHelper.getFunTypes returns for group codes 2, 3, 196608
     * and 4.
     */
    public static String FUN_TYPE_SCHEDULE = "schedule";

    public static String FUN_TYPE_DAILY = "log";

    public static String FUN_TYPE_EXAMIN = "examine";

    public static String FUN_TYPE_NOTICE = "notice";
    private String id;
    private String code;
    private String entCode;
    private String empCode;
    private String type;
    private String status;
    private String busType;

    private String action;

    private long createTime;
    private String cardJson;
    private String ext;

    public String getCardJson() {
        return cardJson;
    }

    public String getStatus() {
        return status;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing CardPayload instance.
     */
    public class CardOperation {
        private String action;
        private String revoke;
        private String deleteFlag;

        public String getAction() {
            return action;
        }

        public String getRevoke() {
            return revoke;
        }

        public String getDeleteFlag() {
            return deleteFlag;
        }
    }
}
