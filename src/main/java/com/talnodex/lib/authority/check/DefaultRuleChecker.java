/*
 * Turns one AuthorityRule into a yes/no answer. It reads the rule's code and action, may ask the
 * AuthorityProvider for dimension codes, and then defers to the AuthorityChecker held by
 * AuthorityLibFactory.
 */
package com.talnodex.lib.authority.check;

import android.text.TextUtils;

import com.talnodex.lib.authority.AuthorityChecker;
import com.talnodex.lib.authority.AuthorityCodes;
import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.data.entity.FunctionPermission;

import java.util.Collection;

/**
 * 默认的规则检测
 */
public class DefaultRuleChecker implements RuleChecker {

    private final AuthorityProvider provider;

    public DefaultRuleChecker() {
        // Without a provider no dimension codes are fetched, and the checker sees null for both
        // collections.
        this(null);
    }

    public DefaultRuleChecker(AuthorityProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean check(AuthorityRule rule, String pageName) {
        boolean visibility = false;
        AuthorityCodes vals = null;

        //1.获取规则注解的权限值
        String mapId = rule.value(); // 需要检测的权限ID
        String action = rule.action();
        // May be null; that case is handled by the fallback at the end.
        AuthorityChecker checker = AuthorityLibFactory.getInstance().getAuthorityChecker();

        //2. 权限决策信息的获得
        if (provider != null) {
            // A page name, set only for holders built from a page annotation, takes precedence:
            // page codes are fetched whatever the code or action.
            if (!TextUtils.isEmpty(pageName)) {
                vals = provider.getAuthorityForPage(pageName);
            } else {
                if (checker == null) {
                    // Here action may still be an empty string, since the empty-to-null conversion
                    // happens later.
                    vals = provider.getAuthority(mapId, action);
                } else {
                    // With a checker present, codes are fetched only for a function code with a
                    // non-empty action. A module code with an action throws, and every other case
                    // leaves the codes null.
                    if (!TextUtils.isEmpty(action) && com.talnodex.lib.authority.data.entity.Module.isModuleCode(mapId)) {
                        throw new IllegalArgumentException("MODULE 模块不应该设 action, 只有Function才能设action");
                    } else if (!TextUtils.isEmpty(action) && FunctionPermission.isFunctionCode(mapId)) {
                        vals = provider.getAuthority(mapId, action);
                    }
                }
            }
        }

        //3. 空action视为null
        if ("".equals(action)) {
            action = null;
        }

        //4. 利用Checker检测是否有权限
        if (checker != null) {
            Collection<String> p_dims = null;
            Collection<String> s_dims = null;
            if (vals != null) {
                p_dims = vals.getPrimaryCodes();
                s_dims = vals.getSecondaryCodes();
            }
            visibility = checker.hasPermission(mapId, action, p_dims, s_dims);
        } else {
            // Without a checker, only the rule whose code equals M_CHAT_CONTACT passes; any other
            // code returns false.
            visibility = mapId.equals("M_CHAT_CONTACT");
        }

        return visibility;
    }

}
