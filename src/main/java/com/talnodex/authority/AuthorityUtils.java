/*
 * Static helpers that decide whether employee or department codes fall inside a list of DataScope
 * entries, and that filter or summarize codes by those scopes. The membership test nests three
 * levels: isAnyCodeInScope loops over codes, isCodeInScopes loops over scopes, and isCodeInScope
 * judges one pair. That last check uses the current user's enterprise code, the department path
 * from DepartmentUtil, and the employee and department DAOs. filterCodesByFunction and isSelfOnly
 * fetch scopes through AuthorityManager.getInstance, so their answers depend on the current user's
 * function cache.
 */
package com.talnodex.authority;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.StringUtils;
import com.talnodex.log.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 权限配置信息查询工具类
 */

public class AuthorityUtils {

    /**
     * 检测列表中是否有任何一个code(员工代码或部门代码)在scopes包含的范围内
     *
     * @param dataOwnerCodes 员工代码/部门代码
     * @param scopes         权限的数据范围
     */
    public static boolean isAnyCodeInScope(Collection<String> dataOwnerCodes,
                                           Collection<DataScope> scopes) {
        boolean contains = false;
        if (!CollectionUtils.isEmpty(dataOwnerCodes)) {
            for (String code : dataOwnerCodes) {
                // Empty codes are skipped here because isCodeInScope throws on them. The loop
                // stops at the first code found in range, and an empty or null code list gives
                // false.
                if (TextUtils.isEmpty(code)) {
                    continue;
                }
                if (isCodeInScopes(code, scopes)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * 检测某个员工代码或部门代码是否在scopes的范围内
     *
     * @param dataOwnerCode 员工代码/部门代码
     * @param scopes        限定范围
     */
    public static boolean isCodeInScopes(String dataOwnerCode, Collection<DataScope> scopes) {
        if (!CollectionUtils.isEmpty(scopes)) {
            for (DataScope scope : scopes) {
                // Null scopes are skipped because isCodeInScope rejects a null scope with an
                // exception rather than returning false.
                if (scope == null) {
                    continue;
                }
                if (isCodeInScope(dataOwnerCode, scope)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 检查员工或部门代码在DataScope的范围内
     *
     * @param dataOwnerCode 员工代码/部门代码, 如果传入参数为"-100", 这个方法会把它当作企业代号来处理
     */
    public static boolean isCodeInScope(String dataOwnerCode, DataScope scope) {

        if (scope == null) {
            throw new IllegalArgumentException("scope can not be null");
        }

        if (TextUtils.isEmpty(dataOwnerCode)) {
            throw new IllegalArgumentException("dataOwnerCode can not be empty");
        }

        UserInfo userInfo = UserInfo.getUserInfo();

        // The enterprise code serves as the top-level department code, both for the -100 mapping
        // and for the enterprise-wide test below.
        String topLevelDeptCode = userInfo.getEntCode();
        // 如果查询的时候指定了ownerCode，但是这个字段却是当作部门代码使用的，这里对部门代码做特殊处理
        if ("-100".equals(dataOwnerCode)) {
            dataOwnerCode = topLevelDeptCode;
        }

        String scopeDeptCode = scope.getDeptCode();
        if (TextUtils.isEmpty(scopeDeptCode)) {
            throw new IllegalArgumentException("deptCode in scope can not be empty");
        }

        boolean result;
        // Three cases apply. An enterprise-level scope with sub-departments admits any code.
        // Another scope with sub-departments admits a code whose department path contains the
        // scope code, e.g. scope D1 and a path listing D1 gives true. A scope without
        // sub-departments admits only its own code or an employee whose department code equals it.
        if (topLevelDeptCode.equals(scopeDeptCode) && scope.isIncludeSub()) {
            // 企业级范围且包含子部门, 直接授权
            result = true;
        } else if (scope.isIncludeSub()) {

            // 检查查成员所在部门是否在授权范围内
            List<String> deptCodeList =
                    DepartmentUtil.getDepartmentCodePath(dataOwnerCode);
            result = deptCodeList.contains(scopeDeptCode);
        } else {
            // 非范围权限: 直接比较代码, 否则查找员工所在部门进行比较
            if (scopeDeptCode.equals(dataOwnerCode)) {
                return true;
            } else {
                // A code not found as an employee gives false, so a department code other than the
                // scope's own never matches a scope without sub-departments.
                Employee employee = DepartmentMenuManager.getEmployeeDao().getEmployee(dataOwnerCode);
                if (employee == null) {
                    result = false;
                } else {
                    Department department =
                            DepartmentMenuManager.getDepartmentDao().getDepartment(employee.getDepartmentCode());
                    if (department == null) {
                        Logger.warn("authority", "unknown employee code or department code");
                        result = false;
                    } else {
                        result = scopeDeptCode.equals(department.getCode());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取部门列表的共同上级
     *
     * @param scopes 范围
     * @throws IllegalArgumentException 如果该方法传递的集合为空
     */
    public static String getCommonParentDept(List<DataScope> scopes) {
        if (CollectionUtils.isEmpty(scopes)) {
            throw new IllegalArgumentException("can not get common parent department form a empty scope list");
        }
        // 从集合中取出编码
        int index = 0;
        String[][] deptCodeList = new String[scopes.size()][];
        for (DataScope dataScope : scopes) {
            if (dataScope != null) {
                String code = dataScope.getDeptCode();
                if (!TextUtils.isEmpty(code)) {
                    if ("-100".equals(code)) {
                        code = UserInfo.getUserInfo().getEntCode();
                    }
                    List<String> list = DepartmentUtil.getDepartmentCodePath(code);
                    if (!CollectionUtils.isEmpty(list)) {
                        Collections.reverse(list);
                        deptCodeList[index] = list.toArray(new String[list.size()]);
                        index++;
                    }
                }
            }
        }
        if (index == 0) {
            // 如果什么代码都没有拿到, 默认顶级部门是共同父节点
            return UserInfo.getUserInfo().getEntCode();
        }

        // The reversed paths are handed to CollectionUtils.findCommonPrefix to obtain the shared
        // parent department.
        return CollectionUtils.findCommonPrefix(deptCodeList);
    }

    /**
     * 从CSV格式员工代码列表中过滤出满足限定范围的员工代码列表<br>
     * 不可访问的员工代码会被排除在最终结果外
     *
     * @param codes 员工代码CSV字符串序列 如："emp1,emp2,emp3"
     * @param scope 允许访问的数据范围
     * @return 在范围内的员工代码字符串序列
     */
    public static String filterCodesByScopes(String codes, List<DataScope> scope) {
        // An empty code string or an empty scope list returns the input unchanged, so having no
        // scopes means no filtering rather than removing every code.
        if (TextUtils.isEmpty(codes) || CollectionUtils.isEmpty(scope)) {
            return codes;
        }

        // Codes outside every scope are removed in place through the iterator, and the rest are
        // joined back. For example, emp1,emp2,emp3 with only emp2 out of range yields the join of
        // emp1 and emp3.
        List<String> codeList = StringUtils.splitToList(codes);
        Iterator<String> it = codeList.iterator();
        while (it.hasNext()) {
            if (!isCodeInScopes(it.next(), scope)) {
                it.remove();
            }
        }

        return StringUtils.join(codeList);
    }

    /**
     * 从功能权限配置中过滤出有访问权限的员工代码列表
     *
     * @see #filterCodesByScopes(String, java.util.List)
     */
    public static String filterCodesByFunction(String codes, String funcCode) {
        // An empty function code returns the codes before getFunctionScopes is reached. A
        // non-empty code that is not a function code makes that call throw
        // IllegalArgumentException.
        if (TextUtils.isEmpty(codes) || TextUtils.isEmpty(funcCode)) {
            return codes;
        }

        List<DataScope> scopes =
                AuthorityManager.getInstance().getFunctionScopes(funcCode);

        return filterCodesByScopes(codes, scopes);
    }

    /**
     * 检查是否只允许操作自己的数据
     *
     * @param functionCode 操作的功能代码
     */
    public static boolean isSelfOnly(String functionCode) {
        AuthorityManager authorityManager = AuthorityManager.getInstance();
        List<DataScope> scopes = authorityManager.getFunctionScopes(functionCode);
        // Stricter than the cache's isSelfOnly: exactly one scope is required, and its department
        // code must equal the employee code. Two scopes that both name the user give false here
        // but true there.
        if (scopes != null && scopes.size() == 1) {
            // 如果只有一个部门范围, 并且该部门范围是当前用户的员工代码,
            // 那么我们认为该权限点是自己范围的
            return TextUtils.equals(scopes.get(0).getDeptCode(),
                    UserInfo.getUserInfo().getEmpCode());
        }
        return false;
    }
}
