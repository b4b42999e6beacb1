// Stand-in for xUtils' WhereBuilder: a WHERE clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each value as ?, except null under =, != or <>, which become IS NULL or IS NOT NULL.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append("", column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append(" AND ", column, op, value);
    }

    private WhereBuilder append(String joiner, String column, String op, Object value) {
        sql.append(joiner).append('"').append(column).append('"');
        String trimmed = op.trim();
        if (value == null && "=".equals(trimmed)) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(trimmed) || "<>".equals(trimmed))) {
            sql.append(" IS NOT NULL");
        } else {
            sql.append(' ').append(trimmed).append(" ?");
            args.add(value);
        }
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}
