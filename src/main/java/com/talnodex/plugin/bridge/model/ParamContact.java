/*
 * Carries a title, a showRight string and a nested ContactInfo with name, parent code and name,
 * phone, title, email and code. Every field is read through a getter, and isValid accepts any
 * content.
 */
package com.talnodex.plugin.bridge.model;

public class ParamContact extends BaseParam{

    /**
     * ContactInfo is a non-static inner class, so each instance is tied to an enclosing
     * ParamContact; none of its fields is checked, so any of them may be null.
     */
    public class ContactInfo{
        private String name;
        private String parentCode;
        private String parentName;
        private String telphone;
        private String title;
        private String email;
        private String code;

        public String getName() {
            return name;
        }

        public String getParentCode() {
            return parentCode;
        }

        public String getParentName() {
            return parentName;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getTitle() {
            return title;
        }

        public String getEmail() {
            return email;
        }

        public String getCode() {
            return code;
        }
    }

    public ContactInfo getArguments() {
        return arguments;
    }

    public String getTitle() {
        return title;
    }

    public String getShowRight() {
        return showRight;
    }

    private ContactInfo arguments;

    private String title;

    private String showRight;

    @Override
    public boolean isValid() {
        return true;
    }
}
