/*
 * Groups enums that map push priority, category and message status to the int or string values
 * they carry.
 */
package com.ixnofen.push.core;

public class PushTypes {

    public enum Priority {
        /**
         * getValue returns these ints in declaration order, e.g. HIGH gives 2.
         */
        LOW(0),
        NORMAL(1),
        HIGH(2),;

        private int value;

        private Priority(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum PushCategory {
        /**
         * 退出登录
         */
        LOGOUT("logout"),
        /**
         * Category values are lowercase names, e.g. CARD gives "card".
         */
        INTEGRAL("integral"),

        CARD("card"),
        TEST("test");

        private String value;

        private PushCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

    }

    public enum MessageStatus {
        // 已接收
        RECEIVED("20"),
        // 已阅读
        READED("30"),;

        private String value;

        private MessageStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

    }

}
