/*
 * Holds one customer entry with a code, id, name, address detail and selection flag. Equality and
 * hashing use only code, so two records with the same code count as one in sets and list lookups.
 */
package com.talnodex.customer.data.entity;

/**
 * <br>
 * One of the entities of the customer module
 */
public class CustomerRecord {
    private String code;
    private String id;
    private String name;
    private CustomerAddress detail;
    /**
     * The only mutable field. It takes no part in equals or hashCode, so toggling selection keeps
     * a record's place in a HashSet.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public CustomerAddress getDetail() {
        return detail;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "CustomerRecord{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    public class CustomerAddress {
        private String address;

        public String getAddress() {
            return address;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CustomerRecord record = (CustomerRecord) o;

        // code is dereferenced here and in hashCode, so it must be non-null before either is
        // called.
        return code.equals(record.code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
