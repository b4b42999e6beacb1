/*
 * Maps a pair of function code and action code to the AuthorityStrategy that decides it. The table
 * is filled once in the static initializer and only read afterwards. A key is the function code,
 * an underscore and the action, with an empty action treated as ACCESS. A pair missing from the
 * table falls back to COMMON_STRATEGY once the function code passes
 * FunctionPermission.isFunctionCode.
 */
package com.talnodex.authority.strategy;

import android.text.TextUtils;

import com.talnodex.lib.authority.data.entity.FunctionPermission;

import java.util.HashMap;
import java.util.Map;

public class AuthorityStrategyMap {

    private static final Map<String, AuthorityStrategy> strategyByKey;

    static {
        // Keys are built with buildKey, the same helper getStrategy uses, so lookups and entries
        // agree on the separator and on the ACCESS default.
        strategyByKey = new HashMap<>();
        // customer
        strategyByKey.put(buildKey("F_CUSTOMER", "ACCESS"),
                AuthorityStrategy.SPECIAL_WIDE_STRATEGY);
        strategyByKey.put(buildKey("F_CUSTOMER", "EXPORT"),
                AuthorityStrategy.SPECIAL_WIDE_STRATEGY);
        strategyByKey.put(buildKey("F_CUSTOMER", "UPDATE"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
        strategyByKey.put(buildKey("F_CUSTOMER", "DELETE"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
        strategyByKey.put(buildKey("F_CUSTOMER", "TRANSFER_DEPT"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
        strategyByKey.put(buildKey("F_CUSTOMER", "MANAGE_FOLLOWER"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);

        // schedule
        strategyByKey.put(buildKey("F_SCHEDULE", "ACCESS"),
                AuthorityStrategy.SPECIAL_WIDE_STRATEGY);
        strategyByKey.put(buildKey("F_SCHEDULE", "EXPORT"),
                AuthorityStrategy.SPECIAL_WIDE_STRATEGY);
        strategyByKey.put(buildKey("F_SCHEDULE", "UPDATE"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
        strategyByKey.put(buildKey("F_SCHEDULE", "CANCEL"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);

        // project
        strategyByKey.put(buildKey("F_PROJECT", "ACCESS"),
                AuthorityStrategy.SPECIAL_WIDE_STRATEGY);
        strategyByKey.put(buildKey("F_PROJECT", "UPDATE"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
        strategyByKey.put(buildKey("F_PROJECT", "DELETE"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);

        // visitRoute
        strategyByKey.put(buildKey("F_VISIT_ROUTE", "ACCESS"),
                AuthorityStrategy.SPECIAL_WIDE_STRATEGY);
        strategyByKey.put(buildKey("F_VISIT_ROUTE", "UPDATE"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
        strategyByKey.put(buildKey("F_VISIT_ROUTE", "DELETE"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
        strategyByKey.put(buildKey("F_VISIT_ROUTE", "TRANSFER_DEPT"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
        strategyByKey.put(buildKey("F_VISIT_ROUTE", "ASSIGN_USE_EMP"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);

        // approval
        strategyByKey.put(buildKey("F_APPROVAL", "ACCESS"),
                AuthorityStrategy.SPECIAL_WIDE_STRATEGY);
        strategyByKey.put(buildKey("F_APPROVAL", "EXPORT"),
                AuthorityStrategy.SPECIAL_WIDE_STRATEGY);
        strategyByKey.put(buildKey("F_APPROVAL", "SCRAP"),
                AuthorityStrategy.SPECIAL_WIDE_STRATEGY);
        // The only pair mapped to SPECIAL_SIMPLE_STRATEGY, so it is decided by membership in
        // allowedCodes alone, with scopes ignored.
        strategyByKey.put(buildKey("F_APPROVAL", "CANCEL"),
                AuthorityStrategy.SPECIAL_SIMPLE_STRATEGY);

        // journal
        strategyByKey.put(buildKey("F_JOURNEL", "ACCESS"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
        strategyByKey.put(buildKey("F_JOURNEL", "EXPORT"),
                AuthorityStrategy.SPECIAL_NORMAL_STRATEGY);
    }

    /**
     * Both null and empty action codes become ACCESS, so a function-level check shares the ACCESS
     * entry.
     */
    private static String defaultAction(String actionCode) {
        return TextUtils.isEmpty(actionCode) ? "ACCESS" : actionCode;
    }

    /**
     * Example: ("F_CUSTOMER", null) gives "F_CUSTOMER_ACCESS", and ("F_PROJECT", "DELETE") gives
     * "F_PROJECT_DELETE".
     */
    private static String buildKey(String functionCode, String actionCode) {
        return functionCode + "_" + defaultAction(actionCode);
    }

    public AuthorityStrategy getStrategy(String functionCode, String actionCode) {
        // An invalid function code throws instead of falling back to the common strategy.
        if (!FunctionPermission.isFunctionCode(functionCode)) {
            throw new IllegalArgumentException("error function code");
        }
        final AuthorityStrategy strategy = strategyByKey.get(buildKey(functionCode, actionCode));
        // Example: ("F_CUSTOMER", "CANCEL") has no entry and returns COMMON_STRATEGY, while
        // ("F_CUSTOMER", "UPDATE") returns SPECIAL_NORMAL_STRATEGY.
        return strategy == null ? AuthorityStrategy.COMMON_STRATEGY : strategy;
    }

}
