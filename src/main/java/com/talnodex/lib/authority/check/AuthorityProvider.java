/*
 * Supplies the dimension codes a rule check uses, looked up either by page name or by module code
 * and action.
 */
package com.talnodex.lib.authority.check;

import com.talnodex.lib.authority.AuthorityCodes;

public interface AuthorityProvider {

    //需要实现一个获取页面领域权限码的功能
    AuthorityCodes getAuthorityForPage(String pageUrl);

    //客户化对某模块的定制数据
    AuthorityCodes getAuthority(String module, String method);

}
