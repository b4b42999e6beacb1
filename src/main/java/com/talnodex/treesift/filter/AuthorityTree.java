/*
 * Holds the list of data scopes a viewer may see and answers department and employee queries
 * against it. rebuildAuthorities must run first. It calls mergeAuthorities, which unions the
 * scopes of each function code from AuthorityManager with the given viewer scopes. Each scope that
 * includes subordinates is replaced by one scope per department from getSubDepartments, each
 * without subordinates, and duplicates are dropped. buildChains then turns each scope code into a
 * root-first list of departments and records employees whose own code stands as a scope.
 * getChainOf and the listing methods read these results.
 */
package com.talnodex.treesift.filter;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.employee.util.DepartmentUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthorityTree
{
    public static final String TAG = AuthorityTree.class.getSimpleName();

    /**
     * Merged, de-duplicated scopes; null until rebuildAuthorities runs, and the query methods
     * treat null as no data.
     */
    List<DataScope> authorities;

    /**
     * Keyed by scope code; each value runs from the root department down to the scope's
     * department. Stays null until buildChains, and once set it is never rebuilt, because
     * buildChains returns early.
     */
    Map<String, List<Department>> chains = null;

    /**
     * Employees whose own code appears as a scope code and whose department exists; filled by
     * buildChains and read by the listing methods outside modes "1" and "2".
     */
    List<Employee> extraEmployees = null;

    /**
     * Modes "1" and "2" skip employee-code scopes in buildChains and the extra-employee steps in
     * the listing methods.
     */
    String mode;

    private DepartmentRepository nodeStore;

    private EmployeeRepository employeeStore;

    public List<DataScope> getAuthorities()
    {
        return authorities;
    }

    public List<Employee> getExtraEmployees()
    {
        return extraEmployees;
    }

    public AuthorityTree(DepartmentRepository nodeStore, EmployeeRepository employeeStore, String mode)
    {
        this.nodeStore = nodeStore;
        this.employeeStore = employeeStore;
        this.mode = mode;
    }

    /**
     * Only replaces authorities; chains and extraEmployees built earlier stay as they were.
     */
    public void rebuildAuthorities(List<DataScope> viewerCodes, List<String> codeList)
    {
        authorities = mergeAuthorities(codeList, viewerCodes);
    }

    public Map<String, List<Department>> getChains()
    {
        return chains;
    }

    /**
     * Runs at most once per instance: a second call, or a call before rebuildAuthorities, returns
     * without doing anything.
     */
    public void buildChains()
    {
        if(this.authorities == null) return;
        if(chains != null) return;

        chains = new HashMap<>();
        extraEmployees = new ArrayList<>();

        for(DataScope auth: this.authorities)
        {
            String code = auth.getDeptCode();
            Department node = nodeStore.getDepartment(code);

            //如果没有这个部门节点，或者code本来就是人员节点
            if(node == null)
            {
                //模式为1或2时直接跳过
                if("1".equals(mode)|| "2".equals(mode))
                {
                    continue;
                }
                // When DepartmentUtil.hasDepartment accepts the code, it is looked up as an
                // employee code. If that employee's department exists, the department ends the
                // chain and the employee is kept as an extra employee, so the chain's key is the
                // employee code.
                if(DepartmentUtil.hasDepartment(auth.getDeptCode()))
                {
                    //按人员编码查找，找到且其部门存在时记录为额外人员
                    Employee employee = employeeStore.findByCode(auth.getDeptCode());
                    if(employee != null)
                    {
                        String parent = employee.getDeptCode();
                        if (parent != null)
                        {
                            node = nodeStore.getDepartment(parent);
                            if (node != null)
                            {
                                addExtraEmployee(employee);
                            }
                        }
                    }
                }
            }

            //如果这个路径还拿不到部门，就跳过
            if(node == null) continue;

            // Walking parent links and inserting at the head gives a root-first chain. For A above
            // B above C, a scope on C yields [A, B, C], and C sits at index 2.
            List<Department> chain = new LinkedList<>();
            while (node.getParent() != null)
            {
                chain.add(0, node);
                node = node.getParent();
            }
            chain.add(0, node);

            //避免重复添加
            if(! chains.containsKey(auth.getDeptCode()))
            {
                // Only the first chain stored for a code is kept.
                chains.put(auth.getDeptCode(), chain);
            }
        }
    }

    /**
     * Because of the null check, employees are only recorded once buildChains has created the
     * list.
     */
    private void addExtraEmployee(Employee employee)
    {
        if(extraEmployees != null)
        {
            extraEmployees.add(employee);
        }
    }

    /**
     * Wraps code in a scope that includes subordinates and asks AuthorityUtils.isCodeInScope
     * whether authCode lies in it.
     */
    private boolean isAuthorized(String authCode, String code)
    {
        DataScope dataScope = new DataScope();
        dataScope.setIncludeSub(true);
        dataScope.setDeptCode(code);
        return AuthorityUtils.isCodeInScope(authCode, dataScope);
    }

    /**
     * Exact string match on scope codes, with no hierarchy: a code under an authorized department
     * returns false unless it is itself a scope. Null or empty authorities and a null authCode
     * give false.
     */
    public boolean containsAuthority(String authCode)
    {
        if(authorities == null || authorities.size() == 0)
        {
            return false;
        }

        for(DataScope authority : authorities)
        {
            if(authCode != null && authCode.equals(authority.getDeptCode()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * With subOrgSelectOnly the result is listEmployees as is. Otherwise, when code equals the
     * current user's org code, the current user is removed. Any employee with a null code is
     * removed too, since the filter keeps only non-null codes that differ from the user's.
     */
    public List<Employee> listEmployeesByOrg(String code, boolean subOrgSelectOnly)
    {
        List<Employee> employees = null;
        if(subOrgSelectOnly)
        {
            employees = listEmployees(code);
        }else{
            String userDeptCode = UserInfo.getUserInfo().getOrgCode();

            employees = listEmployees(code);
            if(employees == null) return null;

            if(userDeptCode != null &&
                    code != null &&
                    userDeptCode.equals(code))
            {
                //如果过滤当前部门，把自己去掉
                List<Employee> filteredEmployees = new ArrayList<>();
                for(Employee employee: employees)
                {
                    if(employee.getCode() != null && !employee.getCode().equals(UserInfo.getUserInfo().getEmpCode()))
                    {
                        filteredEmployees.add(employee);
                    }
                }
                employees = filteredEmployees;
            }
        }
        return employees;
    }

    /**
     * The do-while(false) block lets each check break out to the single return.
     */
    public List<Employee> listEmployees(String code)
    {
        List<Employee> employees = new ArrayList<>();

        do {
            //参数为空，返回null
            if(code == null)
            {
                employees = null;
                break;
            }

            //本地权限数据为空
            if(authorities == null)
            {
                employees = null;
                break;
            }

            // Employees are loaded only when code exactly matches a scope code; for any other code
            // the list stays empty.
            for(DataScope authority: authorities)
            {
                if(code.equals(authority.getDeptCode()))
                {
                    employees = this.employeeStore.listByDept(code);
                }
            }

            // Modes "1" and "2" return here, so the extra-employee fallback below never applies to
            // them.
            if("1".equals(mode)|| "2".equals(mode))
            {
                break;
            }

            // Fallback for employee-code scopes: extra employees whose department is code.
            // extraEmployees is read unguarded, so outside modes "1" and "2" buildChains must have
            // run first.
            if(employees.size() == 0)
            {
                for(Employee employee: extraEmployees)
                {
                    if(code.equals(employee.getDeptCode()))
                    {
                        employees.add(employee);
                    }
                }
            }
        }while (false);

        return employees;
    }

    public List<Employee> listAllEmployees()
    {
        List<Employee> employees = new ArrayList<>();

        do {
            //本地权限数据为空
            if(authorities == null)
            {
                employees = null;
                break;
            }

            List<String> keys = new ArrayList<>();
            for(DataScope authority: authorities)
            {
                keys.add(authority.getDeptCode());
            }
            // One store query covers all scope codes.
            employees = this.employeeStore.listByDepts(keys, 1);

            if("1".equals(mode)|| "2".equals(mode))
            {
                break;
            }

            // Extra employees are appended unless equals already finds them in the result. As in
            // listEmployees, this needs buildChains to have run outside modes "1" and "2".
            for(Employee employee: extraEmployees)
            {
                if(! employees.contains(employee))
                {
                    employees.add(employee);
                }
            }
        }while (false);

        return employees;
    }


    /**
     * Calls consumer with each scope code that isAuthorized places within code and its
     * subordinates. Consumer.accept may throw, so each scope is tried on its own, and a failure is
     * printed without stopping the loop.
     */
    public void forEachAuthorized(Consumer<String> consumer, String code)
    {
        if(authorities != null)
        {
            for(DataScope authority: authorities)
            {
                try{
                    if(consumer != null && isAuthorized(authority.getDeptCode(), code))
                    {
                        consumer.accept(authority.getDeptCode());
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when there is no store or no scope. The result always holds the scope's own
     * code without subordinates. If the scope includes subordinates, every other department from
     * getSubDepartments is added the same way. Example: D1 with subordinates and sub-departments
     * D1, D2 and D3 gives D1, D2 and D3, each without subordinates, in set order.
     */
    public List<DataScope> expandAuthority(DataScope dataScope)
    {
        List<DataScope> expanded = null;
        do{
            if(nodeStore == null || dataScope == null) break;

            Set<DataScope> scopes = new HashSet<>();
            DataScope openScope = new DataScope();
            openScope.setDeptCode(dataScope.getDeptCode());
            openScope.setIncludeSub(false);
            scopes.add(openScope);

            if(dataScope.isIncludeSub())
            {
                List<Department> nodes = this.nodeStore.getSubDepartments(dataScope.getDeptCode());
                if (nodes != null)
                {
                    for (Department node : nodes)
                    {
                        if (!node.getCode().equals(dataScope.getDeptCode()))
                        {
                            DataScope estimateScope = new DataScope();
                            estimateScope.setDeptCode(node.getCode());
                            estimateScope.setIncludeSub(false);
                            scopes.add(estimateScope);
                        }
                    }
                }
            }
            expanded = new ArrayList<>();
            expanded.addAll(scopes);
        }while (false);

        return expanded;
    }

    /**
     * Null input gives null. Scopes whose expansion throws are skipped, and the union comes back
     * in hash order.
     */
    public List<DataScope> expandAuthorities(List<DataScope> dataScopes)
    {
        List<DataScope> scopes = null;
        do {
            if(dataScopes == null) break;
            Set<DataScope> estimateScopes = new HashSet<>();

            for(DataScope d: dataScopes)
            {
                try{
                    estimateScopes.addAll(this.expandAuthority(d));
                }catch (Exception e){
                }
            }
            scopes = new ArrayList<>();
            scopes.addAll(estimateScopes);
            distinctAuthorities(scopes);
        }while (false);

        return scopes;
    }

    /**
     * 根据一个功能码，从缓存中拿出对应的权限范围，包含解析直接下级的逻辑
     */
    public List<DataScope> getAuthoritiesByCode(String functionCode)
    {
        // The function code's scopes come from the AuthorityManager cache; an unknown code gives
        // null.
        List<DataScope> dataScopes = AuthorityManager.getInstance().getFunctionScopes(functionCode);
        do{
            if(dataScopes == null) {
                dataScopes = null;
                break;
            }

            Set<DataScope> scopes = new HashSet<>();
            try{
                scopes.addAll(this.expandAuthorities(dataScopes));
            }catch (Exception e){
                // If expansion throws, the cached scopes are returned unexpanded.
                break;
            }
            dataScopes = new ArrayList<>();
            dataScopes.addAll(scopes);
        }while (false);

        return dataScopes;
    }

    /**
     * Null gives null. Codes with no scopes are skipped, and the union comes back de-duplicated in
     * hash order.
     */
    public List<DataScope> getAuthoritiesByCodes(List<String> codes)
    {
        List<DataScope> dataScopes = null;
        do{
            if(codes == null) break;
            Set<DataScope> scopes = new HashSet<>();

            for(String code: codes)
            {
                List<DataScope> codeScopes = getAuthoritiesByCode(code);
                if(codeScopes != null)
                {
                    scopes.addAll(codeScopes);
                }
            }

            dataScopes = new ArrayList<>();
            dataScopes.addAll(scopes);
            this.distinctAuthorities(dataScopes);
        }while (false);

        return dataScopes;
    }

    /**
     * 通过一个功能码列表和一个权限范围列表，合并出最终的权限范围，这里面集成了功能权限范围查询，直接下级编码展开，以及权限去重，
     * 两个参数都为空时返回null。
     */
    public List<DataScope> mergeAuthorities(List<String> functionCodes, List<DataScope> viewerCodes)
    {
        List<DataScope> dataScopes = null;
        do{
            if(functionCodes == null &&
                    viewerCodes == null)
            {
                break;
            }

            Set<DataScope> scopes = new HashSet<>();
            List<DataScope> functionScopes = getAuthoritiesByCodes(functionCodes);
            if(functionScopes != null)
            {
                scopes.addAll(functionScopes);
            }
            // Viewer scopes get the same expansion as function-code scopes before the union; the
            // merged list keeps hash-set order, not input order.
            if(expandAuthorities(viewerCodes) != null){
                scopes.addAll(expandAuthorities(viewerCodes));
            }
            dataScopes = new ArrayList<>();
            dataScopes.addAll(scopes);
            distinctAuthorities(dataScopes);
        }while (false);

        return dataScopes;
    }

    /**
     * Removes duplicates in place using DataScope equality; afterwards the list's order follows
     * the HashSet, not the original order.
     */
    public static void distinctAuthorities(List<DataScope> authorities)
    {
        if(authorities == null || authorities.size() < 1)
        {
            return;
        }
        Set<DataScope> dataScopeSet = new HashSet<>(authorities);
        authorities.clear();
        authorities.addAll(dataScopeSet);
    }

    /**
     * Where a code sits: the key of the chain holding it and its depth, with 0 being the root.
     */
    public static class ChainPosition
    {
        public String chainKey;
        public int index;
        public ChainPosition(String chainKey, int index)
        {
            this.chainKey = chainKey;
            this.index = index;
        }
    }

    private ChainPosition findChainPosition(String code)
    {
        // Without chains the position is ("", -99); a code on no chain gives ("", -1). getChainOf
        // rejects both.
        if(this.chains== null) return new ChainPosition("", -99);

        boolean found = false;
        int index = -1;
        String chainKey = "";
        // Takes the first chain, in map iteration order, that holds code; code must not be null.
        for(Map.Entry<String, List<Department>> chain :this.chains.entrySet())
        {
            List<Department> nodes = chain.getValue();
            for(Department node : nodes)
            {
                //这条链上包含这个节点
                if(code.equals(node.getCode()))
                {
                    chainKey= chain.getKey();
                    index = nodes.indexOf(node);
                    found = true;
                    break;
                }
            }
            if(found) break;
        }
        return new ChainPosition(chainKey, index);
    }

    /**
     * Gathers the node at depth level from every chain long enough to have one; the set merges
     * departments that several chains share.
     */
    private Set<Department> collectNodesAtLevel(int level)
    {
        Set<Department> nodes = new HashSet<>();
        for(Map.Entry<String, List<Department>> chain: this.chains.entrySet())
        {
            List<Department> chainNodes = chain.getValue();
            if(chainNodes.size() <= level)
            {
                //这条链没有这一层节点
            }else{
                nodes.add(chainNodes.get(level));
            }
        }
        return nodes;
    }

    /**
     * A node one level deeper on some chain may hang under another branch, so only nodes whose
     * parent code equals code are kept. Null children gives an empty list.
     */
    private List<Department> filterChildrenOf(Set<Department> children, String code)
    {
        List<Department> filtered = new ArrayList<>();
        if(children == null)
        {
            return filtered;
        }
        for(Department child : children)
        {
            Department parent = null;
            if(child != null)
            {
                parent = child.getParent();
            }
            if((parent != null) && code.equals(parent.getCode()))
            {
                filtered.add(child);
            }
        }
        return filtered;
    }

    /**
     * 根据一个部门编码，取下一层部门
     */
    public List<Department> getChainOf(String code)
    {
        List<Department> children = null;

        ChainPosition chainPosition =findChainPosition(code);
        do{
            // Null comes back when chains are not built or code is on no chain; a found code with
            // no deeper chain node gives an empty list.
            if(chainPosition.chainKey.equals("") || chainPosition.index < 0)
            {
                //没找到对应的节点
                children = null;
                break;
            }

            // Example: chains [A, B, C] and [A, E, F]. For B the index is 1, level 2 gives {C, F},
            // and only C has parent B, so the result is [C]. Only children that lie on some chain
            // appear, not every sub-department.
            Set<Department> nodes = collectNodesAtLevel(chainPosition.index + 1);
            children = filterChildrenOf(nodes, code);

            if(children == null)
            {
                children = null;
            }
        }while (false);

        return children;
    }

    public interface IndexResolver
    {
        int indexOf(String code);
    }
}
