/*
 * A serializable code and name pair, held in public mutable fields.
 */
package com.talnodex.search.entity;

import java.io.Serializable;

/**
 * 搜索选中的一项：代码和名称
 */
public class SearchEntity implements Serializable {
    public String code;
    public String name;
}
