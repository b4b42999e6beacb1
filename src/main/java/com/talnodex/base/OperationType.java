/*
 * Enum of the four user data operations, each carrying an integer code from 0 to 3 that fromType
 * maps back to its constant.
 */
package com.talnodex.base;

/**
 * Description:<code>OperationType</code>是用户对某数据进行的操作；
 */
public enum OperationType {
    /*
    创建，删除，更新，查询
     */
    CREATE(0), DELETE(1), UPDATE(2), QUERY(3);

    private int type;

    OperationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Any code outside 0–3, such as 7 or -1, falls back to CREATE rather than throwing.
     */
    public static OperationType fromType(int type) {
        switch (type) {
            case 0:
                return CREATE;
            case 1:
                return DELETE;
            case 2:
                return UPDATE;
            case 3:
                return QUERY;
            default:
                return CREATE;
        }
    }
}
