package com.talnodex.entity;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A row of a table kept through DbUtils: the id is the row key, set when the row is saved.
 */
public class BaseEntity {

    @Id
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
